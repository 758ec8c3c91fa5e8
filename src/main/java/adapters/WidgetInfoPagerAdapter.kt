/*
 * Feeds a ViewPager2 with guide pages built on a FragmentManager and Lifecycle, so the pager
 * itself saves and restores the page fragments.
 */
package adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of the widget guide: pageCount pages, each a [WidgetInfoFragment] for its position. The
 * context is taken for the callers' form; the pages need none.
 */
class WidgetInfoPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    context: Context,
    private val pageCount: Int
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * A pageCount above three repeats images, since each page wraps its position over three.
     */
    override fun getItemCount(): Int = pageCount

    /**
     * Each call builds a new fragment that carries its position in its arguments.
     */
    override fun createFragment(position: Int): Fragment = WidgetInfoFragment.newInstance(position)
}
