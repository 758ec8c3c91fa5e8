package com.jalsavan.bluetoothdevicewidget.widgets

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile

/**
 * HEADSET side of a widget tap on a connected device: once the proxy binds, the headset link is
 * disconnected through the proxy's hidden disconnect(BluetoothDevice), found by reflection, and
 * the proxy is closed on the default adapter (none is passed in). Reflection failures are printed
 * and swallowed.
 */
class BatteryServiceListener(
    private val device: BluetoothDevice
) : BluetoothProfile.ServiceListener {

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        try {
            val disconnect = proxy.javaClass.getMethod("disconnect", BluetoothDevice::class.java)
            disconnect.invoke(proxy, device)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        @Suppress("DEPRECATION")
        BluetoothAdapter.getDefaultAdapter()?.closeProfileProxy(profile, proxy)
    }

    override fun onServiceDisconnected(profile: Int) {}
}
