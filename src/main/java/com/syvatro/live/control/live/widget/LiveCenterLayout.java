/*
 * Overlay for the live room center that holds the key-point and screenshot buttons, their
 * first-use tips, a key-point preview, a homework tip, the chat touch area and a dynamic item
 * grid. Clicks go through one debounced listener to the bound controller, which runs the capture
 * and owns the crop and grid animations. The key-point button is disabled on click and enabled
 * again only after both the crop animation has ended and hideKeyPointPreview has run, tracked in a
 * shared bitmask. Tips hide through one shared callback that fades the container out.
 * bindController must run before any click or grid animation, since both call the controller.
 */
package com.syvatro.live.control.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.CropImageView;
import com.syvatro.live.control.live.keypoint.KeyPointTipsLayout2;
import com.syvatro.live.control.live.keypoint.ScreenShotTipView2;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.storage.prefs.store.KeyPointTips;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomInfoResp;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

public class LiveCenterLayout extends ConstraintLayout {
    private View containerView;
    private ImageView takeKeyPointIv;
    private ImageView takeKeyPointBgView;
    private CropImageView takeKeyPointCdView;

    private View takeScreenShotIv;
    private View keyPointPreviewLayout;
    private ImageView keyPointPreviewIv;
    private KeyPointTipsLayout2 keyPointTipsLayout;
    private ScreenShotTipView2 screenShotTipView;
    private ImageView homeworkTipsIv;
    private LiveTouchLayout touchLayout;
    private LiveDynamicGrid dynamicGrid;

    private CaptureWidgetHost controller;
    // 倒计时动画结束且预览隐藏后，才重新启用标重点按钮
    int readyFlags = 0;
    /**
     * Set by the crop animation's end listener. With previewReadyFlag (2), the full mask is 3, so
     * the button comes back only when readyFlags reaches 3, in either order: the crop end gives 1,
     * and a preview hide after it gives 3.
     */
    int keyPointReadyFlag = 1;
    int previewReadyFlag = 1<<1;
    int allReadyMask = keyPointReadyFlag | previewReadyFlag;
    /**
     * Shared by every tip shown here; when a tip hides, it fades the container out, but only while
     * this layout is visible.
     */
    private KeyPointTipsLayout2.HideCallback hideCallback = new KeyPointTipsLayout2.HideCallback() {
        @Override
        public void onHide() {
            if(isVisibleToUser()){
                ViewAnimUtil.fadeOutWithAnim(getContext(), containerView, R.anim.player_control_out);
            }
        }
    };

    public LiveCenterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveCenterLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates view_live_center into this layout itself, and the lookups below depend on its
        // ids.
        inflate(context, R.layout.view_live_center, this);
        containerView = findViewById(R.id.live_center_container);
        takeKeyPointIv = findViewById(R.id.live_center_take_key_point_iv);
        takeKeyPointBgView = findViewById(R.id.live_center_take_key_point_bgView);
        takeKeyPointCdView = findViewById(R.id.live_center_take_key_point_cdview);
        takeScreenShotIv = findViewById(R.id.live_center_take_screen_shot_iv);
        keyPointPreviewLayout = findViewById(R.id.live_center_take_key_point_preview_layout);
        keyPointPreviewIv = findViewById(R.id.live_center_take_key_point_preview_iv);
        keyPointTipsLayout = findViewById(R.id.live_center_key_point_tips_layout);
        screenShotTipView = findViewById(R.id.live_center_take_screen_tip_view);
        homeworkTipsIv = findViewById(R.id.live_center_homework_tips_iv);
        touchLayout = findViewById(R.id.live_center_touch_layout);
        dynamicGrid = findViewById(R.id.live_center_dynamic_grid);

        // clickListener is a field initializer, so it is already set when these lines run; only
        // these three views get it.
        takeKeyPointIv.setOnClickListener(clickListener);
        takeScreenShotIv.setOnClickListener(clickListener);
        homeworkTipsIv.setOnClickListener(clickListener);
    }

    /**
     * 在目标上方显示作业提示 立刻弹出不显示动画
     */
    public void showHomeworkTipsAt(View target, int extraOffY){
        // Centers the tip horizontally over the target and puts its bottom extraOffY pixels above
        // the target's top, using the tip's fixed size from dimension resources. Example: a 100-px
        // target at x=300 with a 226-px tip gives offX = 50 - 113 = -63, so x = 237.
        int[] position = ScreenUtils.getViewLocation(target);
        int targetWidth = target.getWidth();
        int tx = position[0];
        int ty = position[1];
        int selfWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.dp_226);
        int selfHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.dp_182);
        int offX = targetWidth / 2 - selfWidth /2;
        homeworkTipsIv.setVisibility(View.VISIBLE);
        homeworkTipsIv.setY(ty - selfHeight - extraOffY);
        homeworkTipsIv.setX(tx+offX);
    }

    public void showKeyPointPreview(Bitmap bitmap){
        // Shows the captured bitmap at once; hideKeyPointPreview later clears it.
        keyPointPreviewIv.setImageBitmap(bitmap);
        keyPointPreviewLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(keyPointPreviewLayout, View.VISIBLE);
    }

    public void showKeyPointTips(){
        // The tag works as a once-only marker. The key-point click also sets it, so after the
        // first tap or the first tip this does nothing.
        if (takeKeyPointIv.getTag() == null) {
            takeKeyPointIv.setTag(1);
            this.setVisibility(View.VISIBLE);
            keyPointTipsLayout.showTip(KeyPointTipsLayout2.TipType.IMAGE, null, hideCallback);
        }
    }

    public void animateDynamicGrid(int showCount) {
        // Needs bindController first; the controller's anim manager owns the animation.
        controller.getLiveRoomAnimManager().startScrollAnimation(dynamicGrid,showCount);
    }

    public void hideKeyPointPreview(boolean tryAnim){
        // Marks the preview bit on every call, even when the preview stays on screen below, so the
        // button may come back here if the crop animation has already ended.
        readyFlags = readyFlags|previewReadyFlag;
        if((readyFlags&allReadyMask)==allReadyMask){
            takeKeyPointIv.setEnabled(true);
        }
        // With tryAnim, the preview is removed only while this layout isn't visible and is left as
        // it is otherwise. Without tryAnim, it is always removed and its bitmap cleared.
        if(tryAnim){
            if(getVisibility()!=View.VISIBLE){
                keyPointPreviewLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(keyPointPreviewLayout, View.GONE);
                keyPointPreviewIv.setImageBitmap(null);
            }
        }else {
            keyPointPreviewLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(keyPointPreviewLayout, View.GONE);
            keyPointPreviewIv.setImageBitmap(null);
        }
    }

    public LiveChatListView getChatListView() {
        return touchLayout.getChatListView();
    }

    public void setChatBottomMargin(int margin) {
        // Treats touchLayout's params as MarginLayoutParams; setting them back makes the new
        // margin take effect.
        MarginLayoutParams params = (MarginLayoutParams) touchLayout.getLayoutParams();
        params.bottomMargin = margin;
        touchLayout.setLayoutParams(params);
    }

    public LiveDynamicGrid getDynamicGrid() {
        return dynamicGrid;
    }

    public ImageView getHomeworkTipsIv() {
        return homeworkTipsIv;
    }

    public ImageView getKeyPointPreviewIv() {
        return keyPointPreviewIv;
    }

    public View getKeyPointPreviewLayout() {
        return keyPointPreviewLayout;
    }

    public LiveTouchLayout getTouchLayout() {
        return touchLayout;
    }

    public void showContainerAnimIfReady(){
        // Fades the container out only when neither the key-point tip nor the screenshot tip is
        // showing, so it doesn't vanish under an open tip.
        if(!keyPointTipsLayout.isShowing() && screenShotTipView.getVisibility() != View.VISIBLE) {
            ViewAnimUtil.fadeOutWithAnim(getContext(), containerView, R.anim.player_control_out);
        }
    }

    public void setRoomInfo(LiveRoomInfoResp mLiveInfoResp) {
        touchLayout.updateRoomInfo(mLiveInfoResp);
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change of this layout is also reported to VdsAgent.
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
    }

    public void bindController(CaptureWidgetHost controller, View container) {
        this.controller = controller;
        // Hands the same controller to the grid and the touch layout, so all three share one host.
        dynamicGrid.bindItems(controller);
        touchLayout.bindControl(controller, container);
    }

    public boolean isVisibleToUser(){
        return getVisibility() == View.VISIBLE;
    }

    private OnClickListener clickListener = new DebouncedClickListener() {

        @Override
        public void onDebouncedClick(View v) {
            if (v == takeKeyPointIv) {
                // Clearing readyFlags first means both the crop end and a later preview hide are
                // needed again.
                readyFlags = 0;
                // Setting the tag also stops showKeyPointTips from showing its tip later.
                takeKeyPointIv.setTag(1);
                takeKeyPointIv.setEnabled(false);
                controller.getLiveRoomAnimManager().startCropAnimation(takeKeyPointCdView)
                        .addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                readyFlags = readyFlags|keyPointReadyFlag;
                                if((readyFlags&allReadyMask)==allReadyMask){
                                    takeKeyPointIv.setEnabled(true);
                                }
                            }
                        });
                // The capture request goes out after the crop animation has been started.
                controller.takeKeyPoint();
            } else if (v == takeScreenShotIv) {
                controller.takeScreenShot();
            } else if (v == homeworkTipsIv) {
                homeworkTipsIv.setVisibility(View.GONE);
            }
        }
    };

    public boolean hasHomeworkTips(){
        // True when the homework tip is on screen or the chat reports it is busy.
        return homeworkTipsIv.getVisibility() == View.VISIBLE || touchLayout.isChatBusy();
    }

    public void setTakeKeyPointVisibility(int visibility) {
        // The button and its background are shown and hidden together.
        takeKeyPointIv.setVisibility(visibility);
        takeKeyPointBgView.setVisibility(visibility);
    }

    public void setScreenShotVisibility(int visibility) {
        takeScreenShotIv.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(takeScreenShotIv, visibility);
    }

    public void playContainerIn(){
        ViewAnimUtil.fadeInWithAnim(getContext(), containerView, R.anim.player_control_in);
    }

    public void showWithTips(){
        // Shows at most one first-use tip per call. It shows the key-point tip if it was never
        // shown, otherwise the screenshot tip if it was never seen. Each is marked in preferences
        // right away, so it appears only once. When both have been seen, the layout just becomes
        // visible.
        setVisibility(View.VISIBLE);
        if(!KeyPointTips.isKeyPointTipShown()){
            ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
            keyPointTipsLayout.showTip(KeyPointTipsLayout2.TipType.FIRST,
                    getContext().getString(R.string.live_keypoint_first_tips), hideCallback);
            KeyPointTips.markKeyPointTipShown();
        }else if(!AppPrefs.hasSeenScreenShotTip()){
            ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
            screenShotTipView.show(hideCallback);
            AppPrefs.setHasSeenScreenShotTip(true);
        }
    }
}
