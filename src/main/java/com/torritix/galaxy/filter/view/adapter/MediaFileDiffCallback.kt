/*
 * Lets ListAdapter pair old and new SectionItems and redraw a pair only when the two are no longer
 * equal.
 */
package com.torritix.galaxy.filter.view.adapter

import androidx.recyclerview.widget.DiffUtil
import com.torritix.galaxy.filter.model.SectionItem

class MediaFileDiffCallback : DiffUtil.ItemCallback<SectionItem>() {
    override fun areItemsTheSame(oldItem: SectionItem, newItem: SectionItem): Boolean {
        // Items of different kinds never match, and any two headers match. Media items match by
        // path, and a newItem with a null mediaFile throws.
        return if (oldItem.isHeader != newItem.isHeader) false
        else if (newItem.isHeader) true
        else oldItem.mediaFile?.path == newItem.mediaFile!!.path
    }

    override fun areContentsTheSame(oldItem: SectionItem, newItem: SectionItem): Boolean {
        return oldItem == newItem
    }
}
