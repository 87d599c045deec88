/*
 * Binds a list of Objects entries from one folder to cells that show an icon and a readable name,
 * and reports taps by position through OnClickListener. resetList swaps the folder and the list
 * together and then redraws every row.
 */
package com.torritix.galaxy.filter.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.utils.Objects
import com.torritix.galaxy.filter.utils.getIconBitmap

class AlienAdapter(
    private val mContext: Context,
    private var folderName: String,
    private var icons: List<Objects>,
    private var listener: OnClickListener) :
    RecyclerView.Adapter<AlienAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(
            R.layout.raw_alien, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The icon is loaded from folderName and the item's name_pre on every bind, so a resetList
        // with a new folder changes all the images.
        holder.imgAlien.setImageBitmap(getIconBitmap(mContext, folderName, icons[position].name_pre))
        holder.rawAlien.setOnClickListener {
            // The position is captured at bind time; it stays correct as long as the list changes
            // only through resetList, which rebinds all rows.
            listener.onAlienClick(position)
        }
        // The label drops the extension and turns underscores into spaces, so "red_alien.png"
        // becomes "red alien".
        holder.tvNameAlien.text = icons[position].name
            .replace("_", " ")
            .replace(".png", "")
            .replace(".jpg", "")
    }

    override fun getItemCount(): Int = icons.size

    fun resetList(folderName: String, icons: List<Objects>) {
        this.folderName = folderName
        this.icons = icons
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var imgAlien: ImageView = itemView.findViewById(R.id.imgAlien)
        var rawAlien: RelativeLayout = itemView.findViewById(R.id.rawAlien)
        var tvNameAlien: TextView = itemView.findViewById(R.id.tvNameAlien)
    }

    interface OnClickListener{
        fun onAlienClick(position: Int)
    }
}
