/*
 * Swaps between a RecyclerView and a separate empty-state view. setAdapter moves one observer from
 * the old adapter to the new one. Every change the observer hears, and every new emptyView or
 * adapter, reruns the check.
 */
package com.common.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that shows [emptyView] instead of itself while the adapter is missing or has no
 * items, checked again on every change of the adapter's data.
 */
class CustomRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    var emptyView: View? = null
        set(value) {
            field = value
            updateEmptyView()
        }

    private val dataObserver = object : AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Unregistering first keeps the observer on one adapter at a time, so a replaced adapter
        // can no longer change visibility.
        getAdapter()?.unregisterAdapterDataObserver(dataObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(dataObserver)
        updateEmptyView()
    }

    private fun updateEmptyView() {
        val empty = (adapter?.itemCount ?: 0) == 0
        // With no emptyView, nothing is changed and the list keeps whatever visibility it had.
        val view = emptyView ?: return
        view.visibility = if (empty) View.VISIBLE else View.GONE
        visibility = if (empty) View.GONE else View.VISIBLE
    }
}
