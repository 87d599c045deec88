/*
 * A RelativeLayout that acts as a press-animated button. Touching down scales it up to 1.2x.
 * Releasing scales it back and, once that release animation ends, notifies the registered
 * listener. If the finger is dragged outside the view's bounds, or the gesture is cancelled, the
 * view shrinks back without notifying. After an outside drag the later release plays nothing.
 * setClickable stores a local flag that makes onTouchEvent ignore touches.
 */
package com.torritix.galaxy.filter.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class EffectRelativeLayout extends RelativeLayout {

    private static String TAG = "EffectsButton";

    private boolean clickable = true;

    /**
     * downAnim grows from 1.0 to 1.2 around the centre and holds. upAnimation shrinks back and
     * carries the click listener, which the constructor attaches. tmpUpAnim is the same shrink
     * with no listener, so it never triggers a click.
     */
    private ScaleAnimation downAnim = createDownAnim();
    private ScaleAnimation upAnimation = createUpAnim();
    private ScaleAnimation tmpUpAnim = createUpAnim();

    private OnClickEffectButtonListener onClickEffectButtonListener;

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        // Only upAnimation gets this listener, so the callback fires after the release animation
        // completes, not on ACTION_UP itself.
        @Override
        public void onAnimationEnd(Animation animation) {
            clearAnimation();
            if (onClickEffectButtonListener != null) {
                onClickEffectButtonListener
                        .onClickEffectButton();
            }

        }
    };

    private int[] locationOnScreen;

    /**
     * Set when the finger leaves the bounds during a press. It suppresses the release animation
     * and callback until ACTION_UP or ACTION_DOWN resets it.
     */
    private boolean shouldAbortAnim;

    /**
     * Screen coordinates of the view's centre, captured at ACTION_DOWN and compared by checkPos
     * against raw pointer coordinates.
     */
    private int preX;
    private int preY;

    public EffectRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        upAnimation.setAnimationListener(animationListener);

        locationOnScreen = new int[2];
        setGravity(Gravity.CENTER);
    }

    public EffectRelativeLayout(Context context) {
        this(context, null);
    }

    public EffectRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    ScaleAnimation createUpAnim() {
        ScaleAnimation upAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        upAnimation.setFillEnabled(true);
        upAnimation.setFillEnabled(false);
        upAnimation.setFillAfter(true);
        return upAnimation;

    }

    ScaleAnimation createDownAnim() {
        ScaleAnimation downAnim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        downAnim.setFillEnabled(true);
        downAnim.setFillBefore(false);
        downAnim.setFillAfter(true);
        return downAnim;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final long bt = System.currentTimeMillis();
        Log.e("onTouchEvent-start", "" + bt);
        // The framework handler still runs, but its result is ignored; the return value below
        // decides whether this view keeps the gesture.
        super.onTouchEvent(event);

        // Returning false on the down event means the view doesn't consume the gesture, so it gets
        // no further events for it.
        if (!clickable) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clearAnimation();
            startAnimation(downAnim);
            shouldAbortAnim = false;

            // The centre is recomputed on each press, since the view may have moved. For example,
            // a 200x100 view at (40,300) gives centre (140,350).
            getLocationOnScreen(locationOnScreen);
            preX = locationOnScreen[0] + getWidth() / 2;
            preY = locationOnScreen[1] + getHeight() / 2;
        }


        if (event.getAction() == MotionEvent.ACTION_UP) {

            clearAnimation();
            if (!shouldAbortAnim) {
                startAnimation(upAnimation);
            }
            shouldAbortAnim = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            clearAnimation();
            startAnimation(tmpUpAnim);
            shouldAbortAnim = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // The check runs only until the first exit. Moving back inside afterwards doesn't
            // restore the press.
            if (!shouldAbortAnim && !checkPos(event.getRawX(), event.getRawY())) {
                shouldAbortAnim = true;
                clearAnimation();
                startAnimation(tmpUpAnim);
            }
        }
        Log.e("onTouchEvent-stop", "" + (System.currentTimeMillis() - bt));
        return true;

    }

    /**
     * True when the point lies within half the width and half the height of the saved centre. For
     * example, with centre (140,350) on a 200x100 view, x=245 gives disX=105, which is over 100,
     * so the point is outside.
     */
    boolean checkPos(float x, float y) {
        float disX = Math.abs(x - preX);
        float disY = Math.abs(y - preY);
        return disX <= getWidth() / 2 && disY <= getHeight() / 2;
    }

    /**
     * Doesn't call the superclass. It only stores the flag read by onTouchEvent.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }


    public interface OnClickEffectButtonListener {
        void onClickEffectButton();
    }


    public void setOnClickEffectButtonListener(
            OnClickEffectButtonListener onClickEffectButtonListener) {
        this.onClickEffectButtonListener = onClickEffectButtonListener;
    }

}
