/*
 * Abstract RTC session whose start data type is chosen by the subclass. Callers set a session
 * listener and a stream listener, then call start. stop and releaseSession tear it down.
 * StreamState carries a stream id and its audio level.
 */
package com.syvatro.live.control.live.conference;

import android.view.View;

import java.util.List;

public abstract class RtcSession<T>{

    interface SessionCallback<T>{

        void onFailure(int failureCode);

        void onAccepted(RtcSession session);

        void onRemoteViewAvailable(RtcSession session, View renderView);
    }

    interface StreamStateCallback{

        void onStreams(List<StreamState> streams);
    }

    public abstract void start(T data);

    public abstract void stop();

    public abstract void releaseSession();

    public abstract void setListener(SessionCallback listener);

    public abstract void setStreamsListener(StreamStateCallback listener);

    public static class StreamState {
        public String streamId;
        public int level;
    }
}
