/*
 * One page of the guide pager. newInstance stores the page position in the arguments bundle, and
 * onCreateView reads it back to pick the image, so a fragment the system recreates from its saved
 * arguments shows the same page.
 */
package adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.jalsavan.bluetoothdevicewidget.R

/**
 * One page of the widget guide: the image for the position in its arguments (0..2).
 */
class WidgetInfoFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_widget_info, container, false)
        // requireArguments throws when the fragment was created without the bundle newInstance
        // sets.
        val position = requireArguments().getInt(ARG_POSITION)
        val image = ViewCompat.requireViewById<ImageView>(view, R.id.ivWidgetInfo)
        // The modulo wraps larger positions over the three images: position 3 shows widget_info_1
        // and position 4 shows widget_info_2.
        image.setImageResource(images[position % images.size])
        return view
    }

    companion object {
        private const val ARG_POSITION = "position"
        private val images =
            intArrayOf(R.drawable.widget_info_1, R.drawable.widget_info_2, R.drawable.widget_info_3)

        fun newInstance(position: Int): WidgetInfoFragment {
            val fragment = WidgetInfoFragment()
            fragment.arguments = Bundle().apply { putInt(ARG_POSITION, position) }
            return fragment
        }
    }
}
