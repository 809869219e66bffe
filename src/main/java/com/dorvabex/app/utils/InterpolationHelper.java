/*
 * Moves and scales one view part of the way toward another view's bounds through nineoldandroids
 * ViewHelper. The two RectF fields are reused on every interpolate call instead of being allocated
 * each time.
 */
package com.dorvabex.app.utils;

import android.graphics.RectF;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class InterpolationHelper {
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();

    /**
     * Limits value to [min, max]; clamp(1.4, 0, 1) gives 1, and if min exceeds max the result is
     * min.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Uses layout bounds relative to the parent, so any translation or scale already applied is
     * ignored.
     */
    public static RectF getOnScreenRect(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    /**
     * Moves and scales imageView1 towards the bounds of imageView2 by the given ratio,
     * shifting it up by globalOffset.
     */
    public void interpolate(View imageView1, View imageView2, float globalOffset, float ratio) {
        getOnScreenRect(mRect1,imageView1);

        getOnScreenRect(mRect2,imageView2);

        // Scale runs linearly from 1 at ratio 0 to the size ratio at ratio 1; widths 100 and 200
        // at ratio 0.5 give 1 + (2 - 1) * 0.5 = 1.5. A zero-width first view gives a division by
        // zero.
        float scaleX = 1.f + (mRect2.width() / mRect1.width() - 1.f) * ratio;
        float scaleY = 1.f + (mRect2.height() / mRect1.height() - 1.f) * ratio;
        // Half the sum of edge differences is the distance between centres. With spans 0..100 and
        // 200..300, the centre gap is 200, so ratio 0.5 shifts the view by 100.
        float translationX = 0.5f * (
                (mRect2.left + mRect2.right - mRect1.left - mRect1.right) * ratio);
        float translationY = 0.5f * (
                (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom) * ratio);

        ViewHelper.setTranslationX(imageView1, translationX);
        ViewHelper.setTranslationY(imageView1, translationY - globalOffset);
        ViewHelper.setScaleX(imageView1, scaleX);
        ViewHelper.setScaleY(imageView1, scaleY);
    }
}
