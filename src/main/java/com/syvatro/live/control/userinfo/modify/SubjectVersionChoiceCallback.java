/*
 * Receives the dialog's outcome; after a successful save it puts the updated SubjectVersion back
 * at the row's position in the adapter's list and redraws the list.
 */
package com.syvatro.live.control.userinfo.modify;

import com.syvatro.live.domain.wrongtitle.SubjectVersion;

class SubjectVersionChoiceCallback implements ModifyMaterailDialog.VersionChoiceListener {

    final SubjectItemClickListener listener;

    SubjectVersionChoiceCallback(SubjectItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onVersionSelected(SubjectVersion subjectVersion) {
        listener.adapter.subjectVersions.set(listener.position, subjectVersion);
        listener.adapter.notifyDataSetChanged();
    }

    @Override
    public void failed() {

    }
}
