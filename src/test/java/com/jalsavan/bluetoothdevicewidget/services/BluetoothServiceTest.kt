/*
 * Robolectric tests for BluetoothService as a foreground service. Started through a Robolectric
 * controller, it must call startForeground with id 100 and retitle notification 100 for each ACL
 * connect, disconnect or battery-level broadcast about a device. It must also ask the
 * BluetoothWidget provider to redraw the selected widget. Destroying the service must unregister
 * every receiver it registered. The selected widget id is set through BluetoothPermissions, and -1
 * stands for no selection.
 */
package com.jalsavan.bluetoothdevicewidget.services

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.dialogs.BluetoothPermissions
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.activities.SplashActivity
import com.jalsavan.bluetoothdevicewidget.widgets.BluetoothWidget
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The device notification service, started as BluetoothDeviceInfoActivity starts it. */
@RunWith(RobolectricTestRunner::class)
class BluetoothServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val manager = app.getSystemService(NotificationManager::class.java)
    private val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")

    /** A real widget of the app, so its provider can redraw it when the service asks. */
    private fun placeWidget() = shadowOf(AppWidgetManager.getInstance(app))
        .createWidget(BluetoothWidget::class.java, R.layout.layout_widget)
        .also { BluetoothPermissions.setSelectedWidgetId(it) }

    /**
     * Resets the selection to -1 after each test, the value the second test also uses to mean no
     * widget.
     */
    @After
    fun clearWidget() = BluetoothPermissions.setSelectedWidgetId(-1)

    /**
     * Every broadcast carries the fixed device as EXTRA_DEVICE. Idling the main looper afterwards
     * lets the service's receivers run before the test asserts.
     */
    private fun send(action: String, extra: Pair<String, Int>? = null) {
        val intent = Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
        extra?.let { intent.putExtra(it.first, it.second) }
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads notification 100, the same id the service used for startForeground, so each event must
     * repost under that id.
     */
    private fun title() = shadowOf(manager).getNotification(100).extras.getString(Notification.EXTRA_TITLE)

    /**
     * broadcastIntents accumulates over the whole test, so this count is cumulative: 1 after the
     * first connect, 2 after the disconnect.
     */
    private fun widgetUpdates() = shadowOf(app).broadcastIntents.filter {
        it.component?.className == BluetoothWidget::class.java.name && it.action == "actionBluetoothWidgetUpdate"
    }

    /**
     * Compares by identity with the service instance, so receivers registered on the application
     * context are not counted.
     */
    private fun serviceReceivers(service: BluetoothService) =
        shadowOf(app).registeredReceivers.filter { it.context === service }

    @Test
    fun runsInForegroundAndRepostsEachBluetoothEvent() {
        val widgetId = placeWidget()
        // Creates the service and delivers one start command with flags 0 and start id 1.
        val controller = Robolectric.buildService(BluetoothService::class.java).create().startCommand(0, 1)
        val service = controller.get()
        val shown = shadowOf(service).lastForegroundNotification
        assertEquals(100, shadowOf(service).lastForegroundNotificationId)
        assertNotNull(manager.getNotificationChannel(shown.channelId))
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(R.mipmap.ic_launcher_round, shown.smallIcon.resId)
        assertEquals(SplashActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component?.className)
        // The PendingIntent is sent twice to show it can be reused. Each send starts
        // SplashActivity, and nextStartedActivity consumes the started intents in order.
        repeat(2) { shown.contentIntent.send() }
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        send(BluetoothDevice.ACTION_ACL_CONNECTED)
        assertEquals("device is connected", title())
        // The redraw request names the placed widget in its "appWidgetId" extra.
        assertEquals(listOf(widgetId), widgetUpdates().map { it.getIntExtra("appWidgetId", -1) })
        send(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        assertEquals("device is disconnected", title())
        assertEquals(2, widgetUpdates().size)
        // The battery level travels as an int extra, so 80 becomes the title "battery percentage
        // is 80%".
        send("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED", "android.bluetooth.device.extra.BATTERY_LEVEL" to 80)
        assertEquals("battery percentage is 80%", title())

        controller.destroy()
        assertTrue(serviceReceivers(service).isEmpty())
    }

    @Test
    fun startedAgainItStillRedrawsOnceAndNoWidgetMeansNoRedraw() {
        placeWidget()
        // Two start commands (start ids 1 and 2) must not register the receivers twice, as the
        // later count of one redraw per event shows.
        val controller = Robolectric.buildService(BluetoothService::class.java).create().startCommand(0, 1).startCommand(0, 2)
        send(BluetoothDevice.ACTION_ACL_CONNECTED)
        assertEquals(1, widgetUpdates().size)
        // With the selection cleared mid-test, the disconnect still retitles the notification but
        // sends no redraw, so the count stays at 1.
        BluetoothPermissions.setSelectedWidgetId(-1)
        send(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        assertEquals(1, widgetUpdates().size)
        assertEquals("device is disconnected", title())
        controller.destroy()
        assertTrue(serviceReceivers(controller.get()).isEmpty())
    }
}
