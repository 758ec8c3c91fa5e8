/*
 * Robolectric tests for the BluetoothWidget provider, using the app's Room database and a shadow
 * AppWidgetManager host. A widget is placed on the host and linked through a WidgetTable row to a
 * stored device row whose address is the shadow device's. Broadcasts to the provider with its
 * update action make it redraw, and host.getViewFor gives the view built from its RemoteViews.
 * Drawing follows the shadow device's connection and battery state and style values in AppPref's
 * shared preferences. Taps click that view and then idle the main looper. The @After step empties
 * every table so rows from one test never reach the next.
 */
package com.jalsavan.bluetoothdevicewidget.widgets

import android.Manifest
import android.app.Application
import android.appwidget.AppWidgetManager
import android.bluetooth.*
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.dialogs.BluetoothPermissions
import com.common.module.storage.AppPref
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.activities.BluetoothDeviceInfoActivity
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothPairDeviceTable
import com.jalsavan.bluetoothdevicewidget.datalayers.database.WidgetTable
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val ctx: Application = ApplicationProvider.getApplicationContext()
    private val db = BluetoothDatabase.Companion.getDataBase(ctx)
    private val dao = db.bluetoothDao()
    private val adapter = (ctx.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val host = shadowOf(AppWidgetManager.getInstance(ctx))
    private val device = adapter.getRemoteDevice("00:11:22:33:44:55")
    /**
     * Style values are written with commit(), so they are stored before the next update reads
     * them.
     */
    private val prefs = AppPref.getInstance().sharedPreferences

    /** The host's A2DP side: records the hidden calls the widget makes on it by reflection. */
    class A2dpProxy : BluetoothProfile {
        /**
         * Names of the calls received, in order, so a test can check both which call was made and
         * that it was the only one.
         */
        val calls = mutableListOf<String>()
        /**
         * connect and disconnect are not members of BluetoothProfile. They only exist for the
         * widget to find by name.
         */
        fun connect(d: BluetoothDevice) = calls.add("connect")
        fun disconnect(d: BluetoothDevice) = calls.add("disconnect")
        /**
         * The remaining members only satisfy the interface. They report no connected devices and
         * state 0, which is BluetoothProfile.STATE_DISCONNECTED.
         */
        override fun getConnectedDevices() = listOf<BluetoothDevice>()
        override fun getDevicesMatchingConnectionStates(s: IntArray?) = listOf<BluetoothDevice>()
        override fun getConnectionState(d: BluetoothDevice?) = 0
        override fun onServiceConnected(b: IBinder?) = Unit
        override fun onServiceDisconnected() = Unit
        override fun getAdapter(): BluetoothAdapter? = null
    }

    @After
    fun clear() = db.clearAllTables()

    /** A widget on the host linked to the stored device "Buds" (icon 1), or to nothing. */
    private fun placeWidget(row: BluetoothPairDeviceTable? = buds()): Int {
        val id = host.createWidget(BluetoothWidget::class.java, R.layout.layout_widget)
        // insertPairDevice returns the new row id as a Long. It is narrowed to Int for
        // bluetoothId, which links the widget id to that row. With a null row no link is stored.
        if (row != null) dao.insertWidget(WidgetTable(widgetId = id, bluetoothId = dao.insertPairDevice(row).toInt()))
        return id
    }

    /**
     * The MAC address is the shadow device's, so connection and battery state set on that shadow
     * reach the drawing.
     */
    private fun buds() = BluetoothPairDeviceTable(bluetoothName = "Buds", bluetoothMacAddress = device.address, bluetoothDeviceIcon = 1)

    private fun about(action: String) = Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device)

    private fun broadcast(intent: Intent) {
        ctx.sendBroadcast(intent)
        ShadowLooper.idleMainLooper()
    }

    /**
     * An explicit intent to the provider, naming the widget in EXTRA_APPWIDGET_ID.
     */
    private fun toWidget(action: String, id: Int) =
        broadcast(Intent(ctx, BluetoothWidget::class.java).setAction(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))

    private fun update(id: Int): View {
        toWidget("actionBluetoothWidgetUpdate", id)
        return host.getViewFor(id)
    }

    /**
     * Redraws first so the click lands on a current view, then idles the looper so whatever the
     * click triggered is handled before the test checks.
     */
    private fun tap(id: Int, viewId: Int) {
        update(id).findViewById<View>(viewId).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun View.vis(id: Int) = findViewById<View>(id).visibility
    private fun View.text(id: Int) = findViewById<TextView>(id)
    private fun View.label(id: Int) = text(id).text.toString()
    /**
     * Icon size is checked through the bitmap width: 120 with no size preference set, 100 with
     * ICON_SIZE_PERCENTAGE at 30.
     */
    private fun View.iconSide() = (findViewById<ImageView>(R.id.ivWidgetDeviceIcon).drawable as BitmapDrawable).bitmap.width

    @Test
    fun updateDrawsTheDeviceFromItsRow() {
        shadowOf(device).apply { setConnected(true); setBatteryLevel(70) }
        val view = update(placeWidget())
        assertEquals("Buds", view.label(R.id.tvWidgetDeviceName))
        // With no theme preference stored the name is drawn black.
        assertEquals(Color.BLACK, view.text(R.id.tvWidgetDeviceName).currentTextColor)
        assertEquals("70%", view.label(R.id.tvWidgetDevicePercentage))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.ivConnection, R.id.rlBattery, R.id.tvUnPairMsg).map { view.vis(it) })
        assertEquals(120, view.iconSide())
    }

    @Test
    fun widgetWithoutRowDrawsErrorState() {
        // The device icon is INVISIBLE rather than GONE, so it still takes up its space behind the
        // error state.
        val view = update(placeWidget(null))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), listOf(R.id.tvUnPairMsg, R.id.ivErrorWidget, R.id.ivWidgetDeviceIcon).map { view.vis(it) })
    }

    @Test
    fun themeAndStylePrefsShapeTheWidget() {
        shadowOf(device).setConnected(true)
        // isNameHide hides the name view, yet the name colour below is still checked on the hidden
        // view.
        val id = placeWidget(buds().copy(isNameHide = true))
        prefs.edit().putInt("WIDGET_THEME_RADIO_BUTTON", 2).putInt("TITLE_TEXT_COLOR", Color.RED).putInt("BATTERY_TEXT_COLOR", Color.BLUE)
            .putInt("CHANGE_OPACITY_PERCENTAGE", 60).putBoolean("TITLE_BG_OPACITY_SWITCH", true).putInt("FONT_SIZE_FOR_DEVICE_NAME", 4)
            .putInt("ICON_SIZE_PERCENTAGE", 30).putBoolean("SHOW_BATTERY_SWITCH", false).commit()
        var view = update(id)
        assertEquals(Color.RED, view.text(R.id.tvWidgetDeviceName).currentTextColor)
        assertEquals(Color.BLUE, view.text(R.id.tvWidgetDevicePercentage).currentTextColor)
        assertEquals(20f, view.text(R.id.tvWidgetDeviceName).textSize)
        // Background opacity 60 percent gives an alpha of 153, that is 255 * 60 / 100. With
        // TITLE_BG_OPACITY_SWITCH on, both backgrounds get it.
        assertEquals(listOf(153, 153), listOf(R.id.ivWidgetInfoBg, R.id.ivWidgetNameBg).map { view.findViewById<ImageView>(it).imageAlpha })
        assertEquals(100, view.iconSide())
        // The name is hidden by the row's isNameHide. The percentage and battery icon are hidden
        // by SHOW_BATTERY_SWITCH false.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.tvWidgetDeviceName, R.id.tvWidgetDevicePercentage, R.id.ivBattery).map { view.vis(it) })
        // Under theme 1 the stored custom colours no longer apply: the name turns white and the
        // percentage black.
        prefs.edit().putInt("WIDGET_THEME_RADIO_BUTTON", 1).commit()
        view = update(id)
        assertEquals(Color.WHITE, view.text(R.id.tvWidgetDeviceName).currentTextColor)
        assertEquals(Color.BLACK, view.text(R.id.tvWidgetDevicePercentage).currentTextColor)
    }

    @Test
    fun linkAndBatteryBroadcastsRedrawThatDevicesWidget() {
        // Permission and an enabled adapter let the disconnect path turn Bluetooth off, as the
        // row's isBluetoothOfAfterDisConnect asks.
        shadowOf(ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        val id = placeWidget(buds().copy(isBluetoothOfAfterDisConnect = true))
        assertEquals(View.GONE, update(id).vis(R.id.rlBattery))
        // A second update must not register a second receiver. Receivers are matched by being
        // nested classes of BluetoothWidget.
        update(id)
        assertEquals(1, shadowOf(ctx).registeredReceivers.count { it.broadcastReceiver.javaClass.enclosingClass == BluetoothWidget::class.java })
        shadowOf(device).apply { setConnected(true); setBatteryLevel(55) }
        broadcast(about(BluetoothDevice.ACTION_ACL_CONNECTED))
        // This one view object is checked after each later broadcast, because the host reapplies
        // each new RemoteViews to it.
        val view = host.getViewFor(id)
        assertEquals("55%", view.label(R.id.tvWidgetDevicePercentage))
        val battery = "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED"
        // The view shows 40 although the shadow device still reports 55, so the percentage comes
        // from the broadcast's extra.
        broadcast(about(battery).putExtra("android.bluetooth.device.extra.BATTERY_LEVEL", 40))
        assertEquals("40%", view.label(R.id.tvWidgetDevicePercentage))
        // A battery broadcast without the level extra hides the battery block.
        broadcast(about(battery))
        assertEquals(View.GONE, view.vis(R.id.rlBattery))
        shadowOf(device).setConnected(false)
        // The disconnect both turns the adapter off and hides the connection icon.
        broadcast(about(BluetoothDevice.ACTION_ACL_DISCONNECTED))
        assertFalse(adapter.isEnabled)
        assertEquals(View.GONE, view.vis(R.id.ivConnection))
    }

    @Test
    fun tapOnConnectedDeviceDisconnectsProfilesAndBluetooth() {
        shadowOf(ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        // Bonded, connected and with both profile proxies in place: the conditions for the tap to
        // disconnect rather than connect.
        shadowOf(adapter).setBondedDevices(setOf(device))
        shadowOf(device).setConnected(true)
        val a2dp = A2dpProxy().also { shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, it) }
        val headset = Shadow.newInstanceOf(BluetoothHeadset::class.java).also { shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, it) }
        shadowOf(headset).addConnectedDevice(device)
        tap(placeWidget(buds().copy(isBluetoothOfAfterDisConnect = true)), R.id.layout)
        assertEquals(listOf("disconnect"), a2dp.calls)
        assertTrue(headset.connectedDevices.isEmpty())
        // Both profile proxies must be closed once the disconnect is done.
        assertFalse(listOf(BluetoothProfile.A2DP, BluetoothProfile.HEADSET).any { shadowOf(adapter).hasActiveProfileProxy(it) })
        assertFalse(adapter.isEnabled)
    }

    @Test
    fun tapOnDisconnectedDeviceAsksA2dpToConnect() {
        // Bonded but not connected, with no permission granted and the adapter left as set up, so
        // the tap asks A2DP to connect.
        shadowOf(adapter).setBondedDevices(setOf(device))
        val a2dp = A2dpProxy().also { shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, it) }
        tap(placeWidget(), R.id.layout)
        assertEquals(listOf("connect"), a2dp.calls)
    }

    @Test
    fun tapOnUnbondedDeviceShowsUnpairMessageOrBluetoothOffToast() {
        // The device is not bonded here. With Bluetooth on, the tap shows the unpair message.
        shadowOf(adapter).setEnabled(true)
        val id = placeWidget()
        tap(id, R.id.layout)
        assertEquals(View.VISIBLE, host.getViewFor(id).vis(R.id.tvUnPairMsg))
        // With Bluetooth off, the tap shows a toast instead and hides the unpair message.
        shadowOf(adapter).setEnabled(false)
        tap(id, R.id.layout)
        assertEquals("bluetooth is off", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, host.getViewFor(id).vis(R.id.tvUnPairMsg))
    }

    @Test
    fun settingsIconOpensTheDevicesSettings() {
        shadowOf(adapter).setBondedDevices(setOf(device))
        tap(placeWidget(), R.id.ivSettingsWidget)
        val started = shadowOf(ctx).nextStartedActivity
        assertEquals(BluetoothDeviceInfoActivity::class.java.name, started.component?.className)
        // The extra stored under the widget-id key carries the stored device row's id, not the
        // widget id.
        assertEquals(dao.getPairDevice()[0].id, started.getIntExtra(BluetoothPermissions.getWidgetIdExtraKey(), -1))
    }

    @Test
    fun deletingWidgetRemovesOnlyItsRows() {
        val kept = placeWidget()
        val deleted = placeWidget()
        // The widget being deleted is also the selected one, so its deletion must reset the
        // selection to -1.
        BluetoothPermissions.setSelectedWidgetId(deleted)
        toWidget(AppWidgetManager.ACTION_APPWIDGET_DELETED, deleted)
        assertNull(dao.getSelectedBluetoothWidgetIdToBluetoothId(deleted))
        // Only the other widget's link row is left in WidgetTable.
        assertEquals(kept, dao.getWidgetIdTable().single().widgetId)
        assertEquals(-1, BluetoothPermissions.getSelectedWidgetId())
    }
}
