/*
 * Robolectric smoke run. It launches SplashActivity, takes the intent that activity started,
 * builds MainActivity from that intent, then walks the view tree depth-first and prints each
 * visible view that has an id or text.
 */
package com.jalsavan.bluetoothdevicewidget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import com.jalsavan.bluetoothdevicewidget.activities.MainActivity
import com.jalsavan.bluetoothdevicewidget.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a device would (not part of the test suite): `mvn -q test -Dtest=LaunchApp`.
 * Runs SplashActivity, follows it to MainActivity and prints the visible views' ids and texts.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun launch() {
        // The startup initializers are set up before any activity, so the process lifecycle is
        // ready when the activities are created.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // nextStartedActivity takes the intent SplashActivity passed to startActivity, so
        // MainActivity starts with exactly that intent.
        val next = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        println("Started: ${next.component?.className}")
        printViews(main.window.decorView, "")
    }

    private fun printViews(view: View, indent: String) {
        // An invisible or gone view ends the walk for its whole subtree, so children of a GONE
        // container are never printed.
        if (view.visibility != View.VISIBLE) return
        // runCatching covers ids with no entry name, which make getResourceEntryName throw; such
        // views print without an id.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) println("$indent${view.javaClass.simpleName} ${id ?: ""} ${text?.let { "\"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), "$indent  ")
    }
}
