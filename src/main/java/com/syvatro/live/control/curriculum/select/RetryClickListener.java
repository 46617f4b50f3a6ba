/*
 * Error-button handler set after a failed auth-code fetch: it clears the failure flag and requests
 * a fresh code for the same target URL, which runs AuthCodeCallback again.
 */
package com.syvatro.live.control.curriculum.select;

import android.view.View;

import com.syvatro.live.common.widget.DebouncedClickListener;

class RetryClickListener extends DebouncedClickListener {

    final AuthCodeCallback authCallback;
    RetryClickListener(AuthCodeCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onDebouncedClick(View v) {
        authCallback.fragment.loadFailed = false;
        authCallback.fragment.loadAuthUrl(authCallback.url);
    }

}
