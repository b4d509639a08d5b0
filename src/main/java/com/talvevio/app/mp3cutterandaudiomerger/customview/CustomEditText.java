/*
 * EditText that remembers the compound drawables set on it and tests presses against them.
 * setCompoundDrawables stores each non-null drawable, keeping the earlier one for a null argument,
 * then passes all four to EditText. onTouchEvent tests only ACTION_DOWN: presses on the top or
 * bottom drawable go to EditText. A press matched to the left or right drawable, tested at an
 * offset point, is cancelled and consumed only when drawableClickListener is set; otherwise the
 * event passes on.
 */
package com.talvevio.app.mp3cutterandaudiomerger.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

// EditText nhận biết chạm vào các drawable
public class CustomEditText extends EditText {
    private Drawable bottomDrawable;
    private Drawable leftDrawable;
    private DrawableClickListener drawableClickListener;
    private Drawable rightDrawable;
    private Drawable topDrawable;
    /**
     * Coordinates of the last press, truncated to int.
     */
    int touchX;
    int touchY;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void finalize() throws Throwable {
        // Drawable references are dropped when the view is finalized.
        super.finalize();
        this.rightDrawable = null;
        this.bottomDrawable = null;
        this.leftDrawable = null;
        this.topDrawable = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only presses are checked against the drawables; other actions go straight to EditText.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        this.touchX = (int) event.getX();
        this.touchY = (int) event.getY();
        Rect bounds;
        if (this.bottomDrawable != null && this.bottomDrawable.getBounds().contains(this.touchX, this.touchY)) {
            return super.onTouchEvent(event);
        }
        if (this.topDrawable != null && this.topDrawable.getBounds().contains(this.touchX, this.touchY)) {
            return super.onTouchEvent(event);
        }
        if (this.leftDrawable != null) {
            bounds = this.leftDrawable.getBounds();
            // A 13 dp margin in pixels, rounded; at density 2.0 it is 26.
            int fuzz = (int) (13.0f * getResources().getDisplayMetrics().density + 0.5);
            int hitX = this.touchX;
            int hitY = this.touchY;
            // Outside the bounds a shifted point is tested. For a press at (30, 80) with fuzz 26,
            // hitY is 4 and hitX is 54; since 4 < 54, hitX becomes 4 and (4, 4) is tested. A press
            // at (80, 30) is swapped to (54, 4).
            if (!bounds.contains(this.touchX, this.touchY)) {
                hitY = this.touchX - fuzz;
                hitX = this.touchY - fuzz;
                if (hitY <= 0) {
                    hitY = this.touchX;
                }
                if (hitX <= 0) {
                    hitX = this.touchY;
                }
                if (hitY < hitX) {
                    hitX = hitY;
                } else {
                    int swap = hitX;
                    hitX = hitY;
                    hitY = swap;
                }
            }
            if (bounds.contains(hitX, hitY) && this.drawableClickListener != null) {
                // The press is cancelled and consumed only when a listener is set.
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
        }
        if (this.rightDrawable == null) {
            return super.onTouchEvent(event);
        }
        bounds = this.rightDrawable.getBounds();
        // The right drawable is tested with a fixed 13 pixels. For a width of 500 and a press at
        // (480, 40), hitX is 7 and hitY is 27; values of 0 or less are pulled back.
        int hitY = this.touchY - 13;
        int hitX = getWidth() - (this.touchX + 13);
        if (hitX <= 0) {
            hitX += 13;
        }
        if (hitY <= 0) {
            hitY = this.touchY;
        }
        if (bounds.contains(hitX, hitY) && this.drawableClickListener != null) {
            event.setAction(MotionEvent.ACTION_CANCEL);
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Null arguments leave the stored drawable unchanged; EditText still receives all four as
        // given.
        if (left != null) {
            this.leftDrawable = left;
        }
        if (right != null) {
            this.rightDrawable = right;
        }
        if (top != null) {
            this.topDrawable = top;
        }
        if (bottom != null) {
            this.bottomDrawable = bottom;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
