// Stand-in for Aliyun RTC (AliRTC) com.alivc.rtc.AliRtcRemoteUserInfo (not on Maven Central): another user of the
// channel and the canvases set for their streams.
package com.alivc.rtc;

public class AliRtcRemoteUserInfo {
    AliRtcEngine.AliVideoCanvas cameraCanvas;
    AliRtcEngine.AliVideoCanvas screenCanvas;

    public AliRtcEngine.AliVideoCanvas getCameraCanvas() {
        return cameraCanvas;
    }

    public AliRtcEngine.AliVideoCanvas getScreenCanvas() {
        return screenCanvas;
    }
}
