package com.torritix.galaxy.lib

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF

/**
 * A drawable item on the StickerView, placed by its matrix (translate, scale and rotate) and
 * optionally mirrored left to right.
 */
abstract class Sticker {
    val matrix = Matrix()
    var isFlippedHorizontally = false

    abstract val width: Int
    abstract val height: Int

    abstract fun draw(canvas: Canvas)

    /** The corners (left-top, right-top, left-bottom, right-bottom) in view coordinates. */
    fun mappedCorners(): FloatArray {
        val points = floatArrayOf(0f, 0f, width.toFloat(), 0f, 0f, height.toFloat(), width.toFloat(), height.toFloat())
        matrix.mapPoints(points)
        return points
    }

    fun mappedCenter(): PointF {
        val point = floatArrayOf(width / 2f, height / 2f)
        matrix.mapPoints(point)
        return PointF(point[0], point[1])
    }

    fun contains(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        if (!matrix.invert(inverse)) return false
        val point = floatArrayOf(x, y)
        inverse.mapPoints(point)
        return point[0] in 0f..width.toFloat() && point[1] in 0f..height.toFloat()
    }
}
