/*
 * BaseActivity.requestConsent hands the ad-data load any activity that implements this.
 */
package com.jalsavan.bluetoothdevicewidget.datalayers.serverad

/**
 * Told when the ad data from the server has been loaded; isLoaded is false when none came.
 */
interface OnAdLoaded {
    fun adLoad(isLoaded: Boolean)
}
