// Stand-in for the LeBo cast SDK com.hpplay.sdk.source.api.LelinkSourceSDK (not on Maven Central). The
// real SDK finds screens on the local network and plays media on them; here there is no screen to find
// or connect to. A search reports, on a worker thread, that it found none (1 with an empty list);
// playing fails through the player listener (onError(PLAY_ERROR_NOT_CONNECTED, 0)).
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {

    public static final int BROWSE_SUCCESS = 1;
    public static final int BROWSE_STOP = 2;
    public static final int PLAY_ERROR_NOT_CONNECTED = 210000;

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;
    private boolean browsing;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public synchronized void startBrowse() {
        browsing = true;
        IBrowseListener listener = browseListener;
        new Thread(() -> {
            if (listener != null) {
                listener.onBrowse(BROWSE_SUCCESS, new ArrayList<>());
            }
        }, "Lelink-browse").start();
    }

    public synchronized void stopBrowse() {
        if (browsing && browseListener != null) {
            browseListener.onBrowse(BROWSE_STOP, new ArrayList<>());
        }
        browsing = false;
    }

    /** The screens connected: never any. */
    public List<LelinkServiceInfo> getConnectInfos() {
        return new ArrayList<>();
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        if (playListener != null) {
            playListener.onError(PLAY_ERROR_NOT_CONNECTED, 0);
        }
    }

    public void stopPlay() {
    }

    public boolean disConnect(LelinkServiceInfo info) {
        return false;
    }
}
