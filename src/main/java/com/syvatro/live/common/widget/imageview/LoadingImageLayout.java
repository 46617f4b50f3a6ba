/*
 * Shows an image at a fixed placeholder height with an animated loading tip, then lets the image
 * set the height once it arrives. loadImage stores the loader, URL and size, sizes the root layout
 * and shows the tip, then startLoad issues the request. Success lets the root wrap its content and
 * clears the stored fields. Failure shows a tappable failure text that retries. reset, which also
 * runs whenever the layout is hidden, clears the view through the loader and clears the same
 * fields, so each load needs its own loadImage call.
 */
package com.syvatro.live.common.widget.imageview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class LoadingImageLayout extends FrameLayout {

    /**
     * Shared by every instance; keeps transformed resources in Glide's disk cache.
     */
    private static final ImageOptions requestOptions = new ImageOptions()
            .setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
    private ScaleHeightImageView imageView;
    private GifTipsView tipsView;

    private ImageLoader imageLoader;
    private String imageUrl;
    /**
     * Placeholder height in pixels while loading: the dp_200 dimension in landscape, otherwise
     * 122dp converted to pixels. It is fixed when the view is built.
     */
    private int imageHeight;
    /**
     * -1 means no target size; only values above zero request a resized load.
     */
    private int imageSize = -1;
    private View rootLayout;


    public LoadingImageLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoadingImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageHeight = getResources().getDimensionPixelSize(R.dimen.dp_200);
        }else {
            imageHeight = DisplayUtils.dp2px(getContext(), 122.0F);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_image, this);
        rootLayout=findViewById(R.id.root_layout);
        imageView = (ScaleHeightImageView) findViewById(R.id.imageview);
        tipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        // Both children start hidden until loadImage shows them.
        imageView.setVisibility(GONE);
        tipsView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(tipsView, GONE);
    }

    private void startLoad(){
        // Copies are taken now so the retry handler keeps this load's values after a reset or a
        // success clears the fields.
        final ImageLoader loader = imageLoader;
        final String url = imageUrl;
        final int size = imageSize;
        ImageLoadListener listener = new ImageLoadListener() {
            @Override
            public boolean onResourceReady(Drawable resource, String resourceUrl) {
                imageView.setVisibility(VISIBLE);
                tipsView.hide();
                //题目图片加载成功
                FrameLayout.LayoutParams params = (LayoutParams) rootLayout.getLayoutParams();
                // Drops the placeholder height so the root follows the size of the loaded image.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rootLayout.setLayoutParams(params);
                // The alpha byte is zero, so the background becomes fully transparent.
                rootLayout.setBackgroundColor(0x00fafafa);

                // With the fields cleared, a later reset skips clearView, since the request has
                // completed.
                imageLoader = null;
                imageUrl = null;
                imageSize = -1;
                return false;
            }

            @Override
            public boolean onLoadFailed(Exception e, String errorUrl) {
                SpannableString ss = new SpannableString(getResources().getString(R.string.timu_is_failed));
                // Colors the last four characters of the failure text; the text needs at least
                // four characters for these offsets to be valid.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_00C55D)),
                        ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//前景色，就是字体的颜色
                tipsView.showFailed(ss, new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // A retry reuses the loader, URL and size this load started with.
                        loadImage(loader, url, size);
                    }
                });
                return false;
            }
        };
        // A size of 300, for example, takes the resized path, while 0 or the default -1 loads at
        // the natural size.
        if(imageSize > 0){
            imageLoader.displayUrlResizedWithCallback(imageUrl, imageSize, imageView, requestOptions, listener);
        }else{
            imageLoader.displayUrlWithCallback(imageUrl, imageView, requestOptions, listener);
        }
    }

    public void reset(){
        // The loader is null before any load and after a success, so the view is cleared through
        // it only while a load may still be pending.
        if(imageLoader!=null){
            imageLoader.clearView(imageView);
        }
        imageView.setImageDrawable(null);
        imageLoader = null;
        imageUrl = null;
        imageSize = -1;
    }

    /**
     * imageLoader must be non-null, because clearView is called on it. Any earlier request on the
     * image view is cleared and the old drawable is removed before the new load starts.
     */
    public void loadImage(ImageLoader imageLoader, String imageUrl, int imageSize) {
        this.imageLoader = imageLoader;
        this.imageUrl = imageUrl;
        this.imageSize = imageSize;
        FrameLayout.LayoutParams params = (LayoutParams) rootLayout.getLayoutParams();
        params.height = imageHeight;
        rootLayout.setLayoutParams(params);
        this.imageLoader.clearView(imageView);
        imageView.setImageDrawable(null);
        imageView.setVisibility(VISIBLE);
        tipsView.showLoading(R.drawable.tips_timu_gif, getResources().getString(R.string.image_is_coming));
        //题目图片正在加载中
        startLoad();
    }

    public ScaleHeightImageView getImageView(){
        return imageView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);

        // Hiding the layout cancels the load and drops the state; a later retry reloads what its
        // own load started with.
        if(visibility == GONE || visibility == INVISIBLE){
            reset();
        }
    }
}
