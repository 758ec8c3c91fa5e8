/*
 * Tests PairDevicesActivity under Robolectric, using the app's Room dao and a shadowed default
 * adapter. Each test seeds bonded devices through the adapter shadow and builds the activity. It
 * then drives the activity by clicks, lifecycle steps or broadcasts, and checks both the stored
 * rows and the visible list. Broadcasts and list updates are queued on the main looper, so the
 * helpers idle it before reading any state. setUp must run first, because the database keeps its
 * rows from one test to the next.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothPairDeviceTable
import com.jalsavan.bluetoothdevicewidget.datalayers.database.WidgetTable
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** PairDevicesActivity stores, lists and unpairs bonded devices, follows broadcasts. */
@RunWith(RobolectricTestRunner::class)
class PairedDevicesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * A getter, so every access asks the companion for the database of the current application.
     */
    private val dao get() = BluetoothDatabase.Companion.getDataBase(app).bluetoothDao()

    @Before
    fun setUp() {
        // Empties both tables so that later counts and lists hold only what this test created. The
        // permission grant lets the activity read bonded devices.
        dao.getPairDevice().forEach { dao.deleteUnPairBluetoothDevice(it.id) }
        dao.getWidgetIdTable().forEach { dao.deleteWidget(it.widgetId) }
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
    }

    /** A bonded device whose bond the host can remove. */
    private fun bonded(address: String, name: String, majorClass: Int, connected: Boolean = false) =
        ShadowBluetoothDevice.newInstance(address).also {
            shadowOf(it).setName(name)
            // BluetoothClass has no public constructor, so it is built by reflection from the
            // given major class value.
            shadowOf(it).setBluetoothClass(
                ReflectionHelpers.callConstructor(BluetoothClass::class.java, ClassParameter.from(Int::class.java, majorClass))
            )
            shadowOf(it).setConnected(connected)
            shadowOf(it).setCreatedBond(true)
            shadowOf(it).setBondState(BluetoothDevice.BOND_BONDED)
        }

    /**
     * A linked set keeps the given order, and the list shows rows in that order (see the first
     * test). Calling it with no devices clears the bonded set.
     */
    private fun bond(vararg devices: BluetoothDevice) = shadowOf(adapter).setBondedDevices(linkedSetOf(*devices))

    private fun open() = Robolectric.buildActivity(PairDevicesActivity::class.java, Intent(app, PairDevicesActivity::class.java)).setup()

    /**
     * sendBroadcast only queues delivery. Idling the main looper runs the registered receivers
     * before the test reads state.
     */
    private fun send(intent: Intent) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The rows the list shows (none while the list itself is hidden). */
    private fun PairDevicesActivity.rows(): List<View> {
        // Idling first lets pending adapter updates lay out. childCount counts only the rows that
        // have been laid out.
        shadowOf(Looper.getMainLooper()).idle()
        val rv = findViewById<RecyclerView>(R.id.rvPairDevices)
        return if (!rv.isShown) emptyList() else (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Each row reads as "name: status", for example "Headset: Connected".
     */
    private fun PairDevicesActivity.shown() = rows().map { "${it.text(R.id.tvDeviceName)}: ${it.text(R.id.tvConnectionStatus)}" }

    private fun PairDevicesActivity.assertEmptyState() {
        assertEquals(emptyList<String>(), shown())
        assertEquals(View.VISIBLE, findViewById<View>(R.id.flEmptyContainer).visibility)
        assertEquals(View.VISIBLE, findViewById<View>(R.id.llEmptyViewMain).visibility)
    }

    /**
     * Sorted by name so the comparison does not depend on insertion or id order. Each entry is
     * "name address iconCode".
     */
    private fun stored() = dao.getPairDevice().sortedBy { it.bluetoothName }.map { "${it.bluetoothName} ${it.bluetoothMacAddress} ${it.bluetoothDeviceIcon}" }

    @Test
    fun bondedDevicesAreStoredWithIconCodeAndListedWithConnectionState() {
        bond(
            bonded("00:00:00:00:00:01", "Headset", BluetoothClass.Device.Major.AUDIO_VIDEO, connected = true),
            bonded("00:00:00:00:00:02", "Laptop", BluetoothClass.Device.Major.COMPUTER),
            bonded("00:00:00:00:00:03", "Phone", BluetoothClass.Device.Major.PHONE),
            bonded("00:00:00:00:00:04", "Camera", BluetoothClass.Device.Major.IMAGING),
        )
        // Once setup returns, the bonded devices are already stored.
        val activity = open().get()
        // The expected icon code follows the major class: imaging 0, audio/video 1, computer 2,
        // phone 8.
        assertEquals(
            listOf("Camera 00:00:00:00:00:04 0", "Headset 00:00:00:00:00:01 1", "Laptop 00:00:00:00:00:02 2", "Phone 00:00:00:00:00:03 8"),
            stored()
        )
        // The list keeps the bonded-set order, while stored() sorts by name. Only the device
        // created with connected = true reads Connected.
        assertEquals(listOf("Headset: Connected", "Laptop: Disconnected", "Phone: Disconnected", "Camera: Disconnected"), activity.shown())
        val row = activity.rows()[0]
        // On this screen a row shows btnPair and hides btnFindDevice; the scan screen does the
        // reverse.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.btnPair).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.btnFindDevice).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.flEmptyContainer).visibility)
    }

    @Test
    fun storedDeviceIsReadBackAndNotStoredAgainOnTheNextResume() {
        // A stored row with the device's address but a different name and icon; the bonded name
        // CAR-123 must not replace it.
        dao.insertPairDevice(BluetoothPairDeviceTable(bluetoothName = "My car", bluetoothMacAddress = "00:00:00:00:00:05", bluetoothDeviceIcon = 5))
        bond(bonded("00:00:00:00:00:05", "CAR-123", BluetoothClass.Device.Major.AUDIO_VIDEO, connected = true))
        val controller = open()
        // The second resume reads the bonded devices again. The single stored entry shows that a
        // known address is not inserted twice.
        controller.pause().resume()
        assertEquals(listOf("My car 00:00:00:00:00:05 5"), stored())
        // The list uses the stored name together with the live connection state.
        assertEquals(listOf("My car: Connected"), controller.get().shown())
    }

    @Test
    fun unpairRemovesBondStoredRowWidgetRowsAndListItem() {
        val headset = bonded("00:00:00:00:00:01", "Headset", BluetoothClass.Device.Major.AUDIO_VIDEO)
        bond(headset, bonded("00:00:00:00:00:02", "Speaker", BluetoothClass.Device.Major.AUDIO_VIDEO))
        val activity = open().get()
        // Stored ids are looked up by name because the widget rows must reference them.
        val ids = dao.getPairDevice().associate { it.bluetoothName to it.id }
        dao.insertWidget(WidgetTable(widgetId = 7, bluetoothId = ids.getValue("Headset")))
        dao.insertWidget(WidgetTable(widgetId = 8, bluetoothId = ids.getValue("Speaker")))

        // Row 0 is Headset, the first bonded device; its btnPair unpairs it.
        activity.rows()[0].findViewById<View>(R.id.btnPair).performClick()
        // Unpairing acts on the device itself, so the shadow's bond state drops to BOND_NONE.
        assertEquals(BluetoothDevice.BOND_NONE, headset.bondState)
        assertEquals(listOf("Speaker 00:00:00:00:00:02 1"), stored())
        // Only widget 7 pointed at Headset, so widget 8 survives.
        assertEquals(listOf(8), dao.getWidgetIdTable().map { it.widgetId })
        assertEquals(listOf("Speaker: Disconnected"), activity.shown())

        activity.rows()[0].findViewById<View>(R.id.btnPair).performClick()
        // Removing the last row hides the list and shows both empty-state containers.
        activity.assertEmptyState()
    }

    @Test
    fun resumeWithNoBondedDevicesLeftShowsTheEmptyState() {
        bond(bonded("00:00:00:00:00:01", "Headset", BluetoothClass.Device.Major.AUDIO_VIDEO))
        val controller = open()
        // Clears the bonded set between setup and the next resume.
        bond()
        controller.pause().resume()
        controller.get().assertEmptyState()
    }

    @Test
    fun aclBroadcastsUpdateTheStoredConnectionByAddress() {
        val headset = bonded("00:00:00:00:00:01", "Headset", BluetoothClass.Device.Major.AUDIO_VIDEO)
        bond(headset)
        open()
        // The ACL event carries the device, and the stored row with the same address is updated.
        send(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset))
        assertEquals(listOf(true), dao.getPairDevice().map { it.isDeviceConnected })
        send(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset))
        assertEquals(listOf(false), dao.getPairDevice().map { it.isDeviceConnected })
    }

    @Test
    fun onlyBondedToNoneDeletesTheRowAndItsWidgetRows() {
        val headset = bonded("00:00:00:00:00:01", "Headset", BluetoothClass.Device.Major.AUDIO_VIDEO)
        bond(headset)
        open()
        dao.insertWidget(WidgetTable(widgetId = 7, bluetoothId = dao.getPairDevice()[0].id))
        fun bondChange(previous: Int) = send(
            Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous)
        )
        // A bond that ends from BONDING keeps the stored row.
        bondChange(BluetoothDevice.BOND_BONDING)
        assertEquals(1, dao.getPairDevice().size)
        // Only a change from BONDED to NONE deletes the stored row, and with it widget 7, which
        // referenced it.
        bondChange(BluetoothDevice.BOND_BONDED)
        assertEquals(emptyList<String>(), stored())
        assertEquals(emptyList<Int>(), dao.getWidgetIdTable().map { it.widgetId })
    }
}
