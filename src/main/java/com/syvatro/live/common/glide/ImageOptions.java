/*
 * Mutable settings for one ImageLoader display. They hold placeholder, fallback and error images
 * as resource ids or drawables, the disk cache strategy, whether to load at original size, and GIF
 * animation with its loop count. By default all three images are the transparent drawable, the
 * strategy is DiskCacheStrategy.ALL, loads are view-sized and GIFs are not animated.
 */
package com.syvatro.live.common.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdeto.wx.R;

public class ImageOptions {
    private int placeholderResId = R.drawable.transparent;
    private int fallbackResId = R.drawable.transparent;
    private int errorResId = R.drawable.transparent;

    /**
     * When non-null these win over the matching resource ids in ImageLoader.
     */
    private Drawable errorDrawable;
    private Drawable placeholderDrawable;
    private Drawable fallbackDrawable;

    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
    private boolean originalSize = false;
    private boolean animateGif = false;

    /**
     * -1 is GifDrawable's loop-forever value; it applies only when animateGif is true.
     */
    private int gifLoopCount = -1;

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getGifLoopCount() {
        return gifLoopCount;
    }

    public Drawable getFallbackDrawable() {
        return fallbackDrawable;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public int getFallbackResId() {
        return fallbackResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public boolean isOriginalSize() {
        return originalSize;
    }

    public boolean isAnimateGif() {
        return animateGif;
    }

    public ImageOptions setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be chained; setOriginalSize is the
     * same.
     */
    public void setPlaceholderDrawable(Drawable basePlaceholder) {
        this.placeholderDrawable = basePlaceholder;
    }

    public ImageOptions setFallbackResId(int fallbackResId) {
        this.fallbackResId = fallbackResId;
        return this;
    }

    public ImageOptions setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public ImageOptions setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public ImageOptions setAnimateGif(boolean animateGif) {
        this.animateGif = animateGif;
        return this;
    }

    public void setOriginalSize(boolean originalSize) {
        this.originalSize = originalSize;
    }

    /**
     * Sets the three images only; the disk strategy and flags keep their defaults.
     */
    public ImageOptions(int placeholderResId, int fallbackResId, int errorResId) {
        this.placeholderResId = placeholderResId;
        this.fallbackResId = fallbackResId;
        this.errorResId = errorResId;
    }

    public ImageOptions() {

    }
}
