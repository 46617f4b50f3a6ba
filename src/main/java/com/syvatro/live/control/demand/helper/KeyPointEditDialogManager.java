/*
 * Keeps one lazily created instance that opens a key point edit dialog, but only when the network
 * check passes.
 */
package com.syvatro.live.control.demand.helper;

import android.content.Context;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.control.demand.listener.SelectListener;
import com.syvatro.live.control.live.keypoint.KeyPointEditDialog;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.util.LazyValue;

public class KeyPointEditDialogManager {
    /**
     * The constructor is private, so getInstance is the only way to reach the instance that
     * createValue builds.
     */
    private static final LazyValue<KeyPointEditDialogManager> holder = new LazyValue<KeyPointEditDialogManager>() {
        @Override
        protected KeyPointEditDialogManager createValue() {
            return new KeyPointEditDialogManager();
        }
    };
    /**
     * Holds the most recently opened dialog; each successful call replaces it.
     */
    KeyPointEditDialog dialog;

    private KeyPointEditDialogManager() {
    }

    public static KeyPointEditDialogManager getInstance() {
        return holder.getValue();
    }

    public void showEditDialog(Context context, String lessonId, KeyPoint keyPoint, SelectListener listener) {
        // When the check returns false, no dialog is created and the field keeps its previous
        // value.
        if (NetworkUtils.checkNetworkAndToast(context)) {
            dialog = new KeyPointEditDialog(context, lessonId, keyPoint, listener);
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }
}
