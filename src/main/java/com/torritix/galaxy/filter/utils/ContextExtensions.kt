/*
 * Context extension helpers that read system services and theme resources: TV mode, network state,
 * real screen size, system bar heights, theme colors, dp and px conversion, soft keyboard control
 * and the external media store URI. Each call keeps no state and reads the service or resource at
 * call time, so results follow the current configuration. networkAvaiable combines the Wi-Fi and
 * mobile checks, and backgroundColor falls back to fetchColor when the window background is not a
 * color. Bar heights resolve to 0 when the framework resource or attribute cannot be found.
 */
package com.torritix.galaxy.filter.utils

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.MediaStore
import android.util.TypedValue
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

import com.torritix.galaxy.filter.R

fun Context.isAndroidTV(): Boolean {
    val uiMode = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    return uiMode.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
}

fun Context.networkAvaiable(): Boolean {
    return this.wifiAvaiable() || this.mobileAvaiable()
}

/**
 * Reports only whether the Wi-Fi radio is switched on, not whether a connection exists.
 */
fun Context.wifiAvaiable(): Boolean {
    val wifiManager: WifiManager = this.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    return wifiManager.isWifiEnabled
}

fun Context.mobileAvaiable(): Boolean {
    return try {
        val connMgr: ConnectivityManager = this.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // getNetworkInfo returns null when the device has no mobile network type; the !! then
        // throws, and the catch turns that into false.
        if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!!.isConnected) {
            true
        } else {
            false
        }
    } catch (ex: Exception) {
        false
    }
}

fun Context.screenWidth(): Int {
    val wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val d = wm.defaultDisplay
    // From API 17 getRealSize gives the full display including system bars; older versions use the
    // plain display width and height.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        val size = Point()
        d.getRealSize(size)
        return size.x
    }
    return d.width
}

fun Context.screenHeight(): Int {
    val wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val d = wm.defaultDisplay
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        val size = Point()
        d.getRealSize(size)
        return size.y
    }
    return d.height
}

fun Context.statusBarHeight(): Int {
    // Looks up the framework dimen by name; an id of 0 means it does not exist, so 0 is returned.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    var result = 0
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun Context.actionBarHeight(): Int {
    var result = 0
    val tv = TypedValue()
    // actionBarSize is a complex dimension converted with the display metrics, e.g. 56dp at
    // density 3.0 gives 168px.
    if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
        result = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
    }
    return result
}

@ColorInt
fun Context.fetchColor(@AttrRes id: Int): Int {
    val tv = TypedValue()
    // Reads the one requested attribute at index 0, with 0 when it is unresolved; the TypedArray
    // must be recycled after reading.
    val a = obtainStyledAttributes(tv.data, intArrayOf(id))
    val color = a.getColor(0, 0)
    a.recycle()
    return color
}

@ColorInt
fun Context.backgroundColor(): Int {
    val tv = TypedValue()
    this.theme.resolveAttribute(android.R.attr.windowBackground, tv, true)
    // The window background may be a drawable rather than a plain color
    return if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
        tv.data
    } else {
        // A drawable or unresolved background falls back to the theme's colorPrimary.
        this.fetchColor(R.attr.colorPrimary)
    }
}

fun Context.dpToPx(dp: Float): Float {
    // Multiplies by display density, e.g. 16dp at density 2.0 gives 32px; pxToDp divides by the
    // same factor.
    val density = resources.displayMetrics.density
    return dp * density
}

fun Context.pxToDp(px: Float): Float {
    val density = resources.displayMetrics.density
    return px / density
}

fun Context.navigationBarHeight(): Int {
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    var result = 0
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * Does nothing unless called on an Activity that has a focused view, since the input method needs
 * that view.
 */
fun Context.showSoftKeyboard() {
    (this as? Activity)?.currentFocus?.let {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly.
 */
fun Context.hideSoftKeyboard() {
    (this as? Activity)?.currentFocus?.let {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }
}

fun Context.getUriMediaStoreFiles(): Uri {
    // Content Uri of the Files table on external storage, which covers all media types.
    return MediaStore.Files.getContentUri("external")
}
