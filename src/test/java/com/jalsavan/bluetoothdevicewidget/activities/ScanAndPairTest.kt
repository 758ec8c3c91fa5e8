/*
 * Tests ScanDeviceActivity. Opening it starts discovery on an enabled shadow adapter, and the test
 * then sends the adapter's broadcasts itself. Found devices become rows, and tapping a row's pair
 * button asks that device to bond. Bond-state broadcasts then decide whether the row goes and
 * which toast and dialog title show. Stored devices are filtered out of the results, so setUp
 * empties that table. Every broadcast and every list read idles the main looper first, so
 * receivers and adapter updates have already run.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Discovery on ScanDeviceActivity, then bonding a found device from its row. */
@RunWith(RobolectricTestRunner::class)
class ScanAndPairTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Fetched on each access from the database of the current application.
     */
    private val dao get() = BluetoothDatabase.Companion.getDataBase(app).bluetoothDao()

    @Before
    fun setUp() {
        // Stored devices are left out of scan results, so leftover rows would hide devices.
        // Enabling the adapter lets open() start discovery.
        dao.getPairDevice().forEach { dao.deleteUnPairBluetoothDevice(it.id) }
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
    }

    private fun device(address: String, name: String?) = ShadowBluetoothDevice.newInstance(address).also {
        shadowOf(it).setName(name)
        // With setCreatedBond(true), a bond request on this device succeeds in the shadow and its
        // state reads BONDED at once (asserted in the first test).
        shadowOf(it).setCreatedBond(true)
    }

    private fun open() = Robolectric.buildActivity(ScanDeviceActivity::class.java, Intent(app, ScanDeviceActivity::class.java)).setup().get()

    /**
     * The device extra may be null for adapter-wide actions. The bond-state extra is added only
     * when one is given.
     */
    private fun send(action: String, device: BluetoothDevice? = null, bondState: Int? = null) {
        app.sendBroadcast(Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device).apply {
            bondState?.let { putExtra(BluetoothDevice.EXTRA_BOND_STATE, it) }
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun ScanDeviceActivity.list() = findViewById<RecyclerView>(R.id.rvScanDevices)

    /** Names on the rows shown (none while the list is hidden). */
    private fun ScanDeviceActivity.rows(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val rv = list()
        if (!rv.isShown) return emptyList()
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvDeviceName).text.toString() }
    }

    /**
     * Reads the title of the newest dialog; the same view shows both the searching and the pairing
     * text.
     */
    private fun title() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvPairing).text.toString()

    private fun ScanDeviceActivity.tapPair(row: Int) {
        // On scan rows, btnFindDevice is the pair button.
        list().getChildAt(row).findViewById<View>(R.id.btnFindDevice).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Discovery ends as on the host: the adapter stops, then DISCOVERY_FINISHED. */
    private fun finishDiscovery() {
        // Cancelling first means isDiscovering is already false when the finished receiver runs.
        adapter.cancelDiscovery()
        send(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
    }

    @Test
    fun scanListsFoundDeviceAndPairingItRemovesTheRow() {
        val headset = device("00:11:22:33:44:55", "Headset")
        val activity = open()
        // Setup alone has already started discovery.
        assertTrue(adapter.isDiscovering)

        send(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        val searching = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.searching), title())
        send(BluetoothDevice.ACTION_FOUND, headset)
        finishDiscovery()
        // The searching dialog closes once discovery finishes.
        assertFalse(searching.isShowing)
        assertEquals(listOf("Headset"), activity.rows())
        val row = activity.list().getChildAt(0)
        // Scan rows show btnFindDevice and hide btnPair, the opposite of the paired list.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.btnFindDevice).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.btnPair).visibility)

        activity.tapPair(0)
        // The shadow bonds at once, but the activity reacts only to the broadcasts sent next.
        assertEquals(BluetoothDevice.BOND_BONDED, headset.bondState)
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, headset, BluetoothDevice.BOND_BONDING)
        assertEquals(app.getString(R.string.paring), title())
        // While pairing, the dialog hides its cancel control.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvSearchingCancel).visibility)
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, headset, BluetoothDevice.BOND_BONDED)
        // The BONDED broadcast removes the device's row. The toast text is matched exactly,
        // spacing included.
        assertEquals(emptyList<String>(), activity.rows())
        assertEquals("Headset is  paired", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchingDialogCancelStopsDiscovery() {
        val activity = open()
        send(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        val cancel = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvSearchingCancel)
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        // Cancel stops the adapter, and the rescan link stays hidden.
        assertFalse(adapter.isDiscovering)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvReScan).visibility)
    }

    @Test
    fun foundDevicesSkipUnnamedRepeatedAndStoredOnes() {
        dao.insertPairDevice(BluetoothPairDeviceTable(bluetoothName = "Car", bluetoothMacAddress = "00:00:00:00:00:03", bluetoothDeviceIcon = 1))
        val activity = open()
        // Only Speaker should be listed. The unnamed device is skipped, the second Speaker repeats
        // an address already listed, and Car's address is already stored.
        send(BluetoothDevice.ACTION_FOUND, device("00:00:00:00:00:01", null))
        send(BluetoothDevice.ACTION_FOUND, device("00:00:00:00:00:02", "Speaker"))
        send(BluetoothDevice.ACTION_FOUND, device("00:00:00:00:00:02", "Speaker"))
        send(BluetoothDevice.ACTION_FOUND, device("00:00:00:00:00:03", "Car"))
        assertEquals(listOf("Speaker"), activity.rows())
    }

    @Test
    fun discoveryFinishedWithNothingFoundShowsRescanAndEmptyMessage() {
        val activity = open()
        // Hidden first, so the later VISIBLE result shows that the finish handler set it.
        activity.findViewById<View>(R.id.tvReScan).visibility = View.GONE
        finishDiscovery()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvReScan).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llEmptyScan).visibility)
    }

    @Test
    fun failedBondShowsNotPairedAndRetryRemovesOnlyThatRow() {
        val watch = device("00:00:00:00:00:04", "Watch")
        val activity = open()
        send(BluetoothDevice.ACTION_FOUND, watch)
        send(BluetoothDevice.ACTION_FOUND, device("00:00:00:00:00:05", "Mouse"))
        finishDiscovery()

        activity.tapPair(0)
        // BOND_NONE after a tap counts as a failed pairing: a toast appears and both rows stay.
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, watch, BluetoothDevice.BOND_NONE)
        assertEquals("Watch is not paired", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Watch", "Mouse"), activity.rows())

        activity.tapPair(0)
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, watch, BluetoothDevice.BOND_BONDED)
        // The second attempt bonds and removes only Watch's row.
        assertEquals(listOf("Mouse"), activity.rows())
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, watch, BluetoothDevice.BOND_NONE)
        // With Watch's row gone, a later BOND_NONE for it still gives the paired wording.
        assertEquals("Watch is  paired", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bondOfAnotherDeviceRemovesThatDevicesRow() {
        val mouse = device("00:00:00:00:00:05", "Mouse")
        val activity = open()
        send(BluetoothDevice.ACTION_FOUND, device("00:00:00:00:00:04", "Watch"))
        send(BluetoothDevice.ACTION_FOUND, mouse)
        finishDiscovery()
        // Row 0 is Watch, but the BONDED broadcast names Mouse. The row removed is chosen by the
        // broadcast's device, not by the tap.
        activity.tapPair(0)
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, mouse, BluetoothDevice.BOND_BONDED)
        assertEquals(listOf("Watch"), activity.rows())
    }

    @Test
    fun rescanClearsResultsAndScansAgainOrShowsBluetoothOff() {
        val activity = open()
        send(BluetoothDevice.ACTION_FOUND, device("00:00:00:00:00:06", "Keyboard"))
        finishDiscovery()
        val rescan = activity.findViewById<View>(R.id.tvReScan)

        // With the adapter on, rescan clears the old results and runs discovery again.
        rescan.performClick()
        assertTrue(adapter.isDiscovering)
        assertEquals(emptyList<String>(), activity.rows())

        send(BluetoothDevice.ACTION_FOUND, device("00:00:00:00:00:06", "Keyboard"))
        finishDiscovery()
        // With the adapter off, rescan leaves the list empty and shows the Bluetooth-off container
        // instead.
        shadowOf(adapter).setEnabled(false)
        rescan.performClick()
        assertEquals(emptyList<String>(), activity.rows())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llBluetoothOff).visibility)
    }
}
