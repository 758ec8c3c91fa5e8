/*
 * A BaseActivity subclass returns an implementation from getCompleteListener to be told.
 */
package listeners

/**
 * Told by BaseActivity when the ad step of a screen has finished.
 */
interface AdListener {
    fun onComplete()
}
