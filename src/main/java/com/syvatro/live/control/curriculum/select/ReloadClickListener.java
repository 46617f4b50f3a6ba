/*
 * Error-button handler set after a successful auth-code fetch: it clears the fragment's failure
 * flag and reloads the current page instead of fetching a new code.
 */
package com.syvatro.live.control.curriculum.select;

import android.view.View;

import com.syvatro.live.common.widget.DebouncedClickListener;

class ReloadClickListener extends DebouncedClickListener {

    final AuthCodeCallback authCallback;

    ReloadClickListener(AuthCodeCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onDebouncedClick(View v) {
        authCallback.fragment.loadFailed = false;
        authCallback.fragment.webView.reload();
    }

}
