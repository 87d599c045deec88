/*
 * Gives header items the full row width and all other items one column. It uses the list last
 * passed to submitList, which must match the adapter's list position for position.
 */
package com.torritix.galaxy.filter.view.fragment

import androidx.recyclerview.widget.GridLayoutManager
import com.torritix.galaxy.filter.model.SectionItem

class MediaFileSpanSizeLookup(
    private val numberColumn: Int
) : GridLayoutManager.SpanSizeLookup() {

    private var list: List<SectionItem> = ArrayList()

    override fun getSpanSize(position: Int): Int {
        // Returns 0 until a list has been submitted.
        if (list.isEmpty()) return 0
        return if (list[position].isHeader) numberColumn else 1
    }

    fun submitList(list: List<SectionItem>) {
        this.list = list
    }

}
