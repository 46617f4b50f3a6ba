/*
 * Lets the user pick a cast receiver found through LelinkSourceSDK and cast a playback URL or
 * local file to it, returning RESULT_OK to the launching activity once a connection succeeds.
 * onCreate binds the SDK browse, connect and player listeners, then starts a browse unless the
 * network type is 0. SDK callbacks post messages to uiHandler, and its handleMessage rebuilds the
 * list through updateDeviceList. That method also records browseState, which the refresh button
 * and the 30-second timeout runnable read. They use it to avoid a second browse and to move a
 * browse with no result into the fail state. releaseResources stops browsing and drops pending
 * messages and the timeout.
 */
package com.syvatro.live.control.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.common.ScreenDeviceBean;
import com.syvatro.live.holder.ProgressMarker;
import com.syvatro.live.holder.StateMarker;
import com.syvatro.live.holder.TimerMarker;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenProjectionActivity extends BaseTitleBarActivity {

    /**
     * Message codes for uiHandler; each SDK callback sends one of these instead of touching views
     * or dialogs itself.
     */
    private static final int HANDLER_UPDATE_ADAPTER = 1;
    private static final int HANDLER_BROWSE_TIMEOUT = 2;
    private static final int HANDLER_CONNECT_FAIL = 3;
    private static final int HANDLER_CONNECT_SUCCESS = 4;
    private RecyclerView deviceRecyclerView;
    private ScreenDevicesAdapter deviceAdapter;
    private String playUrl;
    private boolean isLocalFile;
    /**
     * Last state passed to updateDeviceList, which is one of the STATE_* values, or 0 before the
     * first call. The refresh button and the timeout task read it.
     */
    private int browseState;
    /**
     * Timeout in milliseconds: 30 * 1000 = 30000, so a browse is given 30 seconds.
     */
    private static final int BROWSE_TIMEOUT = 30 * 1000;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so
     * messages are handled on the looper of the thread that creates the activity.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_ADAPTER:
                    // A null device list is dropped without changing the list or browseState.
                    if (msg.obj == null) {
                        return;
                    }
                    // Marks the browse successful; if the list is empty, updateDeviceList shows
                    // the refresh row in the success state instead of devices.
                    updateDeviceList(STATE_BROWSE_SUCCESS, (List<ScreenDeviceBean>) msg.obj);
                    break;

                case HANDLER_BROWSE_TIMEOUT:
                    updateDeviceList(STATE_BROWSE_FAIL, null);
                    break;

                case HANDLER_CONNECT_FAIL:
                    // The progress dialog opened on device selection is dismissed first; a null
                    // text then skips the toast.
                    dismissProgressDialog();
                    if (msg.obj == null) {
                        return;
                    }
                    ToastUtils.showToastWithIcon(msg.obj.toString(), null, Toast.LENGTH_SHORT, 1);
                    break;

                case HANDLER_CONNECT_SUCCESS:
                    dismissProgressDialog();
                    // Logs the cast, reports RESULT_OK to the caller that used start, and closes
                    // the picker.
                    LogUtils.logRemote("直播回放投屏成功", "");
                    ToastUtils.showToastWithIcon("投屏成功", null, Toast.LENGTH_SHORT, 1);
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    };


    /**
     * Opens the picker for a result with request code 1029. isLocalFile later decides whether
     * playUrl is sent to the receiver as a local path or as a URL.
     */
    public static void start(Activity activity, boolean isLocalFile, String playUrl) {
        Intent intent = new Intent(activity, ScreenProjectionActivity.class);
        intent.putExtra("isLocalFile", isLocalFile);
        intent.putExtra("playurl", playUrl);
        activity.startActivityForResult(intent, 1029);
    }

    /**
     * STATE_BROWSING marks a running browse; the other two values end one and are also stored on
     * the refresh row.
     */
    private static final int STATE_BROWSE_SUCCESS = 1;
    private static final int STATE_BROWSE_FAIL = 2;
    private static final int STATE_BROWSING = 3;

    /**
     * One list instance is reused for every browse result: onBrowse clears and refills it, then
     * hands that same instance to uiHandler.
     */
    private List<ScreenDeviceBean> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_projection);
        setTitle("选择投屏设备");
        // The title bar's right image acts as a refresh button.
        getTitleBar().getRightImage().setImageResource(R.drawable.public_screen_refresh_icon);
        getTitleBar().getRightImage().setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_12), 0);
        getTitleBar().getRightImage().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A click during a running browse is ignored, so the button never starts a second
                // browse on top of one.
                if (browseState == STATE_BROWSING) {
                    return;
                }
                LelinkSourceSDK.getInstance().startBrowse();
                // The state must be STATE_BROWSING before scheduleBrowseTimeout, which posts the
                // timeout only in that state.
                updateDeviceList(STATE_BROWSING, null);
                scheduleBrowseTimeout();
            }
        });

        // Both extras come from start; without them the file flag is false and playUrl is null.
        isLocalFile = this.getIntent().getBooleanExtra("isLocalFile", false);
        playUrl = getIntent().getStringExtra("playurl");

        deviceRecyclerView = findViewById(R.id.rv_device);
        // Listeners are registered before the browse started at the end of onCreate.
        bindSdkListeners();
        deviceAdapter = new ScreenDevicesAdapter(this);
        deviceAdapter.setListener(new ScreenDevicesAdapter.ScreenDeviceListener() {
            @Override
            public void onDeviceSelected(ScreenDeviceBean bean) {
                // Builds the play request: playUrl goes to setLocalPath or setUrl depending on
                // isLocalFile, and the chosen device's service info is attached.
                LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
                if (isLocalFile) {
                    lelinkPlayerInfo.setLocalPath(playUrl);
                } else {
                    lelinkPlayerInfo.setUrl(playUrl);
                }
                lelinkPlayerInfo.setType(102);
                lelinkPlayerInfo.setLelinkServiceInfo(bean.getServiceInfo());
                LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
                // The dialog stays up until connectListener reports success or a disconnect
                // through uiHandler.
                showProgressDialog("");
            }

            @Override
            public void onRefresh() {
                LelinkSourceSDK.getInstance().startBrowse();
                updateDeviceList(STATE_BROWSING, null);
                scheduleBrowseTimeout();
            }
        });
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceRecyclerView.setAdapter(deviceAdapter);
        // With network type 0 no browse is started, and the list shows the header, a refresh row
        // in the success state, and the footer.
        if (NetworkUtils.getNetworkType(BaseApplication.getApplication()) == 0) {
            updateDeviceList(STATE_BROWSE_SUCCESS, null);
        } else {
            LelinkSourceSDK.getInstance().startBrowse();
            updateDeviceList(STATE_BROWSING, null);
            scheduleBrowseTimeout();
        }
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // Three marker events are subscribed with empty handlers, so they have no effect in this
        // screen.
        subscribeEvent(TimerMarker.class, new rx.functions.Action1<TimerMarker>() {
            @Override
            public void call(TimerMarker timerMarker) {

            }
        });
        subscribeEvent(StateMarker.class, new rx.functions.Action1<StateMarker>() {
            @Override
            public void call(StateMarker stateMarker) {

            }
        });
        subscribeEvent(ProgressMarker.class, new rx.functions.Action1<ProgressMarker>() {
            @Override
            public void call(ProgressMarker progressMarker) {

            }
        });
    }

    /**
     * Rebuilds the whole adapter list on each call. It starts with a header bean (view type 1)
     * carrying the current network type. Next come either every device bean tagged view type 3 or,
     * for a null or empty list, one view-type-4 bean holding state. A footer bean (view type 2)
     * ends the list. For example, two devices give four rows and no devices give three.
     */
    private void updateDeviceList(int state, List<ScreenDeviceBean> deviceBeans) {
        List<ScreenDeviceBean> beans = new ArrayList<>();
        ScreenDeviceBean titleBean = new ScreenDeviceBean();
        titleBean.setViewType(1);
        titleBean.setNetStatus(NetworkUtils.getNetworkType(BaseApplication.getApplication()));
        beans.add(titleBean);
        if (deviceBeans != null && deviceBeans.size() > 0) {
            for (ScreenDeviceBean deviceBean : deviceBeans) {
                deviceBean.setViewType(3);
                beans.add(deviceBean);
            }
        } else {
            ScreenDeviceBean refreshBean = new ScreenDeviceBean();
            refreshBean.setViewType(4);
            refreshBean.setType(state);
            beans.add(refreshBean);
        }
        // Every browse path sets the state only through this assignment.
        browseState = state;
        ScreenDeviceBean footerBean = new ScreenDeviceBean();
        footerBean.setViewType(2);
        beans.add(footerBean);
        // Item animations are switched off before the full notifyDataSetChanged refresh.
        deviceRecyclerView.setItemAnimator(null);
        deviceAdapter.setDevices(beans);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void releaseResources() {
        // Stops the SDK browse and drops queued handler messages and the pending timeout, so
        // queued list updates and the timeout no longer run after release.
        super.releaseResources();
        LelinkSourceSDK.getInstance().stopBrowse();
        uiHandler.removeCallbacksAndMessages(null);
        deviceRecyclerView.removeCallbacks(browseTimeoutTask);
    }

    private IBrowseListener browseListener = new IBrowseListener() {

        @Override
        public void onBrowse(int i, List<LelinkServiceInfo> list) {
            if (i == 1) {
                devices.clear();
                for (LelinkServiceInfo lelinkServiceInfo : list) {
                    ScreenDeviceBean bean = new ScreenDeviceBean();
                    bean.setServiceInfo(lelinkServiceInfo);
                    devices.add(bean);
                }
                uiHandler.sendMessage(Message.obtain(null, HANDLER_UPDATE_ADAPTER, devices));
            } else if (i != 2) {
                uiHandler.sendMessage(Message.obtain(null, HANDLER_BROWSE_TIMEOUT, null));
            }
        }
    };

    /**
     * Registers this activity's three listeners as the browse, connect and play listeners on the
     * shared SDK instance.
     */
    private void bindSdkListeners() {
        LelinkSourceSDK.getInstance().setBrowseResultListener(browseListener);
        LelinkSourceSDK.getInstance().setConnectListener(connectListener);
        LelinkSourceSDK.getInstance().setPlayListener(playerListener);
    }

    /**
     * Runs 30 seconds after it is scheduled, and moves the list to the fail state only if
     * browseState is still STATE_BROWSING by then.
     */
    private Runnable browseTimeoutTask = new Runnable() {
        @Override
        public void run() {
            cancelBrowseTimeout();
            if (browseState == STATE_BROWSING) {
                updateDeviceList(STATE_BROWSE_FAIL, null);
            }
        }
    };

    private void scheduleBrowseTimeout() {
        // A browse that has already finished gets its timeout removed instead of posted.
        if (browseState == STATE_BROWSING) {
            deviceRecyclerView.postDelayed(browseTimeoutTask, BROWSE_TIMEOUT);
        } else {
            cancelBrowseTimeout();
        }
    }

    /**
     * The timeout is posted on deviceRecyclerView and removed from it, not from uiHandler.
     */
    private void cancelBrowseTimeout() {
        deviceRecyclerView.removeCallbacks(browseTimeoutTask);
    }

    /**
     * 连接情况监听
     */
    IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int type) {
            // Any connect callback counts as success and ends the activity through uiHandler.
            uiHandler.sendMessage(Message.obtain(null, HANDLER_CONNECT_SUCCESS, ""));
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
            // Text is built only for what code 212010 with one of five extra codes, as the device
            // name plus a fixed suffix. Any other pair posts null, which closes the dialog without
            // a toast.
            String connectError = null;
            if (what == 212010) {
                if (extra == 212011) {
                    connectError = info.getName() + "连接失败";
                } else if (extra == 212012) {
                    connectError = info.getName() + "等待确认";
                } else if (extra == 212013) {
                    connectError = info.getName() + "连接拒绝";
                } else if (extra == 212014) {
                    connectError = info.getName() + "连接超时";
                } else if (extra == 212015) {
                    connectError = info.getName() + "连接黑名单";
                }
            }
            uiHandler.sendMessage(Message.obtain(null, HANDLER_CONNECT_FAIL, connectError));
        }


    };
    ILelinkPlayerListener playerListener = new ILelinkPlayerListener() {
        // A field of the listener, so a value set by one onError call carries into the next.
        String errorMessage = null;

        @Override
        public void onStart() {
            // Each play-state callback only shows a short toast and changes no state.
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
        public void onSeekComplete(int progress) {

        }

        @Override
        public void onCompletion() {
            ToastUtils.showToastWithIcon("播放完成", null, Toast.LENGTH_SHORT, 1);
        }

        @Override
        public void onError(int what, int extra) {
            // Maps SDK what/extra pairs to fixed message texts and then toasts errorMessage,
            // whatever it holds after the branches.
            if (what == 210000) {
                if (extra == 210001) {
                    errorMessage = "文件不存在";
                } else if (extra == 210004) {
                    errorMessage = "IM TV不在线";
                } else if (extra != 210002) {
                    if (extra == 210003) {
                        errorMessage = "IM不支持的媒体类型";
                    } else {
                        errorMessage = "未知";
                    }
                }
            } else if (what == 211000) {
                // 镜像错误
                if (extra == 211001) {
                    errorMessage = "不支持镜像";
                } else if (extra == 211002) {
                    errorMessage = "镜像权限拒绝";
                } else if (extra == 211004) {
                    errorMessage = "设备不支持镜像";
                } else if (extra == 211026) {
                    errorMessage = "请输入投屏码";
                }
            } else if (what == 211010) {
                if (extra == 211012) {
                    errorMessage = "获取镜像信息出错";
                } else if (extra == 211011) {
                    errorMessage = "获取镜像端口出错";
                } else if (extra == 211026) {
                    errorMessage = "请输入投屏码";
                } else if (extra == 211027) {
                    errorMessage = "投屏码模式不支持抢占";
                }
            } else if (what == 210010) {
                if (extra == 210012) {
                    errorMessage = "播放无响应";
                } else if (extra == 211026) {
                    errorMessage = "请输入投屏码";
                } else if (extra == 22100) {
                    errorMessage = "老乐联不支持数据透传,请升级接收端的版本！";
                } else if (extra == 211027) {
                    errorMessage = "投屏码模式不支持抢占";
                }
            } else if (what == 210030) {
                if (extra == 210012) {
                    errorMessage = "退出 播放无响应";
                }
            } else if (what == 210020) {
                if (extra == 210012) {
                    errorMessage = "暂停无响应";
                }
            } else if (what == 210040 && extra == 210012) {
                errorMessage = "恢复无响应";
            } else if (what == 211005) {
                if (extra == 211031) {
                    errorMessage = "接收端断开";
                } else if (extra == 211030) {
                    errorMessage = "镜像被抢占";
                }
            } else if (what == 211020 && extra == 120105111) {
                errorMessage = "镜像网络断开";
            }
            ToastUtils.showToastWithIcon(errorMessage, null, Toast.LENGTH_SHORT, 1);
        }

        // Info, volume and position callbacks are ignored.
        @Override
        public void onInfo(int type, int extra) {

        }

        @Override
        public void onInfo(int type, String extra) {

        }

        @Override
        public void onVolumeChanged(float percent) {

        }

        @Override
        public void onPositionUpdate(long duration, long position) {

        }
    };
}
