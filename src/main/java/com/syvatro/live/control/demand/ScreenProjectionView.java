/*
 * A slide-in side panel that finds cast receivers through the LelinkSourceSDK browse and starts
 * playing a local path or URL on the receiver the user taps. show() stores the media, slides the
 * panel in and starts a browse. The SDK's browse and connect callbacks post messages to
 * messageHandler, which rebuilds the adapter list through showDevices or shows toasts; player
 * callbacks show toasts directly. browseState keeps the last tip state, and refreshTask, posted 30
 * seconds after a browse starts, switches state 3 to state 2 if no device list has replaced it by
 * then. Detaching from the window stops the browse and drops all pending messages and timeouts.
 */
package com.syvatro.live.control.demand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.live.ScreenPlaybackDevicesAdapter;
import com.syvatro.live.domain.common.ScreenDeviceBean;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回放投屏组件
 */
public class ScreenProjectionView extends FrameLayout {
    /**
     * Panel width in pixels from dp_300; it is also the translationX that slides the whole view
     * off to the right in hide().
     */
    private int panelWidth;
    /**
     * Logical shown flag, changed before any animation runs, so repeated show or hide calls return
     * early even while a slide is still in progress.
     */
    private boolean isVisible;

    private View leftTouchView;
    private View rightContentLayout;
    private ImageView backButton;
    private ImageView refreshButton;
    private RecyclerView deviceRecyclerView;

    /**
     * Last state passed to showDevices. Only the value 3 lets scheduleAutoRefresh post the timeout
     * and lets refreshTask replace the tip with state 2.
     */
    private int browseState;
    /**
     * Reused list that the browse listener clears, refills and passes to the handler as the
     * message object.
     */
    private List<ScreenDeviceBean> devices = new ArrayList<>();
    /**
     * Set by show() and read when a device is picked; isLocalMedia decides whether it is passed as
     * a local path or as a URL.
     */
    private String mediaPath;
    private boolean isLocalMedia;
    private ScreenPlaybackDevicesAdapter deviceAdapter;
    private ProjectionCallback callback;

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built the view. SDK callbacks reach the adapter and toasts only through here.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {  // handle message from callback
        @Override
        public void handleMessage(@NonNull Message msg) {
            // what 1 carries a device list, 2 means the browse reported no usable result, 3
            // carries connect-failure text and 4 reports a successful connection.
            switch (msg.what) {
                case 1: // 有设备
                    if (msg.obj != null) showDevices(1, (List<ScreenDeviceBean>) msg.obj);
                    break;
                case 2:
                    // Passing a null list makes showDevices show only the tip row in state 2 plus
                    // the footer.
                    showDevices(2, null);
                    break;
                case 3: // 投屏失败
                    // onDisconnect sends a null object for codes it does not map, so those
                    // failures show no toast.
                    if (msg.obj != null) ToastUtils.showToastWithIcon(msg.obj.toString(), null, Toast.LENGTH_SHORT, 1);
                    break;
                case 4: // 投屏成功
                    LogUtils.logRemote("直播回放投屏成功", "");
                    ToastUtils.showToastWithIcon("投屏成功", null, Toast.LENGTH_SHORT, 1);
                    if (callback != null) {
                        // The callback is only ever told true; failures go to toasts only.
                        callback.onResult(true);
                    }
                    break;
            }
        }
    };

    public ScreenProjectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenProjectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Inflates the layout into this view, wires the close, refresh and outside-touch handlers,
     * registers the SDK listeners and sets up the device list and its selection listener.
     */
    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_screen_projection, this, true);

        leftTouchView = contentView.findViewById(R.id.left_touch_view);
        rightContentLayout = contentView.findViewById(R.id.right_content_layout);
        backButton = contentView.findViewById(R.id.iv_screen_back);
        refreshButton = contentView.findViewById(R.id.iv_screen_refresh);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                hide(true);
            }
        });
        
        // 刷新按钮点击事件
        refreshButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                restartSearch();
            }
        });
        
        deviceRecyclerView = findViewById(R.id.rv_device);
        // No item animations run when the whole list is replaced or when row 0 is updated in place
        // by restartSearch.
        deviceRecyclerView.setItemAnimator(null);

        panelWidth = getResources().getDimensionPixelSize(R.dimen.dp_300);
        // The width is set before the first layout, so the inflated XML width is overridden.
        rightContentLayout.getLayoutParams().width = panelWidth;
        // Setting even a null listener marks the panel clickable, so taps on its empty areas are
        // consumed instead of reaching views below.
        rightContentLayout.setOnClickListener(null);

        // The area left of the panel closes it on touch-down and returns true for every event, so
        // touches never pass to the player underneath while the panel is open.
        leftTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide(true);
                }
                return true;
            }
        });
        
        // set search listeners
        registerSdkListeners();

        // set devices adapter
        deviceAdapter = new ScreenPlaybackDevicesAdapter(getContext());
        // Picking a device only starts playback; the outcome comes back through connectListener,
        // which posts message 4 or 3.
        deviceAdapter.setListener(new ScreenPlaybackDevicesAdapter.PlaybackDeviceListener() {
            @Override
            public void onDeviceSelected(ScreenDeviceBean bean) {
                // init player info
                LelinkPlayerInfo info = new LelinkPlayerInfo();
                // Local files go through setLocalPath and everything else through setUrl;
                // mediaPath must already be set by show().
                if (isLocalMedia){ //播放本地视频
                    info.setLocalPath(mediaPath);
                } else {
                    info.setUrl(mediaPath);
                }
                info.setType(102);
                info.setLelinkServiceInfo(bean.getServiceInfo());
                // Asynchronous call; nothing here waits for it.
                LelinkSourceSDK.getInstance().startPlayMedia(info);
            }

            @Override
            public void onRefresh() {
                // Same sequence as the online branch of startSearch, but without the network
                // check.
                LelinkSourceSDK.getInstance().startBrowse();
                showDevices(3, null);
                scheduleAutoRefresh();
            }
        });
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceRecyclerView.setAdapter(deviceAdapter);
    }

    /**
     * Rebuilds the whole adapter list: a tip row (view type 1) that carries the network status,
     * then device rows (view type 3), then a footer (view type 2). Example: two devices give four
     * rows with tip type 0; a null or empty list gives two rows with tip type browserState.
     */
    private void showDevices(int browserState, List<ScreenDeviceBean> devices){
        List<ScreenDeviceBean> list = new ArrayList<>();
        ScreenDeviceBean tipBean = new ScreenDeviceBean();
        tipBean.setViewType(1);
        tipBean.setNetStatus(NetworkUtils.getNetworkType(BaseApplication.getApplication()));
        if (devices != null && devices.size()>0) {
            tipBean.setType(0);
            list.add(tipBean);
            for (ScreenDeviceBean bean : devices) {
                // Modifies the beans passed in, so they render as device rows.
                bean.setViewType(3);
                list.add(bean);
            }
        } else {
            tipBean.setType(browserState);
            list.add(tipBean);
        }
        // Stored even when devices are present, so a device list posted with state 1 stops
        // refreshTask from later switching the tip to 2.
        browseState = browserState;
        ScreenDeviceBean bottomBean = new ScreenDeviceBean();
        bottomBean.setViewType(2);
        list.add(bottomBean);
        // Replaced as a whole and redrawn with notifyDataSetChanged, because row count and types
        // can all change.
        deviceAdapter.setDevices(list);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Called once during construction, on the SDK's shared instance.
     */
    private void registerSdkListeners() {
        LelinkSourceSDK.getInstance().setBrowseResultListener(browseListener);
        LelinkSourceSDK.getInstance().setConnectListener(connectListener);
        LelinkSourceSDK.getInstance().setPlayListener(playerListener);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    /**
     * Slides the panel right by its own width and only sets GONE when the slide ends; with
     * animated false it disappears at once.
     */
    public void hide(boolean animated) {
        if (!isVisible) {
            return;
        }
        isVisible = false;
        // Stops an in-flight show slide so the two translations do not run against each other.
        animate().cancel();

        if (animated) {
            animate().setDuration(250)
                    .setInterpolator(new LinearInterpolator())
                    .translationX(panelWidth)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setVisibility(GONE);
                            VdsAgent.onSetViewVisibility(ScreenProjectionView.this, GONE);
                        }
                    })
                    .start();
        } else {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the browse and removes queued messages and the timeout, so none of them reach the
        // view after it leaves the window.
        super.onDetachedFromWindow();
        // release wasted resources
        stopSearch();
    }

    public boolean isShowing() {
        return isVisible;
    }

    public void setCallback(ProjectionCallback callback) {
        this.callback = callback;
    }

    /**
     * The media is stored on every call, but the slide-in and the browse only start when the panel
     * was hidden.
     */
    public void show(boolean isLocal, String mediaPath) {
        isLocalMedia = isLocal;
        this.mediaPath = mediaPath;
        if (!isVisible) {
            isVisible = true;
            setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(this, VISIBLE);
            // The hide listener is cleared before cancelling, because ending that animation would
            // call its onAnimationEnd and set the view GONE right after it became visible.
            animate().setListener(null).cancel();

            animate().setDuration(250)
                .setInterpolator(new LinearInterpolator())
                .translationX(0)
                .setListener(null)
                .start();
        } else {
            // Already shown: no second browse and no second timeout.
            return;
        }
        // start search devices
        startSearch();
    }

    /**
     * When the network type reads 0 or -1, no browse starts and only tip state 1 is shown;
     * otherwise a browse starts, the tip is shown in state 3 and the 30-second timeout is posted.
     */
    private void startSearch() {
        if (NetworkUtils.getNetworkType(BaseApplication.getApplication()) == 0
                || NetworkUtils.getNetworkType(BaseApplication.getApplication()) == -1) {
            showDevices(1, null);
        } else {
            LelinkSourceSDK.getInstance().startBrowse();
            showDevices(3,null);
            scheduleAutoRefresh();
        }
    }

    private void stopSearch(){
        LelinkSourceSDK.getInstance().stopBrowse();
        // A null token removes every pending message, including device lists that arrived before
        // detaching.
        messageHandler.removeCallbacksAndMessages(null);
        deviceRecyclerView.removeCallbacks(refreshTask);
    }

    /**
     * Like startSearch, but when devices are already listed (more rows than tip plus footer) it
     * keeps them and only changes the tip row to type 3 in place.
     */
    private void restartSearch(){
        if (NetworkUtils.getNetworkType(BaseApplication.getApplication()) == 0
                || NetworkUtils.getNetworkType(BaseApplication.getApplication()) == -1) {
            showDevices(1, null);
        } else {
            LelinkSourceSDK.getInstance().startBrowse();
            // Two rows means only tip and footer, the minimum showDevices ever builds.
            if (deviceAdapter.getItemCount()>2){ // 已有设备
                deviceAdapter.getDevices().get(0).setType(3);
                deviceAdapter.notifyItemChanged(0);
            } else {
                showDevices(3,null);
            }
            scheduleAutoRefresh();
        }
    }

    /**
     * Posts refreshTask after 30000 ms while the state is 3; any other state removes a pending
     * one.
     */
    private void scheduleAutoRefresh() {
        if (browseState == 3) {
            deviceRecyclerView.postDelayed(refreshTask, 30000L);
        } else {
            cancelAutoRefresh();
        }
    }

    private void cancelAutoRefresh() {
        deviceRecyclerView.removeCallbacks(refreshTask);
    }

    /**
     * Timeout: if no device list arrived within the 30 seconds, browseState is still 3 and the tip
     * changes to state 2; a list posted with state 1 makes this a no-op.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            cancelAutoRefresh();
            if (browseState == 3){
                showDevices(2,null);
            }
        }
    };

    /**
     * Browse type 1 converts each service info into a bean and posts message 1; type 2 is ignored;
     * any other type posts message 2.
     */
    private IBrowseListener browseListener = new IBrowseListener() {
        @Override
        public void onBrowse(int type, List<LelinkServiceInfo> infos) {
            if (type == 1) {
                // 有设备时更新适配
                devices.clear();
                for (LelinkServiceInfo info : infos) {
                    ScreenDeviceBean bean = new ScreenDeviceBean();
                    bean.setServiceInfo(info);
                    devices.add(bean);
                }
                // The message carries the shared devices list itself, which the next browse result
                // clears and refills.
                messageHandler.sendMessage(Message.obtain(null, 1, devices)) ;
            } else if (type != 2) {
                messageHandler.sendMessage(Message.obtain(null, 2, null));
            }
        }
    };

    /**
     * 投屏回调
     */
    IConnectListener connectListener = new IConnectListener() {
        // Every connect, whatever its type, is reported as success.
        @Override
        public void onConnect(LelinkServiceInfo info, int type) {
            messageHandler.sendMessage(Message.obtain(null, 4, ""));
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int feedbackType, int errorCode) {
            // Builds failure text from the device name only for the listed error codes under one
            // feedback type; any other combination leaves msg null.
            String msg = null;
            if (feedbackType == 212010) {
                if (errorCode == 212011) {
                    msg = info.getName() + "连接失败";
                } else if (errorCode == 212012) {
                    msg = info.getName() + "等待确认";
                } else if (errorCode == 212013) {
                    msg = info.getName() + "连接拒绝";
                } else if (errorCode == 212014) {
                    msg = info.getName() + "连接超时";
                } else if (errorCode == 212015) {
                    msg = info.getName() + "连接黑名单";
                }
            }
            messageHandler.sendMessage(Message.obtain(null, 3, msg));
        }
    };

    /**
     * 播放回调
     */
    ILelinkPlayerListener playerListener = new ILelinkPlayerListener() {
        String tip = null;
        @Override
        public void onStart() {
            ToastUtils.showToastWithIcon("开始播放", null, Toast.LENGTH_SHORT, 1);
        }

        @Override
        public void onPause() {
            ToastUtils.showToastWithIcon("暂停播放", null, Toast.LENGTH_SHORT, 1);
        }

        @Override
        public void onLoading() {
            ToastUtils.showToastWithIcon("开始加载", null, Toast.LENGTH_SHORT, 1);
        }

        @Override
        public void onStop() {
            ToastUtils.showToastWithIcon("播放停止", null, Toast.LENGTH_SHORT, 1);
        }

        @Override
        public void onSeekComplete(int i) {

        }

        @Override
        public void onCompletion() {
            ToastUtils.showToastWithIcon("播放完成", null, Toast.LENGTH_SHORT, 1);
        }

        @Override
        public void onInfo(int i, int i1) {

        }

        @Override
        public void onInfo(int i, String s) {

        }

        // Maps each (type, errorCode) pair to a toast text through nested branches and shows the
        // result on the calling thread.
        @Override
        public void onError(int type, int errorCode) {
            if (type == 210000) {
                if (errorCode == 210001) {
                    tip = "文件不存在";
                } else if (errorCode == 210004) {
                    tip = "IM TV不在线";
                } else if (errorCode != 210002) {
                    if (errorCode == 210003) {
                        tip = "IM不支持的媒体类型";
                    } else {
                        tip = "未知";
                    }
                }
            } else if (type == 211000) {
                if (errorCode == 211001) {
                    tip = "不支持镜像";
                } else if (errorCode == 211002) {
                    tip = "镜像权限拒绝";
                } else if (errorCode == 211004) {
                    tip = "设备不支持镜像";
                } else if (errorCode == 211026) {
                    tip = "请输入投屏码";
                }
            } else if (type == 211010) {
                if (errorCode == 211012) {
                    tip = "获取镜像信息出错";
                } else if (errorCode == 211011) {
                    tip = "获取镜像端口出错";
                } else if (errorCode == 211026) {
                    tip = "请输入投屏码";
                } else if (errorCode == 211027) {
                    tip = "投屏码模式不支持抢占";
                }
            } else if (type == 210010) {
                if (errorCode == 210012) {
                    tip = "播放无响应";
                } else if (errorCode == 211026) {
                    tip = "请输入投屏码";
                } else if (errorCode == 22100) {
                    tip = "老乐联不支持数据透传,请升级接收端的版本！";
                } else if (errorCode == 211027) {
                    tip = "投屏码模式不支持抢占";
                }
            } else if (type == 210030) {
                if (errorCode == 210012) {
                    tip = "退出 播放无响应";
                }
            } else if (type == 210020) {
                if (errorCode == 210012) {
                    tip = "暂停无响应";
                }
            } else if (type == 210040 && errorCode == 210012) {
                tip = "恢复无响应";
            } else if (type == 211005) {
                if (errorCode == 211031) {
                    tip = "接收端断开";
                } else if (errorCode == 211030) {
                    tip = "镜像被抢占";
                }
            } else if (type == 211020 && errorCode == 120105111) {
                tip = "镜像网络断开";
            }

            // Shows whatever tip holds after the branches above.
            ToastUtils.showToastWithIcon(tip, null, Toast.LENGTH_SHORT, 1);
        }

        @Override
        public void onPositionUpdate(long l, long l1) {

        }

        @Override
        public void onVolumeChanged(float v) {

        }
    };

    /**
     * Set by the host through setCallback and called from messageHandler only after a successful
     * connection.
     */
    public interface ProjectionCallback{
        void onResult(boolean success);
    }
}
