/*
 * A Runnable that, when run, refreshes the answer-sheet item for the callback's position through
 * the callback's activity.
 */
package com.syvatro.live.control.timu.tiku.pager;

class SuccessRefresh implements Runnable {
    final ImageUploadCallback callback;

    SuccessRefresh(ImageUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ImageUploadCallback outer = this.callback;
        outer.activity.updateAnswerSheet(callback.position);
    }
}
