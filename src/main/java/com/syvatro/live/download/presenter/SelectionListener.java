/*
 * Receives selection-count changes and delete requests; SelectPresenter forwards each to its
 * EditView.
 */
package com.syvatro.live.download.presenter;

/**
 * 批量选择回调
 */
public interface SelectionListener {

    void   onSelectedCountChanged(int pos);

    void  onSelectedCountUpdated(int pos);

    void showDeleteDialog(String lessonId);

}
