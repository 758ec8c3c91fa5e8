/*
 * Lets the user change how the Bluetooth widget looks, with a live preview built from the views of
 * the layout binding, and stores the choices in AppPref preferences when the done icon is tapped.
 * On create, init sets default colours and wires the toolbar, click handlers and ads. loadSettings
 * then copies the stored values into the fields and the preview, and only after that are the seek
 * bar, radio group and switch listeners attached. Edits flow from those listeners and from the
 * colour and font dialog callbacks into the fields and the preview. saveAndExit writes the fields
 * back under the same keys, sends an update broadcast for each widget id row in the database, and
 * leaves the screen.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.common.module.storage.AppPref
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase
import com.jalsavan.bluetoothdevicewidget.widgets.BluetoothWidget
import app.ui.binding.ActivityWidgetSettingBinding
import listeners.AdListener
import listeners.ColorPickerDialogueListener
import listeners.FontSizeListener
import app.dialogs.ActivityHelper
import app.dialogs.showColorPickerDialog
import app.dialogs.showFontSizeDialog

/**
 * Acts as its own click, colour picker, font size and ad listener, so every dialog and view
 * callback lands on methods of this one instance and shares its fields.
 */
class WidgetSettingActivity :
    BaseActivity<ActivityWidgetSettingBinding>(ActivityWidgetSettingBinding::inflate), AdListener,
    View.OnClickListener, ColorPickerDialogueListener, FontSizeListener {

    /**
     * Assigned first thing in init and read only in saveAndExit, which uses it to list the widget
     * ids that get an update broadcast.
     */
    private lateinit var database: BluetoothDatabase
    /**
     * Font level 0 to 4, mapped by onFontSizeSelected and loadSettings to 12, 14, 16, 18 and 20 sp.
     */
    private var fontSizeLevel = 0
    /**
     * 0 is light, 1 is dark and 2 is custom, as set by the theme radio listener and by
     * loadSettings; saveAndExit stores it under WIDGET_THEME_RADIO_BUTTON.
     */
    private var themeType = 0
    /**
     * The five colour fields are null only until init gives them resource defaults. loadSettings
     * replaces them with stored values only when the saved theme is 2, onColorPicked changes one
     * per swatch, and saveAndExit writes each one that is not null.
     */
    private var iconBgColor: Int? = null
    private var titleBgColor: Int? = null
    private var titleTextColor: Int? = null
    private var batteryTextColor: Int? = null
    private var iconColor: Int? = null
    /**
     * The opacity seek bar value, divided by 100 to get an alpha, so 100 gives 1.0 and 40 gives
     * 0.4; the default matches the preference default used in loadSettings.
     */
    private var opacityPercentage: Int = 100
    /**
     * The icon size seek bar value; the preview icon edge is this plus 70 pixels, so the default
     * 50 gives a 120 by 120 icon.
     */
    private var iconSizePercentage: Int = 50

    /**
     * Supplies this activity as the AdListener the base class asks for; its callback is onComplete
     * below.
     */
    override fun getCompleteListener(): AdListener = this

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // init uses binding throughout, so it runs only after super.onCreate has returned.
        init()
    }

    @SuppressLint("ResourceType")
    private fun init() {
        database = BluetoothDatabase.Companion.getDataBase(this)
        // These defaults are the same ones the custom theme reads fall back to, and they make the
        // colour fields non-null by the time saveAndExit runs, even when the saved theme is light
        // or dark.
        iconBgColor = getColor(R.color.custom_theme_info_bg)
        titleBgColor = getColor(R.color.custom_theme_title_bg)
        titleTextColor = getColor(R.color.white)
        batteryTextColor = getColor(R.color.black)
        iconColor = getColor(R.color.white)

        setUpToolbar()
        setUpClickListeners()
        setUpAds()
        // loadSettings sets switch states, seek bar progress and the radio check before the
        // listeners below exist, so none of those listeners fire while loading; that is why
        // loadSettings repeats the preview work the listeners would otherwise do.
        loadSettings()
        setUpOpacitySeekBar()
        setUpThemeRadioGroup()
        setUpIconSizeSeekBar()
        setUpBatteryVisibilityListener()
        // The battery switch listener and this one stay after loadSettings for the same reason.
        setUpOpacitySwitch()
    }

    private fun setUpOpacitySwitch() {
        // Only the title background follows this switch, while the info background always takes
        // the seek bar alpha. Turning it on applies the current percentage (60 gives alpha 0.6),
        // and turning it off restores full opacity.
        binding.swTitleBgOpacity.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.ivTitleBg.alpha = opacityPercentage / 100f
            } else {
                binding.ivTitleBg.alpha = 1f
            }
        }
    }

    private fun setUpBatteryVisibilityListener() {

        // Hides or shows the battery icon and percentage together, and GONE also frees their space
        // in the preview. saveAndExit reads the state back from the switch itself, not from a
        // field.
        binding.swBatteryVisibility.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isChecked) {
                binding.ivBattery.visibility = View.VISIBLE
                binding.tvBatteryPercent.visibility = View.VISIBLE
            } else {
                binding.ivBattery.visibility = View.GONE
                binding.tvBatteryPercent.visibility= View.GONE
            }
        }
    }

    private fun setUpThemeRadioGroup() {
        // Fires when the user picks a theme. Each branch sets themeType, which saveAndExit stores,
        // and repaints the preview; only the custom branch shows the colour swatch section.
        binding.rgTheme.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbLight -> {
                    themeType = 0
                    binding.layoutCustomize.visibility = View.GONE
                    binding.ivInfoBg.setBackgroundColor(
                        ContextCompat.getColor(
                            this, R.color.light_theme_info_bg
                        )
                    )
                    binding.ivTitleBg.setBackgroundColor(
                        ContextCompat.getColor(
                            this, R.color.light_theme_title_bg
                        )
                    )
                    // Light theme uses white battery text, black device name and black icon tints.
                    // Dark reverses these.
                    binding.tvBatteryPercent.setTextColor(Color.parseColor("#FFFFFF"))
                    binding.tvDeviceName.setTextColor(Color.parseColor("#000000"))
                    // SRC_ATOP paints the colour over the non-transparent pixels of each icon,
                    // keeping the icon's shape while replacing its colour.
                    val colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
                    binding.ivDeviceIcon.setColorFilter(colorFilter)
                    binding.ivConnectionIcon.setColorFilter(colorFilter)
                    binding.ivBatteryLabel.setColorFilter(colorFilter)
                    binding.ivBattery.setColorFilter(colorFilter)
                    binding.ivTitleBtIcon.setColorFilter(colorFilter)
                    binding.ivBluetooth.setColorFilter(colorFilter)
                }

                R.id.rbDark -> {
                    // Same steps as the light branch, using the dark colour resources and a white
                    // icon tint.
                    themeType = 1
                    binding.layoutCustomize.visibility = View.GONE
                    binding.ivInfoBg.setBackgroundColor(
                        ContextCompat.getColor(
                            this, R.color.dark_theme_info_bg
                        )
                    )
                    binding.ivTitleBg.setBackgroundColor(
                        ContextCompat.getColor(
                            this, R.color.dark_theme_title_bg
                        )
                    )
                    binding.tvBatteryPercent.setTextColor(Color.parseColor("#000000"))
                    binding.tvDeviceName.setTextColor(Color.parseColor("#FFFFFF"))
                    val colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                    binding.ivDeviceIcon.setColorFilter(colorFilter)
                    binding.ivConnectionIcon.setColorFilter(colorFilter)
                    binding.ivBatteryLabel.setColorFilter(colorFilter)
                    binding.ivBattery.setColorFilter(colorFilter)
                    binding.ivTitleBtIcon.setColorFilter(colorFilter)
                    binding.ivBluetooth.setColorFilter(colorFilter)
                }

                R.id.rbCustom -> {
                    themeType = 2
                    // The preview and swatches here are read from stored preferences with the same
                    // defaults as init, not from the colour fields. So a colour picked earlier in
                    // this visit is not redrawn when returning to custom, although its field still
                    // holds it for saveAndExit.
                    binding.layoutCustomize.visibility = View.VISIBLE
                    val colorFilter = PorterDuffColorFilter(
                        AppPref.getInstance().getValue("ICON_COLOR", getColor(R.color.white)),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    binding.ivDeviceIcon.setColorFilter(colorFilter)
                    binding.ivConnectionIcon.setColorFilter(colorFilter)
                    binding.ivBatteryLabel.setColorFilter(colorFilter)
                    binding.ivBattery.setColorFilter(colorFilter)
                    binding.ivTitleBtIcon.setColorFilter(colorFilter)
                    binding.ivBluetooth.setColorFilter(colorFilter)
                    // The swatch images are tinted too, so each one shows the colour its picker
                    // will change.
                    binding.ivDisconnectColor.setColorFilter(
                        AppPref.getInstance().getValue(
                            "ICON_BG_COLOR",
                            getColor(R.color.custom_theme_info_bg)
                        )
                    )
                    binding.ivTitleBgColor.setColorFilter(
                        AppPref.getInstance().getValue(
                            "TITLE_BG_COLOR",
                            getColor(R.color.custom_theme_title_bg)
                        )
                    )
                    binding.ivTitleTextColor.setColorFilter(
                        AppPref.getInstance().getValue(
                            "TITLE_TEXT_COLOR",
                            getColor(R.color.white)
                        )
                    )
                    binding.ivBatteryTextColor.setColorFilter(
                        AppPref.getInstance().getValue(
                            "BATTERY_TEXT_COLOR",
                            getColor(R.color.black)
                        )
                    )
                    binding.ivIconColor.setColorFilter(
                        AppPref.getInstance().getValue(
                            "ICON_COLOR",
                            getColor(R.color.white)
                        )
                    )
                    binding.tvDeviceName.setTextColor(
                        AppPref.getInstance().getValue(
                            "TITLE_TEXT_COLOR",
                            getColor(R.color.white)
                        )
                    )
                    binding.tvBatteryPercent.setTextColor(
                        AppPref.getInstance().getValue(
                            "BATTERY_TEXT_COLOR",
                            getColor(R.color.black)
                        )
                    )
                    binding.ivInfoBg.setBackgroundColor(
                        AppPref.getInstance().getValue(
                            "ICON_BG_COLOR",
                            getColor(R.color.custom_theme_info_bg)
                        )
                    )
                    binding.ivTitleBg.setBackgroundColor(
                        AppPref.getInstance().getValue(
                            "TITLE_BG_COLOR",
                            getColor(R.color.custom_theme_title_bg)
                        )
                    )
                }
            }
        }
    }

    /**
     * Shows a banner in the ad container and preloads further ads; onComplete runs this again.
     */
    private fun setUpAds() {
        ActivityHelper.showBannerAd(this, binding.adsLayout.adContainer)
        ActivityHelper.preloadAds(this)
    }

    /**
     * Each view routes to onClick, which dispatches by view id; the back and done icons live in
     * the toolbar binding.
     */
    private fun setUpClickListeners() {
        binding.toolbar.ivSettings.setOnClickListener(this)
        binding.clFontSize.setOnClickListener(this)
        binding.toolbar.ivRateHome.setOnClickListener(this)
        binding.ivDisconnectColor.setOnClickListener(this)
        binding.ivTitleBgColor.setOnClickListener(this)
        binding.ivTitleTextColor.setOnClickListener(this)
        binding.ivBatteryTextColor.setOnClickListener(this)
        binding.ivIconColor.setOnClickListener(this)
    }

    private fun saveAndExit() {
        // Every preference below is written before any broadcast is sent, so all values are
        // already stored when the first broadcast goes out.
        AppPref.getInstance()
            .setValue("TITLE_BG_OPACITY_SWITCH", binding.swTitleBgOpacity.isChecked)

        AppPref.getInstance().setValue("CHANGE_OPACITY_PERCENTAGE", opacityPercentage)

        AppPref.getInstance().setValue("ICON_SIZE_PERCENTAGE", iconSizePercentage)

        AppPref.getInstance()
            .setValue("SHOW_BATTERY_SWITCH", binding.swBatteryVisibility.isChecked)

        AppPref.getInstance().setValue("WIDGET_THEME_RADIO_BUTTON", themeType)

        // init made all five colours non-null, so each let here writes a value.
        iconBgColor?.let { value ->
            AppPref.getInstance().setValue("ICON_BG_COLOR", value)
        }
        titleBgColor?.let { value ->
            AppPref.getInstance().setValue("TITLE_BG_COLOR", value)
        }
        titleTextColor?.let { value ->
            AppPref.getInstance().setValue("TITLE_TEXT_COLOR", value)
        }
        batteryTextColor?.let { value ->
            AppPref.getInstance().setValue("BATTERY_TEXT_COLOR", value)
        }
        iconColor?.let { value ->
            AppPref.getInstance().setValue("ICON_COLOR", value)
        }
        // The level 0 to 4 is stored, not the sp size, and loadSettings maps it back.
        AppPref.getInstance().setValue("FONT_SIZE_FOR_DEVICE_NAME", fontSizeLevel)
        // One broadcast per stored widget id row, sent explicitly to BluetoothWidget with the
        // custom action and the id under appWidgetId; with no rows, nothing is sent, but the
        // preferences are still saved.
        database.bluetoothDao().getWidgetIdTable().forEach {
            val intent = Intent(this@WidgetSettingActivity, BluetoothWidget::class.java).apply {
                action = "actionBluetoothWidgetUpdate"
                putExtra("appWidgetId", it.widgetId)
            }
            this@WidgetSettingActivity.sendBroadcast(intent)
        }
        // Leaves through the overridden onBackPressed, which also disposes ads.
        onBackPressed()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The back icon leaves without calling saveAndExit, so nothing edited on this visit is
            // written to preferences.
            R.id.ivSettings -> {
                onBackPressed()
            }

            R.id.clFontSize -> {
                // The current level is passed so the dialog can mark it. The choice comes back
                // through onFontSizeSelected.
                this@WidgetSettingActivity.showFontSizeDialog(this, fontSizeLevel)
            }

            R.id.ivDisconnectColor -> {
                // colourType numbers must match the branches of onColorPicked: 0 icon background, 1
                // title background, 2 title text, 3 icon colour, 4 battery text. Icon colour is 3
                // and battery text is 4, not the order of the swatches here.
                showColorPickerDialog(this@WidgetSettingActivity, 0, this)
            }

            R.id.ivTitleBgColor -> {
                showColorPickerDialog(this@WidgetSettingActivity, 1, this)
            }

            R.id.ivTitleTextColor -> {
                showColorPickerDialog(this@WidgetSettingActivity, 2, this)
            }

            R.id.ivBatteryTextColor -> {
                showColorPickerDialog(this@WidgetSettingActivity, 4, this)
            }

            R.id.ivIconColor -> {
                showColorPickerDialog(this@WidgetSettingActivity, 3, this)
            }

            // The done icon set up in setUpToolbar; this is the only call to saveAndExit.
            R.id.ivRateHome -> {
                saveAndExit()
            }

        }
    }

    /**
     * Receives the picker's result along with the colourType the picker was opened with. Each
     * branch stores the colour in its field, tints the matching swatch and repaints that part of
     * the preview; a type outside 0 to 4 is ignored.
     */
    override fun onColorPicked(color: Int, colorType: Int) {
        when (colorType) {
            0 -> {
                iconBgColor = color
                binding.ivDisconnectColor.setColorFilter(color)
                binding.ivInfoBg.setBackgroundColor(color)
            }

            1 -> {
                titleBgColor = color
                binding.ivTitleBgColor.setColorFilter(color)
                binding.ivTitleBg.setBackgroundColor(color)
            }

            2 -> {
                titleTextColor = color
                binding.ivTitleTextColor.setColorFilter(color)
                binding.tvDeviceName.setTextColor(color)
            }

            3 -> {
                // Tints the same six preview icons that the theme branches tint, plus this swatch.
                iconColor = color
                binding.ivIconColor.setColorFilter(color)
                binding.ivBluetooth.setColorFilter(color)
                binding.ivTitleBtIcon.setColorFilter(color)
                binding.ivDeviceIcon.setColorFilter(color)
                binding.ivConnectionIcon.setColorFilter(color)
                binding.ivBatteryLabel.setColorFilter(color)
                binding.ivBattery.setColorFilter(color)
            }

            4 -> {
                batteryTextColor = color
                binding.ivBatteryTextColor.setColorFilter(color)
                binding.tvBatteryPercent.setTextColor(color)
            }
        }
    }

    /**
     * Updates the level, the label under the font row and the preview name size together. A value
     * outside 0 to 4 changes nothing and keeps the previous level.
     */
    override fun onFontSizeSelected(size: Int) {
        when (size) {
            1 -> {
                fontSizeLevel = 1
                binding.tvFontSizeDesc.text = getString(R.string.smaller)
                binding.tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }

            2 -> {
                fontSizeLevel = 2
                binding.tvFontSizeDesc.text = getString(R.string.small)
                binding.tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }

            3 -> {
                fontSizeLevel = 3
                binding.tvFontSizeDesc.text = getString(R.string.large)
                binding.tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
            4 -> {
                fontSizeLevel = 4
                binding.tvFontSizeDesc.text = getString(R.string.larger)
                binding.tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
            0 -> {
                fontSizeLevel = 0
                binding.tvFontSizeDesc.text = getString(R.string.default_size)
                binding.tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
        }
    }

    private fun setUpIconSizeSeekBar() {
        // Progress becomes both the stored percentage and the icon edge in pixels plus 70, for
        // example 30 gives 100 by 100.
        binding.sbIconSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                iconSizePercentage = progress
                binding.tvIconSizePercent.text = progress.toString()
                // Changing layoutParams fields in place does not trigger a new layout, so the
                // requestLayout call is what makes the preview resize.
                binding.ivBluetooth.layoutParams.width = progress + 70
                binding.ivBluetooth.layoutParams.height = progress + 70
                binding.ivBluetooth.requestLayout()
            }

            // Only progress changes matter, so the touch callbacks are left empty.
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    private fun setUpOpacitySeekBar() {
        // Each move sets the percentage and the alpha at once, for example progress 25 gives 0.25.
        // The title background follows only while the opacity switch is on, which matches
        // setUpOpacitySwitch.
        binding.sbTitleOpacityPercent.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar, progress: Int, fromUser: Boolean
            ) {
                opacityPercentage = progress
                binding.tvTitleOpacityPercent.text = progress.toString()
                val alpha = progress / 100f
                binding.ivInfoBg.alpha = alpha
                if (binding.swTitleBgOpacity.isChecked) {
                    binding.ivTitleBg.alpha = alpha
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    /**
     * Reads every stored value with defaults equal to the field defaults, so with nothing stored
     * the screen shows opacity 100, switch off, icon size 50, battery shown, light theme and font
     * level 0.
     */
    private fun loadSettings() {
        opacityPercentage = AppPref.getInstance().getValue("CHANGE_OPACITY_PERCENTAGE", 100)
        binding.swTitleBgOpacity.isChecked =
            AppPref.getInstance().getValue("TITLE_BG_OPACITY_SWITCH", false)
        // Setting progress here does not fire onProgressChanged into any code of this class,
        // because the seek bar listener is attached after loadSettings; the label and alpha lines
        // below do that work instead.
        binding.sbTitleOpacityPercent.progress =
            AppPref.getInstance().getValue("CHANGE_OPACITY_PERCENTAGE", 100)
        binding.tvTitleOpacityPercent.text =
            AppPref.getInstance().getValue("CHANGE_OPACITY_PERCENTAGE", 100).toString()
        // For the default 100 this gives alpha 1.0; a stored 75 gives 0.75.
        binding.ivInfoBg.alpha = AppPref.getInstance().getValue("CHANGE_OPACITY_PERCENTAGE", 100).toFloat()/ 100f
        if (binding.swTitleBgOpacity.isChecked) {
            binding.ivTitleBg.alpha =
                AppPref.getInstance().getValue("CHANGE_OPACITY_PERCENTAGE", 100)
                    .toFloat() / 100f
        }
        iconSizePercentage = AppPref.getInstance().getValue("ICON_SIZE_PERCENTAGE", 50)
        binding.sbIconSize.progress = AppPref.getInstance().getValue("ICON_SIZE_PERCENTAGE", 50)
        binding.tvIconSizePercent.text =
            AppPref.getInstance().getValue("ICON_SIZE_PERCENTAGE", 50).toString()
        // The same plus 70 rule as the seek bar listener, so the default 50 gives 120 pixels.
        binding.ivBluetooth.layoutParams.width = AppPref.getInstance().getValue("ICON_SIZE_PERCENTAGE", 50) + 70
        binding.ivBluetooth.layoutParams.height = AppPref.getInstance().getValue("ICON_SIZE_PERCENTAGE", 50) + 70
        binding.ivBluetooth.requestLayout()

        binding.swBatteryVisibility.isChecked =
            AppPref.getInstance().getValue("SHOW_BATTERY_SWITCH", true)

        // Visibility is set directly because the battery switch listener is attached only after
        // this method.
        if (binding.swBatteryVisibility.isChecked) {
            binding.ivBattery.visibility = View.VISIBLE
            binding.tvBatteryPercent.visibility = View.VISIBLE
        } else {
            binding.ivBattery.visibility = View.GONE
            binding.tvBatteryPercent.visibility = View.GONE
        }

        // No theme listener is attached yet, so neither this clear nor the check below fires it.
        // Each branch therefore sets themeType and paints the preview itself, using the same
        // values the listener would use.
        binding.rgTheme.clearCheck()
        val theme = AppPref.getInstance().getValue(
            "WIDGET_THEME_RADIO_BUTTON",
            0
        )
        // A stored value outside 0 to 2 matches no branch, so no radio button is checked after the
        // clear above and themeType keeps its initial 0.
        when (theme) {
            0 -> {
                themeType = 0
                binding.rbLight.isChecked = true
                binding.layoutCustomize.visibility = View.GONE
                binding.ivInfoBg.setBackgroundColor(ContextCompat.getColor(this, R.color.light_theme_info_bg))
                binding.ivTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.light_theme_title_bg))
                binding.tvBatteryPercent.setTextColor(Color.parseColor("#FFFFFF"))
                binding.tvDeviceName.setTextColor(Color.parseColor("#000000"))
                val colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
                binding.ivDeviceIcon.setColorFilter(colorFilter)
                binding.ivConnectionIcon.setColorFilter(colorFilter)
                binding.ivBatteryLabel.setColorFilter(colorFilter)
                binding.ivBattery.setColorFilter(colorFilter)
                binding.ivTitleBtIcon.setColorFilter(colorFilter)
                binding.ivBluetooth.setColorFilter(colorFilter)
            }

            1 -> {
                themeType = 1
                binding.rbDark.isChecked = true
                binding.layoutCustomize.visibility = View.GONE
                binding.ivInfoBg.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_theme_info_bg))
                binding.ivTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_theme_title_bg))
                binding.tvBatteryPercent.setTextColor(Color.parseColor("#000000"))
                binding.tvDeviceName.setTextColor(Color.parseColor("#FFFFFF"))
                val colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                binding.ivDeviceIcon.setColorFilter(colorFilter)
                binding.ivConnectionIcon.setColorFilter(colorFilter)
                binding.ivBatteryLabel.setColorFilter(colorFilter)
                binding.ivBattery.setColorFilter(colorFilter)
                binding.ivTitleBtIcon.setColorFilter(colorFilter)
                binding.ivBluetooth.setColorFilter(colorFilter)
            }

            2 -> {
                themeType = 2
                binding.rbCustom.isChecked = true
                binding.layoutCustomize.visibility = View.VISIBLE
                val colorFilter = PorterDuffColorFilter(
                    AppPref.getInstance().getValue("ICON_COLOR", getColor(R.color.white)),
                    PorterDuff.Mode.SRC_ATOP
                )
                binding.ivDeviceIcon.setColorFilter(colorFilter)
                binding.ivConnectionIcon.setColorFilter(colorFilter)
                binding.ivBatteryLabel.setColorFilter(colorFilter)
                binding.ivBattery.setColorFilter(colorFilter)
                binding.ivTitleBtIcon.setColorFilter(colorFilter)
                binding.ivBluetooth.setColorFilter(colorFilter)
                binding.ivDisconnectColor.setColorFilter(
                    AppPref.getInstance().getValue(
                        "ICON_BG_COLOR", getColor(R.color.custom_theme_info_bg)
                    )
                )
                binding.ivTitleBgColor.setColorFilter(
                    AppPref.getInstance().getValue(
                        "TITLE_BG_COLOR", getColor(R.color.custom_theme_title_bg)
                    )
                )
                binding.ivTitleTextColor.setColorFilter(
                    AppPref.getInstance().getValue(
                        "TITLE_TEXT_COLOR", getColor(R.color.white)
                    )
                )
                binding.ivBatteryTextColor.setColorFilter(
                    AppPref.getInstance().getValue(
                        "BATTERY_TEXT_COLOR", getColor(R.color.black)
                    )
                )
                binding.ivIconColor.setColorFilter(
                    AppPref.getInstance().getValue(
                        "ICON_COLOR", getColor(R.color.white)
                    )
                )
                binding.tvDeviceName.setTextColor(
                    AppPref.getInstance().getValue(
                        "TITLE_TEXT_COLOR", getColor(R.color.white)
                    )
                )
                binding.tvBatteryPercent.setTextColor(
                    AppPref.getInstance().getValue(
                        "BATTERY_TEXT_COLOR", getColor(R.color.black)
                    )
                )
                binding.ivInfoBg.setBackgroundColor(
                    AppPref.getInstance().getValue(
                        "ICON_BG_COLOR", getColor(R.color.custom_theme_info_bg)
                    )
                )
                binding.ivTitleBg.setBackgroundColor(
                    AppPref.getInstance().getValue(
                        "TITLE_BG_COLOR", getColor(R.color.custom_theme_title_bg)
                    )
                )
                // Only this branch loads the colour fields from preferences; for light and dark
                // they keep init's resource defaults, which saveAndExit later writes.
                iconBgColor = AppPref.getInstance().getValue(
                    "ICON_BG_COLOR", getColor(R.color.custom_theme_info_bg)
                )
                titleBgColor = AppPref.getInstance().getValue(
                    "TITLE_BG_COLOR", getColor(R.color.custom_theme_title_bg)
                )
                titleTextColor = AppPref.getInstance().getValue(
                    "TITLE_TEXT_COLOR", getColor(R.color.white)
                )
                batteryTextColor = AppPref.getInstance().getValue(
                    "BATTERY_TEXT_COLOR", getColor(R.color.black)
                )
                iconColor = AppPref.getInstance().getValue(
                    "ICON_COLOR", getColor(R.color.white)
                )
            }
        }

        // If the stored level is outside 0 to 4, no branch below matches: the name keeps this 12
        // px size, fontSizeLevel stays 0 and the label keeps its layout text.
        binding.tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f)

        val savedDeviceNameFontSize = AppPref.getInstance()
            .getValue("FONT_SIZE_FOR_DEVICE_NAME", 0)
        when (savedDeviceNameFontSize) {
            0 -> {
                fontSizeLevel = 0
                // Level 0 here uses the default_font_size string, while onFontSizeSelected uses
                // default_size for the same level.
                binding.tvFontSizeDesc.text = getString(R.string.default_font_size)
                binding.tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }

            1 -> {
                fontSizeLevel = 1
                binding.tvFontSizeDesc.text = getString(R.string.smaller)
                binding.tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }

            2 -> {
                fontSizeLevel = 2
                binding.tvFontSizeDesc.text = getString(R.string.small)
                binding.tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }

            3 -> {
                fontSizeLevel = 3
                binding.tvFontSizeDesc.text = getString(R.string.large)
                binding.tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }

            4 -> {
                fontSizeLevel = 4
                binding.tvFontSizeDesc.text = getString(R.string.larger)
                binding.tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
        }
    }

    override fun onComplete() {
        // Called through AdListener. It runs the same banner and ad preload setup as init.
        setUpAds()
    }

    /**
     * Reuses the shared toolbar: the settings icon becomes a back arrow and the rate icon becomes
     * a visible done tick, and both are routed to onClick.
     */
    private fun setUpToolbar() {
        binding.toolbar.tvToolbarTitle.text = getString(R.string.widget_setting)
        binding.toolbar.ivSettings.setImageResource(R.drawable.ic_back)
        binding.toolbar.ivRateHome.visibility= View.VISIBLE
        binding.toolbar.ivRateHome.setImageResource(R.drawable.ic_done)
    }

    /**
     * Reached from the system back action, from the back icon and from saveAndExit; ads are
     * disposed after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ActivityHelper.disposeAds(this)
    }
}
