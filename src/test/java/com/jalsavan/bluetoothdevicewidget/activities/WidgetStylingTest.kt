/*
 * Tests WidgetSettingActivity, which previews and saves widget styling: theme, opacity, icon size,
 * battery visibility, five custom colours and the device-name font size. Controls change only the
 * preview until done (toolbar ivRateHome) is pressed. Done writes the choices to AppPref and
 * broadcasts an update for each stored widget id, while back (ivSettings) leaves without saving.
 * Reopening the activity reads the saved values back, which is how the tests check what was
 * stored. Colours come from a picker dialog and font sizes from a radio dialog, both found as the
 * latest dialog shown.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.dialogs.showFontSizeDialog
import com.common.module.storage.AppPref
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase
import com.jalsavan.bluetoothdevicewidget.datalayers.database.WidgetTable
import com.jaredrummler.android.colorpicker.ColorPickerView
import listeners.FontSizeListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WidgetStylingTest {

    private val dao get() = BluetoothDatabase.Companion.getDataBase(ApplicationProvider.getApplicationContext()).bluetoothDao()
    /**
     * The AppPref singleton's preferences, read back to check what done saved.
     */
    private val pref get() = AppPref.getInstance().sharedPreferences

    @Before
    fun setUp() {
        // Runs the androidx startup provider and the process lifecycle initialiser before any
        // activity is built. Widget rows are cleared so that only this test's ids get update
        // broadcasts.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        dao.getWidgetIdTable().forEach { dao.deleteWidget(it.widgetId) }
    }

    private fun open(intent: Intent = Intent(ApplicationProvider.getApplicationContext(), WidgetSettingActivity::class.java)) =
        Robolectric.buildActivity(WidgetSettingActivity::class.java, intent).setup().get()
            .also { ShadowLooper.idleMainLooper() }

    private fun pickColour(swatch: ImageView, colour: Int) {
        swatch.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Sets the colour directly on the picker view, then confirms with OK, which must close the
        // dialog.
        dialog.findViewById<ColorPickerView>(R.id.cpv_color_picker_view).color = colour
        dialog.findViewById<View>(R.id.btnOk).performClick()
        assertFalse(dialog.isShowing)
    }

    private fun fontDialog(rbId: Int?): Dialog {
        val dialog = ShadowDialog.getLatestDialog()
        // With null, no radio button is clicked, so OK confirms whatever the dialog opened with.
        rbId?.let { dialog.findViewById<View>(it).performClick() }
        dialog.findViewById<View>(R.id.btOk).performClick()
        return dialog
    }

    /**
     * The expected tint for icons and swatches; the equality checks compare both colour and mode.
     */
    private fun tint(c: Int) = PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP)
    /**
     * Throws ClassCastException if the background is not a plain colour drawable.
     */
    private fun bg(v: View) = (v.background as ColorDrawable).color

    @Test
    fun homeOpensSettings_doneSavesAndUpdatesEachWidget() {
        // Two widget rows, so done must send two update broadcasts.
        dao.insertWidget(WidgetTable(widgetId = 11, bluetoothId = 1))
        dao.insertWidget(WidgetTable(widgetId = 12, bluetoothId = 2))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.llWidgetSetting).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(WidgetSettingActivity::class.java.name, started.component?.className)

        val activity = open(started)
        val b = activity.binding
        b.rbDark.performClick()
        b.sbTitleOpacityPercent.progress = 40
        // In this toolbar, ivRateHome is the done control.
        b.toolbar.ivRateHome.performClick()

        // Dark is stored as theme 1, and the opacity as the raw seek bar progress.
        assertEquals(1, pref.getInt("WIDGET_THEME_RADIO_BUTTON", -1))
        assertEquals(40, pref.getInt("CHANGE_OPACITY_PERCENTAGE", -1))
        val updates = shadowOf(activity.application).broadcastIntents.filter { it.action == "actionBluetoothWidgetUpdate" }
        // Sorted because the order of the per-widget broadcasts is not part of the check.
        assertEquals(listOf(11, 12), updates.map { it.getIntExtra("appWidgetId", -1) }.sorted())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun defaultsLoad_backDropsChanges_doneIsReadBackBySecondOpening() {
        var b = open().binding
        assertTrue(b.rbLight.isChecked)
        assertEquals(View.GONE, b.layoutCustomize.visibility)
        assertEquals(100, b.sbTitleOpacityPercent.progress)
        assertEquals(50, b.sbIconSize.progress)
        // Progress 50 gives a 120 pixel icon, and progress 10 gives 80 further down; both fit
        // width = progress + 70.
        assertEquals(120, b.ivBluetooth.layoutParams.width)
        assertTrue(b.swBatteryVisibility.isChecked)
        assertEquals("Default", b.tvFontSizeDesc.text.toString())

        // Previewed changes: seek bars and switches.
        b.sbTitleOpacityPercent.progress = 30
        // Opacity 30 gives alpha 0.3 on the info background. The title background follows only
        // once swTitleBgOpacity is on.
        assertEquals(0.3f, b.ivInfoBg.alpha, 0.001f)
        assertEquals(1f, b.ivTitleBg.alpha, 0.001f)
        b.swTitleBgOpacity.isChecked = true
        assertEquals(0.3f, b.ivTitleBg.alpha, 0.001f)
        b.sbIconSize.progress = 10
        assertEquals(80, b.ivBluetooth.layoutParams.width)
        b.swBatteryVisibility.isChecked = false
        assertEquals(View.GONE, b.tvBatteryPercent.visibility)
        b.toolbar.ivSettings.performClick()
        // Back saved nothing, so neither key exists yet.
        assertFalse(pref.contains("CHANGE_OPACITY_PERCENTAGE") || pref.contains("SHOW_BATTERY_SWITCH"))

        b = open().binding
        assertEquals(100, b.sbTitleOpacityPercent.progress)
        b.rbCustom.performClick()
        b.sbTitleOpacityPercent.progress = 30
        b.swTitleBgOpacity.isChecked = true
        b.sbIconSize.progress = 10
        b.swBatteryVisibility.isChecked = false
        // The colour picked for the title background, saved along with the other choices on done.
        pickColour(b.ivTitleBgColor, 0xFF123456.toInt())
        b.clFontSize.performClick()
        // Larger, then done. The next opening shows "Larger" and a text size of 20.
        fontDialog(R.id.rbLarger)
        b.toolbar.ivRateHome.performClick()

        // The third opening reads every saved value back into the controls and the preview.
        b = open().binding
        assertTrue(b.rbCustom.isChecked)
        assertEquals(View.VISIBLE, b.layoutCustomize.visibility)
        assertEquals(30, b.sbTitleOpacityPercent.progress)
        assertEquals(0.3f, b.ivTitleBg.alpha, 0.001f)
        assertEquals(80, b.ivBluetooth.layoutParams.width)
        assertEquals(View.GONE, b.ivBattery.visibility)
        assertEquals(0xFF123456.toInt(), bg(b.ivTitleBg))
        // The swatch itself is tinted with the chosen colour.
        assertEquals(tint(0xFF123456.toInt()), b.ivTitleBgColor.colorFilter)
        assertEquals("Larger", b.tvFontSizeDesc.text.toString())
        assertEquals(20f, b.tvDeviceName.textSize, 0.01f)
    }

    @Test
    fun themesSwitchPreviewColours_customShowsCustomiseBlock() {
        val b = open().binding
        b.rbDark.performClick()
        assertEquals(View.GONE, b.layoutCustomize.visibility)
        // Dark previews a 0xFF212121 background with white text and a white icon tint.
        assertEquals(0xFF212121.toInt(), bg(b.ivInfoBg))
        assertEquals(0xFFFFFFFF.toInt(), b.tvDeviceName.currentTextColor)
        assertEquals(tint(0xFFFFFFFF.toInt()), b.ivBluetooth.colorFilter)
        b.rbCustom.performClick()
        assertEquals(View.VISIBLE, b.layoutCustomize.visibility)
        // Custom shows the customise block and its own default background colour.
        assertEquals(0xFF00897B.toInt(), bg(b.ivInfoBg))
        b.rbLight.performClick()
        assertEquals(View.GONE, b.layoutCustomize.visibility)
        // Back to light: the customise block is hidden, the background is 0xFFF5F5F5 and the icon
        // tint is black.
        assertEquals(0xFFF5F5F5.toInt(), bg(b.ivInfoBg))
        assertEquals(tint(0xFF000000.toInt()), b.ivBluetooth.colorFilter)
    }

    @Test
    fun eachSwatchAppliesItsColourType_cancelChangesNothing() {
        val b = open().binding
        b.rbCustom.performClick()
        pickColour(b.ivDisconnectColor, 0xFF000001.toInt())
        pickColour(b.ivTitleBgColor, 0xFF000002.toInt())
        pickColour(b.ivTitleTextColor, 0xFF000003.toInt())
        pickColour(b.ivIconColor, 0xFF000004.toInt())
        pickColour(b.ivBatteryTextColor, 0xFF000005.toInt())
        // In order, the swatches set the info background, the title background, the title text,
        // both icons and the battery text.
        assertEquals(0xFF000001.toInt(), bg(b.ivInfoBg))
        assertEquals(0xFF000002.toInt(), bg(b.ivTitleBg))
        assertEquals(0xFF000003.toInt(), b.tvDeviceName.currentTextColor)
        assertEquals(tint(0xFF000004.toInt()), b.ivBluetooth.colorFilter)
        assertEquals(tint(0xFF000004.toInt()), b.ivDeviceIcon.colorFilter)
        assertEquals(0xFF000005.toInt(), b.tvBatteryPercent.currentTextColor)
        // Swatch i is tinted with 0xFF000001 + i; for example, the icon swatch (i = 3) gets
        // 0xFF000004.
        listOf(b.ivDisconnectColor, b.ivTitleBgColor, b.ivTitleTextColor, b.ivIconColor, b.ivBatteryTextColor)
            .forEachIndexed { i, swatch -> assertEquals(tint(0xFF000001.toInt() + i), swatch.colorFilter) }

        b.ivDisconnectColor.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<ColorPickerView>(R.id.cpv_color_picker_view).color = 0xFF00FF00.toInt()
        // Cancel closes the dialog and discards the picked colour.
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(0xFF000001.toInt(), bg(b.ivInfoBg))

        b.toolbar.ivRateHome.performClick()
        // Done stores the five colours under these keys in swatch order; for example,
        // ICON_BG_COLOR holds 0xFF000001.
        assertEquals(
            listOf(1, 2, 3, 4, 5).map { 0xFF000000.toInt() + it },
            listOf("ICON_BG_COLOR", "TITLE_BG_COLOR", "TITLE_TEXT_COLOR", "ICON_COLOR", "BATTERY_TEXT_COLOR").map { pref.getInt(it, 0) }
        )
    }

    @Test
    fun fontDialogMarksCurrentLevel_okWithoutChoiceChangesNothing() {
        // Stored level 3 reads as "Large" and gives a text size of 18.
        AppPref.getInstance().setValue("FONT_SIZE_FOR_DEVICE_NAME", 3)
        val b = open().binding
        assertEquals("Large", b.tvFontSizeDesc.text.toString())
        b.clFontSize.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog opens with the radio button for the current level checked.
        assertTrue(dialog.findViewById<android.widget.RadioButton>(R.id.rbLarge).isChecked)
        // OK without a new choice keeps Large.
        fontDialog(null)
        assertFalse(dialog.isShowing)
        assertEquals("Large", b.tvFontSizeDesc.text.toString())
        assertEquals(18f, b.tvDeviceName.textSize, 0.01f)

        b.clFontSize.performClick()
        fontDialog(R.id.rbSmaller)
        assertEquals("Smaller", b.tvFontSizeDesc.text.toString())
        assertEquals(14f, b.tvDeviceName.textSize, 0.01f)
        b.toolbar.ivRateHome.performClick()
        // Smaller is stored as level 1 and gives a text size of 14.
        assertEquals(1, pref.getInt("FONT_SIZE_FOR_DEVICE_NAME", -1))

        // The dialog itself reports -1, not the current level, when nothing was picked.
        val got = mutableListOf<Int>()
        // Calls the dialog helper directly with level 2 to see the raw value passed to the
        // listener.
        b.root.context.showFontSizeDialog(object : FontSizeListener {
            override fun onFontSizeSelected(size: Int) { got += size }
        }, 2)
        fontDialog(null)
        assertEquals(listOf(-1), got)
    }
}
