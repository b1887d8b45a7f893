/*
 * RecyclerView adapter base that owns its item list. Each mutator changes _items and then sends
 * the matching notify call, so the RecyclerView's view of the data stays in step with the list.
 */
package com.midero.homeschool.base

import androidx.recyclerview.widget.RecyclerView

abstract class ListDataAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private val _items = arrayListOf<T>()


    fun removeItem(item: T) {
        // The item must be in the list: indexOf returns -1 otherwise, and removeAt(-1) throws.
        // Only the first equal item is removed.
        val index = _items.indexOf(item)
        _items.removeAt(index)
        notifyItemRangeRemoved(index, 1)
    }


    /**
     * Returns the backing list itself under a read-only type, so it reflects later changes to the
     * items.
     */
    val items: List<T>
        get() = _items

    fun replaceItems(items: ArrayList<T>) {
        _items.clear()
        _items.addAll(items)
        notifyDataSetChanged()
    }


    fun addItems(incrementList: ArrayList<T>) {
        _items.addAll(incrementList)
        // Example: with 3 items, adding 2 makes the size 5, so the insert is reported at index 5 -
        // 2 = 3 with a count of 2.
        notifyItemRangeInserted(_items.size - incrementList.size, incrementList.size)
    }

    fun addItem(item: T) {
        _items.add(item)
        notifyItemRangeInserted(_items.size - 1, 1)
    }


    fun clearItems() {
        _items.clear()
        notifyDataSetChanged()
    }

    /**
     * position must be in the range 0 until the item count, or removeAt throws.
     */
    fun removeItemAt(position: Int) {
        _items.removeAt(position)
        notifyItemRangeRemoved(position, 1)
    }

    override fun getItemCount(): Int {
        return _items.size
    }

}
