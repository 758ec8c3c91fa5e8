// Stand-in for the billing service (in-app purchase of "remove ads"). The real service is an
// outside service that is not rebuilt here; this stand-in answers "not available" and "unpaid".
// Not a defect.
package stubs

import android.app.Activity

/**
 * Billing stand-in: not available and nothing purchased.
 */
object BillingStandIn {

    /**
     * False: billing is not available. Only a test's own call may change it; no code of the app
     * sets it.
     */
    var isAvailable = false

    /**
     * Starts no purchase: there is no store to open, so nothing is bought or marked as bought.
     */
    fun launchPurchase(activity: Activity) {}
}
