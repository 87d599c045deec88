/*
 * Starts outward screens: a share chooser carrying a store link, the store listing for rating, and
 * a store screen of other apps. Each takes a nullable Context; shareApp and rateApp skip launching
 * when it is null, while openStore returns early.
 */
package com.torritix.galaxy.filter.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.ContextCompat

import com.torritix.galaxy.filter.R
import com.appsflyer.adx.store.StoreActivity
import com.appsflyer.adx.store.StoreOptions

fun shareApp(context: Context?) {
    val share = Intent(Intent.ACTION_SEND)
    share.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    share.type = "text/plain"
    share.putExtra(Intent.EXTRA_TITLE, "#${context?.getString(R.string.draw_space)}")
    share.putExtra(
        Intent.EXTRA_TEXT,
        "This is great app!!!" +
                "\nhttp://play.google.com/store/apps/details?id=${context?.packageName}"
    )
    context?.startActivity(Intent.createChooser(share, context.getString(R.string.share_via)))
}

fun rateApp(context: Context?) {
    val uri = Uri.parse("market://details?id=${context?.packageName}")
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    // FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21; with NO_HISTORY the store page is not kept in
    // the back stack after leaving it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
    } else {
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
    }
    try {
        context?.startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        // Falls back to the web listing when no app handles market: links.
        context?.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=${context.packageName}")
            )
        )
    }
}

fun openStore(context: Context?) {
    if (context == null) {
        return
    }
    // The store screen takes the app's own title, accent and primary colors.
    val options =
        StoreOptions.Builder()
            .setTitle(context.getString(R.string.other_apps))
            .setColorAccent(ContextCompat.getColor(context, R.color.colorAccent))
            .setColorPrimary(ContextCompat.getColor(context, R.color.colorPrimary))
            .setColorPrimaryDark(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            .build()

    StoreActivity.launch(context, options)
}
