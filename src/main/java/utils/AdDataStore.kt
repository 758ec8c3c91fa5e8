/*
 * Reads and writes one JSON string under a fixed key in the "ad_data" preferences file. That file
 * is separate from AppPref's file, so clearing one leaves the other intact.
 */
package utils

import android.content.Context

/**
 * Keeps the ad data (JSON) from the maker's server in the app's own preferences file.
 */
object AdDataStore {

    private const val PREFS_NAME = "ad_data"
    private const val KEY_AD_DATA = "AD_DATA"

    /** The stored JSON, or null when none was saved. */
    fun getAdData(context: Context): String? =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_AD_DATA, null)

    /** Stores [json]; null removes the stored data. */
    fun saveAdData(context: Context, json: String?) {
        // apply writes to disk in the background, but a getAdData call right after already sees
        // the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_AD_DATA, json)
            .apply()
    }
}
