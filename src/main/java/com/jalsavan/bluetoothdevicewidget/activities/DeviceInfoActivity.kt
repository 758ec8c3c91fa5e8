/*
 * Shows the details of one stored Bluetooth device. The row id arrives as an intent extra, the row
 * is read from the database, and its name and address are shown. The adapter's bonded devices are
 * then searched by MAC address to attach the live device and its connection state, and the
 * device's major class is turned into a group label. onCreate runs init, which opens the database,
 * then reads the extra, then loads the row, and that order must stay.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.jalsavan.bluetoothdevicewidget.R
import app.ui.binding.ActivityDeviceInfoBinding
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothPairDeviceTable
import listeners.AdListener
import app.dialogs.ActivityHelper
import app.dialogs.AppActions
import app.dialogs.BluetoothPermissions
import app.dialogs.PermissionUtils
import utils.bluetoothConnectPermissions

class DeviceInfoActivity :
    BaseActivity<ActivityDeviceInfoBinding>(ActivityDeviceInfoBinding::inflate),
    View.OnClickListener, AdListener {

    /**
     * Row id of the device to show. It stays 0 when the intent carries no extra under the key.
     */
    private var deviceRowId = 0

    private lateinit var database: BluetoothDatabase

    /**
     * Each check is independent, but the constants are distinct, so at most one sets the label.
     * For example, PHONE puts the phone_group string into typeText. A null or any other major
     * class leaves the text as it was.
     */
    private fun showDeviceGroup(groupId: Int?) {
        if (groupId == BluetoothClass.Device.Major.UNCATEGORIZED) {
            binding.typeText.text = getString(R.string.unknown)
        }
        if (groupId == BluetoothClass.Device.Major.PHONE) {
            binding.typeText.text = getString(R.string.phone_group)
        }
        if (groupId == BluetoothClass.Device.Major.COMPUTER) {
            binding.typeText.text = getString(R.string.computer_group)
        }
        if (groupId == BluetoothClass.Device.Major.AUDIO_VIDEO) {
            binding.typeText.text = getString(R.string.audio_video_group)
        }
        if (groupId == BluetoothClass.Device.Major.WEARABLE) {
            binding.typeText.text = getString(R.string.wearable_group)
        }
        if (groupId == BluetoothClass.Device.Major.NETWORKING) {
            binding.typeText.text = getString(R.string.networking_group)
        }
        if (groupId == BluetoothClass.Device.Major.HEALTH) {
            binding.typeText.text = getString(R.string.health_group)
        }
        if (groupId == BluetoothClass.Device.Major.PERIPHERAL) {
            binding.typeText.text = getString(R.string.peripheral_group)
        }
    }

    private fun readIntentExtras() {
        deviceRowId = intent.getIntExtra(BluetoothPermissions.getDeviceIdKey(), 0)
    }

    private fun setUpListeners() {

        binding.toolbar.ivSettings.setOnClickListener(this)

    }

    @SuppressLint("MissingPermission")
    private fun loadDeviceInfo() {
        // The row is read synchronously by deviceRowId, so readIntentExtras must have run first.
        val datum: BluetoothPairDeviceTable = database.bluetoothDao().getSelectedBluetoothInfo(deviceRowId)

        binding.nameText.text = datum.bluetoothName
        binding.addressText.text = datum.bluetoothMacAddress

        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // On API 31+ bonded devices can only be read with BLUETOOTH_CONNECT; without it none match.
        val pairedDevices = if (PermissionUtils.hasPermissions(this, bluetoothConnectPermissions))
            bluetoothManager.adapter.bondedDevices else emptySet()

        if (pairedDevices.size > 0) {
            // A MAC match copies the live device and its current connection state onto the row
            // object. With no match, both keep the values loaded from the database.
            for (device in pairedDevices) {
                if (device.address == datum.bluetoothMacAddress) {
                    datum.bluetoothDevice = device
                    datum.isDeviceConnected = AppActions.isDeviceConnected(this, device)
                }
            }
        }

        binding.connectionText.text = if (datum.isDeviceConnected) "connected" else "Disconnected"

        var groupId:Int? = null

        // On API 31+ without BLUETOOTH_CONNECT the method returns here, so typeText is never set
        // even though the name, address and connection text are already shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                return
            }
            groupId = datum.bluetoothDevice?.bluetoothClass?.majorDeviceClass
        } else
            groupId = datum.bluetoothDevice?.bluetoothClass?.majorDeviceClass

        showDeviceGroup(groupId)
    }

    /**
     * The database must be assigned before loadDeviceInfo uses it, and the extras must be read
     * before the row is looked up.
     */
    private fun init() {
        database = BluetoothDatabase.Companion.getDataBase(this)

        ActivityHelper.showBannerAd(this, binding.adsLayout.adContainer)

        setUpToolbar()
        setUpListeners()
        readIntentExtras()
        loadDeviceInfo()
    }

    private fun setUpToolbar() {
        binding.toolbar.tvToolbarTitle.text = getString(R.string.device_info)
        binding.toolbar.ivSettings.setImageResource(R.drawable.ic_back)

    }

    override fun getCompleteListener(): AdListener? {
        return this
    }

    /**
     * The toolbar's settings icon is shown as a back arrow on this screen, so a tap on it goes
     * back.
     */
    override fun onClick(v: View?) {
        val id = v?.id

        if (id == R.id.ivSettings) {
            onBackPressed()
        }
    }

    override fun onComplete() {
        ActivityHelper.showBannerAd(this, binding.adsLayout.adContainer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }
}
