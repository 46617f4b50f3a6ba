/*
 * Refreshes the answer-sheet row at the callback's position; ImageUploadCallback posts it with
 * runOnUiThread after a failed upload.
 */
package com.syvatro.live.control.timu.image.pager;

class UploadFailureRunnable implements Runnable {
    final ImageUploadCallback imageUploadCallback;

    UploadFailureRunnable(ImageUploadCallback callback) {
        this.imageUploadCallback = callback;
    }

    public void run() {
        TimuImagePagerActivity access = imageUploadCallback.activity;
        int pos = imageUploadCallback.position;
        access.updateAnswerSheet(pos);
    }
}
