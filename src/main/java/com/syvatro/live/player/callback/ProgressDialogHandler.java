/*
 * Lets a caller show, hide and query an implementer's progress dialog.
 */
package com.syvatro.live.player.callback;

public interface ProgressDialogHandler {
    void showProgressDialog();
    void dismissProgressDialog();
    boolean progressDialogShowing();
}
