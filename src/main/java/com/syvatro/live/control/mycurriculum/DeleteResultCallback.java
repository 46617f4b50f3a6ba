/*
 * Applies a successful batch delete to the list: either every checked item or the one row at the
 * listener's position is removed, and then the whole list is redrawn. A failed request leaves the
 * list unchanged.
 */
package com.syvatro.live.control.mycurriculum;

import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.api.network.BaseSubscriber;

class DeleteResultCallback extends BaseSubscriber<EmptyEntity> {
    final DeleteConfirmListener listener;
    DeleteResultCallback(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(EmptyEntity entity) {
        if (listener.removeSelected) {
            listener.activity.adapter.removeSelectedItems();
        } else {
            listener.activity.adapter.removeKeyPoint(listener.position);
        }

        listener.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(int i, String s, boolean b) {
    }
}
