/*
 * Lets ListAdapter pair folders by path across updates and redraw a row only when its FolderPhoto
 * is no longer equal.
 */
package com.torritix.galaxy.filter.view.adapter

import androidx.recyclerview.widget.DiffUtil
import com.torritix.galaxy.filter.model.FolderPhoto

class FolderPhotoDiff : DiffUtil.ItemCallback<FolderPhoto>() {
    override fun areItemsTheSame(oldItem: FolderPhoto, newItem: FolderPhoto): Boolean {
        return oldItem.path == newItem.path
    }

    override fun areContentsTheSame(oldItem: FolderPhoto, newItem: FolderPhoto): Boolean {
        return oldItem == newItem
    }

}
