package com.dorvabex.app.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * {@link com.nostra13.universalimageloader.core.display.BitmapDisplayer BitmapDisplayer} that sets the
 * bitmap after a delay and then fades it in, depending on where the image was loaded from.
 */
public class DelayFadeInBitmapDisplayer implements BitmapDisplayer {

    private final int delayMillis;
    private final int durationMillis;

    private final boolean animateFromNetwork;
    private final boolean animateFromDisk;
    private final boolean animateFromMemory;


    /**
     * Fades in images from network, disk cache and memory cache alike.
     */
    public DelayFadeInBitmapDisplayer(int delay, int durationMillis) {
        this(delay, durationMillis, true, true, true);
    }

    /**
     * @param delay              Delay before the image is shown, in ms.
     * @param durationMillis     Duration of image showing animation, in ms.
     * @param animateFromNetwork `true` - animate if image loaded from network
     * @param animateFromDisk    `true` - animate if image loaded from disk cache
     * @param animateFromMemory  `true` - animate if image loaded from memory cache
     */
    public DelayFadeInBitmapDisplayer(int delay, int durationMillis,
                                      boolean animateFromNetwork,
                                      boolean animateFromDisk, boolean animateFromMemory) {
        this.delayMillis = delay;
        this.durationMillis = durationMillis;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisk = animateFromDisk;
        this.animateFromMemory = animateFromMemory;
    }


    /**
     * Animates alpha from 0 to 1, slowing toward the end. A null view is ignored.
     */
    public static void animate(View imageView, int durationMillis) {
        if (imageView != null) {
            AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
            fadeImage.setDuration(durationMillis);
            fadeImage.setInterpolator(new DecelerateInterpolator());
            imageView.startAnimation(fadeImage);
        }
    }

    @Override
    public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
        // The bitmap is not set until delayMillis has passed. getWrappedView() must be non-null
        // here. Posting through the view's message queue makes run() execute on the UI thread.
        imageAware.getWrappedView().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageAware.setImageBitmap(bitmap);

                // Only sources whose flag is set fade in. Any other source appears at full opacity
                // once the delay ends.
                if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) ||
                        (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE) ||
                        (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
                    animate(imageAware.getWrappedView(), durationMillis);
                }
            }
        }, delayMillis);
    }

}
