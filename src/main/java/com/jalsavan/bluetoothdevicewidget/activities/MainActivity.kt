/*
 * Runs the main screen: a Bluetooth switch kept in step with the adapter, a navigation drawer with
 * rate, share, policy, license, consent, update and ad-free entries, a pair-devices entry, and a
 * slide-to-scan thumb that opens the device scan. In onCreate, init() fetches the system services,
 * registers the adapter-state receiver, builds the drawer, binds the listeners, schedules the
 * notification worker and starts the consent flow, in that order. Each user action checks
 * permissions first; when one is missing it requests it under a companion request code.
 * onRequestPermissionsResult and onActivityResult then repeat the same checks for that code before
 * finishing the action. The receiver, showConnectingDialog and the switch handlers share
 * pairingDialog, and the slider and onResume share moveValue.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.airbnb.lottie.LottieAnimationView
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.jalsavan.bluetoothdevicewidget.R
import app.ui.binding.ActivityMainBinding
import com.jalsavan.bluetoothdevicewidget.datalayers.serverad.OnAdLoaded
import com.jalsavan.bluetoothdevicewidget.notification.workmanager.NotificationWorkManager
import com.module.activities.ExitActivity
import com.module.utils.showDialogBuyAdFree
import com.module.utils.showRateAppDialog
import base.BaseActivity
import listeners.ActionListener
import listeners.AdListener
import app.dialogs.ActivityHelper
import utils.ENABLE_RESULT_CODE
import app.dialogs.PermissionUtils
import app.dialogs.WorkConfig
import utils.bluetoothConnectPermissions
import utils.canRequestLocation
import utils.isPurchaseAvailable
import utils.locationPermissions
import utils.openAppSettings
import utils.rateApp
import app.dialogs.requestLocationSettings
import utils.shareText
import app.dialogs.showAlertDialog
import utils.showBuyDialog
import app.dialogs.showCheckUpdateDialog
import app.dialogs.showLocationPermissionDialog
import app.dialogs.showPairingDialog
import java.util.concurrent.TimeUnit

/**
 * The activity is the click listener for every toolbar and drawer view and routes them all through
 * onClick by view id. getCompleteListener hands out this same instance as the AdListener, so
 * onComplete and onCancel run on it.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(ActivityMainBinding::inflate), AdListener,
    OnAdLoaded,
    View.OnClickListener, ActionListener {
    /**
     * True when the launching intent has a "comeFromDemo" extra, whatever its value. adLoad reads
     * it so that a screen opened that way does not move on to DemoActivity.
     */
    private var comeFromDemo = false
    /**
     * The three system handles are assigned once at the start of init(). Every Bluetooth and
     * location check below reads them, so none may run before init().
     */
    private lateinit var bluetoothManager: BluetoothManager
    private lateinit var bluetoothAdapter: BluetoothAdapter
    private lateinit var locationManager: LocationManager
    /**
     * Null whenever no connecting dialog exists. showConnectingDialog creates it. The receiver
     * shows it again during the turning states and dismisses and clears it once the adapter
     * settles on on or off.
     */
    private var pairingDialog: Dialog? = null
    /**
     * Header views of the drawer, looked up in setupNavigationDrawer. That method must run before
     * bindClickListeners and onResume use them, or the lateinit access throws.
     */
    private lateinit var headerContainer: ConstraintLayout
    private lateinit var adFreeView: ConstraintLayout
    private lateinit var tvRateApp: AppCompatTextView
    private lateinit var tvShareApp: AppCompatTextView
    private lateinit var tvPrivacy: AppCompatTextView
    private lateinit var tvLicense: AppCompatTextView
    private lateinit var tvConsent: AppCompatTextView
    private lateinit var tvCheckUpdate: AppCompatTextView
    private lateinit var ivBack: AppCompatImageView
    private lateinit var verticalLine: View

    /**
     * Requested with TAG_REQUEST_NOTIFICATION as the request code. onRequestPermissionsResult has
     * no branch for that code, so the answer is not acted on here.
     */
    private val notificationPermissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Launches both the system enable request and the disable request. Whatever the user answers,
     * only isHomeClick is cleared here; the switch itself is corrected by bluetoothStateReceiver
     * once the adapter changes state.
     */
    private val enableBluetoothLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            BaseActivity.isHomeClick = false
        }

    /**
     * Opens the exit screen from onBackPressed. isHomeClick is cleared only when that screen
     * returns ENABLE_RESULT_CODE; any other result leaves the flag as it is.
     */
    private val exitLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == ENABLE_RESULT_CODE) {
                BaseActivity.isHomeClick = false
            }
        }

    /**
     * Mirrors every adapter state broadcast into the switch, so a change made from the system
     * settings or the enable/disable requests also shows here.
     */
    private val bluetoothStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // Int.MIN_VALUE is the fallback when the extra is missing; it matches no
                    // branch, so such a broadcast changes nothing.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)) {
                        // The settled states dismiss the dialog and drop the reference, so a later
                        // turning state cannot show it again.
                        BluetoothAdapter.STATE_ON -> {
                            pairingDialog?.dismiss()
                            pairingDialog = null
                            binding.swBluetooth.isChecked = true
                        }

                        BluetoothAdapter.STATE_OFF -> {
                            pairingDialog?.dismiss()
                            pairingDialog = null
                            binding.swBluetooth.isChecked = false
                        }

                        // The turning states only show a dialog that already exists, so they show
                        // nothing when no connecting dialog was created. The switch already moves
                        // to the target state.
                        BluetoothAdapter.STATE_TURNING_ON -> {
                            pairingDialog?.show()
                            binding.swBluetooth.isChecked = true
                        }

                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            pairingDialog?.show()
                            binding.swBluetooth.isChecked = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Every view here except the switch is handled by onClick through its id. For example,
     * adFreeView is matched by R.id.clAdFree.
     */
    private fun bindClickListeners() {
        binding.toolbar.ivRateHome.setOnClickListener(this)
        binding.toolbar.ivSettings.setOnClickListener(this)
        binding.toolbar.ivInApp.setOnClickListener(this)
        binding.llPairDevice.setOnClickListener(this)
        binding.llWidgetSetting.setOnClickListener(this)
        binding.llWidgetInfo.setOnClickListener(this)
        adFreeView.setOnClickListener(this)
        tvRateApp.setOnClickListener(this)
        tvShareApp.setOnClickListener(this)
        tvPrivacy.setOnClickListener(this)
        tvLicense.setOnClickListener(this)
        tvConsent.setOnClickListener(this)
        tvCheckUpdate.setOnClickListener(this)
        ivBack.setOnClickListener(this)

        // The switch has already flipped isChecked by the time its click listener runs.
        // onBluetoothSwitchClick therefore reads isChecked as the state the user wants, not the
        // state before the tap.
        binding.swBluetooth.setOnClickListener { onBluetoothSwitchClick() }
    }

    /**
     * The drawer entries close the drawer before acting. Licenses closes it inside openLicenses.
     * The toolbar icons and the two widget rows leave the drawer as it is.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivSettings -> toggleDrawer()
            R.id.ivRateHome -> showRateDialog()
            R.id.ivInApp -> onAdFreeClick()
            R.id.tvCheckUpdate -> {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
                showCheckUpdateDialog()
            }

            R.id.tvPrivacyPolicy -> {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
                // The privacy, consent and ad-free entries work only when isPurchaseAvailable() is
                // true. Otherwise each shows the buy dialog instead.
                if (isPurchaseAvailable()) {
                    openPrivacyPolicy()
                } else {
                    showBuyDialog(this)
                }
            }

            R.id.tvShareApp -> {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
                shareText(getString(R.string.share_app_message))
            }

            R.id.tvRateApp -> {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
                showRateAppDialog { rateApp() }
            }

            R.id.tvLicenses -> openLicenses()
            R.id.tvConsent -> {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
                if (isPurchaseAvailable()) {
                    // The consent form opens only when ads have not been removed. If they have,
                    // the entry is hidden instead, so it won't be offered again on this screen.
                    val isRemoveAd =
                        AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
                    if (!isRemoveAd) {
                        showPrivacyOptionsForm()
                    } else tvConsent.visibility = View.GONE
                } else {
                    showBuyDialog(this)
                }

            }


            R.id.clAdFree -> {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
                if (isPurchaseAvailable()) {
                    showDialogBuyAdFree({ purchaseRemoveAds() })
                } else {
                    showBuyDialog(this)
                }
            }

            R.id.ivBack -> binding.drawerLayout.closeDrawer(GravityCompat.START)
            R.id.llPairDevice -> {
                onPairDevicesClick()
            }

            R.id.llWidgetSetting -> {
                launchActivity(Intent(this, WidgetSettingActivity::class.java))
            }

            R.id.llWidgetInfo -> {
                launchActivity(Intent(this, WidgetInfoActivity::class.java))
            }
        }
    }

    /** ---------- Bluetooth / Permissions ---------- **/

    private fun onBluetoothSwitchClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Without the permission the tap is undone: the switch is reset to the real adapter
            // state and the permission is requested. The toggle is finished later in
            // onRequestPermissionsResult under TAG_REQUEST_BLUETOOTH_CONNECT.
            if (!PermissionUtils.hasPermissions(this, bluetoothConnectPermissions)) {
                binding.swBluetooth.isChecked = bluetoothManager.adapter?.isEnabled == true
                PermissionUtils.requestPermissions(
                    this, bluetoothConnectPermissions, TAG_REQUEST_BLUETOOTH_CONNECT
                )
            } else {
                if (binding.swBluetooth.isChecked) {
                    // On S to S_V2 the adapter is enabled directly, and the connecting dialog then
                    // covers the turning-on period until the receiver reports STATE_ON.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        bluetoothAdapter.enable()
                        showConnectingDialog()
                    } else {
                        if (ContextCompat.checkSelfPermission(
                                this, Manifest.permission.BLUETOOTH_CONNECT
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            val intentBtEnabled = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            enableBluetoothLauncher.launch(intentBtEnabled)
                            // Right after launch the adapter is still off, so the switch drops
                            // back. It turns on again only when the receiver sees the adapter come
                            // on.
                            binding.swBluetooth.isChecked = bluetoothManager.adapter?.isEnabled == true
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Disabling uses the action string with the same launcher, and the switch
                        // is reset to the current adapter state until the receiver reports
                        // otherwise.
                        val intentBtDisabled = Intent("android.bluetooth.adapter.action.REQUEST_DISABLE")
                        if (ContextCompat.checkSelfPermission(
                                this, Manifest.permission.BLUETOOTH_CONNECT
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            enableBluetoothLauncher.launch(intentBtDisabled)
                            binding.swBluetooth.isChecked = bluetoothManager.adapter?.isEnabled == true
                        }
                    } else {
                        bluetoothAdapter.disable()
                    }
                }
            }
        } else {
            // Below S no runtime Bluetooth permission is checked. Turning on shows the connecting
            // dialog and then enables; turning off disables.
            if (binding.swBluetooth.isChecked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(
                        this, Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED
                ) return
                showConnectingDialog()
                bluetoothAdapter.enable()
            } else {
                bluetoothAdapter.disable()
            }
        }
    }

    /**
     * Returns true only for move events. As the switch's touch listener it swallows drags, so the
     * thumb cannot be slid, while down and up still reach the switch and a tap still clicks it.
     */
    private fun isTouchMove(v: View, event: MotionEvent): Boolean {
        return (event.actionMasked == MotionEvent.ACTION_MOVE)
    }

    /**
     * Opens the start drawer if it is closed and closes it if it is open. The toolbar settings
     * icon uses this.
     */
    private fun toggleDrawer() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            binding.drawerLayout.openDrawer(GravityCompat.START)
        }
    }


    /**
     * Opens PrivacyPolicyActivity with the page address passed as the "url" extra.
     */
    private fun openPrivacyPolicy() {
        val intent = Intent(this, PrivacyPolicyActivity::class.java)
        intent.putExtra("url", "http://consent.example:8081/consent/policy/default")
        startActivity(intent)
    }

    /**
     * Closes the drawer itself, because onClick calls this without closing it first.
     */
    private fun openLicenses() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        launchActivity(Intent(this, LicenseDetailActivity::class.java))
    }

    /**
     * Same gate as the drawer's ad-free entry, but from the toolbar, so no drawer is closed.
     */
    private fun onAdFreeClick() {
        if (isPurchaseAvailable()) {
            showDialogBuyAdFree({ purchaseRemoveAds() })
        } else {
            showBuyDialog(this)
        }
    }

    private fun showRateDialog() {
        showRateAppDialog { rateApp() }
    }

    /**
     * The pair list opens only when Bluetooth is on. From S on, BLUETOOTH_CONNECT is needed first;
     * if it is missing, the request goes out under TAG_REQUEST_OPEN_PAIR_DEVICE_LIST and
     * onRequestPermissionsResult finishes the step.
     */
    private fun onPairDevicesClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionUtils.hasPermissions(this, bluetoothConnectPermissions)) {
                PermissionUtils.requestPermissions(
                    this, bluetoothConnectPermissions, TAG_REQUEST_OPEN_PAIR_DEVICE_LIST
                )
            } else {
                if (bluetoothAdapter.isEnabled) {
                    launchActivity(Intent(this, PairDevicesActivity::class.java))
                } else showToast(
                    this.getString(R.string.please_turn_on_your_bluetooth),
                    true
                )
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(
                    this, Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) return

            if (bluetoothAdapter.isEnabled) {
                launchActivity(Intent(this, PairDevicesActivity::class.java))
            } else showToast(
                this.getString(R.string.please_turn_on_your_bluetooth),
                true
            )
        }
    }

    /**
     * Hands the consent flow to requestConsent with this activity.
     */
    private fun showConsentForm() {
        requestConsent(this)
    }

    /**
     * Asks only on TIRAMISU and later, and only when the permission is not yet granted, so later
     * launches with it granted show no prompt.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.hasPermissions(this, notificationPermissions)) {
                PermissionUtils.requestPermissions(this, notificationPermissions, TAG_REQUEST_NOTIFICATION)
            }
        }
    }

    /**
     * Builds the drawer toggle and caches the header views. It hides the consent entry and its
     * divider when ads are removed or when the user is not marked as in the EEA; either condition
     * is enough.
     */
    private fun setupNavigationDrawer() {
        val toggle = ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        binding.drawerLayout.addDrawerListener(toggle)
        // syncState runs after the toggle is attached, so its indicator matches whether the drawer
        // is open right now.
        toggle.syncState()

        val navView = binding.navView
        val headerView = navView.getHeaderView(0)
        // A null tint list makes the menu icons keep their own colours.
        navView.itemIconTintList = null

        headerContainer = headerView.findViewById(R.id.clHeader)
        adFreeView = headerView.findViewById(R.id.clAdFree)
        tvRateApp = headerView.findViewById(R.id.tvRateApp)
        tvShareApp = headerView.findViewById(R.id.tvShareApp)
        tvPrivacy = headerView.findViewById(R.id.tvPrivacyPolicy)
        tvLicense = headerView.findViewById(R.id.tvLicenses)
        tvConsent = headerView.findViewById(R.id.tvConsent)
        tvCheckUpdate = headerView.findViewById(R.id.tvCheckUpdate)
        ivBack = headerView.findViewById(R.id.ivBack)
        verticalLine = headerView.findViewById(R.id.viewTopLicence)
        val isRemoveAd =
            AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
        if (isRemoveAd) {
            tvConsent.visibility = View.GONE
            verticalLine.visibility = View.GONE
        }

        val eeaUser = AppPref.getInstance().sharedPreferences.getBoolean("EEA_USER", false)
        if (!eeaUser) {
            verticalLine.visibility = View.GONE
            tvConsent.visibility = View.GONE
        }
    }

    /** ---------- UI / Dialogs ---------- **/

    private fun showConnectingDialog() {
        // Any earlier dialog is dismissed first, so a second tap does not stack dialogs. The new
        // one then gets its text colour, card colour and searching animation. The lookups use ?.,
        // so a layout without one of these views just skips that step.
        pairingDialog?.dismiss()
        pairingDialog = showPairingDialog(this, "Connecting...", this, false)
        val laPairing = pairingDialog?.findViewById<LottieAnimationView>(R.id.laPairing)
        val cvConnecting = pairingDialog?.findViewById<CardView>(R.id.cvConnecting)
        val tvPairing = pairingDialog?.findViewById<TextView>(R.id.tvPairing)
        tvPairing?.setTextColor(ContextCompat.getColor(this, R.color.white))
        cvConnecting?.setCardBackgroundColor(ContextCompat.getColor(this, R.color.dark_blue))
        laPairing?.setAnimation(R.raw.device_searching)
    }

    /**
     * When the stored "IS_PURCHASE_PENDING" flag is true, an alert is shown each time init() runs.
     */
    private fun checkPurchasePending() {
        val isPurchasePending =
            AppPref.getInstance().sharedPreferences.getBoolean("IS_PURCHASE_PENDING", false)
        if (isPurchasePending) showAlertDialog()
    }

    /** ---------- Permissions Handling ---------- **/

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Each branch counts the granted results and goes on only when all were granted. For
        // example, two permissions with one denied gives 1 against 2, so the rationale is shown.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            TAG_REQUEST_OPEN_PAIR_DEVICE_LIST -> {
                val grantedPermissions = mutableListOf<String>()
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i])
                    }
                }
                if (grantedPermissions.size == grantResults.size) {
                    // An empty result matches 0 = 0 and would count as fully granted, so this
                    // early return stops it from going on.
                    if (grantResults.isEmpty()) return
                    // From S on, BLUETOOTH_CONNECT is checked again before the adapter is read.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ContextCompat.checkSelfPermission(
                            this, Manifest.permission.BLUETOOTH_CONNECT
                        ) != PackageManager.PERMISSION_GRANTED
                    ) return

                    // Same outcome as onPairDevicesClick once permission is in place: the pair
                    // list if Bluetooth is on, otherwise a toast.
                    if (bluetoothAdapter.isEnabled) {
                        launchActivity(Intent(this, PairDevicesActivity::class.java))
                    } else showToast(
                        this.getString(R.string.please_turn_on_your_bluetooth),
                        true
                    )
                } else {
                    showPermissionRationale(
                        TAG_REQUEST_OPEN_PAIR_DEVICE_LIST,
                        getString(R.string.nearby_devices_permission),
                        getString(R.string.nearby_devices_permission_msg_for_pair_device)
                    )
                }
            }

            TAG_REQUEST_BLUETOOTH_CONNECT -> {
                val grantedPermissions = mutableListOf<String>()
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i])
                    }
                }
                if (grantedPermissions.size == grantResults.size) {
                    if (grantResults.isEmpty()) return
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ContextCompat.checkSelfPermission(
                            this, Manifest.permission.BLUETOOTH_CONNECT
                        ) != PackageManager.PERMISSION_GRANTED
                    ) return

                    // After the grant the adapter is flipped from whatever state it is in now: on
                    // is turned off, off is turned on. The switch tap that asked for the
                    // permission is not consulted.
                    if (bluetoothAdapter.isEnabled) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            bluetoothAdapter.disable()
                        } else {
                            if (ContextCompat.checkSelfPermission(
                                    this, Manifest.permission.BLUETOOTH_CONNECT
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                val intentBtDisabled =
                                    Intent("android.bluetooth.adapter.action.REQUEST_DISABLE")
                                enableBluetoothLauncher.launch(intentBtDisabled)
                                // The launched request has not been answered yet, so the switch
                                // shows the present state and the receiver updates it later.
                                binding.swBluetooth.isChecked = bluetoothManager.adapter?.isEnabled == true
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            bluetoothAdapter.enable()
                            showConnectingDialog()
                        } else {
                            if (ContextCompat.checkSelfPermission(
                                    this, Manifest.permission.BLUETOOTH_CONNECT
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                val intentBtEnabled = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                enableBluetoothLauncher.launch(intentBtEnabled)
                                binding.swBluetooth.isChecked = bluetoothManager.adapter?.isEnabled == true
                            }
                        }
                    }
                } else {
                    showPermissionRationale(
                        TAG_REQUEST_BLUETOOTH_CONNECT,
                        this.getString(R.string.nearby_devices_permission),
                        this.getString(R.string.nearby_devices_permission_msg)
                    )
                }
            }

            // The slider's location request lands here. On S and later, BLUETOOTH_CONNECT must
            // also be held, or the grant does nothing further.
            TAG_REQUEST_LOCATION -> {
                val grantedPermissions = mutableListOf<String>()
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i])
                    }
                }
                if (grantedPermissions.size == grantResults.size) {
                    if (grantResults.isEmpty()) return
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ContextCompat.checkSelfPermission(
                            this, Manifest.permission.BLUETOOTH_CONNECT
                        ) != PackageManager.PERMISSION_GRANTED
                    ) return

                    // GPS off with canRequestLocation() true shows the location dialog. Its
                    // settings request comes back under TAG_REQUEST_LOCATION_SETTINGS. Otherwise
                    // the scan opens if Bluetooth is on.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && canRequestLocation()) {
                        showLocationPermissionDialog(
                            this,
                            { requestLocationSettings(this, TAG_REQUEST_LOCATION_SETTINGS) },
                            { onDialogDismissClick() })
                    } else {
                        if (bluetoothAdapter.isEnabled) {
                            startActivity(Intent(this, ScanDeviceActivity::class.java))
                        } else {
                            showToast(
                                getString(R.string.please_turn_on_your_bluetooth), true
                            )
                        }
                    }
                } else {
                    showPermissionRationale(
                        TAG_REQUEST_LOCATION,
                        getString(R.string.location_permission),
                        getString(R.string.we_require_this_permission_to_allows_an_app_to_find_your_near_by_bluetooth_devices)
                    )
                }
            }

            TAG_REQUEST_LOCATION_SETTINGS -> {
                // Goes on only when GPS is now on and canRequestLocation() still holds; otherwise
                // it returns without a message.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !canRequestLocation()) return

                if (bluetoothAdapter.isEnabled) {
                    startActivity(Intent(this, ScanDeviceActivity::class.java))
                } else showToast(
                    getString(R.string.please_turn_on_your_bluetooth), true
                )
            }
        }
    }

    /**
     * resetPendingRequest runs before any dialog is shown. For location on S and later, the
     * nearby-devices rationale is used and the title and message passed in are not shown. Below S,
     * and for both Bluetooth codes, the given texts are shown.
     */
    private fun showPermissionRationale(requestCode: Int, title: String, message: String) {
        PermissionUtils.resetPendingRequest()
        when (requestCode) {
            TAG_REQUEST_LOCATION -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PermissionUtils.showNearbyDevicesRationale(
                        this, { onNearbyDevicesRetry(requestCode) }, { onNearbyDevicesCancel() })
                } else {
                    PermissionUtils.showRationaleDialog(this, title, message, {
                        onLegacyLocationRetry(requestCode)
                    }, {
                        onLegacyLocationCancel()
                    })
                }
            }

            TAG_REQUEST_BLUETOOTH_CONNECT, TAG_REQUEST_OPEN_PAIR_DEVICE_LIST -> {
                PermissionUtils.showRationaleDialog(
                    this, title, message,
                    { onBluetoothConnectRetry(requestCode) },
                    { onBluetoothConnectCancel() })
            }
        }
    }

    /**
     * When shouldShowRationale is false, the app settings are opened with the same request code,
     * since onActivityResult handles each of these codes. Otherwise the permissions are requested
     * again under that code.
     */
    private fun onNearbyDevicesRetry(requestCode: Int) {
        if (!PermissionUtils.shouldShowRationale(this, locationPermissions)) {
            openAppSettings(requestCode)
        } else {
            PermissionUtils.requestPermissions(this, locationPermissions, requestCode)
        }
    }

    private fun onNearbyDevicesCancel() {}

    /**
     * Same retry rule as the nearby-devices path, used by the rationale shown below S.
     */
    private fun onLegacyLocationRetry(requestCode: Int) {
        if (!PermissionUtils.shouldShowRationale(this, locationPermissions)) {
            openAppSettings(requestCode)
        } else {
            PermissionUtils.requestPermissions(this, locationPermissions, requestCode)
        }
    }

    private fun onLegacyLocationCancel() {}

    /**
     * Same rule for the Bluetooth codes. The request code passed in decides whether the follow-up
     * toggles Bluetooth or opens the pair list.
     */
    private fun onBluetoothConnectRetry(requestCode: Int) {
        if (!PermissionUtils.shouldShowRationale(this, bluetoothConnectPermissions)) {
            openAppSettings(requestCode)
        } else {
            PermissionUtils.requestPermissions(this, bluetoothConnectPermissions, requestCode)
        }
    }

    private fun onBluetoothConnectCancel() {}

    /** ---------- Scan Slider ---------- **/

    private var dX = 0f
    /**
     * Target x of the slider thumb. On a move it is clamped to [30, containerWidth - thumbWidth -
     * 30]; for example, a 600 px container and a 100 px thumb give 30..470. onResume also resets
     * it to 30.
     */
    private var moveValue = 0f

    @SuppressLint("ClickableViewAccessibility")
    private fun setupScanSlider() {
        // The listener returns true for every event, so the thumb gets the whole gesture and no
        // click is delivered.
        binding.ivSwipe.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stores the gap between the thumb and the finger. With the thumb at x = 30
                    // and the finger at rawX = 80, dX = -50; moving the finger to rawX = 300 then
                    // puts the thumb at 250.
                    dX = binding.ivSwipe.x - event.rawX
                }

                MotionEvent.ACTION_MOVE -> {
                    moveValue = event.rawX + dX
                    // Keeps the thumb 30 px inside both ends of the container.
                    if (this.moveValue < 30f) {
                        this.moveValue = 30f
                    } else if (this.moveValue > binding.clSwipeContainer.width - binding.ivSwipe.width - 30) {
                        this.moveValue = binding.clSwipeContainer.width - binding.ivSwipe.width - 30f
                    }

                    // The hint hides once the thumb leaves its 30 px rest spot, meaning any drag
                    // past 31.
                    if (this.moveValue > 31) {
                        binding.tvSwipeHint.visibility = View.GONE
                    }
                    // A zero-length animation moves the thumb at once, so it follows the finger
                    // with no lag.
                    binding.ivSwipe.animate().x(this.moveValue).setDuration(0).start()
                }

                MotionEvent.ACTION_UP -> {
                    // A release at the far end (470 in the example) starts the scan path. Missing
                    // location permission is requested first. Then GPS is checked, and then
                    // Bluetooth must be on before ScanDeviceActivity opens.
                    if (this.moveValue >= binding.clSwipeContainer.width - binding.ivSwipe.width - 30) {
                        if (!PermissionUtils.hasPermissions(this, locationPermissions)) {
                            PermissionUtils.requestPermissions(this, locationPermissions, TAG_REQUEST_LOCATION)
                        } else {
                            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && canRequestLocation()) {
                                showLocationPermissionDialog(
                                    this,
                                    { requestLocationSettings(this, TAG_REQUEST_LOCATION_SETTINGS) },
                                    {
                                        // Dismissing the location dialog puts the thumb back at
                                        // rest and shows the hint again.
                                        moveValue = 30f
                                        binding.ivSwipe.animate().x(moveValue).setDuration(0).start()
                                        binding.tvSwipeHint.visibility = View.VISIBLE
                                    })
                            } else {
                                if (bluetoothAdapter.isEnabled) {
                                    startActivity(
                                        Intent(
                                            this, ScanDeviceActivity::class.java
                                        )
                                    )
                                } else {
                                    showToast(
                                        getString(R.string.please_turn_on_your_bluetooth), true
                                    )
                                    // With Bluetooth off the thumb returns to rest, so the user
                                    // has to swipe again after turning it on.
                                    moveValue = 30f
                                    binding.ivSwipe.animate().x(moveValue).setDuration(0).start()
                                    binding.tvSwipeHint.visibility = View.VISIBLE
                                }
                            }
                        }
                    } else if (this.moveValue < (binding.clSwipeContainer.x + binding.clSwipeContainer.width - binding.ivSwipe.width - 30)) {
                        moveValue = 30f
                        binding.tvSwipeHint.visibility = View.VISIBLE
                    }
                    // Applies the kept or reset position. After a successful swipe the thumb stays
                    // at the end until onResume brings it back.
                    binding.ivSwipe.animate().x(this.moveValue).setDuration(0).start()
                }
            }
            true
        }
    }

    /** ---------- Lifecycle ---------- **/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Order matters here. The services come first because the switch state and the receiver read
     * them. setupNavigationDrawer must come before bindClickListeners, which uses the header
     * views.
     */
    private fun init() {
        comeFromDemo = intent.hasExtra("comeFromDemo")
        bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Blocks dragging on the switch: isTouchMove consumes every move event, so only taps
        // change it.
        binding.swBluetooth.setOnTouchListener { v, ev -> isTouchMove(v, ev) }
        // The switch starts at the adapter's current state; from then on bluetoothStateReceiver
        // keeps it in step.
        binding.swBluetooth.isChecked = bluetoothAdapter.isEnabled
        requestNotificationPermission()

        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered here and unregistered in onDestroy, so each creation of the activity
        // registers it once.
        registerReceiver(bluetoothStateReceiver, filter)

        setupNavigationDrawer()
        bindClickListeners()
        setUpToolbar()

        // Schedule the notification worker
        val notificationWorkRequest = OneTimeWorkRequest.Builder(NotificationWorkManager::class.java)
            .setInitialDelay(WorkConfig.notificationIntervalMinutes(), TimeUnit.MINUTES)
            .build()
        // With KEEP, work already queued or running under "notificationWork" stays as it is and
        // this request is dropped. Opening the screen again therefore does not restart the delay.
        WorkManager.getInstance(applicationContext)
            .enqueueUniqueWork("notificationWork", ExistingWorkPolicy.KEEP, notificationWorkRequest)

        initAdsAndConsent()
        checkPurchasePending()
        setupScanSlider()
        binding.tvTitle.isSelected = true
        binding.tvSubtitle.isSelected = true
    }

    /**
     * Shows the in-app, settings and rate icons. onResume, which runs after this, may hide the
     * in-app icon again.
     */
    private fun setUpToolbar() {
        binding.toolbar.ivInApp.visibility = View.VISIBLE
        binding.toolbar.tvToolbarTitle.text = ""
        binding.toolbar.ivSettings.visibility = View.VISIBLE
        binding.toolbar.ivRateHome.visibility = View.VISIBLE
    }

    override fun onResume() {
        // The thumb returns to rest (x = 30) over 100 ms whenever the screen comes back, and
        // moveValue with it, so a tap does not count as a finished swipe.
        moveValue = 30f
        binding.ivSwipe.animate().x(30f).setDuration(100).start()
        binding.tvSwipeHint.visibility = View.VISIBLE
        // The banner is shown only when ActivityHelper allows ads; otherwise the ad container is
        // hidden.
        if (ActivityHelper.isAdsAllowed()) {
            ActivityHelper.showBannerAd(this, binding.adsLayout.adContainer)
        } else binding.adsLayout.adContainer.visibility = View.GONE

        // Each of these checks only sets views to GONE and never back to VISIBLE, so a hidden
        // entry stays hidden while this activity lives. Ads removed, not from the store, or a
        // non-EEA user each hide their views.
        val isRemoveAd =
            AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
        if (isRemoveAd) {
            binding.toolbar.ivInApp.visibility = View.GONE
            tvConsent.visibility = View.GONE
            adFreeView.visibility = View.GONE
        }
        val isFromPlay =
            AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)
        if (!isFromPlay) {
            binding.toolbar.ivInApp.visibility = View.GONE
            tvConsent.visibility = View.GONE
            adFreeView.visibility = View.GONE
        }

        val eeaUser = AppPref.getInstance().sharedPreferences.getBoolean("EEA_USER", false)
        if (!eeaUser) tvConsent.visibility = View.GONE
        super.onResume()
    }

    /**
     * isHomeClick is cleared for every result. The branch for each code then re-checks permissions
     * and settings, since they may have changed on the screen that was opened.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BaseActivity.isHomeClick = false
        when (requestCode) {
            TAG_REQUEST_BLUETOOTH_CONNECT -> {
                // Returning from settings for the switch: if BLUETOOTH_CONNECT is now granted, the
                // adapter is flipped from its current state, the same way the permission result
                // does it.
                if (!PermissionUtils.hasPermissions(this, bluetoothConnectPermissions)) return else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ContextCompat.checkSelfPermission(
                            this, Manifest.permission.BLUETOOTH_CONNECT
                        ) != PackageManager.PERMISSION_GRANTED
                    ) return

                    if (bluetoothAdapter.isEnabled) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            bluetoothAdapter.disable()
                        } else {
                            if (ContextCompat.checkSelfPermission(
                                    this, Manifest.permission.BLUETOOTH_CONNECT
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                val intentBtDisabled =
                                    Intent("android.bluetooth.adapter.action.REQUEST_DISABLE")
                                enableBluetoothLauncher.launch(intentBtDisabled)
                                binding.swBluetooth.isChecked = bluetoothManager.adapter?.isEnabled == true
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            bluetoothAdapter.enable()
                            showConnectingDialog()
                        } else {
                            if (ContextCompat.checkSelfPermission(
                                    this, Manifest.permission.BLUETOOTH_CONNECT
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                val intentBtEnabled = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                enableBluetoothLauncher.launch(intentBtEnabled)
                                binding.swBluetooth.isChecked = bluetoothManager.adapter?.isEnabled == true
                            }
                        }
                    }
                }
            }

            // Location return: it needs BLUETOOTH_CONNECT on S and later, and the location
            // permissions.
            TAG_REQUEST_LOCATION -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(
                        this, Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED
                ) return

                if (!PermissionUtils.hasPermissions(this, locationPermissions)) return

                // With GPS off, the settings dialog is shown only when canRequestLocation() allows
                // it. If it doesn't, the code falls through to the Bluetooth check anyway, unlike
                // the settings branch below, which requires GPS on.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (canRequestLocation()) {
                        showLocationPermissionDialog(
                            this,
                            { requestLocationSettings(this, TAG_REQUEST_LOCATION_SETTINGS) },
                            { onDialogDismissClick() })
                        return
                    }
                }

                if (bluetoothAdapter.isEnabled) {
                    startActivity(Intent(this, ScanDeviceActivity::class.java))
                } else showToast(
                    this.getString(R.string.please_turn_on_your_bluetooth),
                    true
                )
            }

            TAG_REQUEST_LOCATION_SETTINGS -> {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !canRequestLocation()) return

                if (bluetoothAdapter.isEnabled) {
                    startActivity(
                        Intent(
                            this, ScanDeviceActivity::class.java
                        )
                    )
                } else showToast(
                    this.getString(R.string.please_turn_on_your_bluetooth),
                    true
                )
            }

            TAG_REQUEST_OPEN_PAIR_DEVICE_LIST -> {
                // Returning from app settings for the pair list: the list opens only if
                // BLUETOOTH_CONNECT was granted and Bluetooth is on.
                if (!PermissionUtils.hasPermissions(this, bluetoothConnectPermissions)) return
                if (bluetoothAdapter.isEnabled) {
                    launchActivity(Intent(this, PairDevicesActivity::class.java))
                } else showToast(
                    this.getString(R.string.please_turn_on_your_bluetooth),
                    true
                )
            }
        }
    }

    private fun onDialogDismissClick() {}

    /**
     * Shows the banner when ads are allowed. A stored "REMOVE_ADS_KEY" then overrides that: the
     * container and the purchase and consent entries are hidden, even if a banner was just shown.
     */
    override fun onComplete() {
        if (ActivityHelper.isAdsAllowed()) {
            ActivityHelper.showBannerAd(this, binding.adsLayout.adContainer)
        } else binding.adsLayout.adContainer.visibility = View.GONE

        val isRemoveAd =
            AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
        if (isRemoveAd) {
            binding.toolbar.ivInApp.visibility = View.GONE
            binding.adsLayout.adContainer.visibility = View.GONE
            tvConsent.visibility = View.GONE
            adFreeView.visibility = View.GONE
        } else ActivityHelper.showBannerAd(this, binding.adsLayout.adContainer)
    }

    /**
     * Only starts the consent form; the banner is handled in onResume and onComplete.
     */
    private fun initAdsAndConsent() {
        showConsentForm()
    }

    /**
     * isLoaded is not read. Unless the screen came from the demo, a stored "isStatusChanged" flag
     * sends the user to DemoActivity and finishes this one.
     */
    override fun adLoad(isLoaded: Boolean) {
        if (!comeFromDemo) {
            val isStatusChanged =
                AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false)
            if (isStatusChanged) {
                this.startActivity(Intent(this@MainActivity, DemoActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Back first closes an open drawer. Otherwise the exit screen opens for a result, and the
     * activity is not finished here.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            exitLauncher.launch(Intent(this, ExitActivity::class.java))
        }
    }

    override fun onCancel() {}

    /**
     * Gives back this activity as the AdListener, so the ad callbacks land in onComplete and
     * onCancel.
     */
    override fun getCompleteListener(): AdListener {
        return this
    }

    /**
     * Matches the registerReceiver call in init(); it runs before super.onDestroy.
     */
    override fun onDestroy() {
        unregisterReceiver(bluetoothStateReceiver)
        super.onDestroy()
    }

    companion object {
        /**
         * These codes serve both permission requests and activity results, so each must stay
         * distinct.
         */
        private const val TAG_REQUEST_LOCATION = 100
        private const val TAG_REQUEST_BLUETOOTH_CONNECT = 110
        private const val TAG_REQUEST_OPEN_PAIR_DEVICE_LIST = 120
        private const val TAG_REQUEST_LOCATION_SETTINGS = 130
        private const val TAG_REQUEST_NOTIFICATION = 1234
    }
}
