/*
 * Binds stored device rows into a list and turns taps into CompletionListener calls. A row tap
 * asks for that device to be added to the widget; the unpair and find buttons pass the position
 * and the row's BluetoothDevice. Click handlers are set once per holder and look up the row only
 * when tapped, so rebinding never stacks handlers. The two button flags are fixed for the adapter
 * and apply to every row alike, and submitList swaps the whole contents and redraws everything.
 */
package adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.BluetoothPermissions
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothPairDeviceTable
import listeners.CompletionListener

/**
 * Rows of devices with name, icon and connection state. The unpair button (enablePairButton) and
 * the find-device button (enableFindDeviceButton) are shown only when enabled; a row tap adds the
 * device to the widget. Taps report the position the row has when tapped.
 */
class PairDeviceAdapter(
    private val items: ArrayList<BluetoothPairDeviceTable>,
    private val context: Activity,
    private val enablePairButton: Boolean,
    private val enableFindDeviceButton: Boolean,
    private val listener: CompletionListener
) : RecyclerView.Adapter<PairDeviceAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val clPairDeviceItem: View = ViewCompat.requireViewById(view, R.id.clPairDeviceItem)
        val ivDeviceIcon: ImageView = ViewCompat.requireViewById(view, R.id.ivDeviceIcon)
        val tvDeviceName: TextView = ViewCompat.requireViewById(view, R.id.tvDeviceName)
        val tvConnectionStatus: TextView = ViewCompat.requireViewById(view, R.id.tvConnectionStatus)
        val btnPair: View = ViewCompat.requireViewById(view, R.id.btnPair)
        val btnFindDevice: View = ViewCompat.requireViewById(view, R.id.btnFindDevice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The inflater comes from the Activity given to the constructor; passing parent with
        // attach false still gives the row the list's layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_pair_device, parent, false)
        val holder = ViewHolder(view)
        holder.clPairDeviceItem.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // A tap during removal or a pending layout has NO_POSITION and is dropped.
            if (position != RecyclerView.NO_POSITION) listener.addDeviceToWidget(position)
        }
        holder.btnPair.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // A row without a BluetoothDevice ignores the tap, so the listener always receives a
            // non-null device.
            val device = items[position].bluetoothDevice ?: return@setOnClickListener
            listener.unpairDevice(position, device)
        }
        holder.btnFindDevice.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val device = items[position].bluetoothDevice ?: return@setOnClickListener
            listener.onDeviceClick(position, device)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvDeviceName.text = item.bluetoothName
        // An icon index outside the shape array falls back to the first shape.
        val shapes = BluetoothPermissions.getDeviceShapes()
        // With nine shapes, stored code 8 shows the ninth drawable, while 9 or -1 show shapes[0].
        holder.ivDeviceIcon.setImageResource(shapes.getOrElse(item.bluetoothDeviceIcon) { shapes[0] })
        // The text follows the stored isDeviceConnected flag of the row, not a live query, so it
        // changes only when new rows are submitted.
        holder.tvConnectionStatus.setText(
            if (item.isDeviceConnected) R.string.connected_status else R.string.disconnected_status
        )
        // GONE removes the button from the layout rather than leaving an empty gap.
        holder.btnPair.visibility = if (enablePairButton) View.VISIBLE else View.GONE
        holder.btnFindDevice.visibility = if (enableFindDeviceButton) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = items.size

    /**
     * Callers pass the very list this adapter holds, so it is copied before the contents are
     * replaced.
     */
    fun submitList(list: ArrayList<BluetoothPairDeviceTable>) {
        // Example: submitList(items) with three rows copies three, clear empties both names for
        // the list, and addAll restores the three.
        val copy = ArrayList(list)
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }
}
