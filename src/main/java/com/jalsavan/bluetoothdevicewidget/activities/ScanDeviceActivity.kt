/*
 * Runs a screen that discovers nearby Bluetooth devices and starts pairing with a chosen one. init
 * loads the stored paired devices, registers a receiver for discovery start, found and finished
 * broadcasts, and then starts discovery. Each named device that is not already listed and not
 * stored as paired goes into devices, which PairDeviceAdapter shows. A searching dialog stays up
 * while discovery runs; when it ends, the rescan action and the empty views are updated.
 * onDeviceClick registers a second receiver for bond-state broadcasts and then invokes createBond
 * by reflection; the bonding, bonded and none states drive a pairing dialog and toasts.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import adapters.PairDeviceAdapter
import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.View.OnClickListener
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.jalsavan.bluetoothdevicewidget.R
import app.ui.binding.ActivityScanDeviceBinding
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothPairDeviceTable
import listeners.ActionListener
import listeners.AdListener
import listeners.CompletionListener
import app.dialogs.ActivityHelper
import app.dialogs.requestLocationSettings
import app.dialogs.showLocationPermissionDialog
import app.dialogs.showPairingDialog
import utils.canRequestLocation

/**
 * The activity is its own listener in every role: it handles toolbar clicks, adapter row actions,
 * dialog cancel callbacks and ad completion.
 */
class ScanDeviceActivity : BaseActivity<ActivityScanDeviceBinding>(ActivityScanDeviceBinding::inflate),
    AdListener, CompletionListener, OnClickListener, ActionListener {
    private lateinit var bluetoothManager: BluetoothManager
    /**
     * Set true on DISCOVERY_STARTED and false on DISCOVERY_FINISHED and BOND_BONDING. onCancel
     * cancels discovery only while it is true.
     */
    private var scanning = false
    private lateinit var bluetoothAdapter: BluetoothAdapter
    private lateinit var scanDeviceAdapter: PairDeviceAdapter
    /**
     * The adapter is built around this list instance. Every change mutates it in place and then
     * resubmits it. A rescan clears it.
     */
    private var devices = ArrayList<BluetoothPairDeviceTable>()
    /**
     * Filled from the database in init and added to again on every rescan without being cleared,
     * so entries can repeat. It is only used to filter found devices by MAC address, and repeats
     * do not change that check.
     */
    private var pairedDevices = arrayListOf<BluetoothPairDeviceTable>()
    private lateinit var database: BluetoothDatabase

    /**
     * The single dialog currently on screen. It is replaced when discovery starts and when bonding
     * starts, and dismissed when discovery finishes or one second after a bond result.
     */
    private var dialog: Dialog? = null

    /**
     * Set to the tapped row in onDeviceClick and reset after BOND_BONDED.
     */
    private var pendingPosition: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private lateinit var locationManager: LocationManager

    /**
     * The recycler view is set up before the receiver is registered and discovery starts, because
     * an early ACTION_FOUND calls scanDeviceAdapter. Reading that lateinit property before it is
     * set would throw.
     */
    private fun init() {
        bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        database = BluetoothDatabase.Companion.getDataBase(this)
        // Preloading stored paired devices keeps devices that are already paired out of the scan
        // results, matched by MAC address.
        pairedDevices.addAll(database.bluetoothDao().getPairDevice())
        setUpToolbar()
        setUpClickListeners()
        setUpAds()

        val intentFilter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            addAction(BluetoothDevice.ACTION_FOUND)
        }

        setUpRecyclerView()
        registerReceiver(
            receiver,
            intentFilter
        )

        startDiscovery()
    }

    /**
     * On Android 12 and above, discovery needs BLUETOOTH_SCAN. Without it the method returns
     * quietly, nothing is started here, and the list stays as it is.
     */
    private fun startDiscovery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12 and above
            if (ContextCompat.checkSelfPermission( //check BLUETOOTH SCAN permission
                    this,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        bluetoothAdapter.startDiscovery()
    }

    /**
     * Puts a banner into the ads container and preloads further ads. onComplete calls this again.
     */
    private fun setUpAds() {
        ActivityHelper.showBannerAd(this, binding.adsLayout.adContainer)
        ActivityHelper.preloadAds(this)
    }

    /**
     * The list is submitted before the permission check, so rows refresh even when BLUETOOTH_SCAN
     * is missing and the view toggles below are skipped. For example, once discovery has finished
     * with no devices, emptyScanView and tvEmptyMessage become visible with empty_scan_msg. With
     * three devices, both are hidden.
     */
    private fun updateScanViews() {
        scanDeviceAdapter.submitList(devices)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        binding.bluetoothOffLayout.setVisibility(View.GONE)
        if (bluetoothAdapter.isDiscovering) {
            binding.emptyScanView.setVisibility(View.GONE)
        } else {
            if (devices.isEmpty()) {
                binding.emptyScanView.setVisibility(View.VISIBLE)
                binding.tvEmptyMessage.setVisibility(View.VISIBLE)
                binding.tvEmptyMessage.setText(getString(R.string.empty_scan_msg))
            } else {
                binding.emptyScanView.setVisibility(View.GONE)
                binding.tvEmptyMessage.setVisibility(View.GONE)
            }
        }
    }

    //---------------------------------------Location---------------------------------------------->
    private fun openLocationSettings(activity: ScanDeviceActivity, view: View) =
        requestLocationSettings(activity, 100)

    /**
     * Passed as the second callback of showLocationPermissionDialog in onClick, so choosing that
     * option leaves everything unchanged.
     */
    private fun doNothing(view: View) {

    }

    /**
     * Registered in init and unregistered in onDestroy. It turns discovery broadcasts into list
     * updates and shows or dismisses the searching dialog.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val bluetoothDevice =
                        intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // On Android 12 and above, reading a device name needs BLUETOOTH_CONNECT.
                    // Without it, each found device is dropped before it reaches the list.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(
                                this@ScanDeviceActivity,
                                Manifest.permission.BLUETOOTH_CONNECT
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return
                        }
                    } // Android 12 and above

                    // Devices that report no name, or an empty one, are skipped entirely.
                    if(!bluetoothDevice?.name.isNullOrEmpty()) {
                        val deviceName = bluetoothDevice?.name
                        val bluetoothPairDeviceTable =
                            if (bluetoothDevice != null && deviceName != null)
                                BluetoothPairDeviceTable(bluetoothName = deviceName, bluetoothMacAddress = bluetoothDevice.address, bluetoothDevice = bluetoothDevice)
                            else null

                        // A device already found (BluetoothPairDeviceTable equality), or already
                        // stored as paired (same address), is not added again.
                        if (!devices.contains(bluetoothPairDeviceTable) && pairedDevices.none {
                                it.bluetoothMacAddress == bluetoothDevice?.address
                            }
                        ) {
                            if (bluetoothPairDeviceTable != null) devices.add(bluetoothPairDeviceTable)
                            scanDeviceAdapter.submitList(devices)
                        }
                    }
                }

                // Any earlier dialog is dismissed before the reference is replaced, so it does not
                // stay on screen with nothing pointing to it.
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    dialog?.dismiss()
                    scanning = true
                    dialog = showPairingDialog(
                        this@ScanDeviceActivity,
                        getString(R.string.searching),
                        this@ScanDeviceActivity, true
                    )
                    // These lookups return null if the dialog layout lacks a view. The safe calls
                    // then skip the styling for that view.
                    val cvConnecting = dialog?.findViewById<CardView>(R.id.cvConnecting)
                    val laPairing = dialog?.findViewById<LottieAnimationView>(R.id.laPairing)
                    val tvPairing = dialog?.findViewById<AppCompatTextView>(R.id.tvPairing)
                    tvPairing?.setTextColor(
                        ContextCompat.getColor(
                            this@ScanDeviceActivity,
                            R.color.white
                        )
                    )
                    cvConnecting?.setCardBackgroundColor(
                        ContextCompat.getColor(
                            this@ScanDeviceActivity,
                            R.color.light_blue
                        )
                    )
                    laPairing?.setAnimation(R.raw.device_searching)
                }

                // Cancelling discovery, whether from onCancel, onStop or the system, also lands
                // here, so the rescan action and the empty state are refreshed in every case.
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    dialog?.dismiss()
                    scanning = false
                    // The rescan button reappears at the end of every scan. onCancel hides it.
                    binding.toolbar.tvReScan.setVisibility(View.VISIBLE)
                    binding.toolbar.tvReScan.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_re_scan,
                        0
                    )
                    updateScanViews()
                }
                else -> {}
            }
        }
    }

    /**
     * Registered anew in onDeviceClick before each bond attempt. It unregisters itself after a
     * successful bond. The Handler posts the delayed dialog dismissals onto the main thread.
     */
    private val bondReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            val handler = Handler(Looper.getMainLooper())
            if (action == BluetoothDevice.ACTION_BOND_STATE_CHANGED) {
                // Once the activity is finishing, bond broadcasts are ignored, so no dialog is
                // shown on a closing screen.
                if (isFinishing) return
                when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)) {
                    BluetoothDevice.BOND_BONDING -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(
                                    this@ScanDeviceActivity,
                                    Manifest.permission.BLUETOOTH_CONNECT
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                return
                            }
                        }
                        // Clearing the flag makes onCancel a no-op while pairing is in
                        // progress.
                        scanning = false
                        // The earlier dialog is not dismissed here; only the reference moves to
                        // the pairing dialog.
                        dialog = showPairingDialog(
                            this@ScanDeviceActivity,
                            getString(R.string.paring),
                            this@ScanDeviceActivity,
                            false
                        )
                    }

                    // The done animation plays for one second before the dismiss, then the
                    // receiver unregisters itself. Because of that, onDestroy wraps its own
                    // unregister in runCatching, since a second unregister would throw.
                    BluetoothDevice.BOND_BONDED -> {
                        val laPairing = dialog?.findViewById<LottieAnimationView>(R.id.laPairing)
                        laPairing?.setAnimation(R.raw.done_pairing)
                        // Rows are removed by MAC address, not by index, so every row with the
                        // bonded address goes, whatever the pending position was.
                        if(pendingPosition!= -1) devices.removeAll { it.bluetoothMacAddress == device?.address }
                        pendingPosition = -1
                        scanDeviceAdapter.submitList(devices)
                        handler.postDelayed({
                            dialog?.dismiss()
                        }, 1000)
                        showToast(
                            "${device?.name} is  paired",
                            true
                        )
                        unregisterReceiver(this)
                    }

                    // The receiver stays registered after a failed bond. The next onDeviceClick or
                    // onDestroy removes it.
                    BluetoothDevice.BOND_NONE -> {
                        val laPairing = dialog?.findViewById<LottieAnimationView>(R.id.laPairing)
                        laPairing?.setAnimation(R.raw.fail_pairing)
                        handler.postDelayed({
                            dialog?.dismiss()
                        }, 1000)
                        showToast(
                            "${device?.name} is not paired",
                            true
                        )
                    }

                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Both toolbar views send their clicks to onClick, which switches on the view id.
     */
    private fun setUpClickListeners() {
        binding.toolbar.ivSettings.setOnClickListener(this)
        binding.toolbar.tvReScan.setOnClickListener(this)
    }

    /**
     * The ivSettings slot shows a back icon on this screen, and rescan starts out visible.
     */
    private fun setUpToolbar() {
        binding.toolbar.tvToolbarTitle.text = getString(R.string.scan_device)
        binding.toolbar.ivSettings.setImageResource(R.drawable.ic_back)
        binding.toolbar.tvReScan.visibility = View.VISIBLE
    }
    /**
     * The adapter receives this activity as its listener, so row taps arrive in onDeviceClick.
     */
    private fun setUpRecyclerView() {
        binding.rvScanDevices.emptyView = binding.emptyViewBinding.llEmptyViewMain
        scanDeviceAdapter = PairDeviceAdapter(devices, this, false, true, this)
        binding.rvScanDevices.adapter = scanDeviceAdapter
    }


    /**
     * Hands back this activity as the AdListener.
     */
    override fun getCompleteListener(): AdListener {
        return this
    }

    /**
     * While a scan is running, hides rescan and cancels discovery. The resulting
     * DISCOVERY_FINISHED broadcast shows rescan again. When not scanning, for example during
     * pairing, nothing happens.
     */
    override fun onCancel() {
        if (scanning) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.BLUETOOTH_SCAN
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
            }
            binding.toolbar.tvReScan.visibility = View.GONE
            bluetoothAdapter.cancelDiscovery()
        }
    }

    /**
     * The GPS check comes first. Only when it passes is the pending row recorded and a bond
     * attempted.
     */
    override fun onDeviceClick(position: Int, bluetoothDevice: BluetoothDevice) {
        // Pairing is refused while GPS is off on devices where canRequestLocation returns true.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && canRequestLocation())
            showToast(
                getString(R.string.please_on_gps_location),
                true
            )
        else {
            // A pending tap lets BOND_BONDED remove the bonded device's row from the scan list.
            // -1 means no row is pending.
            pendingPosition = position
            val intentFilter = IntentFilter()
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            // The bond receiver is registered before createBond is invoked, so the first
            // BOND_BONDING broadcast is not missed. A registration left by an earlier tap (a failed
            // bond) is dropped first, so each broadcast reaches it once.
            runCatching { unregisterReceiver(bondReceiver) }
            registerReceiver(bondReceiver, intentFilter)
            try {
                // The method name comes from a string resource and takes no arguments. Any
                // reflection failure is printed and swallowed; the bond receiver stays registered
                // and no dialog appears.
                val method = bluetoothDevice::class.java.getMethod(getString(R.string.createBond))
                method.invoke(bluetoothDevice)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun unpairDevice(position: Int, bluetoothDevice: BluetoothDevice) {

    }

    override fun addDeviceToWidget(position: Int) {

    }

    /**
     * The back-press ad is shown after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ActivityHelper.showBackPressAd(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivSettings -> onBackPressed()

            R.id.tvReScan -> {
                // GPS is off and location can be requested: a dialog offers the location settings
                // (request code 100) instead of rescanning, and the Bluetooth-off layout is
                // hidden.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && canRequestLocation()) {
                    showLocationPermissionDialog(this, { this.openLocationSettings(this, it) }, {
                        this.doNothing(it)
                    })
                    binding.bluetoothOffLayout.visibility = View.GONE
                }
                else {
                    // Bluetooth is on: clear the list and hide rescan and the empty view, then
                    // reload stored paired devices and start discovery. DISCOVERY_STARTED then
                    // brings up the searching dialog.
                    if (bluetoothAdapter.isEnabled) {
                        binding.bluetoothOffLayout.visibility = View.GONE
                        devices.clear()
                        scanDeviceAdapter.submitList(devices)
                        binding.toolbar.tvReScan.visibility = View.GONE
                        binding.emptyScanView.visibility = View.GONE
                        pairedDevices.addAll(database.bluetoothDao().getPairDevice())
                        startDiscovery()
                    } else {
                        devices.clear()
                        scanDeviceAdapter.submitList(devices)
                        binding.bluetoothOffLayout.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Each ad completion rebuilds the banner and preloads again through setUpAds.
     */
    override fun onComplete() {
        setUpAds()
    }

    /**
     * receiver is always registered in init, so a plain unregister is enough here.
     */
    override fun onDestroy() {
        unregisterReceiver(receiver)
        // A bond receiver left by a failed pairing is dropped with the activity.
        runCatching { unregisterReceiver(bondReceiver) }
        super.onDestroy()
    }

    /**
     * Discovery is cancelled whenever the screen stops. On Android 12 and above this needs
     * BLUETOOTH_SCAN; without it, discovery keeps running. The still-registered receiver handles
     * the finish broadcast.
     */
    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12 and above
            if (ContextCompat.checkSelfPermission( //check BLUETOOTH SCAN permission
                    this,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        bluetoothAdapter.cancelDiscovery()
    }
}
