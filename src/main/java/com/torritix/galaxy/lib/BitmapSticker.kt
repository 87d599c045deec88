/*
 * A sticker that draws one bitmap at its own pixel size through the shared sticker matrix.
 */
package com.torritix.galaxy.lib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

class BitmapSticker(val bitmap: Bitmap) : Sticker() {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    override val width: Int
        get() = bitmap.width

    override val height: Int
        get() = bitmap.height

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        if (isFlippedHorizontally) {
            // The mirror is applied after the matrix, around the bitmap's centre, so a flip keeps
            // the sticker in place.
            canvas.scale(-1f, 1f, width / 2f, height / 2f)
        }
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        canvas.restore()
    }
}
