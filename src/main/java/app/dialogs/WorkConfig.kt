package app.dialogs

/**
 * Scheduling of the app's background work.
 */
object WorkConfig {

    /** One day. */
    private const val NOTIFICATION_INTERVAL_MINUTES = 24L * 60L

    /** Delay in minutes before the scheduled notification worker runs. */
    fun notificationIntervalMinutes(): Long = NOTIFICATION_INTERVAL_MINUTES
}
