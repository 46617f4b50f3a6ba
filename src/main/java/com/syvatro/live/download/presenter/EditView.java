/*
 * Callbacks for the edit screen: selection and item counts, host Activity, delete confirmation.
 */
package com.syvatro.live.download.presenter;

import android.app.Activity;

public interface EditView {

    void selectedCountChanged(int selectedCount);

    void  itemCountChaged(int itemCount);

    Activity getActivity();

    void showDeleteDialog(String lessonId);
}
