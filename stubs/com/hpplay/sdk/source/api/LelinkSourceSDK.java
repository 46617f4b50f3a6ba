// Stand-in for the LeBo cast SDK com.hpplay.sdk.source.api.LelinkSourceSDK (not on Maven Central). The
// real SDK finds screens on the local network and plays media on them; here there is no screen to find
// or connect to. A search ends at once, on a worker thread, having found none (BROWSE_TIMEOUT); playing
// on a screen fails to connect (onDisconnect(CONNECT_ERROR, CONNECT_ERROR_FAILED)).
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {

    public static final int BROWSE_STOP = 2;
    /** The search ended without finding a screen. */
    public static final int BROWSE_TIMEOUT = 3;
    public static final int CONNECT_ERROR = 212010;
    public static final int CONNECT_ERROR_FAILED = 212011;

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private IBrowseListener browseListener;
    private IConnectListener connectListener;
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

    /** Nothing ever plays on a screen here, so the listener is never called. */
    public void setPlayListener(ILelinkPlayerListener listener) {
    }

    public synchronized void startBrowse() {
        browsing = true;
        IBrowseListener listener = browseListener;
        new Thread(() -> {
            if (listener != null) {
                listener.onBrowse(BROWSE_TIMEOUT, new ArrayList<>());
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
        if (connectListener != null) {
            connectListener.onDisconnect(info.getLelinkServiceInfo(), CONNECT_ERROR, CONNECT_ERROR_FAILED);
        }
    }

    public void stopPlay() {
    }

    public boolean disConnect(LelinkServiceInfo info) {
        return false;
    }
}
