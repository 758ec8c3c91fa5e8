/*
 * Wraps the runtime-permission API for activities and keeps the permission-flow flag in
 * BluetoothPermissions in step with it. requestPermissions raises the flag before the system
 * prompt appears, and the activity lowers it by calling resetPendingRequest once the answer
 * arrives. The rationale dialogs are the app's own explanation, separate from the system prompt,
 * and they hand each button tap to the caller.
 */
package app.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.jalsavan.bluetoothdevicewidget.R

/**
 * Runtime-permission checks, requests and rationale dialogs.
 */
object PermissionUtils {

    /** True when every one of [permissions] is granted. */
    fun hasPermissions(activity: Activity, permissions: Array<String>): Boolean =
        permissions.all {
            // An empty array yields true, since every element of an empty array passes.
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Asks for [permissions]; the answer comes back to onRequestPermissionsResult under
     * [requestCode]. Marks the permission flow active until then.
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        // Set before the request, so the flag is already true when the system prompt covers the
        // activity.
        BluetoothPermissions.setPermissionFlowActive(true)
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * True when the system would still show its prompt with a rationale for any of
     * [permissions]; false after "don't ask again" (or before the first request).
     */
    fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    /**
     * Explains why a permission is needed. Only OK and Cancel close it; each runs its listener
     * with the tapped button, then the dialog closes.
     */
    fun showRationaleDialog(
        activity: Activity,
        title: String,
        message: String,
        onOk: View.OnClickListener,
        onCancel: View.OnClickListener,
    ) {
        // With null listeners the builder keeps its default close-on-tap until the show listener
        // replaces the buttons' handlers.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // Listeners are set on the buttons after show(), so the callers get the tapped View.
        dialog.setOnShowListener {
            // A handler set on the button itself replaces AlertDialog's own auto-dismiss, hence
            // the explicit dismiss after each callback.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { view ->
                onOk.onClick(view)
                // The callback runs while the dialog is still showing; the dialog closes only
                // after it returns.
                dialog.dismiss()
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { view ->
                onCancel.onClick(view)
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /** [showRationaleDialog] with the nearby-devices title and message. */
    fun showNearbyDevicesRationale(
        activity: Activity,
        onOk: View.OnClickListener,
        onCancel: View.OnClickListener,
    ) {
        showRationaleDialog(
            activity,
            activity.getString(R.string.nearby_devices_permission),
            activity.getString(R.string.nearby_devices_permission_msg),
            onOk,
            onCancel
        )
    }

    /**
     * The pending request has been answered: ends the permission flow.
     */
    fun resetPendingRequest() {
        // Call from onRequestPermissionsResult; until then isPermissionFlowActive stays true.
        BluetoothPermissions.setPermissionFlowActive(false)
    }
}
