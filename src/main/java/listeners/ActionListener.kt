/*
 * Not declared as a fun interface, so Kotlin callers implement it with an object expression rather
 * than a lambda.
 */
package listeners

/**
 * Told when the cancel label of the pairing dialog is tapped.
 */
interface ActionListener {
    fun onCancel()
}
