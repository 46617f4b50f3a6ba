/*
 * Wraps the AliRtc engine as an RtcSession for one meeting. The constructor builds the engine
 * once. start passes the meeting's auth data to an io thread and joins the channel. Engine
 * callbacks then come back through engineListener and engineNotify, which move to the activity's
 * UI thread before telling the SessionCallbacks about join results, disconnects and remote video
 * views. Audio volume reports reach the StreamStateCallbacks through one shared dispatcher. stop
 * only leaves the channel, while releaseSession destroys the engine and drops every listener,
 * after which start and stop do nothing.
 */
package com.syvatro.live.control.live.conference;

import android.app.Activity;
import android.util.Log;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.syvatro.live.domain.response.MeetingInfoBean;
import com.syvatro.xhwx.comm.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.sdk.SophonSurfaceView;

import rx.schedulers.Schedulers;

public class AliRtcSession extends RtcSession<MeetingInfoBean> {

    private Activity activity;
    private AliRtcEngine engine;
    /**
     * Filled by setListener in the order listeners are added. Duplicates are kept, so a listener
     * added twice is notified twice. The list is cleared by releaseSession.
     */
    private List<SessionCallback> sessionCallbacks = new ArrayList<>();
    /**
     * volumeDispatcher holds this same list object. Listeners added later still get volume
     * updates, and clearing the list in releaseSession silences them.
     */
    private List<StreamStateCallback> streamStateCallbacks = new ArrayList<>();

    /**
     * Receives channel-level results from the engine. Each branch that calls listeners first posts
     * to the UI thread.
     */
    private AliRtcEngineEventListener engineListener = new AliRtcEngineEventListener() {
        /**
         * 加入房间的结果回调
         * result: 0 成功，其他为错误码
         */
        @Override
        public void onJoinChannelResult(int result) {
            // Only 0 counts as joined. Any other code is logged and reported as onFailure(1).
            if (result == 0) { // 成功
                Log.e("RemoteAliRTCImp", "onJoinChannelResult: 加入频道成功");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (SessionCallback callback : sessionCallbacks) {
                            callback.onAccepted(AliRtcSession.this);
                        }
                    }
                });
            } else {
                Log.e("RemoteAliRTCImp", "onJoinChannelResult: 加入频道失败 错误码: " + result);
                notifyJoinFailure();
            }
        }

        /**
         * 远端用户发布的音视频流已取消订阅回调
         * @param result 结果回调码
         * @param uid 用户id
         */
        @Override
        public void onUnsubscribeResult(int result, String uid) {
        }

        /**
         * 订阅结果回调
         * @param s 用户id
         * @param aliRtcVideoTrack 视频流track
         * @param aliRtcAudioTrack 音频流track
         */
        @Override
        public void onSubscribeResult(String s, int i, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack) {
        }

        /**
         * 音视频引擎类报错时错误回调
         * @param code 错误码
         */
        @Override
        public void onOccurError(int code) {
            handleEngineError(code);
            Log.e("RemoteAliRTCImp", "onOccurError: " + code);
        }

        /**
         * 网络质量变化回调，上行或下行断网时通知失败
         */
        @Override
        public void onNetworkQualityChanged(String s, AliRtcEngine.AliRtcNetworkQuality uplinkQuality, AliRtcEngine.AliRtcNetworkQuality downlinkQuality) {
            // Either direction at Network_Disconnected counts as a failure, and other quality
            // levels are only logged. For example, uplink Network_Disconnected with any downlink
            // value gives each listener onFailure(1). Every such report triggers this again, so
            // listeners can receive repeated failures.
            if (uplinkQuality == AliRtcEngine.AliRtcNetworkQuality.Network_Disconnected || downlinkQuality == AliRtcEngine.AliRtcNetworkQuality.Network_Disconnected) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (SessionCallback callback : sessionCallbacks) {
                            callback.onFailure(1);
                        }
                    }
                });
            }
            Log.e("RemoteAliRTCImp", "onNetworkQualityChanged: " + uplinkQuality.name() + "   " + downlinkQuality.name());
        }
    };

    /**
     * Receives per-user notices from the engine. Only track availability does any work here; the
     * other notices are only logged.
     */
    private AliRtcEngineNotify engineNotify = new AliRtcEngineNotify() {

        @Override
        public void onRemoteUserUnPublish(AliRtcEngine engine, String uid) {
            Log.e("RemoteAliRTCImp", "onRemoteUserUnPublish: " + uid);
        }

        @Override
        public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
            // 远程音视频流状态回调
            updateRemoteDisplay(uid, audioTrack, videoTrack);
        }


        @Override
        public void onRemoteUserOnLineNotify(String uid) {
            Log.e("RemoteAliRTCImp", "onRemoteUserOnLineNotify: " + uid);

        }

        @Override
        public void onRemoteUserOffLineNotify(String uid) {
            Log.e("RemoteAliRTCImp", "onRemoteUserOffLineNotify: " + uid);
        }
    };


    /**
     * Field initializers run before this body, including volumeDispatcher, which is declared
     * further down. The volume observer registered in initEngine therefore already has a
     * dispatcher to post.
     */
    public AliRtcSession(Activity activity) {
        this.activity = activity;
        initEngine();
    }


    /**
     * 准备画布，没有可用画布时新建一个
     */
    private AliRtcEngine.AliVideoCanvas prepareCanvas(AliRtcEngine.AliVideoCanvas canvas) {
        // An existing canvas is reused only while it still has a view. Otherwise a new
        // SophonSurfaceView is created, set to draw above other surfaces and rendered in fill
        // mode.
        if (canvas==null || canvas.view==null) {
            canvas = new AliRtcEngine.AliVideoCanvas();
            SophonSurfaceView surfaceView = new SophonSurfaceView(activity);
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            canvas.view = surfaceView;
            canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill;
        }
        return canvas;
    }

    /**
     * 初始化
     */
    private void initEngine() {
        // This is set on every call, before the engine is fetched. The null check below keeps the
        // listeners and the volume observer from being registered more than once.
        AliRtcEngine.setH5CompatibleMode(1);

        if (engine == null) {
            // 初始化SDK实例
            engine = AliRtcEngine.getInstance(BaseApplication.getApplication());
            // 设置引擎事件回调监听器
            engine.setRtcEngineEventListener(engineListener);
            // 设置通话事件回调监听器
            engine.setRtcEngineNotify(engineNotify);

            // 音量检测
            engine.registerAudioVolumeObserver(
                    new AliRtcEngine.AliRtcAudioVolumeObserver() {
                        @Override
                        public void onAudioVolume(List<AliRtcEngine.AliRtcAudioVolume> list, int i) {
                            // Each report builds a fresh list that pairs every user id with its
                            // volume level, so no list is shared between reports.
                            List<StreamState> volumeStates = new ArrayList<>();
                            for (AliRtcEngine.AliRtcAudioVolume volume : list) {
                                StreamState state = new StreamState();
                                state.level = volume.mVolume;
                                state.streamId = volume.mUserId;
                                volumeStates.add(state);
                            }
                            // volumeDispatcher is a single shared Runnable: the new list is
                            // swapped in and then the Runnable is posted. If several reports
                            // arrive before the UI thread runs, each queued run delivers whichever
                            // list was set last.
                            volumeDispatcher.setStates(volumeStates);
                            activity.runOnUiThread(volumeDispatcher);
                        }
                    }
            );

        }
    }

    /**
     * Called from onOccurError before the code is logged. Codes outside these two are only logged.
     */
    private void handleEngineError(int code) {
        // 只处理这两个引擎错误码
        if (code == 16908812
                || code == 33620229) {
            onRecoverableError(code);
            return;
        }
    }

    private void onRecoverableError(int code) {

    }

    /**
     * Called from onRemoteTrackAvailableNotify with the user's current tracks, and the audio track
     * is not used. The work runs later on the UI thread, where releaseSession may already have set
     * engine to null, so the check below returns early in that case.
     */
    private void updateRemoteDisplay(final String uid, final AliRtcEngine.AliRtcAudioTrack track, final AliRtcEngine.AliRtcVideoTrack videoTrack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (engine == null) {
                    return;
                }
                AliRtcRemoteUserInfo remoteUserInfo = engine.getUserInfo(uid);

                if (remoteUserInfo == null) {
                    Log.e("RemoteAliRTCImp", "updateRemoteDisplay remoteUserInfo = null, uid = " + uid);
                    return;
                }

                AliRtcEngine.AliVideoCanvas cameraCanvas = remoteUserInfo.getCameraCanvas();
                AliRtcEngine.AliVideoCanvas screenCanvas = remoteUserInfo.getScreenCanvas();
                // Each case binds a canvas for every video track the user now has and sets the
                // other canvas to null. Any value not listed ends the method without binding a
                // canvas or calling a listener.
                if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
                    cameraCanvas = null;
                    screenCanvas = null;
                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                    cameraCanvas = prepareCanvas(cameraCanvas);
                    engine.setRemoteViewConfig(cameraCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    screenCanvas = null;
                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                    cameraCanvas = null;
                    screenCanvas = prepareCanvas(screenCanvas);
                    engine.setRemoteViewConfig(screenCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                    cameraCanvas = prepareCanvas(cameraCanvas);
                    engine.setRemoteViewConfig(cameraCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    screenCanvas = prepareCanvas(screenCanvas);
                    engine.setRemoteViewConfig(screenCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else {
                    return;
                }

                // The camera view wins when both views exist. With AliRtcVideoTrackBoth, both
                // canvases are bound but listeners get only the camera view. With
                // AliRtcVideoTrackNo, both canvases are null and no callback fires.
                SophonSurfaceView view = null;
                if (cameraCanvas != null) { // 摄像头流
                    view = cameraCanvas.view;
                } else if (screenCanvas != null) { // 屏幕流
                    view = screenCanvas.view;
                }
                if (view != null) {
                    for (SessionCallback callback : sessionCallbacks) {
                        callback.onRemoteViewAvailable(AliRtcSession.this, view);
                    }

                }
            }
        });
    }

    private StreamStateDispatcher volumeDispatcher = new StreamStateDispatcher(new ArrayList<StreamState>(), streamStateCallbacks);


    /**
     * Static, so it keeps no reference to the session, only the latest states list and the shared
     * callback list.
     */
    private static class StreamStateDispatcher implements Runnable {

        private List<StreamState> states;
        private List<StreamStateCallback> callbacks;

        public StreamStateDispatcher(List<StreamState> states, List<StreamStateCallback> callbacks) {
            this.states = states;
            this.callbacks = callbacks;
        }

        public void setStates(List<StreamState> states) {
            this.states = states;
        }

        @Override
        public void run() {
            for (StreamStateCallback callback : callbacks) {
                callback.onStreams(states);
            }
        }
    }


    /**
     * Engine 停止通话
     */
    @Override
    public void stop() {
        // Leaves the channel but keeps the engine and its listeners, so start can join again.
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    /** Tells every listener, on the UI thread, that joining failed. */
    private void notifyJoinFailure() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A copy, as onFailure can end the session, which clears the list.
                for (SessionCallback callback : new ArrayList<>(sessionCallbacks)) {
                    callback.onFailure(1);
                }
            }
        });
    }

    /***
     * 释放资源
     */
    @Override
    public void releaseSession() {
        // After this, engine is null, so start and stop do nothing and any queued
        // updateRemoteDisplay run returns early.
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        sessionCallbacks.clear();
        streamStateCallbacks.clear();
    }

    @Override
    public void setListener(SessionCallback listener) {
        sessionCallbacks.add(listener);
    }

    @Override
    public void setStreamsListener(StreamStateCallback volumeListener) {
        streamStateCallbacks.add(volumeListener);
    }

    /**
     * 加入Room
     */
    @Override
    public void start(final MeetingInfoBean meetingInfo) {
        // Once releaseSession has set engine to null, this does nothing and reports no failure.
        if (engine != null) {
            // Emits only onNext, with no onCompleted. subscribeOn moves building the auth info and
            // joinChannel to an io thread. The join outcome arrives later through
            // onJoinChannelResult.
            rx.Observable.unsafeCreate(new rx.Observable.OnSubscribe<MeetingInfoBean>() {
                @Override
                public void call(rx.Subscriber<? super MeetingInfoBean> subscriber) {
                    subscriber.onNext(meetingInfo);
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new rx.functions.Action1<MeetingInfoBean>() {
                        @Override
                        public void call(MeetingInfoBean response) {
                            // 设置认证信息
                            AliRtcAuthInfo aliRtcAuthInfo = new AliRtcAuthInfo();
                            // All seven auth fields come from getRtcAuth(). An exception thrown
                            // here, such as one caused by a missing auth object, reaches the error
                            // action below, which reports onFailure(1).
                            aliRtcAuthInfo.setConferenceId(response.getRtcAuth().getChannel_id());
                            aliRtcAuthInfo.setAppid(response.getRtcAuth().getAppid());
                            aliRtcAuthInfo.setNonce(response.getRtcAuth().getNonce());
                            aliRtcAuthInfo.setTimestamp(response.getRtcAuth().getTimestamp());
                            aliRtcAuthInfo.setUserId(response.getRtcAuth().getUser_id());
                            aliRtcAuthInfo.setGslb(response.getRtcAuth().getGslb());
                            aliRtcAuthInfo.setToken(response.getRtcAuth().getToken());
                            System.out.println(System.currentTimeMillis() + " 当前时间");

                            // 自动发布和订阅
                            engine.setAutoPublishSubscribe(true, true);
                            // Publishing and subscribing were just set to automatic, and this
                            // class makes no manual subscribe call.
                            engine.joinChannel(aliRtcAuthInfo, "Android 测试");
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e("RemoteAliRTCImp", "start: 加入频道失败", throwable);
                            notifyJoinFailure();
                        }
                    });

        }
    }

}
