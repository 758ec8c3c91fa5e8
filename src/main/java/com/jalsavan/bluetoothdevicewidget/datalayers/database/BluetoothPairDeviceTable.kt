/*
 * Room entity for one paired Bluetooth device, holding its name, MAC address, icon and per-device
 * flags. Room assigns id on insert while it is still 0.
 */
package com.jalsavan.bluetoothdevicewidget.datalayers.database

import android.bluetooth.BluetoothDevice
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class BluetoothPairDeviceTable(
	@PrimaryKey(autoGenerate = true)
	var id: Int = 0,
	var bluetoothName: String = "",
	var bluetoothMacAddress: String = "",
	var bluetoothDeviceIcon: Int = 0,
	var isDeviceConnected: Boolean = false,
	var isNameHide: Boolean = false,
	var isBluetoothOfAfterDisConnect: Boolean = false,
	var isSetMedia: Boolean = false,
	var setMedia: Int = 0,
	var isHideNotification : Boolean = false,
	@Ignore
	var bluetoothDevice: BluetoothDevice? = null
)
