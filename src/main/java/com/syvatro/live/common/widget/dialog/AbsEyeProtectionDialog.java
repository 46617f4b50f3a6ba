/*
 * Base dialog that, when the eye-protection manager is enabled, moves the content set through
 * setContentView into a full-screen wrapper layout and adds a mask view over the window; otherwise
 * the window is left as it is. The cancel flags are mirrored in fields because the wrapper's own
 * click handler performs outside-tap dismissal. Subclasses size and place content with
 * setContentWidth, setContentHeight and setDialogGravity. These change the inner container when
 * the wrapper exists and the window attributes when it does not. Layouts set by resource id also
 * opt into drawing under the display cutout and receive the safe insets through onCutoutChanged.
 */
package com.syvatro.live.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.control.eyeprotect.EyeProtectionManager;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class AbsEyeProtectionDialog extends Dialog{

    /**
     * Wrapper inflated from dialog_screen; null unless eye protection was enabled when content was
     * set.
     */
    private ViewGroup rootContainer;
    private ViewGroup contentContainer;
    private View originalContent;
    /**
     * Mirrors of the Dialog flags, read by the wrapper's click handler, because taps on the area
     * around the content land on the wrapper rather than outside the window.
     */
    private boolean canceledOnTouchOutside = true;
    private boolean cancelable = true;
    /**
     * Last safe insets from the display cutout; all zero when there is no cutout, when cutout
     * layout is off, or below Android P.
     */
    private int safeInsetLeft = 0;
    private int safeInsetTop = 0;
    private int safeInsetRight = 0;
    private int safeInsetBottom = 0;

    public AbsEyeProtectionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    private void wrapContentWithEyeProtection() {
        Window window = getWindow();
        // Runs after super.setContentView, so the content view is already the first child of
        // android.R.id.content.
        if(EyeProtectionManager.getInstance().isEnabled() && window != null) {
            ViewGroup container = (ViewGroup) window.getDecorView()
                    .findViewById(android.R.id.content);
            originalContent = container.getChildAt(0);

            // The content is detached before it is added into the wrapper, because a view can have
            // only one parent.
            container.removeViewAt(0);

            rootContainer = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.dialog_screen, container, false);

            container.addView(rootContainer);

            contentContainer = rootContainer.findViewById(R.id.xhwx_dialog_content);

            contentContainer.addView(originalContent, 0);
            // The window is stretched to the full screen so the wrapper and mask cover everything,
            // and the original content's width is forced to fill the inner container.
            WindowManager.LayoutParams lp = window.getAttributes();
            originalContent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Transparent bars let the mask, added next to the decor view, cover the bar areas
            // too; because it is added last, it sits above the wrapped content.
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.TRANSPARENT);

            ((ViewGroup) window.getDecorView()).addView(
                    EyeProtectionManager.getInstance().createMaskView(getContext()),
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            // A tap on the wrapper outside the content counts as a touch outside and dismisses
            // only when both cancelable and canceledOnTouchOutside are true.
            rootContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(canceledOnTouchOutside && cancelable){
                        dismiss();
                    }
                }
            });

            // 拦截内容区域的点击，避免触发外部关闭
            contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                }
            });
        }
    }

    /**
     * Walks up from the view to android.R.id.content and sets the gravity, always combined with
     * horizontal centring, on each view on that path whose parent is a FrameLayout. This places
     * the content inside the full-screen wrapper; for example, Gravity.BOTTOM becomes
     * CENTER_HORIZONTAL|BOTTOM at every such level.
     */
    private void applyGravityToParents(View view, int gravity){
        if(view.getParent() instanceof FrameLayout){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | gravity;
            view.setLayoutParams(layoutParams);
            Log.e("kie","setGravity: "+view.getParent().getClass().getSimpleName());
        }

        if(view.getId() != android.R.id.content){
            View parent = (View) view.getParent();
            applyGravityToParents(parent,gravity);
        }


    }

    /**
     * Hook for subclasses to keep content clear of the cutout; the default only logs the four
     * values.
     */
    protected void onCutoutChanged(int left, int top, int right, int bottom){
        LogUtils.logDebug("kie","cutout "+left +" "+top+" "+right+" "+bottom);
    }

    /**
     * Cutout modes need Android P. Below P, or when disabled, the insets are reset to zero and
     * onCutoutChanged is called at once instead of waiting for an insets pass.
     */
    protected void setLayoutInDisplayCutout(boolean enabled){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if(enabled){
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            else {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }

            getWindow().setAttributes(lp);
            if(enabled){
                getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                        // The listener removes itself, so the insets are read once, from the first
                        // dispatch after it is set.
                        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if(displayCutout == null){
                            safeInsetLeft = 0;
                            safeInsetTop = 0;
                            safeInsetRight = 0;
                            safeInsetBottom = 0;
                        }
                        else {
                            safeInsetLeft = displayCutout.getSafeInsetLeft();
                            safeInsetTop = displayCutout.getSafeInsetTop();
                            safeInsetRight = displayCutout.getSafeInsetRight();
                            safeInsetBottom = displayCutout.getSafeInsetBottom();
                        }
                        // Delivery is deferred with a 50 ms post, so onCutoutChanged runs after
                        // this dispatch has returned rather than inside it.
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onCutoutChanged(safeInsetLeft,safeInsetTop,safeInsetRight,safeInsetBottom);
                            }
                        },50);

                        return windowInsets;
                    }
                });
            }
            else {
                safeInsetLeft = 0;
                safeInsetTop = 0;
                safeInsetRight = 0;
                safeInsetBottom = 0;
                onCutoutChanged(safeInsetLeft,safeInsetTop,safeInsetRight,safeInsetBottom);
            }

        }
        else {
            safeInsetLeft = 0;
            safeInsetTop = 0;
            safeInsetRight = 0;
            safeInsetBottom = 0;
            onCutoutChanged(safeInsetLeft,safeInsetTop,safeInsetRight,safeInsetBottom);
        }
    }

    /**
     * When wrapped, MATCH_PARENT is replaced by the real screen height in pixels, and both the
     * inner container and its first child (the original content) get the same height. Without the
     * wrapper, the window height is set instead.
     */
    protected void setContentHeight(int layoutParamsHeight){
        if(contentContainer != null) {
            if(layoutParamsHeight == ViewGroup.LayoutParams.MATCH_PARENT){
                layoutParamsHeight = DisplayUtils.getRealScreenHeight(getContext());
            }

            ViewGroup.LayoutParams lp = contentContainer.getLayoutParams();
            lp.height = layoutParamsHeight;
            ViewGroup.LayoutParams childLp = contentContainer.getChildAt(0).getLayoutParams();
            childLp.height = layoutParamsHeight;
            contentContainer.getChildAt(0).setLayoutParams(childLp);
            contentContainer.setLayoutParams(lp);
        }
        else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = layoutParamsHeight;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bottom padding equal to the navigation bar height keeps wrapped content clear of a
        // portrait navigation bar.
        if(BarUtils.hasNavigationBarPortrait(getContext())
                && rootContainer != null){
            rootContainer.setPadding(0,0,0,BarUtils.getNavigationBarHeight(getContext()));
        }
    }

    /**
     * Same split as setContentHeight, but MATCH_PARENT is passed through unchanged.
     */
    protected void setContentWidth(int layoutParamsWidth) {
        if(contentContainer != null) {
            ViewGroup.LayoutParams lp = contentContainer.getLayoutParams();
            lp.width = layoutParamsWidth;
            ViewGroup.LayoutParams childLp = contentContainer.getChildAt(0).getLayoutParams();
            childLp.width = layoutParamsWidth;
            contentContainer.getChildAt(0).setLayoutParams(childLp);
            contentContainer.setLayoutParams(lp);
        }
        else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = layoutParamsWidth;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Gravity is applied both to the wrapper's ancestors and to the window, so it takes effect
     * whether or not the content is wrapped.
     */
    protected void setDialogGravity(int gravity){
        if(contentContainer != null) {
            applyGravityToParents(contentContainer,gravity);
        }
        getWindow().setGravity(gravity);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutside = cancel;
    }

    /**
     * Only this resource-id overload turns on cutout layout; the View overload only wraps.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        wrapContentWithEyeProtection();
        setLayoutInDisplayCutout(true);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        wrapContentWithEyeProtection();
    }
}
