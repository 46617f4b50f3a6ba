// Stand-in for Aliyun RTC (AliRTC) com.alivc.rtc.AliRtcEngineEventListener (not on Maven Central): outcomes of the
// engine's own requests.
package com.alivc.rtc;

public interface AliRtcEngineEventListener {
    void onJoinChannelResult(int result);

    void onUnsubscribeResult(int result, String userId);

    void onSubscribeResult(String userId, int result, AliRtcEngine.AliRtcVideoTrack videoTrack,
                           AliRtcEngine.AliRtcAudioTrack audioTrack);

    void onOccurError(int error);

    void onNetworkQualityChanged(String userId, AliRtcEngine.AliRtcNetworkQuality upQuality,
                                 AliRtcEngine.AliRtcNetworkQuality downQuality);
}
