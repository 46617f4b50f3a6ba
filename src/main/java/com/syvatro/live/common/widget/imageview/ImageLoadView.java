/*
 * Shows a remote image through a Glide request, with an optional loading tip laid over it,
 * inflated from the view's own layout. A load first sets the tip's state, then attaches a listener
 * to the request. Success hides the tip. Failure forwards the error and URL to the caller's
 * listener and, when the loading tip was requested, switches the tip to a failure message. Both
 * callbacks return false, so Glide still delivers the result to the image view.
 */
package com.syvatro.live.common.widget.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.glide.GlideRequestFactory;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.glide.GlideRequests;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.evdeto.wx.R;

public class ImageLoadView extends FrameLayout {

    private ImageView displayImageView;
    private ImageLoader imageLoader;
    private GifTipsView loadingTipView;
    private GlideRequests glideRequests;

    public ImageLoadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLoadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_image_load, this);
        loadingTipView = findViewById(R.id.image_loading_tip_view);
        displayImageView = findViewById(R.id.display_iv);

        // Request helpers are created once per view from its context and are reused by every load.
        this.imageLoader = ImageLoader.withContext(context);
        glideRequests = GlideRequestFactory.withContext(getContext());
    }

    public void loadImage(String url) {
        // Shorthand for a load with no listener and the loading tip shown.
        loadImageWithListener(url, null, true);
    }

    /**
     * Only a failure reaches the listener, which may be null; success is not forwarded to it.
     */
    public void loadImageWithListener(String url, final ImageLoadListener listener, final boolean showLoading) {
        ImageOptions options;
        if (showLoading) {
            loadingTipView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(loadingTipView, VISIBLE);
            loadingTipView.showLoading(0, (""));
            options = new ImageOptions();
        } else {
            // Without the loading tip, any tip left over from an earlier load is hidden as well.
            loadingTipView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(loadingTipView, GONE);
            options = ImageLoader.discoveryOptions;
        }
        glideRequests.load(url)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The tip is hidden on success whether or not it was shown for this load.
                        loadingTipView.hide();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed(e, url);
                        }
                        if (showLoading) {
                            loadingTipView.setVisibility(VISIBLE);
                            VdsAgent.onSetViewVisibility(loadingTipView, VISIBLE);
                            // Shown only when the caller asked for the loading tip, so a silent
                            // load reports failure only through the listener.
                            loadingTipView.showFailed("题目加载失败", null);
                        }
                        return false;
                    }
                }).into(displayImageView);
    }
}
