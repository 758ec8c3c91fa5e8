/*
 * Robolectric tests of the hand-off between MainActivity and DemoActivity, which depends on stored
 * ad data and the "isStatusChanged" preference. storeAdData saves a JSON payload with a
 * changeStatus object through AdDataStore. openMain builds MainActivity and idles the main looper
 * so adLoad can run. openDemo stores the data and then builds DemoActivity. The tests cover four
 * things: with the flag set, MainActivity starts DemoActivity and finishes; DemoActivity splits
 * buttonText on "##" into a name and an action text; the action opens the store page; and skip
 * returns to MainActivity with comeFromDemo so it does not hand over again.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.common.module.storage.AppPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import utils.AdDataStore

/** MainActivity's adLoad hands over to DemoActivity when the app's status changed. */
@RunWith(RobolectricTestRunner::class)
class DemoScreenTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This value goes into the payload and is later compared with the data of the VIEW intent that
     * the action button starts.
     */
    private val storeUrl = "https://play.google.com/store/apps/details?id=com.example.next"

    @Before
    fun setUp() {
        // MainActivity enqueues its notification worker, so WorkManager must be up; with the
        // notification permission granted it asks for nothing, so any started screen is adLoad's.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * The raw string interpolates storeUrl and buttonText. buttonText may be "name##action" or the
     * action alone.
     */
    private fun storeAdData(buttonText: String) = AdDataStore.saveAdData(
        context,
        """{"changeStatus":{"playStoreUrl":"$storeUrl","appLogo":"https://example.com/logo.png",
            "description":"This app has moved.","buttonText":"$buttonText"}}"""
    )

    /** Opens MainActivity and lets the consent step and the ad-data server answer (adLoad). */
    private fun openMain(intent: Intent = Intent(context, MainActivity::class.java)): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Idling runs the work MainActivity posted, including adLoad's decision to start
        // DemoActivity.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun openDemo(buttonText: String): DemoActivity {
        storeAdData(buttonText)
        // DemoActivity is built without extras, so everything it shows comes from the stored ad
        // data alone.
        return Robolectric.buildActivity(DemoActivity::class.java).setup().get()
    }

    @Test
    fun statusChanged_mainOpensDemo_whichShowsAdDataAndOpensStore() {
        storeAdData("Next App##Install")
        // The flag is set before MainActivity opens, because adLoad reads it during startup.
        AppPref.getInstance().setValue("isStatusChanged", true)
        val main = openMain()
        // nextStartedActivity pops the start that MainActivity recorded. Only DemoActivity should
        // have been started.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(DemoActivity::class.java.name, started.component?.className)
        assertTrue(main.isFinishing)

        // DemoActivity is built from the very intent that MainActivity started.
        val demo = Robolectric.buildActivity(DemoActivity::class.java, started).setup().get()
        assertEquals("This app has moved.", demo.binding.descriptionText.text.toString())
        // "Next App##Install" splits into the name "Next App" and the action text "Install".
        assertEquals("Next App", demo.binding.nameText.text.toString())
        assertEquals("Install", demo.binding.navigateText.text.toString())
        demo.binding.navigateText.performClick()
        val store = shadowOf(demo).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse(storeUrl), store.data)
    }

    @Test
    fun buttonTextWithoutName_isTheActionTextAlone() {
        val demo = openDemo("Install")
        // Without "##", the name is left empty and the whole text becomes the action.
        assertEquals("", demo.binding.nameText.text.toString())
        assertEquals("Install", demo.binding.navigateText.text.toString())
    }

    @Test
    fun skip_opensMainWithComeFromDemo_whichStays() {
        // The flag stays true here, so only the comeFromDemo extra can keep MainActivity from
        // handing over again.
        AppPref.getInstance().setValue("isStatusChanged", true)
        val demo = openDemo("Next App##Install")
        demo.binding.skipText.performClick()
        val started = shadowOf(demo).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertTrue(started.getBooleanExtra("comeFromDemo", false))
        assertTrue(demo.isFinishing)

        val main = openMain(started)
        // A null next start means MainActivity did not reopen DemoActivity.
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
    }

    @Test
    fun statusNotChanged_mainStays() {
        // Ad data is present but the flag is left unset, so MainActivity must stay and start
        // nothing.
        storeAdData("Next App##Install")
        val main = openMain()
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
    }

    @Test
    fun back_closesTheTask() {
        val demo = openDemo("Install")
        // Back must finish DemoActivity.
        demo.onBackPressed()
        assertTrue(demo.isFinishing)
    }
}
