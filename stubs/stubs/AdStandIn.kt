// Stand-in for the ad SDK (banner, interstitial, app-open ads). The real SDK is an outside service
// that is not rebuilt here; this stand-in shows no ads. Not a defect.
package stubs

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

/**
 * Ad SDK stand-in: initialises at once and never has an ad to show.
 */
object AdStandIn {

    /**
     * Posts [onComplete] to the main looper, so it runs after the caller's onCreate has finished.
     */
    fun initialize(activity: Activity, onComplete: () -> Unit) {
        Handler(Looper.getMainLooper()).post { onComplete() }
    }

    /**
     * Loads no banner; the empty [container] is hidden.
     */
    fun showBanner(activity: Activity, container: ViewGroup) {
        container.visibility = View.GONE
    }

    /** Loads nothing. */
    fun loadInterstitial(activity: Activity) {}

    /** Shows nothing: no interstitial is ever loaded. */
    fun showInterstitial(activity: Activity) {}

    /** Shows nothing: no app-open ad is ever loaded. */
    fun showAppOpenAd(activity: Activity) {}

    /** Releases nothing: no ad is ever held. */
    fun destroy(activity: Activity) {}
}
