/*
 * Shows a sectioned media list in which each SectionItem is either a header title or a media file.
 * getItemViewType maps isHeader to a MediaFileViewType ordinal, and onCreateViewHolder inflates
 * the layout that matches it. onBindViewHolder hands the item and currentItems to the holder's
 * showViews. submitList keeps the latest list in currentItems, so it must run before any bind.
 */
package com.torritix.galaxy.filter.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.model.SectionItem
import com.torritix.galaxy.filter.utils.loadImageFromFile
import com.torritix.galaxy.filter.view.activity.CreatePictureActivity

class MediaFileAdapter :
    ListAdapter<SectionItem, MediaFileAdapter.MediaFileViewHolder>(MediaFileDiffCallback()) {
    /**
     * Holds the last list passed to submitList. Bind force-unwraps it, so binding while it is null
     * throws.
     */
    private var currentItems: List<SectionItem>? = null

    abstract class MediaFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun showViews(sectionItem: SectionItem, items: List<SectionItem>)
    }

    inner class MediaFileItemViewHolder(itemView: View) : MediaFileViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.thumb)
        private val playVideo: ImageView = itemView.findViewById<ImageView>(R.id.playVideo)

        override fun showViews(sectionItem: SectionItem, items: List<SectionItem>) {
            // A non-header item must carry a mediaFile, or this throws.
            val mediaFile = sectionItem.mediaFile!!
            thumb.loadImageFromFile(mediaFile.path)
            // The play icon is shown only for videos.
            playVideo.visibility = if (mediaFile.isVideo) View.VISIBLE else View.GONE

            thumb.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Tapping a thumbnail opens CreatePictureActivity with that item's media file.
                    CreatePictureActivity.launch(thumb.context, sectionItem.mediaFile)
                }
            })
        }
    }

    inner class HeaderMediaFileViewHolder(itemView: View) : MediaFileViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.titleHeader)

        override fun showViews(sectionItem: SectionItem, items: List<SectionItem>) {
            title.text = sectionItem.titleHeader
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaFileViewHolder {
        // Any view type other than the MEDIA_FILE ordinal gets the header layout.
        val viewHolder: MediaFileViewHolder = if (viewType == MediaFileViewType.MEDIA_FILE.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_media_file, parent, false)
            MediaFileItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_header_media_file, parent, false)
            HeaderMediaFileViewHolder(view)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: MediaFileViewHolder, position: Int) {
        val item = getItem(position)
        holder.showViews(item, currentItems!!)
    }

    override fun getItemViewType(position: Int): Int {
        val element = getItem(position)
        // A header maps to HEADER.ordinal, which is 0, and every other item maps to
        // MEDIA_FILE.ordinal, which is 1.
        return if (element.isHeader) {
            MediaFileViewType.HEADER.ordinal
        } else {
            MediaFileViewType.MEDIA_FILE.ordinal
        }
    }

    override fun submitList(list: MutableList<SectionItem>?) {
        this.currentItems = list
        // currentItems may briefly differ from the displayed list, because the diff runs on a background thread.
        super.submitList(list)
    }

}
