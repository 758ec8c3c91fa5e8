/*
 * Stateless helpers over BluetoothDevice, ActivityManager and NotificationManager, called from
 * screens and background work. The device queries do not throw: the connection check turns any
 * failure into false, and the name lookup returns null when it cannot read. showNotification makes
 * sure its channel exists before posting, and getNotificationIntent builds the tap target that
 * reopens the app at SplashActivity.
 */
package app.dialogs

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.activities.SplashActivity

/**
 * Device queries, service checks and notifications used by several screens and workers.
 */
object AppActions {

    /**
     * Calls the hidden BluetoothDevice.isConnected() by reflection. Any failure (missing method,
     * missing permission) counts as not connected.
     */
    fun isDeviceConnected(context: Context, device: BluetoothDevice): Boolean {
        return try {
            // getMethod finds only public methods. invoke returns an Object that is cast to
            // Boolean, and a null result makes the cast throw, which the catch also turns into
            // false.
            device.javaClass.getMethod("isConnected").invoke(device) as Boolean
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The user's alias for [device] on API 30+ (falling back to its name), the name below.
     * Null when it cannot be read: on API 31+ without BLUETOOTH_CONNECT, or nothing is set.
     */
    @SuppressLint("MissingPermission")
    fun getDeviceName(context: Context, device: BluetoothDevice): String? {
        // From API 31, reading a device name without BLUETOOTH_CONNECT throws SecurityException,
        // so the permission is checked first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
            != PackageManager.PERMISSION_GRANTED
        ) return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A device with no alias falls back to its name, so null comes here only when both are
            // unset.
            device.alias ?: device.name
        } else device.name
    }

    /** True when a service of [serviceClass] of this app is running. */
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE asks for every running service, and the match compares only class names.
        // From API 26 this call lists only the caller's own services.
        return manager.getRunningServices(Int.MAX_VALUE).any {
            it.service.className == serviceClass.name
        }
    }

    /**
     * Posts a notification on [channelId] (created on API 26+) that opens [intent] when tapped.
     * The same [notificationId] replaces an earlier notification.
     */
    fun showNotification(
        context: Context,
        channelId: String,
        notificationId: Int,
        title: String,
        body: String,
        intent: Intent,
    ) {
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not add a second one, so this can run on
        // every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        // Using notificationId as the request code keeps intents of different notifications apart.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id, and API
        // 31+ requires the mutability flag.
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // setAutoCancel removes the notification once it is tapped.
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(notificationId, notification)
    }

    /** Opens the app at its launcher screen from a notification. */
    fun getNotificationIntent(context: Context): Intent =
        Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
}
