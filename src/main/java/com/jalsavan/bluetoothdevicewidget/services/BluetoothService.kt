/*
 * A foreground service that keeps an ongoing notification and rewrites its title as Bluetooth link
 * and battery broadcasts arrive. onStartCommand builds the channel, builder and manager and calls
 * startForeground, then registers the receiver on the first start only. The receiver reuses that
 * shared builder and manager and notifies under the same id, 100, so each event replaces the
 * foreground notification. Connect and disconnect events also send a widget-update broadcast when
 * a widget id has been selected. onDestroy unregisters the receiver.
 */
package com.jalsavan.bluetoothdevicewidget.services

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.activities.SplashActivity
import com.jalsavan.bluetoothdevicewidget.widgets.BluetoothWidget
import app.dialogs.BluetoothPermissions

class BluetoothService : Service() {

    /**
     * This is set again on every start, and both the channel and the builder use it.
     */
    private var channelId = ""

    private var notificationChannel: NotificationChannel? = null
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null

    /**
     * This runs on every start command, so the channel, builder and manager are recreated and
     * startForeground is repeated each time.
     */
    private fun createForegroundNotification(service: BluetoothService) {
        channelId = packageName + " channelId"
        // Channels exist only from API 26. Below that, notificationChannel stays null and the
        // channel setup further down is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationChannel = NotificationChannel(
                channelId,
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW
            )

        val openAppIntent = Intent(service, SplashActivity::class.java)
        openAppIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // FLAG_IMMUTABLE is required for PendingIntents targeting Android 12+. The ongoing
        // notification opens the app on every tap.
        @SuppressLint("InlinedApi") val pendingIntent = PendingIntent.getActivity(
            service, 0, openAppIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        notificationManager =
            service.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationColor = ContextCompat.getColor(service, R.color.colorPrimary)
        val name = getString(R.string.app_name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel?.description = getString(R.string.scheduled_notification)
            notificationChannel?.enableLights(true)
            notificationChannel?.lightColor = Color.BLUE
            notificationChannel?.enableVibration(false)
            // On API 26 and above the channel's settings override the builder's, so the default
            // sound set on the builder takes effect only on older versions.
            notificationChannel?.setSound(null, null)
            notificationChannel?.setShowBadge(true)
            notificationChannel?.let { channel -> notificationManager?.createNotificationChannel(channel) }
        }
        notificationBuilder = NotificationCompat.Builder(service, channelId)
        notificationBuilder?.apply {
            setSmallIcon(R.mipmap.ic_launcher_round)
            setContentTitle(name)
            setAutoCancel(true)

            setSound(defaultSoundUri)
            setPriority(NotificationCompat.PRIORITY_LOW)
            setColor(notificationColor)
            setContentIntent(pendingIntent)
        }?.also {
            // Id 100 is shared with the receiver's notify calls, so their updates replace this
            // notification instead of adding new ones.
            startForeground(100, it.build())
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * This is registered only after the notification is built in onStartCommand, so the builder
     * and manager are set before any event arrives.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                    // The title is changed on the shared builder, so it persists into later builds
                    // until another event or start replaces it.
                    notificationBuilder?.setContentTitle("device is connected")
                    notificationManager?.notify(
                        100,
                        notificationBuilder?.build()
                    )
                    context?.let { sendWidgetUpdateBroadcast(it) }
                }
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    context?.let { sendWidgetUpdateBroadcast(it) }
                    notificationBuilder?.setContentTitle("device is disconnected")
                    notificationManager?.notify(
                        100,
                        notificationBuilder?.build()
                    )
                }
                "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED" -> {
                    // If the extra is missing, the level defaults to -1, and the title then reads
                    // "battery percentage is -1%".
                    val batteryPercent =
                        intent!!.getIntExtra("android.bluetooth.device.extra.BATTERY_LEVEL", -1)
                    notificationBuilder?.setContentTitle("battery percentage is $batteryPercent%")
                    notificationManager?.notify(
                        100,
                        notificationBuilder?.build()
                    )
                }
            }
        }
    }

    private fun registerBluetoothReceiver() {
        IntentFilter().also { filter ->
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            // The battery action is matched by its literal string here and in the receiver, so the
            // two must stay identical.
            filter.addAction("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED")
            registerReceiver(bluetoothReceiver, filter)
        }
    }

    private fun sendWidgetUpdateBroadcast(context: Context) {
        // A value of -1 means no widget is selected, and then no broadcast is sent.
        if (BluetoothPermissions.getSelectedWidgetId() != -1){
            Intent(context, BluetoothWidget::class.java).apply {
                // This is an explicit broadcast to BluetoothWidget, carrying the custom action and
                // the selected widget id.
                action = "actionBluetoothWidgetUpdate"
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,BluetoothPermissions.getSelectedWidgetId())
            }.also { intent -> sendBroadcast(intent) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(bluetoothReceiver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The notification is built first so the builder and manager exist before any Bluetooth
        // broadcast reaches the receiver. The receiver is registered on the first start only.
        val firstStart = notificationBuilder == null
        createForegroundNotification(this)
        if (firstStart) registerBluetoothReceiver()
        // With START_STICKY the system may restart the service with a null intent. That is fine
        // here because the intent is never read.
        return START_STICKY
    }
}
