/*
 * Hosts the live-room overlay: a two-page ViewPager whose page 0 is a blank view and page 1 the
 * chat list, a bottom bar whose chat input width follows the pager scroll, and touch handling for
 * taps and vertical volume drags. dispatchTouchEvent records the raw down position and whether it
 * landed on a scroll target before passing the event on, and onInterceptTouchEvent and
 * onTouchEvent read that position, so that order matters. A vertical drag inside the volume zone
 * is intercepted, and each later event sends the finger's vertical travel to the host's media
 * controller. A release within the touch slop that was handled and did not start on a scroll
 * target is reported to the tap listener. bindControl must follow construction to supply the host
 * and rebind the bottom-bar views.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomInfoResp;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class LiveTouchLayout extends ConstraintLayout {

    private ViewPager chatPager;
    private View chatInputLayout;
    private View onlyTeacherIcon;
    private View bottomDivider;
    private TextView chatInputText;
    private ImageView chatVisibleIcon;

    private LiveChatListView chatListView;
    private View chatListRecycler;

    private float chatInputInitLeft;
    /**
     * The three bottom-bar views share this listener, built with a debounce argument of 400, and
     * it tells them apart by identity. The input-text branch casts the host to ChatWidgetHost, so
     * a host that is not one throws ClassCastException.
     */
    private View.OnClickListener bottomClickListener = new DebouncedClickListener(400L) {
        @Override
        public void onDebouncedClick(View v) {
            if (v == onlyTeacherIcon) {
                // The icon's selected state is the teacher-only flag: it is flipped first, then
                // passed to the chat list and used to pick the toast text.
                onlyTeacherIcon.setSelected(!onlyTeacherIcon.isSelected());
                chatListView.setTeacherMode(onlyTeacherIcon.isSelected());
                if (onlyTeacherIcon.isSelected()) {
                    ToastUtils.showToastWithIcon("只看辅导老师与我的发言", null, Toast.LENGTH_SHORT, 1);
                } else {
                    ToastUtils.showToastWithIcon("查看全部发言", null, Toast.LENGTH_SHORT, 1);
                }
                // show() is called on the controller again only while the bar is already visible;
                // a hidden bar stays hidden.
                if (mediaControlHost.isBarShowing()) {
                    mediaControlHost.getLiveMediaController().show();
                }
            } else if (v == chatInputText) {
                ((ChatWidgetHost)mediaControlHost).inputMsg();
            } else if (v == chatVisibleIcon) {
                // The icon is selected while page 1 is current, as onPageSelected keeps it, so a
                // click flips between the blank page and the chat page.
                chatPager.setCurrentItem(chatVisibleIcon.isSelected() ? 0 : 1);
                if (mediaControlHost.isBarShowing()) {
                    mediaControlHost.getLiveMediaController().show();
                }
            }
        }
    };

    /**
     * Null until bindControl runs, yet the click listener, onInterceptTouchEvent and onTouchEvent
     * all dereference it.
     */
    private LiveRoomWidgetHost mediaControlHost;

    /**
     * Pixel bounds for the chat input width, read from dimension resources in the constructor; the
     * pager scroll interpolates between them.
     */
    private int minChatInputWidth;
    private int maxChatInputWidth;
    private int chatInputMarginEnd;

    /**
     * Scaled system touch slop in pixels, the threshold for both tap detection and drag direction.
     */
    private float touchSlop;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, stored before children or
     * onInterceptTouchEvent see that event.
     */
    private float touchX;
    private float touchY;

    /**
     * True from SCROLL_STATE_DRAGGING until SCROLL_STATE_IDLE, so it stays set while the pager
     * settles.
     */
    private boolean pagerDragging;
    /**
     * Whether the last down landed inside one of scrollTargets; such gestures never produce a tap.
     */
    private boolean touchOnTargetView;
    /**
     * Views whose on-screen rectangles exclude a gesture from tap detection.
     */
    private final View[] scrollTargets;

    /**
     * Delegates to the three-argument constructor, which builds the pager and finds the views.
     */
    public LiveTouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called from dispatchTouchEvent; while null, taps are ignored.
     */
    OnTapListener tapListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The down position must be stored before super.dispatchTouchEvent, because
        // onInterceptTouchEvent runs inside that call and reads touchX and touchY.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchOnTargetView = false;
            touchX = ev.getRawX();
            touchY = ev.getRawY();
            Log.e("LiveTouchLayout", "dispatchTouchEvent: 重置 mTouchX： "+touchX );

            for (View target : scrollTargets) {
                int[] loc = ScreenUtils.getLocationOnScreen(target);
                int left = loc[0];
                int top = loc[1];
                // Edges are inclusive: a target at left 300 with width 40 matches raw x from 300
                // to 340.
                if (touchX >= left && touchX <= left + target.getWidth() && touchY >= top && touchY <= top + target.getHeight()) {
                    touchOnTargetView = true;
                    break;
                }
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Only ACTION_UP can end a tap; a cancel never fires the listener.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (touchOnTargetView) {
                return handled;
            }
            // Example: down at (100, 200) and up at (105, 210) with a slop of 16 gives offsets -5
            // and -10, both within slop, so onTap fires if the dispatch was handled.
            float offsetX = touchX - ev.getRawX();
            float offsetY = touchY - ev.getRawY();
            // A release within the touch slop counts as a tap
            if (handled && Math.abs(offsetX) <= touchSlop && Math.abs(offsetY) <= touchSlop && tapListener != null) {
                tapListener.onTap();
            }
        }
        return handled;
    }

    /**
     * Read when a volume drag begins, to capture the current music stream volume.
     */
    private AudioManager audioManager;
    /**
     * Recomputed on each down as whether the touch may start a volume drag; checked on every move.
     */
    private boolean inVolumeZone;
    /**
     * Music stream volume captured when a vertical drag is recognised, the base passed to
     * doVolumeTouch.
     */
    private int startVolume;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.e("LiveTouchLayout", "onInterceptTouchEvent: "+event.getAction());
        // touchX and touchY here were already set for this down by dispatchTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            inVolumeZone = false;
            int[] vpArray = ScreenUtils.getLocationOnScreen(chatPager);
            int[] rvArray = ScreenUtils.getLocationOnScreen(chatListRecycler);

            // With the chat page shown, && binds first: the zone is x between the pager's and the
            // list's left edges, or x at or right of the list but above its top, and touchY must
            // also lie strictly between 100 and the pager height minus 100.
            if (chatPager.getCurrentItem() == 1){
                if (touchX > vpArray[0] && touchX < rvArray[0] || touchX >= rvArray[0] && touchY < rvArray[1]){
                    if (touchY>100 && touchY< chatPager.getHeight()-100) inVolumeZone = true;
                }
            }else if (chatPager.getCurrentItem() == 0) {
                if (touchX > vpArray[0]) {
                    inVolumeZone = true;
                }
            }
            Log.e("LiveTouchLayout", "onInterceptTouchEvent: down"+event.getAction() + " ,isInVolumeZoom:"+inVolumeZone +
                    " ,mTouchX:"+touchX+ " ,vpX"+vpArray[0]+" ,rvX"+rvArray[0]+" ,mTouchY:"+touchY +" ,rvY:"+rvArray[1]);
        }else if (event.getAction() == MotionEvent.ACTION_MOVE){
            Log.e("LiveTouchLayout", "onInterceptTouchEvent: ACTION_MOVE - begin"+event.getAction()+ " ,isInVolumeZoom:"+inVolumeZone);

            if (inVolumeZone){
                float offsetY = touchY - event.getRawY();
                float offsetX = touchX - event.getRawX();
                // A mostly horizontal move is left uncaught so the ViewPager can page: with slop
                // 16, dx 20 and dy 5 return false.
                if (Math.abs(offsetX) >= touchSlop && Math.abs(offsetY) < touchSlop){
                    Log.e("LiveTouchLayout", "onInterceptTouchEvent: ACTION_MOVE - H "+event.getAction()+ " ,offsetX:"+offsetX+ " ,offsetY:"+offsetY);
                    return false;
                }else if (Math.abs(offsetY) >= touchSlop){
                    Log.e("LiveTouchLayout", "onInterceptTouchEvent: ACTION_MOVE - DoMyself "+event.getAction());
                    volumeZooming = true;
                    setParentDisallowIntercept(true);
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mediaControlHost.getLiveMediaController().resetAction();
                    return volumeZooming;
                }else {
                    Log.e("LiveTouchLayout", "onInterceptTouchEvent: ACTION_MOVE - nothing "+event.getAction()+ " ,offsetX:"+offsetX+ " ,offsetY:"+offsetY +" mChildTouchSlop"+touchSlop);
                }
            }
        }
        // Outside a volume drag the ConstraintLayout default decides.
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Does nothing while the view has no parent.
     */
    private void setParentDisallowIntercept(boolean disallow){
        ViewParent parent = this.getParent();
        if(parent!=null){
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private boolean volumeZooming;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event reaching this view, not only moves, sends the raw vertical travel since the
        // down (positive when the finger moves down) and the captured start volume to the
        // controller.
        mediaControlHost.getLiveMediaController().doVolumeTouch(event.getRawY() - touchY,startVolume);
        return super.onTouchEvent(event);
    }

    /**
     * Callback for a short release detected in dispatchTouchEvent.
     */
    public interface OnTapListener {
        void onTap();
    }

    public LiveTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated children are added to this layout, so the findViewById calls below search
        // them.
        inflate(context, R.layout.view_live_touch, this);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        chatPager = findViewById(R.id.live_center_chat_vp);

        chatInputLayout = findViewById(R.id.live_bottom_chatinput_layout);
        onlyTeacherIcon = findViewById(R.id.live_bottom_only_teacher_iv);
        bottomDivider = findViewById(R.id.live_bottom_divider);
        chatInputText = findViewById(R.id.live_bootom_chat_input_tv);
        chatVisibleIcon = findViewById(R.id.live_bootom_chat_visible_iv);

        // Example at density 1: max 192 px and min 44 px, a range of 148 px used by
        // onPageScrolled.
        maxChatInputWidth = getResources().getDimensionPixelSize(R.dimen.dp_192);
        minChatInputWidth = getResources().getDimensionPixelSize(R.dimen.dp_44);

        // Page 0 is a plain empty View and page 1 the chat list; the adapter keeps these same
        // instances.
        List<View> list = new ArrayList<>();
        View blank = new View(context);
        list.add(blank);

        chatListView = new LiveChatListView(context);
        list.add(chatListView);

        // Looked up once so onInterceptTouchEvent can bound the volume zone by the list's screen
        // position.
        chatListRecycler = chatListView.findViewById(R.id.chat_list_rv);

        ChatPagerAdapter adapter = new ChatPagerAdapter(context, list);

        chatPager.setAdapter(adapter);
        // Starts on the chat page, matching the selected state bindChatViews gives the visibility
        // icon.
        chatPager.setCurrentItem(1);
        chatPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                int translationX = chatListView.getWidth() - i1;
                Log.e("LiveTouchLayout", chatInputInitLeft + ", positionOffset:" + v + ", positionOffsetPixels:" + i1
                        + ", translateX:" + translationX);
                // Zero offset means the pager has settled on a page, and the width is then left as
                // last set.
                if (v == 0 && i1 == 0) {
                    return;
                }
                // Shrink the chat input between its max and min widths as the pager scrolls
                float scale = 1 - v;
                int delta = maxChatInputWidth - minChatInputWidth;
                ViewGroup.LayoutParams lp = chatInputLayout.getLayoutParams();
                // With position 0 and the 192/44 example, offset 0.5 gives width 192 - 74 = 118,
                // and offset 0.1 gives 192 - 133.2, truncated to 58.
                int width = (int) (maxChatInputWidth - delta * scale);
                // Below twice the minimum the icon and divider fade linearly: width 66 with
                // minimum 44 gives alpha 22/44 = 0.5, and width 44 gives 0.
                if (width < minChatInputWidth * 2) {
                    float alpha = (float) (width - minChatInputWidth) / (float) minChatInputWidth;
                    onlyTeacherIcon.setAlpha(alpha);
                    bottomDivider.setAlpha(alpha);
                } else {
                    onlyTeacherIcon.setAlpha(1);
                }
                // Setting the params back requests a layout, so the new width takes effect.
                lp.width = width;
                chatInputLayout.setLayoutParams(lp);

                Log.e("result",onlyTeacherIcon.getWidth()+ " , "+onlyTeacherIcon.getLayoutParams().width);
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the icon selected exactly while the chat page is current, which the click
                // listener relies on.
                chatVisibleIcon.setSelected(i == 1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    pagerDragging = true;
                } else if (i == ViewPager.SCROLL_STATE_IDLE) {
                    pagerDragging = false;
                }
            }
        });

        View scrollToBottom = chatListView.findViewById(R.id.scroll_to_bottom_iv);

        // Both slots start as the scroll-to-bottom button; bindChatViews replaces slot 1 with the
        // chat input layout.
        scrollTargets = new View[] {
                scrollToBottom,
                scrollToBottom,
        };

        audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Serves a fixed list of prebuilt views: the same instance is added on instantiate and removed
     * on destroy, so a page's view and its state survive being scrolled away.
     */
    public static class ChatPagerAdapter extends PagerAdapter {

        private List<View> items;
        private Context context;

        public ChatPagerAdapter(Context context, List<View> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Holds because instantiateItem returns the view itself as the page key.
            return view == o;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(items.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(items.get(position));
            return items.get(position);
        }
    }

    public LiveChatListView getChatListView() {
        return chatListView;
    }

    /**
     * Any non-null info shows the chat input and the visibility icon; null hides both with GONE.
     */
    public void updateRoomInfo(LiveRoomInfoResp info) {
        boolean showMsgInput = info != null;
        chatVisibleIcon.setVisibility(showMsgInput ? VISIBLE : GONE);
        chatInputLayout.setVisibility(showMsgInput ? VISIBLE : GONE);
        VdsAgent.onSetViewVisibility(chatInputLayout,showMsgInput ? VISIBLE : GONE);
    }

    /**
     * Rebinds the bottom-bar fields to views inside the given view, replacing those found in this
     * layout's own inflation, and wires them to the shared click listener. The input layout's
     * params must be MarginLayoutParams, or the cast throws.
     */
    public void bindChatViews(View view) {
        chatInputLayout = view.findViewById(R.id.live_bottom_chatinput_layout);
        onlyTeacherIcon = view.findViewById(R.id.live_bottom_only_teacher_iv);
        bottomDivider = view.findViewById(R.id.live_bottom_divider);
        chatInputText = view.findViewById(R.id.live_bootom_chat_input_tv);
        chatVisibleIcon = view.findViewById(R.id.live_bootom_chat_visible_iv);
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) chatInputLayout.getLayoutParams();
        chatInputMarginEnd = lp.getMarginEnd();
        // Selected means the chat page is shown, matching the pager's starting page 1.
        chatVisibleIcon.setSelected(true);
        onlyTeacherIcon.setOnClickListener(bottomClickListener);
        chatInputText.setOnClickListener(bottomClickListener);
        chatVisibleIcon.setOnClickListener(bottomClickListener);
        // Records the first non-zero left the input layout is laid out at, then removes itself so
        // later layouts, such as the width changes while paging, don't overwrite it.
        chatInputLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (chatInputInitLeft == 0 && left != 0) {
                    chatInputInitLeft = left;
                    chatInputLayout.removeOnLayoutChangeListener(this);
                }
            }
        });
        // Gestures that start on the chat input no longer count as taps.
        scrollTargets[1] = chatInputLayout;
    }

    /**
     * True while the chat list reports user scrolling or the pager is between drag start and idle.
     */
    public boolean isChatBusy() {
        return chatListView.isUserScrolling() || pagerDragging;
    }

    /**
     * Must be called before touches arrive: stores the host used by the touch and click handlers,
     * then binds the bottom-bar views from the given view.
     */
    public void bindControl(LiveRoomWidgetHost mediaControlHost, View view) {
            this.mediaControlHost = mediaControlHost;
            bindChatViews(view);
    }

    /**
     * Replaces any previous listener; null turns tap callbacks off.
     */
    public void setTapListener(OnTapListener lis) {
        tapListener = lis;
    }

}
