// Stand-in for Aliyun RTC (AliRTC) com.alivc.rtc.AliRtcEngine (not on Maven Central; native audio and
// video). A plain engine that sends and receives no media: joining a channel checks the auth info as
// the service would and reports the result on a worker thread (0 on success, ERROR_AUTH when the
// channel, app id, user or token is missing); nobody else is ever in the channel, so no remote user
// or stream is reported and getUserInfo finds none.
package com.alivc.rtc;

import android.content.Context;

import org.webrtc.sdk.SophonSurfaceView;

import java.util.List;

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

    private AliRtcEngineEventListener eventListener;

    private AliRtcEngine() {
    }

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AliRtcEngine();
        }
        return instance;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        eventListener = listener;
    }

    // Nobody else joins and no media flows here, so what follows has nothing to act on: there are no
    // remote users to report, to subscribe to or to show, and no volumes to measure.

    public static void setH5CompatibleMode(int mode) {
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
    }

    public void registerAudioVolumeObserver(AliRtcAudioVolumeObserver observer) {
    }

    public void setAutoPublishSubscribe(boolean autoPublish, boolean autoSubscribe) {
    }

    /** The remote user of that id: there are none. */
    public AliRtcRemoteUserInfo getUserInfo(String userId) {
        return null;
    }

    public void setRemoteViewConfig(AliVideoCanvas canvas, String userId, AliRtcVideoTrack track) {
    }

    public void joinChannel(AliRtcAuthInfo authInfo, String userName) {
        final boolean valid = authInfo != null && notEmpty(authInfo.conferenceId) && notEmpty(authInfo.appid)
                && notEmpty(authInfo.userId) && notEmpty(authInfo.token);
        final AliRtcEngineEventListener listener = eventListener;
        new Thread(() -> {
            if (listener != null) {
                listener.onJoinChannelResult(valid ? 0 : ERROR_AUTH);
            }
        }, "AliRtcEngine-join").start();
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public void leaveChannel() {
    }

    public void destroy() {
        synchronized (AliRtcEngine.class) {
            if (instance == this) {
                instance = null;
            }
        }
        eventListener = null;
    }
}
