/*
 * Overlays a content area with an empty, error or loading tip, or hides itself, according to the
 * integer state passed to setState. Texts, icons and the loading gif come from an
 * EmptyTipController. A default controller is created during construction; bindManager replaces it
 * and shows its empty text and icon. The refresh button switches to loading before calling the
 * controller's refreshListener, while tapping the tip text only calls the listener. A ListView
 * parent makes the view take the list's full height.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.evdeto.wx.R;

public class CommEmptyTipView extends FrameLayout {

    private ImageView tipImage;
    private TextView tipText;
    private TextView refreshText;

    /**
     * Assigned a default controller in initViews, so setState's check passes even before
     * bindManager is called.
     */
    private EmptyTipController manager;

    /**
     * Starts at 0, which matches none of the state codes, so the first setState call always
     * applies its changes.
     */
    public int state;

    /**
     * Throws when no controller is present, before setState touches any controller fields.
     */
    private static void checkManager(EmptyTipController manager) {
        if (manager == null) {
            throw new RuntimeException("Must attach EmptyTipManager to this view first.");
        }
    }

    public CommEmptyTipView(@NonNull Context context) {
        this(context, null);
    }

    public CommEmptyTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommEmptyTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs){
        inflate(context, R.layout.view_empty_content, this);
        tipImage = findViewById(R.id.empty_content_tip_iv);
        tipText = findViewById(R.id.empty_content_tip_tv);
        refreshText = findViewById(R.id.empty_content_refresh_tv);
        refreshText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Switches to the loading state before refreshing, so the gif shows while the
                // listener's refresh runs.
                setState(3);
                if (manager != null && manager.refreshListener != null) {
                    manager.refreshListener.onRefresh();
                }
            }
        });
        tipText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (manager != null && manager.refreshListener != null) {
                    manager.refreshListener.onRefresh();
                }
            }
        });

        // The gif view is added after the inflated layout, so the FrameLayout draws it on top of
        // the tip views. It starts hidden.
        gifTips = new GifTipsView(context);
        // The gif stays centered at its own size.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        gifTips.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(gifTips, GONE);
        manager = new EmptyTipController(context);
        addView(gifTips, layoutParams);

        // 消费点击事件，防止穿透到下层视图
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }

    /**
     * Used only for state 1. If it is null, state 1 takes the generic branch and shows the empty
     * icon and text.
     */
    private View loadingView;
    private GifTipsView gifTips;

    void bindManager(EmptyTipController manager){
        this.manager = manager;
        tipText.setText(this.manager.emptyText);
        tipImage.setImageDrawable(getContext().getResources().getDrawable(this.manager.emptyIconRes));
    }

    // 8: 显示内容；1: 自定义加载视图；2: 出错；3: 加载中
    void setState(int state) {
        // Codes: 8 hides the whole view; 2 shows the error icon, error text and refresh button; 3
        // shows only the centered gif. State 1, or any other code, shows the empty icon and text
        // unless loadingView handles state 1. Repeating the current state returns early, so the
        // gif is not restarted.
        checkManager(manager);
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (state == 8) {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
            gifTips.hide();
        } else {
            if (state == 1 && loadingView != null) {
                loadingView.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(loadingView, VISIBLE);
                tipText.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(tipText, GONE);
                tipImage.setVisibility(GONE);
                refreshText.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(refreshText, GONE);
                gifTips.hide();
            } else {
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(loadingView, GONE);
                }
                // The icon, text and refresh visibility are all chosen from the same state. For
                // example, state 2 gives the error icon, the error text and a visible refresh
                // button.
                tipImage.setImageDrawable(state == 2 ? this.getContext().getResources().getDrawable(this.manager.errorIconRes) : this.getContext().getResources().getDrawable(this.manager.emptyIconRes));
                tipImage.setVisibility(state == 3 ? GONE : VISIBLE);
                tipText.setText(state == 2 ? this.manager.errorText : this.manager.emptyText);
                tipText.setVisibility(state == 3 ? GONE : VISIBLE);
                VdsAgent.onSetViewVisibility(tipText, state == 3 ? GONE : VISIBLE);
                refreshText.setVisibility(state == 2 ? VISIBLE : GONE);
                VdsAgent.onSetViewVisibility(refreshText, state == 2 ? VISIBLE : GONE);
                if (state == 3) {
                    gifTips.showLoading(this.manager.gifIconRes, null);
                } else {
                    gifTips.hide();
                }

                // The view is made visible only after its children are set, in every state except
                // 8.
                setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(this, VISIBLE);
            }
        }
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a ListView, the height is forced to exactly the list's current height so the tip
        // fills the list. Before the list has been laid out, that height is 0.
        if(this.getParent() instanceof ListView) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(((ViewGroup)this.getParent()).getHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
