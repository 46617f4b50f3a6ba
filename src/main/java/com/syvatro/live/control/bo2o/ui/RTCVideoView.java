/*
 * Draws a video frame that lays a cover image and caption over the render box whenever the stream
 * is not in the plain video state. Callers use setStatus from any thread; it posts to the view's
 * queue, and updateStatus then runs on the UI thread, drops repeats of the current status, shows
 * or hides the cover, and picks the image and text for the new state. The constructors inflate the
 * layout and request the wait state, so a new view shows the waiting cover once that post runs.
 */
package com.syvatro.live.control.bo2o.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.control.bo2o.webrtc.XRTCVideoRenderBox;
import com.syvatro.live.util.LogUtils;
import com.evdeto.wx.R;

public class RTCVideoView extends FrameLayout {
    public enum VideoStatus {
        VIDEO_STATUS_VIDEO,
        VIDEO_STATUS_WAIT,
        VIDEO_STATUS_OFFLINE,
        VIDEO_STATUS_PROBLEM,
        VIDEO_STATUS_CLOSE,
        VIDEO_STATUS_DISCONNECT
    }

    private View coverView;
    private ImageView coverImage;
    private TextView coverText;
    private XRTCVideoRenderBox renderBox;
    /**
     * Starts as VIDEO so that the WAIT request made in init differs from it and is not dropped by
     * the repeat check.
     */
    private VideoStatus status = VideoStatus.VIDEO_STATUS_VIDEO;

    public RTCVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RTCVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this FrameLayout makes it the parent, so the lookups below search its newly
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.bo2o_video_view, this, true);
        coverView = view.findViewById(R.id.o2o_video_cover);
        coverImage = view.findViewById(R.id.o2o_video_cover_image);
        coverText = view.findViewById(R.id.o2o_video_cover_text);
        renderBox = view.findViewById(R.id.o2o_video_layout);
        setStatus(VideoStatus.VIDEO_STATUS_WAIT);
    }

    private void updateStatus(final VideoStatus newStatus) {
        LogUtils.logVerbose("RTCVideoView", "set video view status: " + newStatus.name().toLowerCase());
        if(coverView == null) {
            return;
        }
        // Repeated statuses stop here after logging, so callers can resend a status without
        // redrawing the cover.
        if(status == newStatus) {
            return ;
        }
        status = newStatus;
        // Every status except VIDEO shows the cover; VIDEO hides it with GONE so the render box
        // beneath can be seen.
        if(newStatus != VideoStatus.VIDEO_STATUS_VIDEO) {
            coverView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(coverView, View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(coverView, View.GONE);
        }
        switch (newStatus) {
            case VIDEO_STATUS_WAIT: {
                coverImage.setImageResource(R.drawable.bo2o_tutor_room_video_wait);
                coverText.setText("等待上课");
                break;
            }
            case VIDEO_STATUS_OFFLINE: {
                coverImage.setImageResource(R.drawable.bo2o_tutor_room_video_offline);
                coverText.setText("已离线");
                break;
            }
            case VIDEO_STATUS_PROBLEM: {
                coverImage.setImageResource(R.drawable.bo2o_tutor_room_video_problem);
                coverText.setText("摄像头异常");
                break;
            }
            case VIDEO_STATUS_CLOSE: {
                coverImage.setImageResource(R.drawable.bo2o_tutor_room_video_close);
                coverText.setText("摄像头未开启");
                break;
            }
            case VIDEO_STATUS_DISCONNECT: {
                coverImage.setImageResource(R.drawable.bo2o_tutor_room_video_disconnect);
                coverText.setText("连接中断");
            }
            // VIDEO has no case of its own: it only hides the cover and leaves the last image and
            // text in place.
            default:
        }
    }

    public void setStatus(final VideoStatus newStatus) {
        // Posting defers the change to the UI thread, so any thread may call this, and queued
        // changes apply in call order.
        post(new Runnable() {
            @Override
            public void run() {
                updateStatus(newStatus);
            }
        });
    }

}
