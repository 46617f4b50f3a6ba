/*
 * Floating preview bubble for a marker on the playback progress bar. showMarker stores the anchor
 * point and the marker, then fills the matching layout and fades in. Types 1, 2 and 4 get the
 * exercise layout with a fixed title, and types 8 and 16 get the key-point layout with a title and
 * image from the KeyPoint data. Positioning happens in onLayout through layoutPreview, which
 * centres the bubble on the anchor and clamps exercise bubbles inside the parent. layoutPreview
 * also restarts a 5-second timer that hides the preview and tells the listener it timed out.
 * Tapping the bubble passes the current marker to the listener.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.control.demand.controller.ProgressMarker;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

public class VodEnventPreview extends ConstraintLayout {
    private Group keyPointGroup, exerciseGroup;
    private TextView keyPointText, exerciseTitle;
    private ImageView keyPointIcon, triangle;
    private PreviewListener listener;
    private ProgressMarker event;
    /**
     * minLeft and rightMargin start as dimension values and are widened by the offsets given to
     * setOffsets.
     */
    private float minLeft, rightMargin,
            anchorX, anchorY;
    private int offsetTop, offsetLeft, offsetRight, offsetBottom;
    private ImageLoader imageLoader;

    /**
     * Timeout path: fades out, clears the marker, then notifies the listener.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
            if (listener != null) {
                listener.onPreviewTimeout();
            }
        }
    };

    public VodEnventPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodEnventPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_vod_key_point_preview, this);
        keyPointGroup = findViewById(R.id.vod_key_point_preview_group);
        keyPointIcon = findViewById(R.id.vod_key_point_preview_iv);
        keyPointText = findViewById(R.id.vod_key_point_preview_tv);

        exerciseGroup = findViewById(R.id.vod_key_exercise_event_group);
        exerciseTitle = findViewById(R.id.vod_exercise_event_title);
        triangle = findViewById(R.id.vod_exercise_event_triangle);
        minLeft = getResources().getDimension(R.dimen.dp_52);
        rightMargin = getResources().getDimension(R.dimen.dp_16);

        imageLoader = ImageLoader.withContext(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onPreviewClick(event);
                }
            }
        });
    }

    /**
     * Runs on every layout pass and is a no-op once hide has cleared the marker. x is the left
     * edge that centres the view on the anchor shifted by offsetLeft. For example, anchorX 300,
     * offsetLeft 20 and a 200-pixel-wide view give x = 300 + 20 - 100 = 220.
     */
    private void layoutPreview() {
        if (event == null) {
            return;
        }
        int width = getWidth() / 2;
        float x = anchorX + offsetLeft - width;

        // exercise events (types 1, 2, 4) are clamped inside the parent and the triangle points at the anchor
        if (event.type == 1
                || event.type == 2
                || event.type == 4) {
            // When clamped, the view moves and the triangle is translated by the difference so it
            // still points at the anchor. With x 40 and minLeft 72, the view sits at 72 and the
            // triangle shifts 32 pixels left.
            if (x < minLeft) {
                setX(minLeft);
                triangle.setTranslationX(x - minLeft);
            } else {
                // The right bound keeps the bubble's right edge inside the parent width minus the
                // right offset and the right margin.
                float maxLeft = ((ViewGroup) getParent()).getWidth() - offsetRight - rightMargin - getWidth();
                if (x > maxLeft) {
                    setX(maxLeft);
                    triangle.setTranslationX(x - maxLeft);
                } else {
                    setX(x);
                }
            }
        } else {
            setX(x);
        }

        // Removing first keeps a single pending timeout, which restarts on each layout.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 5000);

        ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
    }

    private void showExerciseEvent(String title) {
        // Clears any triangle shift left by an earlier clamp; layoutPreview sets it again if
        // needed.
        triangle.setTranslationX(0);
        exerciseTitle.setText(title);

        exerciseGroup.setVisibility(VISIBLE);
        keyPointGroup.setVisibility(GONE);

        ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
    }

    private void showKeyPoint(String text, String iconUrl, boolean inPoint) {
        keyPointText.setText(text);

        imageLoader.displayUrl(iconUrl, keyPointIcon, ImageLoader.problemOptions);

        exerciseGroup.setVisibility(GONE);
        keyPointGroup.setVisibility(VISIBLE);

        ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
    }

    public void hide() {
        ViewAnimUtil.fadeOutWithAnim(getContext(), this, R.anim.player_control_out);
        // Clearing the marker stops layoutPreview from positioning and lets showMarker accept the
        // same marker again.
        event = null;
    }

    public void setOffsets(int left, int top, int right, int bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        // Folds the offsets into the clamp bounds by adding left to minLeft and right to
        // rightMargin.
        minLeft += left;
        rightMargin += right;
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    public void showMarker(float x, float y, ProgressMarker event) {
        // Re-reporting the marker already shown is ignored, so its anchor and content stay as they
        // are.
        if (event == this.event) {
            return;
        }
        this.anchorX = x;
        this.anchorY = y;
        this.event = event;

        switch (event.type) {
            case 1:
                showExerciseEvent("课堂练习（客观题）");
                break;
            case 2:
                showExerciseEvent("入堂诊断（" + "客观题）");
                break;
            case 4:
                showExerciseEvent("出堂诊断（" + "客观题）");
                break;
            case 16: {
                // Key-point markers carry a KeyPoint in data; an empty focus title falls back to
                // the placeholder text.
                KeyPoint keyPoint = (KeyPoint) event.data;
                String text = TextUtils.isEmpty(keyPoint.getFocusTitle()) ? "未命名" : keyPoint.getFocusTitle();
                String imgUrl = keyPoint.getFocusImageUrl();
                showKeyPoint(text, imgUrl, true);
                break;
            }
            case 8: {
                KeyPoint keyPoint = (KeyPoint) event.data;
                String text = TextUtils.isEmpty(keyPoint.getFocusTitle()) ? "未命名" : keyPoint.getFocusTitle();
                String imgUrl = keyPoint.getFocusImageUrl();
                showKeyPoint(text, imgUrl, false);
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutPreview();
        Log.e("VodEnventPreview", "onLayout: " + changed + " , left:" + l + " , top:" + t);
    }

    public interface PreviewListener {
        void onPreviewClick(ProgressMarker marker);

        void onPreviewTimeout();
    }
}
