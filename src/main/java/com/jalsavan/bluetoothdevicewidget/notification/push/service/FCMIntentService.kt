/*
 * Turns incoming Firebase push messages into local notifications. onMessageReceived first stores a
 * channel id and a fresh notification id in fields, then sendOtherNotification reads them, so that
 * order must hold. A notification is shown only when the message has a notification payload with
 * both a title and a body, and the stored remove-ads flag is false.
 */
package com.jalsavan.bluetoothdevicewidget.notification.push.service

import android.content.Intent
import com.common.module.storage.AppPref
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jalsavan.bluetoothdevicewidget.activities.SplashActivity
import com.jalsavan.bluetoothdevicewidget.application.BaseApplication
import app.dialogs.AppActions
import java.util.Date
import java.util.Random

class FCMIntentService : FirebaseMessagingService() {
    private var notificationId = 0
    private var channelId: String? = null
    private fun sendOtherNotification(message: RemoteMessage) {
        val notification = message.notification ?: return
        val messageTitle = notification.title
        val messageBody = notification.body
        // If the activity check throws, including class-loading errors, the app is treated as
        // active.
        val isAppActive = try {
            BaseApplication.isAppActive()
        } catch (error: ExceptionInInitializerError) {
            error.printStackTrace()
            true
        } catch (error: NoClassDefFoundError) {
            error.printStackTrace()
            true
        } catch (exception: Exception) {
            exception.printStackTrace()
            true
        }
        // When the app counts as active, a tap opens SplashActivity. Otherwise an empty Intent is
        // passed.
        val actionIntent =
            if (isAppActive) Intent(
                applicationContext,
                SplashActivity::class.java
            ) else Intent()
        val isRemoved = AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)

        channelId?.let {
            if (messageTitle != null && messageBody != null && !isRemoved) {
                AppActions.showNotification(this, it, notificationId, messageTitle, messageBody, actionIntent)
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        channelId = packageName + "PUSH"
        try {
            // Seconds since the epoch, reduced modulo Int.MAX_VALUE so the value fits in an Int.
            // For example, 1,700,000,000,000 ms becomes 1,700,000,000. Two messages that arrive in
            // the same second get the same id.
            notificationId =
                ((Date().time / 1000L % Int.MAX_VALUE.toLong()).toInt())
        } catch (e: Exception) {
            e.printStackTrace()
            // Fallback ids fall in the range 10 to 9008.
            notificationId = Random().nextInt(8999) + 10
        }
        sendOtherNotification(message)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
