/*
 * Top-level helpers shared across screens: Bluetooth permission sets chosen by API level, intents
 * for the settings page, the store page and text sharing, and a notice for an unavailable
 * purchase. The intent starters go through startFromContext, so they work from an activity or from
 * any other Context.
 */
package utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.jalsavan.bluetoothdevicewidget.R
import stubs.BillingStandIn

/** Result code ExitActivity returns when the user stays in the app. */
const val ENABLE_RESULT_CODE = 1001

/**
 * Permissions to switch Bluetooth and read bonded devices: BLUETOOTH_CONNECT from API 31,
 * the install-time BLUETOOTH and BLUETOOTH_ADMIN below.
 */
val bluetoothConnectPermissions: Array<String>
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // From API 31, BLUETOOTH_CONNECT is a runtime permission the user must grant, while the
        // older two are granted at install.
        arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
    }

/**
 * Permissions to scan for nearby devices: the "nearby devices" group (BLUETOOTH_SCAN and
 * BLUETOOTH_CONNECT) from API 31, location below, where discovery needs it.
 */
val locationPermissions: Array<String>
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

/**
 * True where discovery needs location turned on (below API 31), so asking to switch GPS on
 * makes sense. From API 31 scanning uses BLUETOOTH_SCAN and needs no location.
 */
fun Context.canRequestLocation(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.S

/** Whether the billing service can sell the remove-ads purchase. */
fun isPurchaseAvailable(): Boolean = BillingStandIn.isAvailable

/**
 * Opens this app's system settings page; the return reaches onActivityResult under
 * [requestCode].
 */
fun Activity.openAppSettings(requestCode: Int) {
    // A package URI carrying this app's name makes the settings app open this app's details page
    // rather than the app list.
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", packageName, null)
    )
    startActivityForResult(intent, requestCode)
}

/** Opens this app's store page: the store app, or the web page when there is none. */
fun Context.rateApp() {
    try {
        // The market scheme opens the store app. Where no app handles it, startActivity throws
        // ActivityNotFoundException and the https page is tried instead; on a device with neither
        // handler, the second exception propagates to the caller.
        startFromContext(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (e: ActivityNotFoundException) {
        startFromContext(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
        )
    }
}

/** Offers [text] to the apps that can share plain text. */
fun Context.shareText(text: String) {
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text)
    // createChooser with a null title always shows the picker, even when the user has set a
    // default share app.
    startFromContext(Intent.createChooser(send, null))
}

/** Tells the user that the purchase cannot be made here. */
fun showBuyDialog(activity: Activity) {
    AlertDialog.Builder(activity)
        .setMessage(R.string.purchase_not_available)
        .setPositiveButton(R.string.ok, null)
        .show()
}

/** Outside an activity a new task is needed to start one. */
private fun Context.startFromContext(intent: Intent) {
    // Starting an activity from a Context that is not an Activity, such as the application or a
    // receiver, throws without FLAG_ACTIVITY_NEW_TASK.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
