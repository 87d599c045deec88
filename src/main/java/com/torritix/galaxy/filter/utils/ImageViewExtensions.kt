/*
 * Loads a local image file into an ImageView through Glide, center-cropped with a cross-fade,
 * caching both the original and the transformed data on disk; Glide.with(this) ties the request to
 * the view.
 */
package com.torritix.galaxy.filter.utils

import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import java.io.File

fun ImageView.loadImageFromFile(path: String) {
    val uri = Uri.fromFile(File(path))
    Glide.with(this)
        .load(uri)
        .apply(
            RequestOptions()
                .diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
                .centerCrop()
        )
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}
