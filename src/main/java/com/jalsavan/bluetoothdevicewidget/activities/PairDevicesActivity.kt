/*
 * Lists the phone's bonded Bluetooth devices merged with the app's database and lets the user
 * unpair them. On each resume the bonded set is read from the adapter. Devices already stored are
 * loaded from their rows, new ones get a row inserted, and the result feeds the adapter and the
 * empty-state views. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * writes connect, disconnect and unbond events into the database but does not touch the list,
 * which is rebuilt on the next resume. Unpairing from the list removes the bond, the device row,
 * its widget rows and the list entry.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import adapters.PairDeviceAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.jalsavan.bluetoothdevicewidget.R
import app.ui.binding.ActivityPairDevicesBinding
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothPairDeviceTable
import listeners.AdListener
import listeners.CompletionListener
import app.dialogs.ActivityHelper
import app.dialogs.AppActions
import app.dialogs.PermissionUtils
import utils.bluetoothConnectPermissions

class PairDevicesActivity :
    BaseActivity<ActivityPairDevicesBinding>(ActivityPairDevicesBinding::inflate), AdListener, CompletionListener, View.OnClickListener {

    private lateinit var bluetoothManager: BluetoothManager
    private lateinit var bluetoothAdapter: BluetoothAdapter

    /**
     * Passed to the PairDeviceAdapter constructor and later to submitList. refreshPairedDevices
     * clears and refills it, and unpairDevice indexes it by the adapter's position.
     */
    private var pairedDevices = ArrayList<BluetoothPairDeviceTable>()
    private lateinit var pairDeviceAdapter: PairDeviceAdapter

    private lateinit var database: BluetoothDatabase

    private var navigateOnBack: Boolean = true

    /**
     * Called from init and again from onComplete, so each ad completion shows the banner and
     * preloads ads once more.
     */
    private fun loadAds() {
        ActivityHelper.showBannerAd(this, binding.adsLayout.adContainer)
        ActivityHelper.preloadAds(this)
    }

    private fun updateEmptyState() {
        if (pairedDevices.isEmpty()) {
            binding.emptyContainer.visibility = View.VISIBLE
            binding.contentContainer.visibility = View.VISIBLE
        } else {
            binding.contentContainer.visibility = View.GONE
            binding.emptyContainer.visibility = View.GONE
        }
    }

    private fun setUpListeners() {
        binding.toolbar.ivSettings.setOnClickListener(this)
    }

    private fun setUpAdapter() {
        binding.deviceList.emptyView = binding.emptyViewBinding.llEmptyViewMain
        // Created in onCreate with the still empty list; onResume fills it afterwards.
        pairDeviceAdapter = PairDeviceAdapter(pairedDevices, this, true, false, this)
        binding.deviceList.adapter = pairDeviceAdapter
        updateEmptyState()
    }

    @SuppressLint("MissingPermission")
    private fun refreshPairedDevices() {
        // The list is rebuilt from scratch on every call, so a device that is no longer bonded
        // drops out even if its row remains in the database.
        pairedDevices.clear()

        // On API 31+ bonded devices can only be read with BLUETOOTH_CONNECT; without it none are listed.
        val pairedList = if (PermissionUtils.hasPermissions(this, bluetoothConnectPermissions))
            bluetoothAdapter.bondedDevices else emptySet()

        if (pairedList.size > 0) {
            for (device in pairedList) {
                // A nonzero result is used as the stored device's row id. That row is reused with
                // the live device and its current connection state, and no duplicate is inserted.
                if (database.bluetoothDao().isAddressExist(device.address) != 0) {
                    val data =
                        database.bluetoothDao()
                            .getSelectedBluetoothInfo(database.bluetoothDao().isAddressExist(device.address))

                    data.bluetoothDevice = device
                    data.isDeviceConnected = AppActions.isDeviceConnected(this, device)
                    pairedDevices.add(data)
                } else {

                    // When getDeviceName gives null, the system name is used. The name is null
                    // only if both are null, and then nothing is inserted or listed.
                    val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                        if (ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.BLUETOOTH_CONNECT
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // TODO: Consider calling
                            //    ActivityCompat#requestPermissions
                            ""
                        } else AppActions.getDeviceName(this, device) ?: device.name
                    } else AppActions.getDeviceName(this, device) ?: device.name

                    // type code stored with the device
                    val deviceType: Int
                    // Maps the major class to the icon code saved in bluetoothDeviceIcon. Any
                    // class not listed, including uncategorized, gets 0.
                    deviceType = when (device.bluetoothClass.majorDeviceClass) {
                        BluetoothClass.Device.Major.COMPUTER -> 2
                        BluetoothClass.Device.Major.AUDIO_VIDEO -> 1
                        BluetoothClass.Device.Major.PHONE -> 8
                        else -> 0
                    }

                    // The two constructor calls differ only in isDeviceConnected, which takes the
                    // device's current connection state.
                    val data = if (name != null) {
                        if (AppActions.isDeviceConnected(this, device)) BluetoothPairDeviceTable(
                            bluetoothName = name,
                            bluetoothMacAddress = device.address,
                            bluetoothDeviceIcon = deviceType,
                            isDeviceConnected = true,
                            bluetoothDevice = device
                        ) else BluetoothPairDeviceTable(
                            bluetoothName = name,
                            bluetoothMacAddress = device.address,
                            bluetoothDeviceIcon = deviceType,
                            isDeviceConnected = false,
                            bluetoothDevice = device
                        )
                    } else null

                    if (data != null) {
                        // The id returned by the insert is kept on the object so that a later
                        // unpair can delete this row by id.
                        data.id = database.bluetoothDao().insertPairDevice(data).toInt()
                        pairedDevices.add(data)
                    }
                }
            }
        }

        // The adapter and the empty-state views are updated once, after the whole bonded set has
        // been processed.
        pairDeviceAdapter.submitList(pairedDevices)

        updateEmptyState()
    }

    /**
     * Receives connection and bond broadcasts for the life of the activity. It only updates the
     * database, so the visible list and connection labels change on the next refresh.
     */
    private val bondReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            @Suppress("DEPRECATION") val remoteDevice: BluetoothDevice? =
                intent?.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)

            when (intent?.action) {
                // On API 31+ without BLUETOOTH_CONNECT, a connect event is dropped and the stored
                // status stays as it was. The disconnect branch below has no such check.
                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                        if (ContextCompat.checkSelfPermission(
                                this@PairDevicesActivity,
                                Manifest.permission.BLUETOOTH_CONNECT
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // TODO: Consider calling
                            //    ActivityCompat#requestPermissions
                            return
                        }

                        remoteDevice?.address?.let { database.bluetoothDao().updateConnectionStatus(true, it) }
                    } else remoteDevice?.address?.let { database.bluetoothDao().updateConnectionStatus(true, it) }
                }
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    remoteDevice?.address?.let { database.bluetoothDao().updateConnectionStatus(false, it) }
                }
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    val bondState = intent.getIntExtra(
                        BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR
                    )
                    val previousBondState = intent.getIntExtra(
                        BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR
                    )

                    // Only the change from bonded to none, that is an unpair, is handled. Bonding
                    // and other transitions are ignored.
                    if (bondState == BluetoothDevice.BOND_NONE && previousBondState == BluetoothDevice.BOND_BONDED) {
                        // The table row is looked up before it is deleted, because afterwards the
                        // address would no longer resolve to an id for the widget cleanup. With a
                        // null result, no widget rows are removed.
                        val tableId = database.bluetoothDao().getMacAddressToBluetoothTable(remoteDevice?.address)

                        remoteDevice?.let { database.bluetoothDao().deleteUnPairBluetoothDeviceByUser(remoteDevice.address) }

                        // Every widget row pointing at the removed device id triggers the delete
                        // by that id. For example, if two widget rows hold bluetoothId 5, the
                        // delete runs twice.
                        for (datum in database.bluetoothDao().getWidgetIdTable()) {
                            if (tableId != null) {
                                if (datum.bluetoothId == tableId.id) {
                                    database.bluetoothDao().deleteUnPairBluetoothDeviceFromWidgetTable(tableId.id)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun init() {
        bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter

        database = BluetoothDatabase.Companion.getDataBase(this)

        loadAds()
        setUpAdapter()
        setUpToolbar()
        setUpListeners()

        // Registered in onCreate and unregistered in onDestroy, so the receiver also runs while
        // the activity is paused in the background.
        val bluetoothFilter = IntentFilter()
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        bluetoothFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        registerReceiver(bondReceiver, bluetoothFilter)
    }

    private fun setUpToolbar() {
        binding.toolbar.tvToolbarTitle.text = getString(R.string.pair_devices)
        binding.toolbar.ivSettings.setImageResource(R.drawable.ic_back)

    }

    override fun getCompleteListener(): AdListener? {
        return this
    }

    override fun onDeviceClick(position: Int, device: BluetoothDevice) {

    }

    override fun addDeviceToWidget(position: Int) {

    }

    @SuppressLint("MissingPermission")
    override fun unpairDevice(position: Int, bluetoothDevice: BluetoothDevice) {
        try {
            // The method name comes from a string resource and is called by reflection; if the
            // call throws, it is logged and the device stays stored and listed.
            bluetoothDevice.javaClass.getMethod(getString(R.string.removeBond)).invoke(bluetoothDevice)
        } catch (ex: Exception) {
            ex.printStackTrace()
            return
        }

        // Reached only after the bond removal call returns without throwing. The row and its
        // widget rows are deleted by the list entry's id, and the entry is removed only afterwards
        // because these deletes read pairedDevices[position].
        database.bluetoothDao().deleteUnPairBluetoothDevice(pairedDevices[position].id)

        for (datum in database.bluetoothDao().getWidgetIdTable()) {
            if (datum.bluetoothId == pairedDevices[position].id)
                database.bluetoothDao().deleteUnPairBluetoothDeviceFromWidgetTable(pairedDevices[position].id)
        }

        pairedDevices.removeAt(position)
        pairDeviceAdapter.submitList(pairedDevices)

        updateEmptyState()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // The ad is requested after super.onBackPressed has started finishing the activity, and
        // only when navigateOnBack is true.
        if (navigateOnBack) ActivityHelper.showBackPressAd(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id

        if (id == R.id.ivSettings) {
            onBackPressed()
        }
    }

    override fun onComplete() {
        loadAds()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(bondReceiver)
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so bonds added or removed in system settings show up
        // here.
        refreshPairedDevices()
    }

}
