/*
 * Shared base for the app's screens. The subclass passes a factory such as its binding's inflate,
 * and onCreate stores the result in binding before subclass code after super.onCreate can read it.
 * Two companion flags, shared by every screen, decide in onResume whether coming back shows the
 * app-open ad; launchActivity sets isHomeClick. The other methods pass straight through to the ad,
 * billing and consent helpers, and requestConsent chains the ad-data load onto the consent step.
 */
package base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding
import app.dialogs.BluetoothPermissions
import com.jalsavan.bluetoothdevicewidget.datalayers.serverad.OnAdLoaded
import listeners.AdListener
import stubs.AdDataServer
import stubs.AdStandIn
import stubs.BillingStandIn
import stubs.ConsentStandIn

/**
 * Base of every screen: inflates the binding through [bindingFactory] and sets it as the content
 * view, then starts the ad step, whose completion is reported to [getCompleteListener].
 */
abstract class BaseActivity<VB : ViewBinding>(
    private val bindingFactory: (LayoutInflater) -> VB
) : AppCompatActivity() {

    /**
     * Assigned in onCreate before setContentView. Reading it earlier throws
     * UninitializedPropertyAccessException, and only this class can assign it.
     */
    lateinit var binding: VB
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = bindingFactory(layoutInflater)
        setContentView(binding.root)
        // The stand-in posts the completion, so it arrives after the subclass's onCreate.
        AdStandIn.initialize(this) { getCompleteListener()?.onComplete() }
    }

    /**
     * Shows the app-open ad when the app comes back from the background, unless this screen was
     * left for another screen of the app through [launchActivity].
     */
    override fun onResume() {
        super.onResume()
        if (isAppInBackground && !isHomeClick) AdStandIn.showAppOpenAd(this)
        // Cleared on every resume, whether or not the ad was shown, so the ad comes at most once
        // per return to the foreground.
        isAppInBackground = false
    }

    /**
     * Ends the permission flow, so a later ON_STOP of the process counts as leaving the app again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        BluetoothPermissions.setPermissionFlowActive(false)
    }

    /**
     * Listener told when the ad step started in onCreate finishes; null means nobody is told.
     */
    protected open fun getCompleteListener(): AdListener? = null

    /**
     * isLong true shows the toast for Toast.LENGTH_LONG, false for Toast.LENGTH_SHORT.
     */
    fun showToast(message: String, isLong: Boolean) {
        Toast.makeText(this, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    /**
     * Starts a screen of the app and marks the coming return as not a return from the background.
     */
    fun launchActivity(intent: Intent) {
        isHomeClick = true
        startActivity(intent)
    }

    fun edgeToEdge(enabled: Boolean) {
        // setDecorFitsSystemWindows(false) lets the content draw under the status and navigation
        // bars. So enabled true means edge to edge, and false restores the inset layout.
        WindowCompat.setDecorFitsSystemWindows(window, !enabled)
    }

    /**
     * Billing is a stand-in that is never available, so this starts no purchase.
     */
    fun purchaseRemoveAds() {
        BillingStandIn.launchPurchase(this)
    }

    fun showPrivacyOptionsForm() {
        ConsentStandIn.showPrivacyOptionsForm(this)
    }

    /**
     * After the consent step, an activity that is an [OnAdLoaded] gets the ad-data server's answer.
     */
    fun requestConsent(activity: Activity) {
        // The cast checks the activity passed in, not this one. An activity that is not an
        // OnAdLoaded still goes through the consent step but triggers no load.
        ConsentStandIn.requestConsent(activity) {
            (activity as? OnAdLoaded)?.let { AdDataServer.load(activity, it) }
        }
    }

    companion object {
        /** Set when a screen of the app was opened; cleared when it returns. */
        var isHomeClick = false

        /** Set by BaseApplication when the whole app leaves the foreground. */
        var isAppInBackground = false
    }
}
