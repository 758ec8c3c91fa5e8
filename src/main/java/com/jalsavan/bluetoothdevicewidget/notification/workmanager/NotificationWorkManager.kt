/*
 * A WorkManager task that posts a fixed notification, titled with the app name and using a preset
 * description, on a channel id built from the package name. It skips posting when the stored
 * remove-ads flag is true. It reports success in both cases.
 */
package com.jalsavan.bluetoothdevicewidget.notification.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.common.module.storage.AppPref
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.application.BaseApplication
import app.dialogs.AppActions

class NotificationWorkManager(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        val channelId = context.packageName + "ANDROID"
        val actionIntent = AppActions.getNotificationIntent(context)
        val title = context.resources.getString(R.string.app_name)
        val description = context.resources.getString(R.string.notification_description)
        val isRemoved = AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)

        if (!isRemoved) {
            // The id comes from the application object, so applicationContext must be a
            // BaseApplication or this cast throws.
            val notificationID = (applicationContext as BaseApplication).generateUniqueId()
            AppActions.showNotification(
                context,
                channelId,
                notificationID,
                title,
                description,
                actionIntent
            )
        }
        return Result.success()
    }
}
