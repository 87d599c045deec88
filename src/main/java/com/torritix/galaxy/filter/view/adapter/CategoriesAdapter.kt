/*
 * Shows each Category as an image decoded from its drawable resource id and passes taps, with the
 * row position, to OnClickListener. resetList replaces the whole list and triggers a full rebind.
 */
package com.torritix.galaxy.filter.view.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.utils.Category
import com.torritix.galaxy.filter.utils.resize

class CategoriesAdapter(
    private val mContext: Context,
    private var categories: List<Category>,
    private var listener: OnClickListener) :
    RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(
            R.layout.raw_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Decoding runs on every bind, on the UI thread; decodeResource returns null when the
        // resource can't be decoded, and in that case the ImageView is left unchanged.
        val bm = BitmapFactory.decodeResource(mContext.resources, categories[position].resId)
        if (bm != null) {
            bm.resize(holder.imgCategory.width, holder.imgCategory.height)
        }
        if (bm != null) {
            holder.imgCategory.setImageBitmap(bm)
        }
        holder.rawCategory.setOnClickListener {
            // This is the position bound here; it stays valid because list changes go through
            // resetList's full rebind.
            listener.onCategoryClick(position)
        }
    }

    override fun getItemCount(): Int = categories.size

    /**
     * notifyDataSetChanged rebinds every visible row, which decodes each bitmap again.
     */
    fun resetList(categories: List<Category>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var imgCategory: ImageView = itemView.findViewById(R.id.imgCategory)
        var rawCategory: LinearLayout = itemView.findViewById(R.id.rawCategory)
    }

    interface OnClickListener{
        fun onCategoryClick(position: Int)
    }
}
