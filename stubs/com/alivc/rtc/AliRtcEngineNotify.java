// Stand-in for Aliyun RTC (AliRTC) com.alivc.rtc.AliRtcEngineNotify (not on Maven Central): what the other users of
// the channel do.
package com.alivc.rtc;

public interface AliRtcEngineNotify {
    void onRemoteUserUnPublish(AliRtcEngine engine, String userId);

    void onRemoteTrackAvailableNotify(String userId, AliRtcEngine.AliRtcAudioTrack audioTrack,
                                      AliRtcEngine.AliRtcVideoTrack videoTrack);

    void onRemoteUserOnLineNotify(String userId);

    void onRemoteUserOffLineNotify(String userId);
}
