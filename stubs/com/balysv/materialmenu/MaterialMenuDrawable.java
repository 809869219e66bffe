/* Stand-in for the material menu icon library, which no registry serves: a drawable that draws a
   three-line menu icon (BURGER) or a left arrow (ARROW), switching at once, without animation. */
package com.balysv.materialmenu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    /**
     * Only BURGER and ARROW exist in this stub; the library's IconState also has X and CHECK.
     */
    public enum IconState {
        BURGER, ARROW
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;
    private IconState mState = IconState.BURGER;

    MaterialMenuDrawable(int color, float density) {
        mSize = (int) (24 * density);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
    }

    IconState getIconState() {
        return mState;
    }

    void setIconState(IconState state) {
        mState = state;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float left = b.left + b.width() * 0.2f;
        float right = b.right - b.width() * 0.2f;
        float top = b.top + b.height() * 0.3f;
        float middle = b.exactCenterY();
        float bottom = b.bottom - b.height() * 0.3f;
        canvas.drawLine(left, middle, right, middle, mPaint);
        if (mState == IconState.BURGER) {
            canvas.drawLine(left, top, right, top, mPaint);
            canvas.drawLine(left, bottom, right, bottom, mPaint);
        } else {
            float head = left + (middle - top);
            canvas.drawLine(left, middle, head, top, mPaint);
            canvas.drawLine(left, middle, head, bottom, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
