/*
 * Shows device-shape icons and keeps the choice in the models' own isSelected flags, so the list
 * and any caller holding it agree on which shape is chosen. A tap goes through selectedPosition,
 * which rewrites every flag and redraws the list, and only then tells the listener the position.
 * The starting selectedPosition is the first model already flagged, or -1 when none is. updateList
 * leaves selectedPosition as it was.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.datalayers.model.DeviceShapeModel
import listeners.ShapeSelectionListener

/**
 * Device shapes with exactly one shown selected (its views get isSelected, the others are
 * dimmed). A tap selects the shape and reports its position to the listener.
 */
class DeviceShapeAdapter(
    private val items: ArrayList<DeviceShapeModel>,
    private val listener: ShapeSelectionListener
) : RecyclerView.Adapter<DeviceShapeAdapter.ViewHolder>() {

    /**
     * Setting it marks that model selected and clears the flag of every other one.
     */
    var selectedPosition: Int = items.indexOfFirst { it.isSelected }
        set(value) {
            field = value
            // Every model is rewritten, not just the old and new ones. For value 2 in a list of
            // four, the flags become false, false, true, false; -1 or any index outside the list
            // clears them all.
            items.forEachIndexed { index, model -> model.isSelected = index == value }
            // Both the old and the new selected rows change their look, so the whole list is
            // rebound.
            notifyDataSetChanged()
        }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val clDeviceShape: View = ViewCompat.requireViewById(view, R.id.clDeviceShape)
        val ivDeviceShape: ImageView = ViewCompat.requireViewById(view, R.id.ivDeviceShape)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_device_shape, parent, false)
        val holder = ViewHolder(view)
        holder.clDeviceShape.setOnClickListener {
            // The position is read when the tap happens, because a recycled holder shows other
            // rows; it is NO_POSITION while the row is being removed or a data change awaits
            // layout.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                // The selection is set first, so the listener already sees the updated flags.
                selectedPosition = position
                listener.onShapeSelected(position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.ivDeviceShape.setImageResource(item.deviceIcon)
        // Both the container and the image get the selected state, so either can use a selected
        // drawable state.
        holder.clDeviceShape.isSelected = item.isSelected
        holder.ivDeviceShape.isSelected = item.isSelected
        // Dimming the others shows the selection even without a state-list background.
        holder.ivDeviceShape.alpha = if (item.isSelected) 1f else 0.4f
    }

    override fun getItemCount(): Int = items.size

    /**
     * Callers pass the very list this adapter holds, so it is copied before the contents are
     * replaced.
     */
    fun updateList(list: ArrayList<DeviceShapeModel>) {
        val copy = ArrayList(list)
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }
}
