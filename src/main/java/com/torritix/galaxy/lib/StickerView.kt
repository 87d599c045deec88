/*
 * Stickers live in one list drawn in order, so the last one is on top. handlingSticker is the
 * current one and gets the border and corner icons. A touch passes from onTouchEvent to
 * onTouchDown, onMove and onTouchUp, which share the mode, the matrix saved at touch down, and the
 * starting point, angle and distance. Each move rebuilds the sticker's matrix from that saved copy
 * rather than adding to it. drawContent paints the background and stickers both on screen and in
 * save.
 */
package com.torritix.galaxy.lib

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.io.File
import java.io.FileOutputStream

/**
 * Draws a background bitmap with stickers on top. The current sticker can be dragged, zoomed and
 * rotated with two fingers or its zoom icon, flipped and deleted through its icons, and clicked or
 * double tapped; each step is reported to OnStickerOperationListener.
 */
class StickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnStickerOperationListener {
        fun onStickerAdded(sticker: Sticker)
        fun onStickerClicked(sticker: Sticker)
        fun onStickerDeleted(sticker: Sticker)
        fun onStickerDragFinished(sticker: Sticker)
        fun onStickerTouchedDown(sticker: Sticker)
        fun onStickerZoomFinished(sticker: Sticker)
        fun onStickerFlipped(sticker: Sticker)
        fun onStickerDoubleTapped(sticker: Sticker)
    }

    interface OnTouchEventListener {
        fun onTouch(event: MotionEvent?)
    }

    /** A round handle drawn at one corner of the current sticker. */
    class StickerIcon(val corner: Int, val action: Int, val color: Int)

    companion object {
        /**
         * Corner indexes follow the point order of Sticker.mappedCorners, so corner * 2 and corner
         * * 2 + 1 index its x and y.
         */
        const val CORNER_LEFT_TOP = 0
        const val CORNER_RIGHT_TOP = 1
        const val CORNER_LEFT_BOTTOM = 2
        const val CORNER_RIGHT_BOTTOM = 3

        const val ACTION_DELETE = 0
        const val ACTION_ZOOM = 1
        const val ACTION_FLIP = 2

        /**
         * What the current gesture is doing; set at touch down or a second finger, and cleared on
         * up or cancel.
         */
        private const val MODE_NONE = 0
        private const val MODE_DRAG = 1
        private const val MODE_ZOOM_WITH_TWO_FINGER = 2
        private const val MODE_ICON = 3
    }

    /**
     * When locked, touches go to the default View handling and no border or icons are drawn.
     */
    var isLocked = false
    /**
     * When set, dragging keeps the sticker's centre inside the view.
     */
    var isConstrained = false

    private val stickers = ArrayList<Sticker>()
    private val icons = ArrayList<StickerIcon>()
    /**
     * The current sticker; null when none is selected, after a delete and after removeAllStickers.
     */
    private var handlingSticker: Sticker? = null
    private var currentIcon: StickerIcon? = null
    private var backgroundBitmap: Bitmap? = null
    private var showIcons = true
    private var operationListener: OnStickerOperationListener? = null
    private var touchEventListener: OnTouchEventListener? = null

    /**
     * Icons are drawn with a 12 dp radius, and a touch within twice that radius counts as a hit.
     */
    private val iconRadius = 12f * resources.displayMetrics.density
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }

    private var mode = MODE_NONE
    /**
     * Copy of the sticker's matrix at gesture start; each move resets to it and applies the whole
     * change since then, so rounding errors do not build up.
     */
    private val downMatrix = Matrix()
    private var downX = 0f
    private var downY = 0f
    private var oldDistance = 0f
    private var oldRotation = 0f
    private var midPoint = PointF()
    /**
     * lastClickTime and lastClickedSticker together detect a second tap on the same sticker within
     * the double tap timeout.
     */
    private var lastClickTime = 0L
    private var lastClickedSticker: Sticker? = null

    /**
     * Replaces any icons with delete at top left, zoom at bottom right and flip at top right.
     */
    fun configDefaultIcons() {
        icons.clear()
        icons.add(StickerIcon(CORNER_LEFT_TOP, ACTION_DELETE, Color.RED))
        icons.add(StickerIcon(CORNER_RIGHT_BOTTOM, ACTION_ZOOM, Color.BLUE))
        icons.add(StickerIcon(CORNER_RIGHT_TOP, ACTION_FLIP, Color.GREEN))
        invalidate()
    }

    /**
     * The listener must implement both interfaces, so one object receives sticker operations and
     * raw touch events.
     */
    fun <T> initListener(listener: T) where T : OnStickerOperationListener, T : OnTouchEventListener {
        operationListener = listener
        touchEventListener = listener
    }

    /**
     * Uses the view's current size, so a 200 by 100 sticker in a 1080 by 1920 view starts at (440,
     * 910); before layout the size is 0 and the sticker sits up and left of the origin.
     */
    fun addSticker(sticker: Sticker) {
        // New stickers start centred in the view and become the current one.
        sticker.matrix.setTranslate((width - sticker.width) / 2f, (height - sticker.height) / 2f)
        stickers.add(sticker)
        handlingSticker = sticker
        invalidate()
        operationListener?.onStickerAdded(sticker)
    }

    /**
     * Clears the list without recycling bitmaps and without telling the listener.
     */
    fun removeAllStickers() {
        stickers.clear()
        handlingSticker = null
        invalidate()
    }

    fun haveStickers(): Boolean = stickers.isNotEmpty()

    fun showIcons(show: Boolean) {
        showIcons = show
        invalidate()
    }

    fun setBackgroundBitmap(bitmap: Bitmap?) {
        backgroundBitmap = bitmap
        invalidate()
    }

    /**
     * Recycles the previous background unless it is the same bitmap, so callers must not keep
     * using the old one.
     */
    fun resetBackgroundBitmap(bitmap: Bitmap) {
        val old = backgroundBitmap
        backgroundBitmap = bitmap
        if (old != null && old !== bitmap) old.recycle()
        invalidate()
    }

    /** Writes the background and stickers, without the icons, as a JPEG and tells the media scanner. */
    fun save(file: File) {
        // Takes the view size when laid out, else the background's size, else 1 pixel, so a save
        // before layout still yields a bitmap.
        val bitmap = Bitmap.createBitmap(
            if (width > 0) width else backgroundBitmap?.width ?: 1,
            if (height > 0) height else backgroundBitmap?.height ?: 1,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The white fill gives transparent areas a defined colour in the JPEG, which stores no
        // alpha.
        canvas.drawColor(Color.WHITE)
        // drawContent draws no border or icons, so the saved picture holds only the background and
        // stickers.
        drawContent(canvas)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas)
        val sticker = handlingSticker ?: return
        // Border and icons need a current sticker, showIcons on and the view unlocked.
        if (!showIcons || isLocked) return
        val c = sticker.mappedCorners()
        // The four lines join the mapped corners as top, left, right and bottom edges, so they
        // follow the sticker's rotation.
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint)
        canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint)
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint)
        canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint)
        for (icon in icons) {
            iconPaint.color = icon.color
            // Icons are drawn in the canvas's own space, so they stay round whatever the sticker's
            // scale or rotation.
            canvas.drawCircle(c[icon.corner * 2], c[icon.corner * 2 + 1], iconRadius, iconPaint)
        }
    }

    private fun drawContent(canvas: Canvas) {
        backgroundBitmap?.let {
            // The background is centred and not scaled: a 1200 px wide bitmap on a 1000 px canvas
            // is drawn at x = -100 and cropped equally on each side.
            canvas.drawBitmap(it, (canvas.width - it.width) / 2f, (canvas.height - it.height) / 2f, null)
        }
        for (sticker in stickers) sticker.draw(canvas)
    }

    private fun findIcon(x: Float, y: Float): StickerIcon? {
        val sticker = handlingSticker ?: return null
        if (!showIcons) return null
        val c = sticker.mappedCorners()
        return icons.firstOrNull {
            val dx = c[it.corner * 2] - x
            val dy = c[it.corner * 2 + 1] - y
            // Compares squared distances to (2r)², so no square root is needed; when hit areas
            // overlap, the first icon in list order wins.
            dx * dx + dy * dy <= iconRadius * iconRadius * 4
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The raw event goes to the touch listener before the lock check, so the listener sees
        // touches even when the view is locked.
        touchEventListener?.onTouch(event)
        if (isLocked) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return onTouchDown(event)
            MotionEvent.ACTION_POINTER_DOWN -> {
                val sticker = handlingSticker
                // Two-finger zoom starts only when the finger at pointer index 1 lands on the
                // current sticker.
                if (sticker != null && event.pointerCount >= 2 &&
                    sticker.contains(event.getX(1), event.getY(1))) {
                    mode = MODE_ZOOM_WITH_TWO_FINGER
                    downMatrix.set(sticker.matrix)
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
                    // The pivot is the midpoint of the two fingers at the start of the gesture and
                    // stays fixed for it.
                    midPoint = PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                onMove(event)
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (mode == MODE_ZOOM_WITH_TWO_FINGER) {
                    handlingSticker?.let { operationListener?.onStickerZoomFinished(it) }
                }
                // Lifting any extra finger ends the gesture; the finger left down does not resume
                // dragging.
                mode = MODE_NONE
            }
            MotionEvent.ACTION_UP -> onTouchUp(event)
            MotionEvent.ACTION_CANCEL -> mode = MODE_NONE
        }
        return true
    }

    private fun onTouchDown(event: MotionEvent): Boolean {
        downX = event.x
        downY = event.y
        // Icons are tested first, so an icon lying over another sticker wins over selecting that
        // sticker.
        val icon = findIcon(downX, downY)
        if (icon != null) {
            mode = MODE_ICON
            currentIcon = icon
            // findIcon returns non-null only when a current sticker exists, so this assertion
            // holds.
            val sticker = handlingSticker!!
            downMatrix.set(sticker.matrix)
            midPoint = sticker.mappedCenter()
            // For the zoom icon the pivot is the sticker's centre, and the references are the
            // finger's distance and angle from it.
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY)
            oldRotation = rotation(midPoint.x, midPoint.y, downX, downY)
            return true
        }
        // The topmost sticker under the finger becomes the current one.
        val sticker = stickers.lastOrNull { it.contains(downX, downY) }
        // Touching empty space clears the current sticker, which hides its border and icons.
        handlingSticker = sticker
        invalidate()
        if (sticker == null) {
            mode = MODE_NONE
            // Returning false on empty space means this view gets no further events of that
            // gesture.
            return false
        }
        mode = MODE_DRAG
        downMatrix.set(sticker.matrix)
        operationListener?.onStickerTouchedDown(sticker)
        return true
    }

    private fun onMove(event: MotionEvent) {
        val sticker = handlingSticker ?: return
        when (mode) {
            MODE_DRAG -> {
                // Example: a finger down at (100, 100) and now at (130, 90) moves the saved matrix
                // by (30, -10).
                sticker.matrix.set(downMatrix)
                sticker.matrix.postTranslate(event.x - downX, event.y - downY)
                if (isConstrained) constrain(sticker)
            }
            MODE_ZOOM_WITH_TWO_FINGER -> if (event.pointerCount >= 2) {
                // Scale is the finger distance now over the distance at pointer down, so fingers
                // 200 px apart after 100 give 2; angle is the change in the line's direction, in
                // degrees.
                val scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance
                val angle = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation
                sticker.matrix.set(downMatrix)
                // Scaling and then rotating about the same pivot leaves that point fixed on
                // screen.
                sticker.matrix.postScale(scale, scale, midPoint.x, midPoint.y)
                sticker.matrix.postRotate(angle, midPoint.x, midPoint.y)
            }
            // Skipped when the touch began exactly on the centre, where dividing by a zero
            // distance would give no usable scale.
            MODE_ICON -> if (currentIcon?.action == ACTION_ZOOM && oldDistance > 0) {
                val scale = distance(midPoint.x, midPoint.y, event.x, event.y) / oldDistance
                val angle = rotation(midPoint.x, midPoint.y, event.x, event.y) - oldRotation
                sticker.matrix.set(downMatrix)
                sticker.matrix.postScale(scale, scale, midPoint.x, midPoint.y)
                sticker.matrix.postRotate(angle, midPoint.x, midPoint.y)
            }
        }
    }

    private fun onTouchUp(event: MotionEvent) {
        val sticker = handlingSticker
        // The mode is captured and reset first so every return below leaves the view idle.
        val upMode = mode
        mode = MODE_NONE
        if (sticker == null) return
        // Delete, flip and zoom-finish act on release rather than touch down, and moving off the
        // icon does not cancel them.
        if (upMode == MODE_ICON) {
            when (currentIcon?.action) {
                ACTION_DELETE -> {
                    // Only the sticker leaves the list; its bitmap is not recycled here.
                    stickers.remove(sticker)
                    handlingSticker = null
                    operationListener?.onStickerDeleted(sticker)
                }
                ACTION_FLIP -> {
                    sticker.isFlippedHorizontally = !sticker.isFlippedHorizontally
                    operationListener?.onStickerFlipped(sticker)
                }
                ACTION_ZOOM -> operationListener?.onStickerZoomFinished(sticker)
            }
            currentIcon = null
            invalidate()
            return
        }
        // Two-finger and idle gestures end here with no callback.
        if (upMode != MODE_DRAG) return
        // A release within touch slop of the down point on both axes counts as a click rather than
        // a drag.
        val moved = Math.abs(event.x - downX) >= touchSlop || Math.abs(event.y - downY) >= touchSlop
        if (moved) {
            operationListener?.onStickerDragFinished(sticker)
            return
        }
        val now = event.eventTime
        // eventTime is uptime in milliseconds, the same unit as the timeout.
        val doubleTap = lastClickedSticker === sticker &&
            now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()
        lastClickTime = now
        lastClickedSticker = sticker
        if (doubleTap) {
            // Clearing the stored sticker makes a third tap a plain click rather than another
            // double tap.
            lastClickedSticker = null
            operationListener?.onStickerDoubleTapped(sticker)
        } else {
            // A double tap therefore reports a click for its first tap and a double tap for its
            // second.
            operationListener?.onStickerClicked(sticker)
        }
    }

    /** Moves the sticker back so that its centre stays inside the view. */
    private fun constrain(sticker: Sticker) {
        val center = sticker.mappedCenter()
        // Example: in a 300 by 300 view a centre at (-20, 50) is moved by (20, 0) to (0, 50).
        val dx = center.x.coerceIn(0f, width.toFloat()) - center.x
        val dy = center.y.coerceIn(0f, height.toFloat()) - center.y
        sticker.matrix.postTranslate(dx, dy)
    }

    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float =
        Math.hypot((x1 - x2).toDouble(), (y1 - y2).toDouble()).toFloat()

    /**
     * Angle of the line from the first point to the second, in degrees from the x axis, between
     * -180 and 180.
     */
    private fun rotation(x1: Float, y1: Float, x2: Float, y2: Float): Float =
        Math.toDegrees(Math.atan2((y2 - y1).toDouble(), (x2 - x1).toDouble())).toFloat()
}
