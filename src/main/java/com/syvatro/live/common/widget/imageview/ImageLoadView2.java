/*
 * Loads an image URL through ImageLoader into its inflated image view and moves a tip view through
 * loading, failed and done states, passing each result on to the caller's listener. The listener
 * is kept in a field, so a later load replaces the listener that earlier loads report to.
 */
package com.syvatro.live.common.widget.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.CommEmptyTipView2;
import com.evdeto.wx.R;

public class ImageLoadView2 extends FrameLayout {

    private ImageView imageView;
    private ImageLoader imageLoader;
    private ImageLoadListener listener;
    private CommEmptyTipView2 tipView;

    public ImageLoadView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLoadView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_image_load2, this);
        tipView = findViewById(R.id.load_image_tipView);
        imageView = findViewById(R.id.load_image_view);

        this.imageLoader = ImageLoader.withContext(context);
    }

    /**
     * Set directly on the image view, so the placeholder stays until a load succeeds.
     */
    public void setPlaceholderResId(int placeholderResId) {
        imageView.setImageResource(placeholderResId);
    }

    /**
     * loadListener must be non-null, because both callbacks call it without a check; the load runs
     * with null options.
     */
    public void loadImage(String imageUrl, final CharSequence loadingText, final CharSequence failedText, ImageLoadListener loadListener) {
        listener = loadListener;
        tipView.showLoading(loadingText);
        imageLoader.displayUrlWithCallback(imageUrl, imageView, null, new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String errorUrl) {
                // The failure text replaces the loading text in the same tip view before the
                // caller is told.
                tipView.showFailed(failedText);
                listener.onLoadFailed(e, errorUrl);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String resourceUrl) {
                // The image view is made visible before the tip is hidden and the caller is told.
                ImageLoadView2.this.imageView.setVisibility(VISIBLE);
                tipView.hide();
                listener.onResourceReady(resource, resourceUrl);
                return false;
            }
        });

    }

}
