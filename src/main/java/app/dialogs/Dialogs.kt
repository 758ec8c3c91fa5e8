/*
 * Builds and shows the app's modal dialogs, each from a fresh Dialog whose content comes from
 * either a view binding or a layout resource. Every function resizes the dialog window the same
 * way: a transparent background, wrapped height, and a width equal to getSCREEN_WIDTH minus a
 * fixed percentage of it. Buttons are wired to caller-supplied listeners, and the dialog is
 * dismissed after the callback runs. No state is shared between functions; per-dialog state such
 * as the chosen font size lives only in the click-listener closures. requestLocationSettings
 * differs: it asks Play services whether high-accuracy location is enabled and, if not, starts the
 * system resolution flow, whose result comes back to the activity under requestCode.
 */
package app.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.IntentSender
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.common.module.utils.CommonUtilsKt
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.Task
import com.jaredrummler.android.colorpicker.ColorPickerView
import com.jalsavan.bluetoothdevicewidget.R
import app.ui.binding.AlertDialogBinding
import app.ui.binding.CheckUpdateDialogBinding
import app.ui.binding.NoticeDialogBinding
import app.ui.binding.RenameDeviceDialogBinding
import listeners.ActionListener
import listeners.ColorPickerDialogueListener
import listeners.FontSizeListener
import listeners.RenameDeviceListener
import utils.rateApp

fun Context.showCheckUpdateDialog() {
    val dialog = Dialog(this)
    val binding = CheckUpdateDialogBinding.inflate(LayoutInflater.from(this))
    dialog.setContentView(binding.root)
    // The window is resized only after setContentView, so the new attributes apply to the dialog
    // as it will be shown; if the dialog has no window, it keeps its default size.
    dialog.window?.let { window ->
        with(WindowManager.LayoutParams()) {
            copyFrom(window.attributes)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // This replaces the MATCH_PARENT width with 90% of the screen, computed in integer
            // arithmetic; for example, 1080 - (10 * 1080) / 100 = 1080 - 108 = 972.
            width = CommonUtilsKt.getSCREEN_WIDTH() - ((10 * CommonUtilsKt.getSCREEN_WIDTH()) / 100)
            window.attributes = this
        }
    }
    binding.confirmButton.setOnClickListener { onUpdateConfirmClick(dialog) }
    binding.cancelButton.setOnClickListener { onCancelClick(dialog) }
    // Only taps outside the dialog are blocked. The back key still cancels it, with no callback.
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}

/**
 * Runs rateApp on the Context before closing the dialog.
 */
private fun Context.onUpdateConfirmClick(dialog: Dialog) {
    rateApp()
    dialog.cancel()
}

private fun onCancelClick(dialog: Dialog) {
    dialog.cancel()
}

fun Context.showFontSizeDialog(fontSizeSelection: FontSizeListener, currentSize: Int) {
    // The value -1 means the user has not tapped any option. If OK is pressed without a tap, -1 is
    // delivered even though currentSize is pre-checked.
    var selectedFontSize = -1
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_font_size)
    val params = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The dialog width is 75% of the screen; for example, 1080 - 270 = 810.
        val size: Int = CommonUtilsKt.getSCREEN_WIDTH() - ((25 * CommonUtilsKt.getSCREEN_WIDTH()) / 100)
        params.width = size
        window.attributes = params
    }
    val btOk = dialog.findViewById<AppCompatButton>(R.id.btOk)
    val rbDefault = dialog.findViewById<RadioButton>(R.id.rbDefault)
    val rbSmaller = dialog.findViewById<RadioButton>(R.id.rbSmaller)
    val rbSmall = dialog.findViewById<RadioButton>(R.id.rbSmall)
    val rbLarge = dialog.findViewById<RadioButton>(R.id.rbLarge)
    val rbLarger = dialog.findViewById<RadioButton>(R.id.rbLarger)
    // This only pre-selects the radio button for currentSize. Values outside 0..4 leave every
    // option unchecked.
    when (currentSize) {
        0 -> rbDefault.isChecked = true
        1 -> rbSmaller.isChecked = true
        2 -> rbSmall.isChecked = true
        3 -> rbLarge.isChecked = true
        4 -> rbLarger.isChecked = true
        else -> {}
    }
    // Index order: 0 default, 1 smaller, 2 small, 3 large, 4 larger. The same mapping is used when
    // pre-checking and when reporting.
    rbDefault.setOnClickListener { selectedFontSize = 0 }
    rbSmaller.setOnClickListener { selectedFontSize = 1 }
    rbSmall.setOnClickListener { selectedFontSize = 2 }
    rbLarge.setOnClickListener { selectedFontSize = 3 }
    rbLarger.setOnClickListener { selectedFontSize = 4 }
    // OK is the only path that reports a selection. Back or an outside tap closes the dialog
    // silently, because it is left cancelable.
    btOk.setOnClickListener { view ->
        fontSizeSelection.onFontSizeSelected(selectedFontSize)
        dialog.dismiss()
    }
    dialog.show()
}

fun showLocationPermissionDialog(
    context: Context,
    onOkButtonClick: View.OnClickListener,
    onCancelButtonClick: View.OnClickListener,
) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_need_location_permission)
    dialog.window?.let { window ->
        val params = WindowManager.LayoutParams()
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The dialog width is 80% of the screen; for example, 1080 - 216 = 864.
        val size: Int = CommonUtilsKt.getSCREEN_WIDTH() - ((20 * CommonUtilsKt.getSCREEN_WIDTH()) / 100)
        params.width = size
        window.attributes = params
    }
    // With cancelable set to false, the dialog can only close through OK or Cancel, so one of the
    // two callbacks always runs before it goes away.
    dialog.setCancelable(false)
    val tvOk = dialog.findViewById<AppCompatTextView>(R.id.tvOk)
    val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
    // The caller's listener runs first and receives the tapped view; the dialog is dismissed
    // afterwards.
    tvCancel.setOnClickListener { view ->
        onCancelButtonClick.onClick(view)
        dialog.dismiss()
    }
    tvOk.setOnClickListener { view ->
        onOkButtonClick.onClick(view)
        dialog.dismiss()
    }
    dialog.show()
}

fun showRenameDeviceDialog(context: Activity, bluetoothName: String, renameBtnDevice: RenameDeviceListener) {
    val dialog = Dialog(context)
    val binding = RenameDeviceDialogBinding.inflate(context.layoutInflater)
    dialog.setContentView(binding.root)
    dialog.window?.let { window ->
        val params = WindowManager.LayoutParams()
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        val size: Int = CommonUtilsKt.getSCREEN_WIDTH() - ((10 * CommonUtilsKt.getSCREEN_WIDTH()) / 100)
        params.width = size
        window.attributes = params
    }
    dialog.setCancelable(false)
    // The field is pre-filled with the current name so the user edits it rather than retyping it.
    binding.nameEdit.setText(bluetoothName)

    binding.cancelButton.setOnClickListener {
        dialog.dismiss()
    }

    binding.okButton.setOnClickListener {
        // Surrounding whitespace is trimmed, so an input such as "  " becomes "" and is rejected.
        val name = binding.nameEdit.text.toString().trim()

        // An empty name swaps in the error background and keeps the dialog open. A valid name
        // restores the normal background before it is reported.
        if (name.isEmpty()) {
            binding.nameEdit.setBackgroundResource(R.drawable.drawable_change_device_name_error_bg)
        } else {
            binding.nameEdit.setBackgroundResource(R.drawable.drawable_change_device_name_bg)
            renameBtnDevice.onRename(name)
            dialog.dismiss()
        }

    }
    dialog.show()
}

fun Context.showNoticeDialog() {
    val dialog = Dialog(this)
    val binding = NoticeDialogBinding.inflate(LayoutInflater.from(this))
    dialog.setContentView(binding.root)
    dialog.window?.let { window ->
        val params = WindowManager.LayoutParams()
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        val size: Int = CommonUtilsKt.getSCREEN_WIDTH() - ((10 * CommonUtilsKt.getSCREEN_WIDTH()) / 100)
        params.width = size
        window.attributes = params
    }

    binding.okButton.setOnClickListener {
        dialog.dismiss()
    }

    dialog.show()
}

/**
 * colorType is not read here; it only tags which color the result is for.
 */
fun showColorPickerDialog(context: Context, colorType: Int, colorPickerDialogueInterface: ColorPickerDialogueListener) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_color_picker)
    dialog.window?.let { window ->
        val params = WindowManager.LayoutParams()
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        val size: Int = CommonUtilsKt.getSCREEN_WIDTH() - ((10 * CommonUtilsKt.getSCREEN_WIDTH()) / 100)
        params.width = size
        window.attributes = params
    }
    dialog.setCancelable(false)
    val btnOk = dialog.findViewById<AppCompatButton>(R.id.btnOk)
    val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btnCancel)
    val colorPicker = dialog.findViewById<ColorPickerView>(R.id.cpv_color_picker_view)

    btnOk.setOnClickListener {
        // colorType is passed back unchanged with the picked color.
        colorPickerDialogueInterface.onColorPicked(colorPicker.color, colorType)
        dialog.dismiss()
    }

    btnCancel.setOnClickListener {
        dialog.dismiss()
    }

    dialog.show()
}

fun requestLocationSettings(context: Activity, requestCode: Int) {
    // The GoogleApiClient is connected here and disconnected once the settings check completes.
    val googleApiClient = GoogleApiClient.Builder(context)
        .addApi(LocationServices.API).build()
    googleApiClient.connect()

    val locationRequest: LocationRequest = LocationRequest.create()
    // Intervals are in milliseconds: updates every 10 s, never faster than every 5 s.
    locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    locationRequest.interval = 10000
    locationRequest.fastestInterval = 5000
    val builder: LocationSettingsRequest.Builder =
        LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
    // Asks Play services to show the resolution dialog for this request.
    builder.setAlwaysShow(true)
    val result: Task<*> = LocationServices.getSettingsClient(context)
        .checkLocationSettings(builder.build())
    // A successful result needs no action. Failure surfaces as an ApiException thrown by getResult
    // and is handled below.
    result.addOnCompleteListener { task ->
        googleApiClient.disconnect()
        try {
            task.getResult(ApiException::class.java)
        } catch (exception: ApiException) {
            // Only RESOLUTION_REQUIRED leads to a prompt; every other status code ends the flow
            // silently.
            when (exception.statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                    try {
                        // Cast to a resolvable exception.
                        val resolvable =
                            exception as ResolvableApiException
                        // Show the dialog by calling startResolutionForResult().
                        resolvable.startResolutionForResult(
                            context,
                            requestCode
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        // Ignore the error.
                    } catch (e: ClassCastException) {
                        // Ignore the error.
                    }
            }
        }
    }
}

/* Show dialog for paring bluetooth device */
fun showPairingDialog(
    context: Activity,
    titleText: String,
    searchingCancelClick: ActionListener,
    showCancel: Boolean,
): Dialog {
    // The Dialog is returned so the caller can dismiss it later. Nothing inside this function ever
    // dismisses it.
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_for_pairing_bluetooth_device)
    dialog.window?.let { window ->
        val params = WindowManager.LayoutParams()
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The dialog width is 80% of the screen; for example, 1080 - 216 = 864.
        val size: Int = CommonUtilsKt.getSCREEN_WIDTH() - ((20 * CommonUtilsKt.getSCREEN_WIDTH()) / 100)
        params.width = size
        window.attributes = params
    }
    val tvPairing = dialog.findViewById<AppCompatTextView>(R.id.tvPairing)
    val tvSearchingCancel = dialog.findViewById<AppCompatTextView>(R.id.tvSearchingCancel)
    tvPairing.text = titleText
    // The dialog cannot be closed by back or an outside tap, so it stays up until the caller
    // dismisses it.
    dialog.setCancelable(false)
    // GONE hides the cancel text and removes its space from the layout. A GONE view receives no
    // taps, so the listener below only fires when showCancel is true.
    if (showCancel) {
        tvSearchingCancel.visibility = View.VISIBLE
    } else {
        tvSearchingCancel.visibility = View.GONE
    }
    // Cancel only notifies the listener; closing the dialog is left to the caller through the
    // returned Dialog.
    tvSearchingCancel.setOnClickListener {
        searchingCancelClick.onCancel()
    }
    dialog.show()
    return dialog
}

fun Context.showAlertDialog() {
    val dialog = Dialog(this)
    val binding = AlertDialogBinding.inflate(LayoutInflater.from(this))
    dialog.setContentView(binding.root)
    dialog.window?.let { window ->
        val params = WindowManager.LayoutParams()
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        val size: Int = CommonUtilsKt.getSCREEN_WIDTH() - ((10 * CommonUtilsKt.getSCREEN_WIDTH()) / 100)
        params.width = size
        window.attributes = params
    }
    // Not cancelable, so the OK button is the only way to close this dialog.
    dialog.setCancelable(false)
    binding.okButton.setOnClickListener {
        dialog.dismiss()
    }
    dialog.show()
}
