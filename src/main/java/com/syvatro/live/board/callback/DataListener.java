/*
 * Callback that hands over an int key, a byte payload and a WebRtcListener.
 */
package com.syvatro.live.board.callback;

import com.syvatro.live.control.bo2o.webrtc.WebRtcListener;

public interface DataListener {
    void onData(int priKey, byte[] data, WebRtcListener webRtcListener);
}
