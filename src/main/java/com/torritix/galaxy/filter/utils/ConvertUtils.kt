/*
 * Loads asset data: decodes one image from an asset folder, parses a JSON listing into Objects
 * entries, and scales bitmaps to fit a bounding box. Asset reads catch IOException, print the
 * trace and return null or the entries parsed so far, so a missing asset shows up as an absent
 * bitmap or a short list. The listing reader is closed in finally through closeReader whether
 * parsing finishes or throws.
 */
package com.torritix.galaxy.filter.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import org.json.JSONArray

fun getIconBitmap(context: Context, folderName: String, name: String): Bitmap? {
    try {
        // Opening a missing asset throws IOException, which leads to the null return below.
        val stream = context.assets?.open("$folderName/$name")
        val bitmap = if (stream == null) {
            null
        } else
            BitmapFactory.decodeStream(stream)
        stream?.close()
        return bitmap
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return null
}

private fun closeReader(bufferedReader: BufferedReader?) {
    if (bufferedReader == null) return
    try {
        bufferedReader.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

fun getIcons(context: Context?, path: String): List<Objects> {
    val icons = mutableListOf<Objects>()
    var br: BufferedReader? = null
    try {
        br = BufferedReader(InputStreamReader(context?.assets?.open(path), "UTF-8"))
        val jsonStr = br.readText()
        val jsonArr = JSONArray(jsonStr)
        for (i in 0 until jsonArr.length()) {
            val jsonObj = jsonArr.getJSONObject(i)
            // getInt and getString throw JSONException on a missing key; it is not an IOException,
            // so it leaves this function.
            val id = jsonObj.getInt("id")
            val name = jsonObj.getString("name")
            val namePre = jsonObj.getString("name_pre")
            // Names with .jpg on both fields are kept; otherwise .png is appended to each, e.g.
            // name m1 becomes m1.png.
            if (name.contains(".jpg") && namePre.contains(".jpg"))
                icons.add(Objects(id, name, namePre))
            else
                icons.add(Objects(id, "$name.png", "$namePre.png"))
        }

    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        closeReader(br)
    }
    return icons
}

/**
 * Fits the bitmap inside maxWidth by maxHeight keeping its aspect ratio; a non-positive bound
 * returns the same bitmap unscaled.
 */
fun Bitmap.resize(maxWidth: Int, maxHeight: Int): Bitmap {
    if (maxHeight > 0 && maxWidth > 0) {
        val width = this.width
        val height = this.height
        val ratioBitmap = width.toFloat() / height.toFloat()
        val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()

        var finalWidth = maxWidth
        var finalHeight = maxHeight
        // E.g. 1000x500 into 400x400: ratioBitmap 2.0 is not below ratioMax 1.0, so height becomes
        // 400 / 2.0 = 200, giving 400x200.
        if (ratioMax > ratioBitmap) {
            finalWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
        } else {
            finalHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
        }
        // filter false scales without bilinear filtering.
        return Bitmap.createScaledBitmap(this, finalWidth, finalHeight, false)
    } else {
        return this
    }
}
