/*
 * Static helpers that leave one view as the only visible one, either among an array or among its
 * parent's children.
 */
package com.syvatro.live.control.demand.controller;

import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class ViewVisibilityHelper {

    /**
     * Hides every other entry and leaves the target's visibility unchanged.
     */
    static void showOnly(View view,View[] views) {
        for (View currentView : views) {
            if (currentView != view) {
                currentView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(currentView, View.GONE);
            }
        }
    }

    static void showOnlyInParent(View view) {
        // The parent must be a ViewGroup. Every sibling, not only the tip panes, is set to GONE.
        ViewGroup parent = (ViewGroup) view.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View currentView = parent.getChildAt(i);
            if (currentView == view) {
                currentView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(currentView, View.VISIBLE);
            } else {
                currentView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(currentView, View.GONE);
            }

        }
    }
}
