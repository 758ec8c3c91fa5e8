/*
 * Robolectric tests of the launch path and of MainActivity's home screen. setUp starts the
 * androidx startup providers so WorkManager and ProcessLifecycleOwner exist. It clears
 * BaseActivity's process flags and the permission-flow flag, and grants POST_NOTIFICATIONS so that
 * the only permission requests are the ones under test. tearDown turns billing off again. Helpers
 * build MainActivity and idle, toggle the shadow adapter, find views in the activity or in the
 * drawer header, and tap while drawing frames. They also read the next started screen past
 * permission prompts, read dialog text, press positive buttons and feed permission results. The
 * tests cover the splash hand-off and notification work, the Bluetooth switch, permission flows,
 * drawer and purchase entries, the scan slider and the exit screen.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.dialogs.BluetoothPermissions
import app.dialogs.WorkConfig
import base.BaseActivity
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.common.module.utils.CommonUtilsKt
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.notification.workmanager.NotificationWorkManager
import com.module.activities.ExitActivity
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.BillingStandIn

/** Launch, Bluetooth switch, drawer and toolbar, scan slider, entries, exit. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * This is the same adapter the activity gets, so its shadow decides whether Bluetooth reads as
     * on.
     */
    private val adapter = app.getSystemService(BluetoothManager::class.java).adapter

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // A new process: the app's process-wide flags start cleared.
        BaseActivity.isHomeClick = false
        BaseActivity.isAppInBackground = false
        BluetoothPermissions.setPermissionFlowActive(false)
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() {
        // The purchase test turns billing on. Resetting it here lets every other test see billing
        // as unavailable.
        BillingStandIn.isAvailable = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun home(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    private fun bluetooth(on: Boolean) = shadowOf(adapter).setEnabled(on)
    /**
     * An id not found in the activity's content is looked up in the navigation drawer's first
     * header view.
     */
    private fun view(a: MainActivity, id: Int): View =
        a.findViewById(id) ?: a.binding.navView.getHeaderView(0).findViewById(id)
    /** Clicks, then the host draws frames for 0.6 s: the drawer's slide settles. */
    private fun tap(a: MainActivity, id: Int) {
        view(a, id).performClick()
        // Drawing 40 frames 16 ms apart covers 640 ms. This lets the drawer's slide animation run
        // to its end before the next assertion.
        val canvas = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            a.window.decorView.draw(canvas)
        }
    }
    /** The next screen started, past the system's permission prompts. */
    private fun next(a: Activity): Intent? = generateSequence { shadowOf(a).nextStartedActivity }
        .firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
    /**
     * next pops the recorded starts one by one and discards permission-request intents until it
     * reaches a real screen. It returns null when none is left. opened gives that screen's class
     * name.
     */
    private fun opened(a: Activity) = next(a)?.component?.className
    private fun dialogText() =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    /**
     * The positive button can start a screen or a request, so the looper is idled after the click.
     */
    private fun pressOk() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }
    /**
     * The result for BLUETOOTH_CONNECT under the given code is delivered as the system would
     * deliver it.
     */
    private fun answer(a: MainActivity, code: Int, result: Int) {
        a.onRequestPermissionsResult(code, arrayOf(BLUETOOTH_CONNECT), intArrayOf(result))
        idle()
    }
    /**
     * The store link must be the market URI for this app's package.
     */
    private fun assertStore(a: Activity) =
        assertEquals("market://details?id=${app.packageName}", next(a)?.dataString)

    @Test
    fun launchOpensHomeAndSchedulesTheNotification() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash screen must start MainActivity and finish itself.
        val intent = next(splash)!!
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertTrue(splash.isFinishing)
        // One WorkManager per process: an earlier launch's unique work is cancelled, and only this
        // launch's work counts.
        WorkManager.getInstance(app).cancelUniqueWork("notificationWork").result.get()
        // work() returns the ids of all work tagged with the NotificationWorkManager class name.
        fun work() = WorkManager.getInstance(app)
            .getWorkInfosByTag(NotificationWorkManager::class.java.name).get().map { it.id.toString() }
        val before = work()
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        assertFalse(main.isFinishing)

        // BaseApplication set AppPref (read by every screen) and the screen size.
        assertEquals(app.resources.displayMetrics.widthPixels, CommonUtilsKt.getSCREEN_WIDTH())
        // Subtracting the earlier snapshot leaves only the work this launch enqueued, which must
        // be exactly one item.
        val added = work() - before.toSet()
        assertEquals(1, added.size)
        val dao = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao()
        // The WorkSpec is read on a single-thread executor, and the test blocks on the result.
        val delay = Executors.newSingleThreadExecutor().submit<Long> { dao.getWorkSpec(added[0])!!.initialDelay }.get()
        // The initial delay must equal notificationIntervalMinutes converted to milliseconds.
        assertEquals(TimeUnit.MINUTES.toMillis(WorkConfig.notificationIntervalMinutes()), delay)
        // The process leaves the foreground: this app's observer marks it as in the background.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // START then STOP moves the process to the background, which the app's observer must
        // record in isAppInBackground.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertTrue(BaseActivity.isAppInBackground)
        val observers = process.observerCount
        // Removing the Application as an observer must lower the count by one, which shows it was
        // registered.
        process.removeObserver(app as LifecycleObserver)
        assertEquals(observers - 1, process.observerCount)
    }

    @Test
    fun pendingPurchaseNoticeShowsOnceAtLaunch() {
        // With a pending purchase flagged, launch must show exactly one notice dialog.
        AppPref.getInstance().setValue("IS_PURCHASE_PENDING", true)
        home()
        // One notice (its OK button is btnOk), not one per check of the same flag.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing && it.findViewById<View>(R.id.btnOk) != null })
    }

    @Test
    fun switchShowsTheAdapterAndAsksTheSystemToTurnItOnAndOff() {
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT)
        bluetooth(false)
        val a = home()
        val sw = a.binding.swBluetooth
        assertFalse(sw.isChecked)
        // With the adapter off, a click asks the system to enable it. The switch stays unchecked
        // until the adapter reports a change.
        sw.performClick()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
            shadowOf(a).nextStartedActivityForResult.intent.action)
        assertFalse(sw.isChecked)

        bluetooth(true)
        // The switch is checked by hand to match the now-enabled adapter. A click must then ask to
        // disable it and leave the switch checked.
        sw.isChecked = true
        sw.performClick()
        assertEquals("android.bluetooth.adapter.action.REQUEST_DISABLE",
            shadowOf(a).nextStartedActivityForResult.intent.action)
        assertTrue(sw.isChecked)
    }

    @Test
    fun switchFollowsAdapterStateBroadcasts() {
        bluetooth(false)
        val a = home()
        val sw = a.binding.swBluetooth
        fun send(state: Int?) {
            val i = Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            state?.let { i.putExtra(BluetoothAdapter.EXTRA_STATE, it) }
            app.sendBroadcast(i)
            idle()
        }
        // TURNING_ON and ON check the switch, and OFF and TURNING_OFF clear it. A broadcast with
        // no EXTRA_STATE leaves it as it was.
        send(BluetoothAdapter.STATE_TURNING_ON); assertTrue(sw.isChecked)
        send(BluetoothAdapter.STATE_OFF); assertFalse(sw.isChecked)
        send(BluetoothAdapter.STATE_ON); assertTrue(sw.isChecked)
        send(null); assertTrue(sw.isChecked)
        send(BluetoothAdapter.STATE_TURNING_OFF); assertFalse(sw.isChecked)
    }

    @Test
    fun switchWithoutPermissionAsksForItAndARefusalExplains() {
        bluetooth(false)
        val a = home()
        val sw = a.binding.swBluetooth
        // Without permission, the click requests BLUETOOTH_CONNECT alone under code 110 and leaves
        // the switch off.
        sw.performClick()
        assertFalse(sw.isChecked)
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(110, asked.requestCode)
        assertEquals(listOf(BLUETOOTH_CONNECT), asked.requestedPermissions.toList())

        // The denial opens a dialog with the nearby-devices message.
        answer(a, 110, PERMISSION_DENIED)
        assertEquals(app.getString(R.string.nearby_devices_permission_msg), dialogText())
        // No rationale due ("don't ask again"): retry opens the app's settings.
        pressOk()
        val settings = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals(110, settings.requestCode)
        // Rationale due: retry asks again under the same code.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(BLUETOOTH_CONNECT, true)
        answer(a, 110, PERMISSION_DENIED)
        pressOk()
        // assertNotSame shows that a fresh request was made, not the one recorded earlier.
        assertNotSame(asked, shadowOf(a).lastRequestedPermission)
        assertEquals(110, shadowOf(a).lastRequestedPermission.requestCode)

        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT)
        // Once granted, the original aim proceeds and Bluetooth enabling is requested.
        answer(a, 110, PERMISSION_GRANTED)
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
            shadowOf(a).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun drawerOpensFromToolbarAndRateLeadsToTheStore() {
        val a = home()
        val drawer = a.binding.drawerLayout
        // ivSettings opens the drawer from the start edge.
        tap(a, R.id.ivSettings)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Rate app closes the drawer and asks first. Its OK button leads to the store.
        tap(a, R.id.tvRateApp)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(app.getString(R.string.rate_app_message), dialogText())
        pressOk()
        assertStore(a)

        tap(a, R.id.ivSettings)
        // ivBack inside the drawer closes it.
        tap(a, R.id.ivBack)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun drawerSharesOpensLicencesAndChecksForUpdates() {
        val a = home()
        tap(a, R.id.tvShareApp)
        // Share starts a chooser that wraps an ACTION_SEND intent with the share text.
        val chooser = next(a)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(app.getString(R.string.share_app_message), send.getStringExtra(Intent.EXTRA_TEXT))

        tap(a, R.id.tvLicenses)
        assertEquals(LicenseDetailActivity::class.java.name, opened(a))

        tap(a, R.id.tvCheckUpdate)
        // The update check asks for confirmation, and btnConfirm leads to the store.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        assertStore(a)

        // The toolbar's ivRateHome shows the same rate dialog.
        tap(a, R.id.ivRateHome)
        pressOk()
        assertStore(a)
    }

    @Test
    fun purchaseEntriesShowTheBuyDialogUntilBillingIsAvailable() {
        val a = home()
        // While billing is unavailable, each of these four entries shows only the
        // purchase_not_available dialog, and no screen starts.
        for (id in intArrayOf(R.id.tvPrivacyPolicy, R.id.tvConsent, R.id.clAdFree, R.id.ivInApp)) {
            tap(a, id)
            assertEquals(app.getString(R.string.purchase_not_available), dialogText())
            pressOk()
        }
        assertNull(next(a))

        // With billing available, the privacy entry opens PrivacyPolicyActivity with a non-empty
        // url, and ad-free shows the remove-ads message.
        BillingStandIn.isAvailable = true
        tap(a, R.id.tvPrivacyPolicy)
        val policy = next(a)!!
        assertEquals(PrivacyPolicyActivity::class.java.name, policy.component?.className)
        assertTrue(policy.getStringExtra("url")!!.isNotEmpty())
        tap(a, R.id.clAdFree)
        assertEquals(app.getString(R.string.remove_ads_message), dialogText())
    }

    @Test
    fun storeAndEeaFlagsDecideWhichPurchaseEntriesShow() {
        // visible reports, in order, whether the in-app icon, the ad-free row, consent and the
        // licence divider are shown.
        fun visible(a: MainActivity) = listOf(R.id.ivInApp, R.id.clAdFree, R.id.tvConsent, R.id.viewTopLicence)
            .map { view(a, it).visibility == View.VISIBLE }
        // With neither flag set all four are hidden. Play Store plus EEA shows all four. Play
        // Store alone hides consent and the divider.
        assertEquals(listOf(false, false, false, false), visible(home()))
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", true)
        AppPref.getInstance().setValue("EEA_USER", true)
        assertEquals(listOf(true, true, true, true), visible(home()))
        AppPref.getInstance().setValue("EEA_USER", false)
        assertEquals(listOf(true, true, false, false), visible(home()))
    }

    /** Down on the thumb, move to [to] (the end by default), up there; a null [to] is a tap. */
    private fun swipe(a: MainActivity, to: Float? = 2000f) {
        // The events are ACTION_DOWN (0) at x 0, ACTION_MOVE (2) to the target, then ACTION_UP (1)
        // there. listOfNotNull drops the move for a tap, which goes down and up at 0.
        for ((action, x) in listOfNotNull(0 to 0f, to?.let { 2 to it }, 1 to (to ?: 0f)))
            a.binding.ivSwipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
        idle()
    }

    @Test
    fun scanSliderOpensTheScanScreen() {
        // Both scan permissions are granted and the adapter is on, so only the swipe decides the
        // outcome.
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
        bluetooth(true)
        // From API 31 scanning needs no location: GPS off does not stop it.
        shadowOf(app.getSystemService(LocationManager::class.java))
            .setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val a = home()
        swipe(a)
        assertEquals(ScanDeviceActivity::class.java.name, opened(a))
    }

    @Test
    fun scanSliderNeedsAFullSwipeEachTime() {
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
        bluetooth(true)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
        val a = home.get()
        // A swipe that stops at x 40 is partial and must not open the scan screen.
        swipe(a, 40f)
        assertNull(next(a))
        swipe(a)
        assertEquals(ScanDeviceActivity::class.java.name, opened(a))
        // After pause and resume, a tap without any move must not reopen the scan screen.
        home.pause().resume()
        idle()
        swipe(a, null)
        assertNull(next(a))
    }

    @Test
    fun scanSliderAsksForPermissionAndNeedsBluetoothOn() {
        bluetooth(false)
        val a = home()
        swipe(a)
        // Without permissions, the swipe requests BLUETOOTH_SCAN and BLUETOOTH_CONNECT under code
        // 100.
        assertEquals(100, shadowOf(a).lastRequestedPermission.requestCode)
        assertEquals(listOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT),
            shadowOf(a).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
        // With permissions but the adapter off, a full swipe shows a toast. The thumb returns to x
        // 30 and the hint shows again.
        swipe(a)
        assertNull(next(a))
        assertEquals(app.getString(R.string.please_turn_on_your_bluetooth), ShadowToast.getTextOfLatestToast())
        assertEquals(30f, a.binding.ivSwipe.x)
        assertEquals(View.VISIBLE, a.binding.tvSwipeHint.visibility)
    }

    @Test
    fun homeEntriesOpenTheirScreens() {
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT)
        bluetooth(true)
        val a = home()
        // With permission granted and Bluetooth on, each entry opens its own screen.
        tap(a, R.id.llPairDevice)
        assertEquals(PairDevicesActivity::class.java.name, opened(a))
        tap(a, R.id.llWidgetSetting)
        assertEquals(WidgetSettingActivity::class.java.name, opened(a))
        tap(a, R.id.llWidgetInfo)
        assertEquals(WidgetInfoActivity::class.java.name, opened(a))
    }

    @Test
    fun pairedDevicesEntryNeedsPermissionAndBluetoothOn() {
        bluetooth(false)
        val a = home()
        // Without permission, the paired-devices entry requests code 120. A denial shows the
        // pair-device message.
        tap(a, R.id.llPairDevice)
        assertEquals(120, shadowOf(a).lastRequestedPermission.requestCode)
        answer(a, 120, PERMISSION_DENIED)
        assertEquals(app.getString(R.string.nearby_devices_permission_msg_for_pair_device), dialogText())

        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT)
        // Once granted but with the adapter off, only a toast appears and nothing starts.
        answer(a, 120, PERMISSION_GRANTED)
        assertEquals(app.getString(R.string.please_turn_on_your_bluetooth), ShadowToast.getTextOfLatestToast())
        assertNull(next(a))
    }

    @Test
    fun backClosesTheDrawerThenAsksToExit() {
        val a = home()
        tap(a, R.id.ivSettings)
        // The first back closes the open drawer. Tapping the title afterwards must neither reopen
        // it nor start a screen.
        a.onBackPressed()
        tap(a, R.id.tvTitle)
        assertFalse(a.binding.drawerLayout.isDrawerOpen(GravityCompat.START))
        assertNull(next(a))
        // A back press with the drawer closed starts ExitActivity for a result.
        a.onBackPressed()
        val ask = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(ExitActivity::class.java.name, ask.component?.className)

        val stay = Robolectric.buildActivity(ExitActivity::class.java, ask).setup().get()
        stay.findViewById<View>(R.id.btnStay).performClick()
        // btnStay finishes with ENABLE_RESULT_CODE. btnExit also finishes ExitActivity.
        assertEquals(utils.ENABLE_RESULT_CODE, shadowOf(stay).resultCode)
        assertTrue(stay.isFinishing)
        val exit = Robolectric.buildActivity(ExitActivity::class.java, ask).setup().get()
        exit.findViewById<View>(R.id.btnExit).performClick()
        assertTrue(exit.isFinishing)
    }
}
