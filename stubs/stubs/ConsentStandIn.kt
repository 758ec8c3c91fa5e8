// Stand-in for the consent form SDK (user messaging / privacy options form). The real SDK is an
// outside service that is not rebuilt here; this stand-in shows no form. Not a defect.
package stubs

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Consent SDK stand-in: consent needs no form.
 */
object ConsentStandIn {

    /**
     * Shows no form and posts [onDone] to the main looper.
     */
    fun requestConsent(activity: Activity, onDone: () -> Unit) {
        Handler(Looper.getMainLooper()).post { onDone() }
    }

    /** Shows nothing. */
    fun showPrivacyOptionsForm(activity: Activity) {}
}
