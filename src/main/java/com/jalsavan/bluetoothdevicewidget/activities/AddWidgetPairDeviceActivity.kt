/*
 * Lets the user pick one bonded Bluetooth device for a home-screen widget that is being
 * configured. onCreate runs init, which reads the widget id, leaves at once if it is invalid, and
 * otherwise builds the list and checks the Bluetooth permission and adapter state.
 * loadBondedDevices merges the adapter's bonded devices with the database: unknown addresses are
 * inserted, known ones are read back and refreshed. stateReceiver keeps the list and a connecting
 * dialog in step with the adapter being switched on or off. Choosing a device stores a WidgetTable
 * row, broadcasts an update to BluetoothWidget and returns RESULT_OK.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.appwidget.AppWidgetManager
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
import android.widget.RemoteViews

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.jalsavan.bluetoothdevicewidget.R
import app.ui.binding.ActivityAddWidgetPairDeviceBinding
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothPairDeviceTable
import com.jalsavan.bluetoothdevicewidget.datalayers.database.WidgetTable
import com.jalsavan.bluetoothdevicewidget.widgets.BluetoothWidget

import adapters.PairDeviceAdapter

import base.BaseActivity

import listeners.ActionListener
import listeners.AdListener
import listeners.CompletionListener

import app.dialogs.ActivityHelper
import app.dialogs.AppActions
import app.dialogs.PermissionUtils
import app.dialogs.showPairingDialog
import utils.bluetoothConnectPermissions
import utils.openAppSettings

class AddWidgetPairDeviceActivity :
    BaseActivity<ActivityAddWidgetPairDeviceBinding>(ActivityAddWidgetPairDeviceBinding::inflate),
    View.OnClickListener, AdListener, CompletionListener, ActionListener {
    private lateinit var bluetoothManager: BluetoothManager
    private lateinit var bluetoothAdapter: BluetoothAdapter
    private lateinit var database: BluetoothDatabase
    /**
     * Id of the widget being configured, read from the launching intent in init and written into
     * both the WidgetTable row and the update broadcast.
     */
    private var widgetId: Int = 0
    private lateinit var appWidgetManager: AppWidgetManager
    private lateinit var remoteViews: RemoteViews
    /**
     * Single backing list handed to PairDeviceAdapter and then changed in place, so every clear or
     * add here must be followed by submitList for the screen to match.
     */
    private val pairDeviceList: ArrayList<BluetoothPairDeviceTable> = arrayListOf()
    private lateinit var pairDeviceAdapter: PairDeviceAdapter

    /**
     * Connecting dialog created by showConnectingDialog; stateReceiver re-shows it while the
     * adapter changes state and drops it once the adapter is fully on or off.
     */
    private var pairDialog: Dialog? = null

    /**
     * Reacts only to ACTION_STATE_CHANGED; a missing EXTRA_STATE reads as BluetoothAdapter.ERROR,
     * which matches no branch and is ignored.
     */
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        BluetoothAdapter.STATE_ON -> {
                            // The dialog is dismissed and the reference cleared so that later
                            // TURNING_ON or TURNING_OFF events do not bring back a finished
                            // dialog.
                            pairDialog?.dismiss()
                            pairDialog = null
                            loadBondedDevices()
                            binding.enableBluetoothButton.visibility = View.GONE
                            updateEmptyState()
                        }
                        BluetoothAdapter.STATE_TURNING_ON -> {
                            // show() acts only on a dialog that already exists, so a change
                            // started outside this screen shows nothing.
                            pairDialog?.show()
                        }
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            pairDialog?.show()
                        }
                        BluetoothAdapter.STATE_OFF -> {
                            pairDialog?.dismiss()
                            pairDialog = null
                            // With the adapter off the bonded list is not read, so the rows are
                            // dropped rather than left out of date.
                            pairDeviceList.clear()
                            pairDeviceAdapter.submitList(pairDeviceList)
                            binding.enableBluetoothButton.visibility = View.VISIBLE
                        }
                    }
                }
            }

        }
    }

    /**
     * Sets up services, database, the banner ad and the state receiver before the widget id is
     * checked, so the receiver is already registered when an invalid id makes the activity finish.
     */
    private fun init() {
        bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter

        BaseActivity.isHomeClick = false
        database = BluetoothDatabase.Companion.getDataBase(this)
        appWidgetManager = AppWidgetManager.getInstance(this)
        remoteViews = RemoteViews(packageName, R.layout.layout_widget)

        ActivityHelper.showBannerAd(this, binding.adsLayout.adContainer)

        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        registerReceiver(stateReceiver, filter)

        // A missing extras bundle falls back to INVALID_APPWIDGET_ID; a bundle without the key
        // gives getInt's default of 0, which equals INVALID_APPWIDGET_ID, so either case finishes
        // the activity.
        widgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return finish()

        setupRecyclerView()
        checkBluetoothState()
        setUpToolbar()
        setClickListeners()
    }

    /**
     * Has three outcomes: permission held and adapter on loads the list; permission held and
     * adapter off shows the enable button and a prompt; no permission starts a request under code
     * 120, which onRequestPermissionsResult handles.
     */
    private fun checkBluetoothState() {
        if (PermissionUtils.hasPermissions(this, bluetoothConnectPermissions)) {
            if (bluetoothAdapter.isEnabled) {
                loadBondedDevices()
                updateEmptyState()
            } else {
                binding.enableBluetoothButton.visibility = View.VISIBLE
                binding.emptyMessageText.visibility = View.VISIBLE
                binding.emptyMessageText.text =
                    getString(R.string.please_turn_on_your_bluetooth_to_get_pair_device_list)
            }
        } else {
            PermissionUtils.requestPermissions(
                this,
                bluetoothConnectPermissions,
                120
            )
        }
    }

    /**
     * On Android 12 and later this returns without any feedback if BLUETOOTH_CONNECT is missing.
     */
    private fun enableBluetooth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        // The dialog is created before enable() so that the STATE_TURNING_ON and STATE_ON events
        // that follow find it in pairDialog.
        showConnectingDialog()
        bluetoothAdapter.enable()
        binding.enableBluetoothButton.visibility = View.GONE
    }


    /**
     * Decides between the empty animation and message or the list, using only whether
     * pairDeviceList is empty, so it must run after the list is filled.
     */
    private fun updateEmptyState() {
        if (pairDeviceList.isEmpty()) {
            binding.emptyPairListAnimation.visibility = View.VISIBLE
            binding.emptyMessageText.visibility = View.VISIBLE
            binding.emptyMessageText.text = getString(R.string.pair_device_empty_msg)
        } else {
            binding.emptyPairListAnimation.visibility = View.GONE
            binding.emptyMessageText.visibility = View.GONE
        }
    }

    private fun setClickListeners() {
        binding.toolbar.ivSettings.setOnClickListener(this)
        binding.enableBluetoothButton.setOnClickListener(this)
    }

    private fun setupRecyclerView() {
        // Gives the recycler view the layout from emptyViewBinding as its empty view.
        binding.pairDeviceRecyclerView.emptyView = binding.emptyViewBinding.llEmptyViewMain
        // The pair and find-device buttons are turned off, which is why the matching
        // ActionListener callbacks below do nothing.
        pairDeviceAdapter = PairDeviceAdapter(
            pairDeviceList,
            this,
            enablePairButton = false,
            enableFindDeviceButton = false,
            this
        )
        binding.pairDeviceRecyclerView.adapter = pairDeviceAdapter
    }

    private fun showConnectingDialog() {
        // Any earlier dialog is dismissed before it is replaced, so at most one connecting dialog
        // is referenced at a time.
        pairDialog?.dismiss()
        pairDialog =
            showPairingDialog(this, "Connecting...", this, false)
        // The styling lookups go through safe calls, so they are skipped if the dialog or a view
        // is missing.
        val laPairing = pairDialog?.findViewById<LottieAnimationView>(R.id.laPairing)
        val cvConnecting = pairDialog?.findViewById<CardView>(R.id.cvConnecting)
        val tvPairing = pairDialog?.findViewById<AppCompatTextView>(R.id.tvPairing)
        tvPairing?.setTextColor(ContextCompat.getColor(this, R.color.white))
        cvConnecting?.setCardBackgroundColor(ContextCompat.getColor(this, R.color.dark_blue))
        laPairing?.setAnimation(R.raw.device_searching)
    }

    @SuppressLint("MissingPermission")
    private fun loadBondedDevices() {
        pairDeviceList.clear()
        val pairedDevices = bluetoothAdapter.bondedDevices
        if (pairedDevices.size > 0) {
            for (device in pairedDevices) {
                if (database.bluetoothDao()
                        .isAddressExist(device.address) == 0
                ) {
                    // Starts as an empty string, so on Android 12 and later without permission a
                    // new device is stored with an empty name.
                    var name: String? = ""
                    // Without BLUETOOTH_CONNECT on Android 12+ the device name cannot be read
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.BLUETOOTH_CONNECT
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        name = AppActions.getDeviceName(this, device)
                        if (name == null) {
                            // The name from AppActions is used when it is not null; otherwise the
                            // system name is used, and if that is also null the device is neither
                            // stored nor listed.
                            name = device.name
                        }
                    }

                    // These numbers are stored as bluetoothDeviceIcon. Any other major class is
                    // stored as 0.
                    val deviceType: Int = when (device.bluetoothClass.majorDeviceClass) {
                        BluetoothClass.Device.Major.COMPUTER -> 2
                        BluetoothClass.Device.Major.PHONE -> 8
                        BluetoothClass.Device.Major.AUDIO_VIDEO -> 1
                        else -> 0
                    }
                    if (name != null) {
                        // Both branches build the same row apart from isDeviceConnected; for
                        // example, a connected headset of the AUDIO_VIDEO major class gets icon 1
                        // and true.
                        val bluetoothPairDeviceTable = if (AppActions.isDeviceConnected(this, device)) {
                            BluetoothPairDeviceTable(
                                bluetoothName = name,
                                bluetoothDeviceIcon = deviceType,
                                bluetoothMacAddress = device.address,
                                isDeviceConnected = true,
                                bluetoothDevice = device
                            )
                        } else {
                            BluetoothPairDeviceTable(
                                bluetoothName = name,
                                bluetoothDeviceIcon = deviceType,
                                bluetoothMacAddress = device.address,
                                isDeviceConnected = false,
                                bluetoothDevice = device
                            )
                        }
                        // The row id returned by the insert is narrowed to Int and becomes the
                        // bluetoothId that addDeviceToWidget later writes into WidgetTable.
                        bluetoothPairDeviceTable.id =
                            database.bluetoothDao().insertPairDevice(bluetoothPairDeviceTable).toInt()
                        pairDeviceList.add(bluetoothPairDeviceTable)
                    }
                } else {
                    // Runs when isAddressExist is non-zero; that same value is passed as the key
                    // to getSelectedBluetoothInfo to load the stored row.
                    val data: BluetoothPairDeviceTable =
                        database.bluetoothDao()
                            .getSelectedBluetoothInfo(
                                database.bluetoothDao().isAddressExist(device.address)
                            )
                    data.bluetoothDevice = device
                    data.isDeviceConnected = AppActions.isDeviceConnected(this, device)
                    pairDeviceList.add(data)
                }
                // The adapter and empty state are refreshed after each device is added, not only
                // once at the end.
                pairDeviceAdapter.submitList(pairDeviceList)
                updateEmptyState()
            }
        }
        // This final submit also covers an empty bonded set, where the loop never runs and the
        // list stays cleared.
        pairDeviceAdapter.submitList(pairDeviceList)
    }

    /**
     * Clears the pending request in PermissionUtils first; only request code 120 shows a
     * rationale, and any other code shows nothing.
     */
    private fun showPermissionRationale(requestCode: Int, title: String, message: String) {
        PermissionUtils.resetPendingRequest()
        when (requestCode) {
            120 -> {
                PermissionUtils.showRationaleDialog(
                    this,
                    title,
                    message,
                    { onPermissionRationaleAccept(requestCode, it) },
                    { onPermissionRationaleCancel(it) }
                )
            }
        }
    }

    private fun onPermissionRationaleAccept(requestCode: Int, view: View) {
        // When the system will no longer show a rationale, asking again cannot show a prompt, so
        // the app settings screen is opened with the same request code, which onActivityResult
        // checks.
        if (!PermissionUtils.shouldShowRationale(this, bluetoothConnectPermissions)) {
            openAppSettings(requestCode)
        } else {
            PermissionUtils.requestPermissions(
                this,
                bluetoothConnectPermissions,
                requestCode
            )
        }
    }

    /**
     * Refusing the rationale closes the screen, since no devices can be listed without the
     * permission.
     */
    private fun onPermissionRationaleCancel(view: View) {
        finish()
    }

    /**
     * The toolbar's settings icon is replaced with a back arrow, which onClick treats as back
     * navigation.
     */
    private fun setUpToolbar() {
        binding.toolbar.tvToolbarTitle.text = getString(R.string.select_widget)
        binding.toolbar.ivSettings.setImageResource(R.drawable.ic_back)
    }

    /**
     * This activity serves as its own ad listener. The pairing callbacks are empty because
     * the adapter is built with its pair and find buttons disabled.
     */
    override fun getCompleteListener(): AdListener = this

    override fun onDeviceClick(position: Int, bluetoothDevice: BluetoothDevice) {}

    override fun unpairDevice(position: Int, bluetoothDevice: BluetoothDevice) {}

    override fun onCancel() {}

    /**
     * A device can be added only if WidgetTable has no row for its stored id. For example, id 5
     * with a count of 0 inserts (widgetId, 5), broadcasts the update and finishes; a non-zero
     * count only shows a toast.
     */
    override fun addDeviceToWidget(position: Int) {
        if (database.bluetoothDao().getSameDeviceIsAddOrNotInWidgetTable(pairDeviceList[position].id) == 0) {
            val updateWidgetIntent = Intent(this, BluetoothWidget::class.java)
            // A custom action carrying the widget id, sent to BluetoothWidget so it can redraw
            // with the new row.
            updateWidgetIntent.action = "actionBluetoothWidgetUpdate"
            updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            // A new widget always starts with this single device.
            val widgetTable = WidgetTable(
                widgetId = widgetId,
                bluetoothId = pairDeviceList[position].id
            )
            database.bluetoothDao().insertWidget(widgetTable)
            sendBroadcast(updateWidgetIntent)

            // A configuration activity must return RESULT_OK with EXTRA_APPWIDGET_ID for the host
            // to keep the widget, which is why the intent that already carries the id is reused
            // here.
            setResult(Activity.RESULT_OK, updateWidgetIntent)
            finish()
        } else {
            showToast(
                pairDeviceList[position].bluetoothName + " is already added.",
                true
            )
        }
    }

    /**
     * Handles the return from the settings screen opened under code 120: if the permission is now
     * granted, the same on/off branching as checkBluetoothState runs again; if it is still
     * missing, nothing happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BaseActivity.isHomeClick = false
        when (requestCode) {
            120 -> {
                if (PermissionUtils.hasPermissions(
                        this,
                        bluetoothConnectPermissions
                    )
                ) {
                    if (bluetoothAdapter.isEnabled) {
                        loadBondedDevices()
                        updateEmptyState()
                    } else {
                        binding.enableBluetoothButton.visibility = View.VISIBLE
                        binding.emptyMessageText.visibility = View.VISIBLE
                        binding.emptyMessageText.text =
                            getString(R.string.please_turn_on_your_bluetooth_to_get_pair_device_list)
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // ivSettings shows the back icon set in setUpToolbar, so it acts as back.
            R.id.ivSettings -> onBackPressed()
            R.id.btnEnableBluetooth -> enableBluetooth()
        }
    }

    /**
     * Reloads the banner into the same container used in init when the ad flow reports completion.
     */
    override fun onComplete() {
        ActivityHelper.showBannerAd(this, binding.adsLayout.adContainer)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Counts granted entries and proceeds only when every entry is granted. For example, two
        // permissions with one denied give 1 versus 2 and lead to the rationale. An empty result
        // array gives 0 equals 0 but fails isNotEmpty, so neither the list nor the rationale is
        // shown.
        if (requestCode == 120) {
            val permissionsGranted = mutableListOf<String>()
            for ((index, grantResult) in grantResults.withIndex()) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted.add(permissions[index])
                }
            }
            if (permissionsGranted.size == grantResults.size) {
                if (grantResults.isNotEmpty()) {
                    // The BLUETOOTH_CONNECT check is repeated before the adapter and bonded
                    // devices are read on Android 12 and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.BLUETOOTH_CONNECT
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return
                        }
                    }
                    if (bluetoothAdapter.isEnabled) {
                        loadBondedDevices()
                        updateEmptyState()
                    } else {
                        binding.enableBluetoothButton.visibility = View.VISIBLE
                        binding.emptyMessageText.visibility = View.VISIBLE
                        binding.emptyMessageText.text =
                            getString(R.string.please_turn_on_your_bluetooth_to_get_pair_device_list)
                    }
                }
            } else {
                val title = getString(R.string.nearby_devices_permission)
                val message = getString(R.string.nearby_devices_permission_msg)
                showPermissionRationale(requestCode, title, message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }


    override fun onDestroy() {
        // Matches the registerReceiver call in init; unregistering before super.onDestroy stops
        // state broadcasts from reaching a destroyed activity.
        unregisterReceiver(stateReceiver)
        super.onDestroy()
    }
}
