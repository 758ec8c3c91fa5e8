/*
 * Wraps the app's single preferences file behind one process-wide instance, which initialize
 * creates and everything else fetches through getInstance. getValue and setValue pick the typed
 * SharedPreferences call from the runtime type of the default or value. So only Int and Boolean
 * are accepted; any other type throws IllegalArgumentException. The file is private to the app and
 * named after the package plus "_pref".
 */
package com.common.module.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one SharedPreferences file. getValue/setValue and direct reads through
 * [sharedPreferences] see the same keys, e.g. the widget settings written by WidgetSettingActivity
 * and read by BluetoothWidget.
 */
class AppPref private constructor(context: Context) {

    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)

    /**
     * Reads key with the type of default (Int or Boolean).
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, default: T): T {
        // A default of 3 reads with getInt. If a Boolean is stored under that key, getInt throws
        // ClassCastException, so each key must keep one type.
        return when (default) {
            is Int -> sharedPreferences.getInt(key, default)
            is Boolean -> sharedPreferences.getBoolean(key, default)
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        } as T
    }

    /**
     * Writes value (Int or Boolean) under key; the write is applied
     * asynchronously, but reads see it at once.
     */
    fun setValue(key: String, value: Any) {
        val editor = sharedPreferences.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        }
        editor.apply()
    }

    companion object {
        private var appPref: AppPref? = null

        /**
         * Called once from BaseApplication.onCreate, before any screen or receiver runs.
         */
        fun initialize(context: Context) {
            appPref = AppPref(context.applicationContext)
        }

        @JvmStatic
        fun getInstance(): AppPref =
            appPref ?: throw IllegalStateException("AppPref.initialize has not been called")
    }
}
