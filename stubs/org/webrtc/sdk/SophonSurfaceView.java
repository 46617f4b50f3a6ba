// Stand-in for Aliyun RTC (AliRTC) org.webrtc.sdk.SophonSurfaceView (not on Maven Central; native): the surface a
// remote stream is drawn on. The stand-in draws no video.
package org.webrtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {
    public SophonSurfaceView(Context context) {
        super(context);
    }
}
