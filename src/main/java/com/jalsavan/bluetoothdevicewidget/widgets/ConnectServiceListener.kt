/*
 * Profile-proxy callback that disconnects one device. Once the proxy is delivered,
 * onServiceConnected calls the proxy's disconnect for that device and then releases the proxy.
 */
package com.jalsavan.bluetoothdevicewidget.widgets

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile

/**
 * A2DP (and, through BatteryServiceListener, HEADSET) side of a widget tap on a connected device:
 * once the proxy binds, the device is disconnected through the proxy's hidden
 * disconnect(BluetoothDevice), found by reflection like connect in
 * BluetoothWidget.connectViaProxy, and the proxy is closed. Reflection failures are printed and
 * swallowed.
 */
class ConnectServiceListener(
    private val device: BluetoothDevice,
    private val adapter: BluetoothAdapter
) : BluetoothProfile.ServiceListener {

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        try {
            val disconnect = proxy.javaClass.getMethod("disconnect", BluetoothDevice::class.java)
            disconnect.invoke(proxy, device)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Closed outside the try, so the proxy is released even when the method lookup or the call
        // fails.
        adapter.closeProfileProxy(profile, proxy)
    }

    /**
     * Nothing is done here; the proxy's only use happens in onServiceConnected.
     */
    override fun onServiceDisconnected(profile: Int) {}
}
