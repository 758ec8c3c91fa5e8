/*
 * Robolectric tests of AddWidgetPairDeviceActivity, the screen a widget host opens to link a new
 * widget to a bonded Bluetooth device. Before each test, bondedHeadphones grants
 * BLUETOOTH_CONNECT, turns the shadow adapter on and bonds one audio/video device named "Buds".
 * After each test, clear empties every table. Each test starts the activity through configure,
 * which can pass a widget id or none and then drains the main looper. It then usually taps the
 * first list row through pickFirst. The tests check the dao rows, the activity's result and
 * finishing state, toasts, dialogs and the widget's rendered view.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.Manifest
import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase
import com.jalsavan.bluetoothdevicewidget.widgets.BluetoothWidget
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class AddWidgetTest {
    private val ctx: Application = ApplicationProvider.getApplicationContext()
    /**
     * The tests read rows through this dao after the activity has acted. clear empties the same
     * database after each test, so rows never carry over between tests.
     */
    private val db = BluetoothDatabase.Companion.getDataBase(ctx)
    private val dao = db.bluetoothDao()
    private val adapter = (ctx.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * The shadow AppWidgetManager creates widget ids for a provider and renders the views pushed
     * to them, which the first test reads back.
     */
    private val host = shadowOf(AppWidgetManager.getInstance(ctx))

    @Before
    fun bondedHeadphones() {
        shadowOf(ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        // getRemoteDevice makes a device for the address. Making it the only bonded device gives
        // the list exactly one row, which pickFirst and the itemCount check of 1 both rely on.
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("Buds")
        // BluetoothClass has no public constructor, so ReflectionHelpers calls it with the major
        // class AUDIO_VIDEO.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java,
            ClassParameter.from(Int::class.java, BluetoothClass.Device.Major.AUDIO_VIDEO)))
        shadowOf(adapter).setBondedDevices(setOf(device))
    }

    @After
    fun clear() = db.clearAllTables()

    /** The host starting the configure activity for [widgetId] (none when null). */
    private fun configure(widgetId: Int?): AddWidgetPairDeviceActivity {
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(ctx, AddWidgetPairDeviceActivity::class.java)
        // With a null id the intent carries no EXTRA_APPWIDGET_ID at all, which is the case
        // noWidgetIdFinishesAtOnce checks.
        widgetId?.let { intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, it) }
        // setup() runs create, start and resume. The looper is then drained so that work posted
        // during startup, such as filling the list, is done before any assertion or tap.
        val activity = Robolectric.buildActivity(AddWidgetPairDeviceActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun AddWidgetPairDeviceActivity.pickFirst() {
        // Position 0 is the single bonded device. The !! makes the test fail at once if that row
        // was never laid out.
        binding.pairDeviceRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun pickingDeviceLinksItToTheWidgetAndReturnsOk() {
        val widgetId = host.createWidget(BluetoothWidget::class.java, R.layout.layout_widget)
        val activity = configure(widgetId)
        activity.pickFirst()
        // single() fails unless exactly one device row was stored. Its id must equal the
        // bluetoothId in the widget's link row.
        assertEquals(dao.getPairDevice().single().id, dao.getSelectedBluetoothWidgetIdToBluetoothId(widgetId).bluetoothId)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(widgetId, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // getViewFor renders what the activity pushed to this widget, so the device name must
        // already be on it.
        assertEquals("Buds", host.getViewFor(widgetId).findViewById<TextView>(R.id.tvWidgetDeviceName).text.toString())
    }

    @Test
    fun deviceAlreadyOnAWidgetIsRefusedAndStoredOnce() {
        // createWidgets returns two fresh ids, which are destructured into first and next.
        val (first, next) = host.createWidgets(BluetoothWidget::class.java, R.layout.layout_widget, 2).toList()
        configure(first).pickFirst()
        val second = configure(next)
        second.pickFirst()
        // The second pick of a device that is already linked is refused with a toast. The screen
        // stays open, next gets no link row, and the device table still holds one row.
        assertEquals("Buds is already added.", ShadowToast.getTextOfLatestToast())
        assertFalse(second.isFinishing)
        assertNull(dao.getSelectedBluetoothWidgetIdToBluetoothId(next))
        assertEquals(1, dao.getPairDevice().size)
    }

    @Test
    fun noWidgetIdFinishesAtOnce() {
        assertTrue(configure(null).isFinishing)
    }

    @Test
    fun bluetoothOffShowsEnableButtonUntilStateOn() {
        shadowOf(adapter).setEnabled(false)
        // Id 1 is passed without creating a widget, since these tests only need the extra to be
        // present.
        val activity = configure(1)
        assertEquals(View.VISIBLE, activity.binding.enableBluetoothButton.visibility)
        activity.binding.enableBluetoothButton.performClick()
        assertTrue(adapter.isEnabled)
        // The broadcast with STATE_ON is sent by hand. Only after it is handled should the button
        // hide and the one bonded device load.
        ctx.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, activity.binding.enableBluetoothButton.visibility)
        assertEquals(1, activity.binding.pairDeviceRecyclerView.adapter!!.itemCount)
    }

    @Test
    fun missingPermissionIsRequestedAndDecliningTheRationaleFinishes() {
        shadowOf(ctx).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val activity = configure(1)
        // lastRequestedPermission records the request the activity made during startup. The test
        // expects request code 120.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(120, request.requestCode)
        // The denial is fed back directly, as the system would deliver it.
        activity.onRequestPermissionsResult(120, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The denial is expected to open an AlertDialog, and its negative button must finish the
        // activity.
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(activity.isFinishing)
    }
}
