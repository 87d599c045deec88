/*
 * Tests the sticker view's touch handling on a 400 by 400 view holding one 64 by 64 blue sticker
 * centred at (200, 200), with the default icons configured. Touches go straight to onTouchEvent on
 * a clock that advances 10 ms per event. A Recorder, registered as both the operation and the
 * touch listener, logs operation callbacks by name and counts raw touches, so each test compares
 * exact event sequences. Setup clears the added event so each list starts empty.
 */
package com.torritix.galaxy.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sticker gestures: touch-down, click, double tap, drag, zoom, flip and delete, each reported to
 * the listener; locked and constrained; save leaves the icons out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    /**
     * Keeps the operation callbacks in order as short names, and counts every event passed to
     * onTouch separately.
     */
    static class Recorder implements StickerView.OnStickerOperationListener, StickerView.OnTouchEventListener {
        final List<String> events = new ArrayList<>();
        int touches;

        @Override public void onStickerAdded(Sticker s) { events.add("added"); }
        @Override public void onStickerClicked(Sticker s) { events.add("clicked"); }
        @Override public void onStickerDeleted(Sticker s) { events.add("deleted"); }
        @Override public void onStickerDragFinished(Sticker s) { events.add("dragFinished"); }
        @Override public void onStickerTouchedDown(Sticker s) { events.add("touchedDown"); }
        @Override public void onStickerZoomFinished(Sticker s) { events.add("zoomFinished"); }
        @Override public void onStickerFlipped(Sticker s) { events.add("flipped"); }
        @Override public void onStickerDoubleTapped(Sticker s) { events.add("doubleTapped"); }
        @Override public void onTouch(MotionEvent event) { touches++; }
    }

    private StickerView view;
    private Recorder recorder;
    private BitmapSticker sticker;
    /**
     * Event time for the next touch. It starts at 1000 and grows by 10 per event, so consecutive
     * taps are close together in time.
     */
    private long time = 1000;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new StickerView(activity);
        // Gives the view its 400 by 400 size before the sticker is added; the drag and zoom
        // numbers below rest on that size.
        view.layout(0, 0, 400, 400);
        view.configDefaultIcons();
        recorder = new Recorder();
        view.initListener(recorder);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        sticker = new BitmapSticker(bitmap);
        view.addSticker(sticker);
        // Drops the added event, so each test's list starts empty.
        recorder.events.clear();
    }

    /**
     * Uses the same value as down time and event time, then moves the clock on by 10 ms.
     */
    private void touch(int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        time += 10;
    }

    /**
     * One single-pointer gesture of DOWN, one MOVE and UP; equal start and end points make it a
     * tap.
     */
    private void gesture(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void tapClicksThenDoubleTaps() {
        // The first tap reports touch-down then click, and the second touch-down then double tap.
        // All six events reach onTouch.
        gesture(200, 200, 200, 200);
        gesture(200, 200, 200, 200);
        assertEquals(List.of("touchedDown", "clicked", "touchedDown", "doubleTapped"), recorder.events);
        assertEquals(6, recorder.touches);
    }

    @Test
    public void dragMovesTheStickerAndConstrainedKeepsItInside() {
        // Dragging from the centre by (50, 20) moves the centre to (250, 220).
        gesture(200, 200, 250, 220);
        assertEquals(List.of("touchedDown", "dragFinished"), recorder.events);
        PointF center = sticker.mappedCenter();
        assertEquals(250, center.x, 0.5);
        assertEquals(220, center.y, 0.5);

        // While constrained, a drag far past the top-right corner stops the centre on the edges at
        // (400, 0).
        view.setConstrained(true);
        gesture(250, 220, 900, -300);
        center = sticker.mappedCenter();
        assertEquals(400, center.x, 0.5);
        assertEquals(0, center.y, 0.5);
    }

    @Test
    public void iconsZoomFlipAndDelete() {
        // (232, 232) is the corner at 200 plus half of 64, where the zoom icon answers. Dragging
        // it 32 px further out doubles the width from 64 to 128.
        gesture(232, 232, 264, 264);
        assertEquals(List.of("zoomFinished"), recorder.events);
        float[] corners = sticker.mappedCorners();
        assertEquals(128, corners[2] - corners[0], 0.5);

        // A tap on the corner at indices 2 and 3 flips the sticker, and a tap on the corner at
        // indices 0 and 1 deletes it.
        corners = sticker.mappedCorners();
        gesture(corners[2], corners[3], corners[2], corners[3]);
        assertTrue(sticker.isFlippedHorizontally());

        gesture(corners[0], corners[1], corners[0], corners[1]);
        assertEquals(List.of("zoomFinished", "flipped", "deleted"), recorder.events);
        assertFalse(view.haveStickers());
    }

    @Test
    public void twoFingersZoomAroundTheirMiddle() {
        // Two pointers 20 px apart at 190 and 210 spread to 180 and 220, 40 apart, so the scale is
        // 40 / 20 = 2 about their midpoint (200, 200), widening the sticker from 64 to 128.
        touch(MotionEvent.ACTION_DOWN, 190, 200);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 190; coords[0].y = 200; coords[1].x = 210; coords[1].y = 200;
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        coords[0].x = 180; coords[1].x = 220;
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(List.of("touchedDown", "zoomFinished"), recorder.events);
        float[] corners = sticker.mappedCorners();
        assertEquals(128, corners[2] - corners[0], 0.5);
    }

    @Test
    public void lockedViewOnlyReportsTouches() {
        // While locked, all three events still reach onTouch, but no operation is reported and the
        // sticker stays put.
        view.setLocked(true);
        gesture(200, 200, 260, 260);
        assertTrue(recorder.events.isEmpty());
        assertEquals(3, recorder.touches);
        assertEquals(200, sticker.mappedCenter().x, 0.5);
    }

    @Test
    public void hiddenIconsAreNotHitAndSaveLeavesThemOut() throws Exception {
        // With icons hidden, (170, 170) lies just inside the sticker's corner at (168, 168), so it
        // counts as a click on the sticker rather than an icon hit.
        view.showIcons(false);
        gesture(170, 170, 170, 170);
        assertEquals(List.of("touchedDown", "clicked"), recorder.events);

        view.showIcons(true);
        // The saved image is the view's 400 px wide. Just outside the sticker, (160, 160) keeps
        // red and green above 240, so no icon was drawn there, while the centre is blue.
        File file = File.createTempFile("saved", ".jpg");
        view.save(file);
        Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(400, saved.getWidth());
        int outsideCorner = saved.getPixel(160, 160);
        assertTrue(Color.red(outsideCorner) > 240 && Color.green(outsideCorner) > 240);
        assertTrue(Color.blue(saved.getPixel(200, 200)) > 200 && Color.red(saved.getPixel(200, 200)) < 40);
    }
}
