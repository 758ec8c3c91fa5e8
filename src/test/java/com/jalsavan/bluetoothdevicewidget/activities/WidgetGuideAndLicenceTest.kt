/*
 * Tests the two screens reached from MainActivity: the three-page widget guide and the licence
 * page. Each test builds MainActivity, clicks an entry and takes the intent it started from the
 * shadow. It then builds the target activity from that intent, so the navigation and the screen
 * are checked together. The guide checks read the pager position, the title, the description and
 * which drawable backs the previous and next buttons on each page.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.content.Intent
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import com.google.android.material.navigation.NavigationView
import com.jalsavan.bluetoothdevicewidget.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WidgetGuideAndLicenceTest {

    @Before
    fun setUp() {
        // Runs the androidx startup provider and the process lifecycle initialiser before any
        // activity is built.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    /** Opens MainActivity, taps the entry and returns the intent it started. */
    private fun startedFromHome(entry: (MainActivity) -> View): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        entry(main).performClick()
        // nextStartedActivity takes the first intent the activity started; it is null if none was
        // started.
        return shadowOf(main).nextStartedActivity
    }

    private fun openGuide(): WidgetInfoActivity {
        val intent = startedFromHome { it.findViewById(R.id.llWidgetInfo) }
        assertEquals(WidgetInfoActivity::class.java.name, intent.component?.className)
        // Idling the main looper lets the pager lay out its first page before the test reads it.
        return Robolectric.buildActivity(WidgetInfoActivity::class.java, intent).setup().get()
            .also { ShadowLooper.idleMainLooper() }
    }

    /**
     * Pairs the pager index with the title, for example 0 to "Long press".
     */
    private fun WidgetInfoActivity.page() = binding.vpWidgetInfo.currentItem to binding.tvTitle.text.toString()

    /** The backgrounds of previous and next, as the drawable resources they were set from. */
    private fun WidgetInfoActivity.buttons() = listOf(binding.ivPrevious, binding.ivNext).map { v ->
        listOf(R.drawable.drawable_pair_bg, R.drawable.drawable_ok_bg)
            .single { getDrawable(it)!!.constantState == v.background.constantState }
    }

    @Test
    fun homeOpensGuide_nextWalksThreePagesAndBackLeaves() {
        val guide = openGuide()
        val b = guide.binding
        // There are three pages, and the indicator's first child holds one dot per page.
        assertEquals(3, b.vpWidgetInfo.adapter!!.itemCount)
        assertEquals(3, (b.dotsIndicator.getChildAt(0) as android.view.ViewGroup).childCount)
        assertEquals(0 to "Long press", guide.page())
        assertEquals(guide.getString(R.string.touch_nd_hold_on_home_screen), b.tvDescription.text.toString())
        // Each click on next moves one page and swaps both title and description.
        b.ivNext.performClick()
        assertEquals(1 to "Tap Widgets", guide.page())
        assertEquals(guide.getString(R.string.tap_on_widget_icon_desc), b.tvDescription.text.toString())
        b.ivNext.performClick()
        assertEquals(2 to "Select the Bluetooth device widget", guide.page())
        assertEquals(guide.getString(R.string.select_bluetooth_desc), b.tvDescription.text.toString())
        // In the guide's toolbar, ivSettings acts as back and finishes the activity.
        b.toolbar.ivSettings.performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun pagerStopsAtBothEnds_buttonsAndSwipesSetTheBackgrounds() {
        val guide = openGuide()
        val b = guide.binding
        val pair = R.drawable.drawable_pair_bg
        val ok = R.drawable.drawable_ok_bg
        // On page 0, previous does nothing. Previous keeps the pair background and next the ok
        // one.
        b.ivPrevious.performClick()
        assertEquals(0, b.vpWidgetInfo.currentItem)
        assertEquals(listOf(pair, ok), guide.buttons())
        b.ivNext.performClick()
        // On the middle page both buttons use the ok background.
        assertEquals(listOf(ok, ok), guide.buttons())
        b.ivNext.performClick()
        // A third click on next leaves the pager on its last page, where next takes the pair
        // background.
        b.ivNext.performClick()
        assertEquals(2 to "Select the Bluetooth device widget", guide.page())
        assertEquals(listOf(ok, pair), guide.buttons())
        b.ivPrevious.performClick()
        assertEquals(1 to "Tap Widgets", guide.page())
        b.ivPrevious.performClick()
        assertEquals(0 to "Long press", guide.page())
        assertEquals(listOf(pair, ok), guide.buttons())

        // A swipe reaches onPageSelected without the buttons.
        b.vpWidgetInfo.setCurrentItem(2, false)
        // Page 2 reached without a click still gets the same title and the same ok/pair
        // backgrounds as when reached by clicks.
        assertEquals(2 to "Select the Bluetooth device widget", guide.page())
        assertEquals(listOf(ok, pair), guide.buttons())
        b.vpWidgetInfo.setCurrentItem(1, false)
        assertEquals(listOf(ok, ok), guide.buttons())
    }

    @Test
    fun drawerOpensLicences_webViewLoadsTheAssetAndBackLeaves() {
        val intent = startedFromHome { it.findViewById<NavigationView>(R.id.navView).getHeaderView(0).findViewById(R.id.tvLicenses) }
        assertEquals(LicenseDetailActivity::class.java.name, intent.component?.className)
        val licences = Robolectric.buildActivity(LicenseDetailActivity::class.java, intent).setup().get()
        val b = licences.binding
        // The WebView loads the bundled licence HTML from the app's assets folder.
        assertEquals("file:///android_asset/license/licenses.html", shadowOf(b.wvAll).lastLoadedUrl)
        assertEquals(licences.getString(R.string.license_credits), b.tvToolbarTitle.text.toString())
        // ivSettings is the back control on this screen too.
        b.ivSettings.performClick()
        assertTrue(licences.isFinishing)
    }
}
