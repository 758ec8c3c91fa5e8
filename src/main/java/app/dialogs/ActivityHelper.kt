/*
 * Gathers the activities' ad calls and screen transitions in one object. Every ad method except
 * disposeAds checks isAdsAllowed first, and that check reads the preference on each call, so a
 * purchase recorded during a session stops later ad calls without a restart. A screen loads the
 * full-screen ad with preloadAds, shows it with showBackPressAd and releases it with disposeAds.
 */
package app.dialogs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.common.module.storage.AppPref
import stubs.AdStandIn

/**
 * Ads and screen transitions shared by the activities. Ads go through the ad SDK stand-in and
 * are skipped once ads were removed.
 */
object ActivityHelper {

    /**
     * Shows a banner in [container] while ads are allowed; otherwise the container is hidden.
     */
    @JvmStatic
    fun showBannerAd(activity: Activity, container: ViewGroup) {
        if (isAdsAllowed()) {
            AdStandIn.showBanner(activity, container)
        } else {
            // GONE also frees the space the banner container would take.
            container.visibility = View.GONE
        }
    }

    /** Loads the full-screen ad shown later by [showBackPressAd]. */
    @JvmStatic
    fun preloadAds(activity: Activity) {
        // When ads are not allowed nothing is loaded, so a later showBackPressAd has nothing to
        // show and returns early anyway.
        if (isAdsAllowed()) AdStandIn.loadInterstitial(activity)
    }

    /** Shows the full-screen ad on leaving a screen. */
    @JvmStatic
    fun showBackPressAd(activity: Activity) {
        if (isAdsAllowed()) AdStandIn.showInterstitial(activity)
    }

    /** False once the remove-ads purchase is recorded (REMOVE_ADS_KEY). */
    @JvmStatic
    fun isAdsAllowed(): Boolean =
        !AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)

    /** Releases the ads held for [activity]. */
    @JvmStatic
    fun disposeAds(activity: Activity) {
        // Runs whether or not ads are allowed, so anything loaded before the removal is still
        // released.
        AdStandIn.destroy(activity)
    }

    /** Fades the opening screen in; call right after it starts. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun applyEnterAnimation(activity: Activity) {
        // overridePendingTransition applies to the transition just started or finished, which is
        // why it must come right after that call; both animations are platform fades.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /** Slides the closing screen out; call right after finish or super.onBackPressed(). */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun applyExitAnimation(activity: Activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}
