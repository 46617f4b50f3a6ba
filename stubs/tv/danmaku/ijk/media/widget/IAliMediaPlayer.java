// Stand-in for the app's player module tv.danmaku.ijk.media.widget.IAliMediaPlayer (not on Maven Central): the player's listeners.
// Status codes: 0 idle, 1 preparing, 2 prepared, 3 started, 4 paused, 5 stopped, 6 completed, 7 error.
package tv.danmaku.ijk.media.widget;

public interface IAliMediaPlayer {
    int STATUS_IDLE = 0;
    int STATUS_PREPARING = 1;
    int STATUS_PREPARED = 2;
    int STATUS_STARTED = 3;
    int STATUS_PAUSED = 4;
    int STATUS_STOPPED = 5;
    int STATUS_COMPLETED = 6;
    int STATUS_ERROR = 7;

    interface OnInfoListener {
        boolean onInfo(int what, long extra);
    }

    interface onSeiInfolistener {
        void onSeiinfo(int type, String info);
    }

    interface OnStatusChangeListener {
        void statusChange(int status);
    }

    interface OnErrorListener {
        boolean onError(int code, String message, String extra);
    }

    interface OnLoadinglistener {
        void onLoadingBegin();

        void onLoadingEnd();
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    interface OnCompletionListener {
        void onCompletion();
    }
}
