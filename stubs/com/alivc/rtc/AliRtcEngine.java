// Stand-in for Aliyun RTC (AliRTC) com.alivc.rtc.AliRtcEngine (not on Maven Central; native audio and
// video). A plain engine that sends and receives no media: joining a channel checks the auth info as
// the service would and reports the result on a worker thread (0 on success, ERROR_AUTH when the
// channel, app id, user or token is missing); nobody else is ever in the channel, so no remote user
// or stream is reported and getUserInfo finds none.
package com.alivc.rtc;

import android.content.Context;

import org.webrtc.sdk.SophonSurfaceView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliRtcEngine {

    public static final int ERROR_AUTH = 0x01020104;

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth
    }

    public enum AliRtcAudioTrack {
        AliRtcAudioTrackNo, AliRtcAudioTrackMic
    }

    public enum AliRtcNetworkQuality {
        Network_Excellent, Network_Good, Network_Poor, Network_Bad, Network_VeryBad, Network_Disconnected
    }

    public enum AliRtcRenderMode {
        AliRtcRenderModeAuto, AliRtcRenderModeStretch, AliRtcRenderModeFill, AliRtcRenderModeCrop
    }

    public static class AliVideoCanvas {
        public SophonSurfaceView view;
        public AliRtcRenderMode renderMode = AliRtcRenderMode.AliRtcRenderModeAuto;
    }

    public static class AliRtcAudioVolume {
        public String mUserId;
        public int mVolume;
    }

    public interface AliRtcAudioVolumeObserver {
        void onAudioVolume(List<AliRtcAudioVolume> volumes, int totalVolume);
    }

    private static AliRtcEngine instance;
    private static int h5CompatibleMode;

    private final Map<String, AliRtcRemoteUserInfo> remoteUsers = new HashMap<>();
    private AliRtcEngineEventListener eventListener;
    private AliRtcEngineNotify engineNotify;
    private AliRtcAudioVolumeObserver volumeObserver;
    private boolean autoPublish;
    private boolean autoSubscribe;
    private String channel;

    private AliRtcEngine() {
    }

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AliRtcEngine();
        }
        return instance;
    }

    public static void setH5CompatibleMode(int mode) {
        h5CompatibleMode = mode;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        eventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        engineNotify = notify;
    }

    public void registerAudioVolumeObserver(AliRtcAudioVolumeObserver observer) {
        volumeObserver = observer;
    }

    public void setAutoPublishSubscribe(boolean autoPublish, boolean autoSubscribe) {
        this.autoPublish = autoPublish;
        this.autoSubscribe = autoSubscribe;
    }

    public synchronized AliRtcRemoteUserInfo getUserInfo(String userId) {
        return remoteUsers.get(userId);
    }

    public synchronized void setRemoteViewConfig(AliVideoCanvas canvas, String userId, AliRtcVideoTrack track) {
        AliRtcRemoteUserInfo user = remoteUsers.get(userId);
        if (user == null) {
            return;
        }
        if (track == AliRtcVideoTrack.AliRtcVideoTrackScreen) {
            user.screenCanvas = canvas;
        } else {
            user.cameraCanvas = canvas;
        }
    }

    public void joinChannel(AliRtcAuthInfo authInfo, String userName) {
        final boolean valid = authInfo != null && notEmpty(authInfo.conferenceId) && notEmpty(authInfo.appid)
                && notEmpty(authInfo.userId) && notEmpty(authInfo.token);
        new Thread(() -> {
            synchronized (AliRtcEngine.this) {
                channel = valid ? authInfo.conferenceId : null;
            }
            if (eventListener != null) {
                eventListener.onJoinChannelResult(valid ? 0 : ERROR_AUTH);
            }
        }, "AliRtcEngine-join").start();
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public synchronized void leaveChannel() {
        channel = null;
        remoteUsers.clear();
    }

    public void destroy() {
        leaveChannel();
        synchronized (AliRtcEngine.class) {
            if (instance == this) {
                instance = null;
            }
        }
        eventListener = null;
        engineNotify = null;
        volumeObserver = null;
    }
}
