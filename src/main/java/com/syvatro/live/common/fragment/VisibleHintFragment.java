/*
 * Turns the fragment's resume state and its user-visible hint into onShow and onHide calls. onShow
 * runs when the page is resumed with a visible hint, from whichever of onResume or
 * setUserVisibleHint comes last. onHide runs on pause of a visible page, or on any false hint
 * while resumed. Each of these lifecycle and visibility calls is also reported to VdsAgent.
 */
package com.syvatro.live.common.fragment;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class VisibleHintFragment extends Fragment {

    // -1: not set yet, 1: visible to user, 0: hidden from user
    private int userVisibleHint = -1;
    /**
     * Set after super.onResume and cleared after super.onPause; setUserVisibleHint reads it to
     * choose between calling now and waiting for the next resume.
     */
    private boolean resumed = false;

    // Subclasses are expected to override these callbacks.
    public void onHide() {
        throw null;
    }

    public void onShow() {
        throw null;
    }

    public boolean isPageResumed() {
        return resumed;
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        resumed = false;
        // An unset hint (-1) calls nothing, so a fragment never given a hint gets no onShow or
        // onHide from the lifecycle alone.
        if (userVisibleHint == 1){
            onHide();
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        resumed = true;
        if (userVisibleHint == 1){
            onShow();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // When not resumed only the hint is stored. Example: a page marked visible before it
        // resumes gets onShow from onResume, not from here.
        if (isVisibleToUser) {
            if (resumed){
                onShow();
            }
            userVisibleHint = 1;
        } else {
            // Fires on every false hint while resumed, even if the hint was already false.
            if (resumed){
                onHide();
            }
            userVisibleHint = 0;
        }
    }

    /**
     * Show and hide transactions are only reported to VdsAgent; they do not call onShow or onHide.
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }
}
