/*
 * Robolectric tests for two notification paths: the periodic reminder that WorkManager runs after
 * MainActivity enqueues it, and Firebase push messages handled by FCMIntentService. Each test gets
 * a fresh WorkManagerImpl, and the previous one is put back afterwards. runScheduledWork drives
 * the scheduled path by hand. It waits for the pending JobScheduler job, checks the job's latency,
 * and starts SystemJobService with that job. It then polls until the tagged work has finished.
 * Tests read the posted notifications from the shadow NotificationManager, and both paths must
 * post nothing once the REMOVE_ADS_KEY preference is true.
 */
package com.jalsavan.bluetoothdevicewidget.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobService
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.dialogs.WorkConfig
import com.common.module.storage.AppPref
import com.google.firebase.messaging.RemoteMessage
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.activities.MainActivity
import com.jalsavan.bluetoothdevicewidget.activities.SplashActivity
import com.jalsavan.bluetoothdevicewidget.notification.push.service.FCMIntentService
import com.jalsavan.bluetoothdevicewidget.notification.workmanager.NotificationWorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Push messages and the scheduled notification. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Read afresh on each access, so it lists whatever the shadow manager holds at that moment,
     * including notifications posted since the test began.
     */
    private val notifications: List<Notification>
        get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    private var previousWorkManager: WorkManagerImpl? = null

    /**
     * A fresh WorkManager per test, built as WorkManager.initialize builds it (one background
     * thread runs the work): its static instance would otherwise keep an earlier test's app.
     */
    @Before
    fun startWorkManager() {
        // Saved before the delegate is replaced, because replacing it first would lose the
        // instance that restoreWorkManager must put back.
        previousWorkManager = WorkManagerImpl.getInstance()
        // With a single-thread executor the worker runs off the main thread, so results arrive
        // asynchronously and the tests must poll with await.
        val configuration = Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        WorkManagerImpl.setDelegate(
            WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor))
        )
    }

    @After
    fun restoreWorkManager() = WorkManagerImpl.setDelegate(previousWorkManager)

    /**
     * Polls probe until it gives a non-null value, which it returns, or until 10 seconds
     * (10_000_000_000 ns) pass, when it throws AssertionError. It sleeps 10 ms between tries so
     * the background thread can progress. The bound T : Any makes the result non-null.
     */
    private fun <T : Any> await(probe: () -> T?): T {
        val deadline = System.nanoTime() + 10_000_000_000L
        while (System.nanoTime() < deadline) {
            // Idling first lets anything the code under test posted to the main looper run before
            // the probe looks.
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Opens MainActivity, which enqueues the worker, then does what JobScheduler does once the
     * job's latency has passed: starts WorkManager's SystemJobService with that job.
     */
    private fun runScheduledWork(): WorkInfo {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val jobScheduler = context.getSystemService(JobScheduler::class.java)
        // singleOrNull stays null while no job is pending, and also while more than one is, so a
        // second job makes this wait time out rather than pick one.
        val job = await { jobScheduler.allPendingJobs.singleOrNull() }
        val delay = TimeUnit.MINUTES.toMillis(WorkConfig.notificationIntervalMinutes())
        // The latency must lie within 5 seconds below the full interval. For an interval of 15
        // minutes, delay is 900_000 ms and 895_000..900_000 passes.
        assertTrue(job.minLatencyMillis in delay - 5_000..delay)
        // Only the job's id and extras are carried over, which is what the service uses to find
        // the work to run. Every other argument is left null, empty or false.
        Robolectric.buildService(SystemJobService::class.java).create().get().onStartJob(
            JobParameters(null, null, job.id, job.extras, Bundle(), null, 0, false, false, false, null, null, null)
        )
        val workManager = WorkManager.getInstance(context)
        // Fails through single() unless exactly one work item carries the worker's class name as
        // tag. takeIf keeps polling while the work is still enqueued or running.
        return await {
            workManager.getWorkInfosByTag(NotificationWorkManager::class.java.name).get().single()
                .takeIf { it.state.isFinished }
        }
    }

    @Test
    fun scheduledWork_postsAppNotificationOpeningTheApp() {
        assertEquals(WorkInfo.State.SUCCEEDED, runScheduledWork().state)
        val notification = notifications.single()
        assertEquals(context.packageName + "ANDROID", notification.channelId)
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(
            context.getString(R.string.notification_description),
            notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        )
        // Reads the Intent wrapped by the PendingIntent without sending it, so no activity is
        // started here.
        assertEquals(
            SplashActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component?.className
        )
    }

    @Test
    fun scheduledWork_adsRemoved_postsNothingAndSucceeds() {
        // Set before the work runs. The worker must still report SUCCEEDED while posting nothing.
        AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
        assertEquals(WorkInfo.State.SUCCEEDED, runScheduledWork().state)
        assertTrue(notifications.isEmpty())
    }

    /**
     * create() runs the service's onCreate first. onMessageReceived is then called directly and
     * synchronously, with no looper idling.
     */
    private fun receive(message: RemoteMessage) =
        Robolectric.buildService(FCMIntentService::class.java).create().get().onMessageReceived(message)

    /** A message as Firebase hands it over: "gcm.n.e" marks a notification part, in "gcm.notification.*". */
    private fun pushMessage(title: String?, body: String?) = RemoteMessage(Bundle().apply {
        putString("from", "123456")
        putString("gcm.n.e", "1")
        // A null title or body leaves its key out, giving a notification part that lacks that
        // field.
        title?.let { putString("gcm.notification.title", it) }
        body?.let { putString("gcm.notification.body", it) }
    })

    @Test
    fun pushMessage_postsTitleAndBodyOnPushChannel() {
        receive(pushMessage("Sale", "Half price today"))
        val notification = notifications.single()
        // Push messages use the "PUSH" channel, separate from the "ANDROID" channel that the
        // scheduled work uses.
        assertEquals(context.packageName + "PUSH", notification.channelId)
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(
            SplashActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component?.className
        )
    }

    @Test
    fun pushMessage_dataOnly_missingTitleOrBody_orAdsRemoved_postsNothing() {
        // A data-only message: title and body travel as data, with no notification part.
        receive(RemoteMessage.Builder("123456@fcm.googleapis.com").addData("title", "Sale").addData("body", "x").build())
        receive(pushMessage(null, "Half price today"))
        receive(pushMessage("Sale", null))
        // Only the last message sees ads removed. The three before it must post nothing on their
        // own.
        AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
        receive(pushMessage("Sale", "Half price today"))
        // A single check covers all four messages, so any one of them posting anything fails the
        // test.
        assertTrue(notifications.isEmpty())
    }
}
