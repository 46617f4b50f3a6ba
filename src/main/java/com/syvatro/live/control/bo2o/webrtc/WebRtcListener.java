/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.syvatro.live.control.bo2o.webrtc;

public interface WebRtcListener {
}
