/*
 * Opens ModifyMaterailDialog for the subject at the tapped row's position, passing a
 * SubjectVersionChoiceCallback that holds this listener so a save can write back to the same list
 * slot.
 */
package com.syvatro.live.control.userinfo.modify;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;

class SubjectItemClickListener extends DebouncedClickListener {

    final ModifyMaterailActivity.SubjectVersionAdapter adapter;

    final int position;

    SubjectItemClickListener(ModifyMaterailActivity.SubjectVersionAdapter adapter, int position) {

        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onDebouncedClick(View v) {

        // The position is the one captured when the row was last bound.
        ModifyMaterailDialog modifyMaterailDialog = new ModifyMaterailDialog(adapter.getActivity(), adapter.subjectVersions.get(position), new SubjectVersionChoiceCallback(this));
        modifyMaterailDialog.show();
        VdsAgent.showDialog(modifyMaterailDialog);
    }
}
