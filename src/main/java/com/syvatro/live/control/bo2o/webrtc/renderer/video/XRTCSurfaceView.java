/*
 * Extends the WebRTC SurfaceViewRenderer to record the surface's latest size and two flags as
 * surface callbacks arrive, logging each one. Each override calls the renderer's own handler
 * first, so its setup runs before these fields change. The fields are protected, so subclasses can
 * read them.
 */
package com.syvatro.live.control.bo2o.webrtc.renderer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.syvatro.live.util.LogUtils;

import org.webrtc.ali.SurfaceViewRenderer;

public class XRTCSurfaceView extends SurfaceViewRenderer {
    protected boolean surfaceReady;
    protected boolean sizeNotified;
    protected int surfaceWidth;
    protected int surfaceHeight;

    public XRTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        // Each size change resets sizeNotified to false along with storing the new width and
        // height.
        sizeNotified = false;
        LogUtils.logDebug("RTCSurfaceView", "surfaceChanged: w = " + width + ", h = " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        surfaceReady = false;
        LogUtils.logDebug("RTCSurfaceView", "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        LogUtils.logDebug("RTCSurfaceView", "surfaceDestroyed");
    }
}
