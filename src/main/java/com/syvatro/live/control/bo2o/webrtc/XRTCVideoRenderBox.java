/*
 * Provides the FrameLayout that RTCVideoView finds under o2o_video_layout and places beneath its
 * cover. Its constructors pass straight through to FrameLayout, and its detach hook only calls the
 * parent version.
 */
package com.syvatro.live.control.bo2o.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class XRTCVideoRenderBox extends FrameLayout {
    public XRTCVideoRenderBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XRTCVideoRenderBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
