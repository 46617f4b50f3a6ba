/*
 * A slide-in monitor panel that inflates a layout with a left touch strip, a right content area
 * and four camera status panels, all hidden at start, and marks itself expanded. Touching the left
 * strip or tapping the no-permission link calls collapse. Collapse slides the view right off its
 * spot, then shrinks it to 1×1 pixels. The expanded flag is shared by initView and collapse, so
 * only the first collapse after creation animates. Each click and visibility change is also
 * reported to VdsAgent.
 */
package com.syvatro.live.control.live.monitor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.util.IntentUtil;
import com.evdeto.wx.R;

public class LiveMonitorView extends FrameLayout {

    private View leftTouchView;
    private View rightContentLayout;
    private View noPermissionLayout;
    private TextView noPermissionClickTextView;
    private View noFrontCameraLayout;
    private FrameLayout cameraLayout;
    private View openCameraFailedLayout;

    private LiveMonitorCameraFragment cameraFragment;

    /**
     * Set true by initView and cleared by collapse before it animates; no shown code sets it back
     * to true.
     */
    private boolean expanded;
    private boolean cameraStarted;
    private boolean cameraReady;

    /**
     * Both constructors end in initView, so children and listeners exist whether or not a default
     * style is given.
     */
    public LiveMonitorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveMonitorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 检查摄像头状态
     */
    private void checkCameraState(){
        if(cameraFragment == null){
            return;
        }
        if(cameraStarted && cameraReady){
            throw null;
        }
    }

    private void initView(Context context){
        // With attachToRoot true, the returned view is this FrameLayout itself, so the lookups
        // below search its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_monitor, this, true);
        leftTouchView = view.findViewById(R.id.left_touch_view);
        rightContentLayout = view.findViewById(R.id.right_content_layout);

        noPermissionLayout = view.findViewById(R.id.monitor_no_permission_layout);
        noPermissionClickTextView = (TextView) view.findViewById(R.id.monitor_no_permission_click_textview);
        noFrontCameraLayout = view.findViewById(R.id.monitor_no_front_camera_layout);
        cameraLayout = (FrameLayout) view.findViewById(R.id.monitor_camera_layout);
        openCameraFailedLayout = view.findViewById(R.id.monitor_open_camera_failed_layout);

        // Collapses the panel before sending the user to the system permission settings.
        noPermissionClickTextView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                collapse();
                IntentUtil.openPermissionSettings(getContext());
            }
        });
        // Collapses only on ACTION_DOWN but returns true for every event, so the left strip
        // consumes the whole gesture.
        leftTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                collapse();
                return true;
            }
        });
        // A null listener still makes the view clickable, so taps on the content area are
        // consumed.
        rightContentLayout.setOnClickListener(null);

        // All four status panels start hidden, each paired with a VdsAgent report of the same
        // value.
        noPermissionLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(noPermissionLayout, GONE);
        noFrontCameraLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(noFrontCameraLayout, GONE);
        cameraLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(cameraLayout, GONE);
        openCameraFailedLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(openCameraFailedLayout, GONE);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        // Starting expanded lets the first collapse call run.
        expanded = true;
    }

    public void collapse(){
        // Repeated calls, such as several touches during the slide, return here.
        if(!expanded) return;
        expanded = false;
        //收缩到右边屏幕外边
        animate().cancel();
        // Moves right by the dp_226 dimension in pixels over 250 ms at constant speed.
        animate().setDuration(250).setInterpolator(new LinearInterpolator())
                .translationX(getResources().getDimensionPixelSize(R.dimen.dp_226))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        //此时宽高设为1
                        getLayoutParams().width = 1;
                        getLayoutParams().height = 1;
                        setLayoutParams(getLayoutParams());
                        // Resets the offset so the now 1×1 view sits at its laid-out position.
                        setTranslationX(0);
                        // Runs only after the slide has finished and the view has shrunk.
                        checkCameraState();
                    }
                })
                .start();
    }
}
