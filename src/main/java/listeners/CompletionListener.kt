/*
 * Three separate row callbacks. addDeviceToWidget gets only the position, while the other two also
 * get the BluetoothDevice.
 */
package listeners

import android.bluetooth.BluetoothDevice

/**
 * Taps on a PairDeviceAdapter row: the find-device button, the unpair button and the row itself.
 */
interface CompletionListener {
    fun onDeviceClick(position: Int, bluetoothDevice: BluetoothDevice)

    fun unpairDevice(position: Int, bluetoothDevice: BluetoothDevice)

    fun addDeviceToWidget(position: Int)
}
