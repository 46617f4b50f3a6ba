/*
 * Refreshes the answer-sheet row at the callback's position; ImageUploadCallback posts it with
 * runOnUiThread after a successful upload.
 */
package com.syvatro.live.control.timu.image.pager;

class UploadSuccessRunnable implements Runnable {
    final ImageUploadCallback imageUploadCallback;

    UploadSuccessRunnable(ImageUploadCallback callback) {
        this.imageUploadCallback = callback;
    }

    public void run() {
        TimuImagePagerActivity access = imageUploadCallback.activity;
        int pos = imageUploadCallback.position;
        access.updateAnswerSheet(pos);
    }
}
