/*
 * Wraps a remote conference session. The constructor creates the ConnectPresenter and
 * RemoteConferenceView and links them, sets the view's avatar URL, starts the session with the
 * config and room id, and then attaches the callback. pause, resume and isConnected delegate to
 * the presenter, and release tears both objects down once.
 */
package com.syvatro.live.control.live;

import android.app.Activity;

import com.syvatro.live.control.live.conference.ConnectPresenter;
import com.syvatro.live.control.live.conference.RemoteConferenceCallback;
import com.syvatro.live.control.live.im.ConferenceConfig;
import com.syvatro.live.control.live.widget.RemoteConferenceView;

public class RemoteConferenceController {
    private final RemoteConferenceView conferenceView;
    private final ConnectPresenter conferenceSession;
    private boolean released;

    public RemoteConferenceController(ConferenceConfig config, String roomId, Activity activity, String headUrl, RemoteConferenceCallback callback) {
        conferenceSession = new ConnectPresenter();
        conferenceView = new RemoteConferenceView(activity);
        conferenceView.setPresenter(conferenceSession);
        conferenceView.setTechAvatarUrl(headUrl);
        conferenceSession.start(activity, conferenceView, config, roomId);
        conferenceSession.setCallback(callback);
    }

    public void pause() {
        conferenceSession.stopConference();
    }

    public boolean isConnected() {
        return conferenceSession.isOnMic();
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Guarded by released, so repeated calls do nothing. The presenter is released and its session
     * ended before the view is released.
     */
    public void release() {
        if (released)
            return;
        released = true;
        conferenceSession.release();
        conferenceSession.endSession();
        conferenceView.release();
    }

    public void resume(){
        conferenceSession.loadMeetingInfo();
    }

}
