/*
 * Robolectric tests of three screens: BluetoothDeviceInfoActivity for per-device settings,
 * DeviceShapeActivity as the icon picker, and DeviceInfoActivity. Each test inserts
 * BluetoothPairDeviceTable rows through the dao and opens a screen with the row id under a key
 * from BluetoothPermissions. It idles the main looper, then drives switches, dialogs, the picker
 * and toolbar icons. Results are read back in several ways: from the dao, from the
 * BluetoothService starts and stops recorded by the shadow application, from widget update
 * broadcasts, and from the picker's result code and intent. clearTables deletes every device and
 * widget row first, so each test starts with empty tables.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.dialogs.BluetoothPermissions
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothPairDeviceTable
import com.jalsavan.bluetoothdevicewidget.datalayers.database.WidgetTable
import com.jalsavan.bluetoothdevicewidget.services.BluetoothService
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Per-device settings (opened as the widget's settings icon opens it), icon picker, device info. */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so every use calls getDataBase(app) again instead of holding one dao.
     */
    private val dao get() = BluetoothDatabase.Companion.getDataBase(app).bluetoothDao()
    private val mac = "00:11:22:33:44:55"

    @Before
    fun clearTables() {
        // Rows are removed one by one through the dao's own delete calls.
        dao.pairDevice.forEach { dao.deleteUnPairBluetoothDevice(it.id) }
        dao.widgetIdTable.forEach { dao.deleteWidget(it.widgetId) }
    }

    /**
     * insertPairDevice returns a Long row id. It is narrowed to Int because the screens take the
     * id as an Int extra.
     */
    private fun insert(row: BluetoothPairDeviceTable) = dao.insertPairDevice(row).toInt()

    /**
     * The defaults give icon 2, a hidden name, and media volume on at 3. hidden sets the
     * notification switch. The turn-off-Bluetooth switch is expected to stay unchecked for such a
     * row.
     */
    private fun device(icon: Int = 2, hidden: Boolean = false) = BluetoothPairDeviceTable(
        bluetoothName = "Buds", bluetoothMacAddress = mac, bluetoothDeviceIcon = icon, isNameHide = true,
        isSetMedia = true, setMedia = 3, isHideNotification = hidden
    )

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * This returns the controller rather than the activity, so one test can drive pause, stop and
     * restart itself.
     */
    private fun openSettings(rowId: Int) = Robolectric.buildActivity(
        BluetoothDeviceInfoActivity::class.java,
        Intent(app, BluetoothDeviceInfoActivity::class.java).putExtra(BluetoothPermissions.getWidgetIdExtraKey(), rowId)
    ).setup().also { idle() }

    /**
     * createdFromResId gives the drawable resource the image was set from. It is compared with
     * entries of getDeviceShapes().
     */
    private fun iconOf(view: android.widget.ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun widgetSettingsLoadsTheRowAndStartsTheService() {
        val b = openSettings(insert(device())).get().binding
        val audio = app.getSystemService(AudioManager::class.java)
        assertEquals("Buds", b.deviceNameText.text.toString())
        // A stored icon of 2 must show getDeviceShapes()[2].
        assertEquals(BluetoothPermissions.getDeviceShapes()[2], iconOf(b.deviceShapeImage))
        assertTrue(b.hideDeviceNameSwitch.isChecked && b.setMediaSwitch.isChecked)
        assertFalse(b.turnOffBluetoothSwitch.isChecked || b.hideNotificationSwitch.isChecked)
        // The seek bar's range is the music stream's maximum volume, and its position is the
        // stored setMedia value of 3.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), b.setMediaSeekBar.max)
        assertEquals(3, b.setMediaSeekBar.progress)
        assertEquals(View.VISIBLE, b.setMediaSeekBar.visibility)
        assertFalse("SDK 35: the name is not tappable", b.deviceNameText.isClickable)
        // With the notification not hidden, opening the screen starts BluetoothService.
        assertEquals(BluetoothService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun hiddenNotificationKeepsServiceOffUntilTheSwitchIsCleared() {
        val b = openSettings(insert(device(hidden = true))).get().binding
        // With the notification hidden, no service start is recorded on open.
        assertNull(shadowOf(app).nextStartedService)
        // Clearing the switch starts the service, and checking it again stops the service.
        b.hideNotificationSwitch.isChecked = false
        assertEquals(BluetoothService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        b.hideNotificationSwitch.isChecked = true
        assertEquals(BluetoothService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    @Test
    fun blankRenameIsRefusedAndAValidOneIsStored() {
        // The rename also sets the remote device's alias, which needs BLUETOOTH_CONNECT.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val id = insert(device())
        val b = openSettings(id).get().binding
        b.deviceNameText.performClick() // a tap below SDK 31
        val dialog = ShadowDialog.getLatestDialog()
        val edit = dialog.findViewById<EditText>(R.id.etDeviceName)
        // A name of only spaces is refused. The dialog stays open and the field switches to the
        // error background.
        edit.setText("   ")
        dialog.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(dialog.isShowing)
        assertEquals(R.drawable.drawable_change_device_name_error_bg, shadowOf(edit.background).createdFromResId)
        // A valid name closes the dialog and is written to the screen, the dao row and the device
        // alias.
        edit.setText("Kitchen")
        dialog.findViewById<View>(R.id.btnOk).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("Kitchen", b.deviceNameText.text.toString())
        assertEquals("Kitchen", dao.getSelectedBluetoothInfo(id).bluetoothName)
        assertEquals("Kitchen", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).alias)
    }

    @Test
    fun pickedIconAndSwitchesAreSavedAndOnlyThisDevicesWidgetsRedraw() {
        val id = insert(device())
        // copy keeps every other field and only changes the MAC, so the two rows differ by address
        // alone.
        val other = insert(device().copy(bluetoothMacAddress = "66:77:88:99:AA:BB"))
        // Widgets 11 and 12 are linked to the first device and widget 21 to the other.
        listOf(11 to id, 12 to id, 21 to other).forEach { (w, d) -> dao.insertWidget(WidgetTable(widgetId = w, bluetoothId = d)) }
        val settings = openSettings(id).get()
        settings.binding.changeIconText.performClick()
        // The icon picker is started for a result and carries the current icon, 2.
        val pick = shadowOf(settings).nextStartedActivityForResult.intent
        assertEquals(2, pick.getIntExtra(BluetoothPermissions.getSelectedShapeKey(), -1))
        val shapes = Robolectric.buildActivity(DeviceShapeActivity::class.java, pick).setup().get()
        // The shape at position 5 is tapped, then ivRateHome confirms the choice in the picker.
        shapeAt(shapes, 5).performClick()
        shapes.binding.toolbar.ivRateHome.performClick()
        // receiveResult hands the picker's result code and intent back to the settings screen, as
        // the system would.
        shadowOf(settings).receiveResult(pick, shadowOf(shapes).resultCode, shadowOf(shapes).resultIntent)
        assertEquals(BluetoothPermissions.getDeviceShapes()[5], iconOf(settings.binding.deviceShapeImage))
        settings.binding.hideDeviceNameSwitch.isChecked = false
        // Earlier broadcasts are cleared so only those sent by the save are counted.
        shadowOf(app).clearBroadcastIntents()
        settings.binding.addWidgetText.performClick()
        val row = dao.getSelectedBluetoothInfo(id)
        assertEquals(5, row.bluetoothDeviceIcon)
        assertFalse(row.isNameHide)
        val redrawn = shadowOf(app).broadcastIntents.filter { it.action == "actionBluetoothWidgetUpdate" }
        // Only widgets of this device, 11 and 12, get actionBluetoothWidgetUpdate carrying their
        // appWidgetId. Widget 21 gets none.
        assertEquals(listOf(11, 12), redrawn.map { it.getIntExtra("appWidgetId", -1) })
        assertTrue(settings.isFinishing)
    }

    @Test
    fun resetClearsTheFourSettingsAndSavesAtOnce() {
        // The row starts with all four settings on and icon 4.
        val id = insert(device(icon = 4, hidden = true).copy(isBluetoothOfAfterDisConnect = true))
        val b = openSettings(id).get().binding
        // On this screen ivRateHome is reset. It saves at once without addWidgetText.
        b.toolbar.ivRateHome.performClick()
        val row = dao.getSelectedBluetoothInfo(id)
        // The three flags and the turn-off flag become false and the volume becomes 0. Name and
        // icon stay as they were.
        assertEquals(listOf(false, false, false, false, 0), with(row) { listOf(isNameHide, isBluetoothOfAfterDisConnect, isSetMedia, isHideNotification, setMedia) })
        assertEquals("Buds" to 4, row.bluetoothName to row.bluetoothDeviceIcon)
        assertEquals(View.GONE, b.setMediaSeekBar.visibility)
        // After the reset the notification is no longer hidden, so the service is started.
        assertEquals(BluetoothService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun deviceInfoOpensWithTheRowAndOnlyLeavingTheAppFinishes() {
        val id = insert(device())
        val controller = openSettings(id)
        // ivInApp opens DeviceInfoActivity with the row id under the device id key.
        controller.get().binding.toolbar.ivInApp.performClick()
        val info = shadowOf(controller.get()).nextStartedActivity
        assertEquals(DeviceInfoActivity::class.java.name, info.component?.className)
        assertEquals(id, info.getIntExtra(BluetoothPermissions.getDeviceIdKey(), 0))
        // Pausing and stopping while the info screen is on top must not finish the settings
        // screen.
        controller.pause().stop()
        assertFalse(controller.get().isFinishing)
        // After a restart and resume, a plain pause is expected to finish it.
        controller.restart().resume().pause()
        assertTrue(controller.get().isFinishing)
    }

    private fun shapeAt(shapes: DeviceShapeActivity, position: Int): View =
        shapes.binding.deviceShapeRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * The looper is idled first so that the bound rows show the current selection. The result
     * lists the positions whose item view is selected.
     */
    private fun selectedShapes(shapes: DeviceShapeActivity): List<Int> {
        val rv: RecyclerView = shapes.binding.deviceShapeRecyclerView
        idle()
        // Every position must have a laid-out holder, otherwise the !! in shapeAt fails.
        return (0 until rv.adapter!!.itemCount).filter { shapeAt(shapes, it).isSelected }
    }

    @Test
    fun iconPickerShowsThePassedIconAndReturnsTheTappedOne() {
        val intent = Intent(app, DeviceShapeActivity::class.java).putExtra(BluetoothPermissions.getSelectedShapeKey(), 3)
        val shapes = Robolectric.buildActivity(DeviceShapeActivity::class.java, intent).setup().get()
        // The picker shows one item per entry of getDeviceShapes().
        assertEquals(BluetoothPermissions.getDeviceShapes().size, shapes.binding.deviceShapeRecyclerView.adapter!!.itemCount)
        // The passed shape, 3, is the only one selected.
        assertEquals(listOf(3), selectedShapes(shapes))
        shapeAt(shapes, 7).performClick()
        // Tapping 7 moves the single selection there.
        assertEquals(listOf(7), selectedShapes(shapes))
        shapes.binding.toolbar.ivRateHome.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(shapes).resultCode)
        assertEquals(7, shadowOf(shapes).resultIntent.getIntExtra(BluetoothPermissions.getResultShapeKey(), -1))
    }

    @Test
    fun iconPickerBackCancels() {
        // Without the extra, shape 0 is selected.
        val shapes = Robolectric.buildActivity(DeviceShapeActivity::class.java).setup().get()
        assertEquals(listOf(0), selectedShapes(shapes))
        // In the picker, ivSettings cancels. The result is RESULT_CANCELED and the screen
        // finishes.
        shapes.binding.toolbar.ivSettings.performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shapes).resultCode)
        assertTrue(shapes.isFinishing)
    }

    private fun openInfo(rowId: Int) = Robolectric.buildActivity(
        DeviceInfoActivity::class.java,
        Intent(app, DeviceInfoActivity::class.java).putExtra(BluetoothPermissions.getDeviceIdKey(), rowId)
    ).setup().get().binding

    @Test
    fun deviceInfoShowsStoredRowConnectionAndGroup() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val bonded = adapter.getRemoteDevice(mac)
        shadowOf(bonded).setConnected(true)
        // BluetoothClass has no public constructor, so reflection makes one with the AUDIO_VIDEO
        // major class.
        shadowOf(bonded).setBluetoothClass(
            BluetoothClass::class.java.getDeclaredConstructor(Int::class.java).apply { isAccessible = true }
                .newInstance(BluetoothClass.Device.Major.AUDIO_VIDEO)
        )
        // The device is bonded and connected, so the info screen must show "connected" and the
        // audio/video group label.
        shadowOf(adapter).setBondedDevices(setOf(bonded))
        val b = openInfo(insert(device()))
        assertEquals("Buds", b.nameText.text.toString())
        assertEquals(mac, b.addressText.text.toString())
        assertEquals("connected", b.connectionText.text.toString())
        assertEquals(app.getString(R.string.audio_video_group), b.typeText.text.toString())
    }

    @Test
    fun deviceInfoOfAnUnbondedDeviceIsDisconnectedWithNoGroup() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // No device is bonded, so the screen must show "Disconnected" and none of the three group
        // labels.
        val b = openInfo(insert(device()))
        val groups = listOf(R.string.unknown, R.string.audio_video_group, R.string.phone_group).map { app.getString(it) }
        assertEquals("Disconnected", b.connectionText.text.toString())
        assertFalse(b.typeText.text.toString() in groups)
    }
}
