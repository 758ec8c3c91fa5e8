/*
 * Two prompts written as Activity extensions. Each one builds and shows an AlertDialog at once and
 * runs the caller's lambda only from the positive button.
 */
package com.module.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.jalsavan.bluetoothdevicewidget.R

/**
 * Offers the remove-ads purchase; Buy runs [onBuy], Cancel only closes the dialog.
 */
fun Activity.showDialogBuyAdFree(onBuy: () -> Unit) {
    AlertDialog.Builder(this)
        .setMessage(R.string.remove_ads_message)
        .setPositiveButton(R.string.buy) { _, _ -> onBuy() }
        .setNegativeButton(R.string.cancel, null)
        .show()
}

/**
 * Asks the user to rate the app; Rate runs [onRate], Not now only closes the dialog.
 */
fun Activity.showRateAppDialog(onRate: () -> Unit) {
    // A null listener on the negative button only dismisses the dialog; the lambda is not run.
    AlertDialog.Builder(this)
        .setMessage(R.string.rate_app_message)
        .setPositiveButton(R.string.rate) { _, _ -> onRate() }
        .setNegativeButton(R.string.not_now, null)
        .show()
}
