/*
 * Handles the confirm button of the note-delete dialog. It sends the activity's selectedIds for
 * its lessonId to the batch-remove endpoint, registers the request with the activity and closes
 * the dialog. DeleteResultCallback then applies the result, reading removeSelected and position
 * back from this listener.
 */
package com.syvatro.live.control.mycurriculum;

import android.app.Dialog;

import com.syvatro.live.domain.request.DeleteKeyNoteReq;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.util.CommonDialog;

class DeleteConfirmListener implements CommonDialog.DialogClickListener {
    final KeyNotesDetailActivity activity;
    /**
     * True when the dialog came from the bottom-bar delete of all checked items; false for a
     * single-row delete, where position names the row to remove.
     */
    final boolean removeSelected;
    final int position;

    DeleteConfirmListener(KeyNotesDetailActivity activity, boolean removeSelected, int position) {
        this.activity = activity;
        this.removeSelected = removeSelected;
        this.position = position;
    }

    @Override
    public void onClick(Dialog dialog) {
        BaseSubscriber subscribe = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getKeyPointApi().batchRemoveFocus(
                        new DeleteKeyNoteReq(activity.lessonId, activity.selectedIds)),
                new DeleteResultCallback(this));
        activity.addRetrofitSubscriber(subscribe);
        dialog.dismiss();
    }
}
