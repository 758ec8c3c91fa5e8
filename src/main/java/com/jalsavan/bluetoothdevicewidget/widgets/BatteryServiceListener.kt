package com.jalsavan.bluetoothdevicewidget.widgets

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile

/**
 * HEADSET side of a widget tap on a connected device: the same disconnect as
 * [ConnectServiceListener], with the proxy closed on the default adapter (none is passed in).
 */
@Suppress("DEPRECATION")
class BatteryServiceListener(
    device: BluetoothDevice
) : BluetoothProfile.ServiceListener by ConnectServiceListener(device, BluetoothAdapter.getDefaultAdapter())
