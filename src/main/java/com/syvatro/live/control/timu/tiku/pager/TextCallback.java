/*
 * Callback that delivers one resulting string through onResult.
 */
package com.syvatro.live.control.timu.tiku.pager;

public interface TextCallback {
    void onResult(String text);
}
