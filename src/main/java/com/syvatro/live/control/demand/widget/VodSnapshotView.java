/*
 * Preview shown while seeking a video: the target time over the total, a direction label, and one
 * frame of a sprite image loaded with Glide. updateSnapshot is the only entry point. It remembers
 * the last position and URL, so later calls with the same URL just move to another frame of the
 * image already loaded. A failed load or an empty URL hides the image and forgets the URL, so the
 * next call loads again.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.glide.GlideRequestFactory;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.progress.circular.CircularProgressBar;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

public class VodSnapshotView extends ConstraintLayout {
    private CircularProgressBar loadingBar;
    private SpriteImageview snapshotImage;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageView labelImage;

    /**
     * Progress from the previous update. It sets the direction label and is read again when a load
     * finishes.
     */
    private int lastPosition;
    private String lastUrl;
    private ImageLoader imageLoader;

    public VodSnapshotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodSnapshotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_vod_snapshot, this);
        loadingBar = findViewById(R.id.vod_snapshot_loading_pb);
        snapshotImage = findViewById(R.id.vod_snapshot_iv);
        currentTimeText = findViewById(R.id.vod_snapshot_current_tv);
        totalTimeText = findViewById(R.id.vod_snapshot_total_tv);
        labelImage = findViewById(R.id.vod_snapshot_label_iv);
        imageLoader = ImageLoader.withContext(context);
    }

    public void animateOut() {
        ViewAnimUtil.fadeOutWithAnim(getContext(), this, R.anim.player_control_out);
    }

    /**
     * Progress and total both go through DateUtil.formatMinutesSeconds, so they must share its
     * unit.
     */
    public void updateSnapshot(String imgUrl, int progress, int total) {
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        int delta = progress - lastPosition;
        lastPosition = progress;
        // The label is selected when progress moved backwards since the last call; the first call
        // compares with 0.
        labelImage.setSelected(delta < 0);
        currentTimeText.setText(DateUtil.formatMinutesSeconds(progress));
        totalTimeText.setText("/" + DateUtil.formatMinutesSeconds(total));

        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.equals(lastUrl)) {
                // The frame index is progress divided by 20 with integer division; for example,
                // progress 130 gives frame 6.
                snapshotImage.setFrameIndex(lastPosition / 20);
            } else {
                // lastUrl is set before loading, so later calls with this URL skip the reload
                // unless this load fails.
                lastUrl = imgUrl;
                loadingBar.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(loadingBar, VISIBLE);

                GlideRequestFactory.withContext(getContext())
                        .asBitmap()
                        .load(imgUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                loadingBar.setVisibility(GONE);
                                VdsAgent.onSetViewVisibility(loadingBar, GONE);
                                snapshotImage.setVisibility(GONE);
                                lastUrl = null;
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                snapshotImage.setVisibility(VISIBLE);
                                snapshotImage.setImageBitmap(resource);
                                loadingBar.setVisibility(GONE);
                                VdsAgent.onSetViewVisibility(loadingBar, GONE);
                                // Reads lastPosition when the bitmap arrives, so the frame matches
                                // the latest update, not the one that started the load.
                                snapshotImage.setFrameIndex(lastPosition / 20);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        } else {
            // An empty or null URL hides the image but still shows the time labels. The next URL
            // is loaded again, which shows the image.
            snapshotImage.setVisibility(GONE);
            lastUrl = null;
        }
    }
}
