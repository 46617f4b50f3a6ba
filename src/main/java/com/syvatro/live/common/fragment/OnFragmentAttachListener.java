/*
 * Implemented by a host activity to be handed the fragment in BaseFragment.onAttach.
 */
package com.syvatro.live.common.fragment;

import androidx.fragment.app.Fragment;

public interface OnFragmentAttachListener {
    void onFragmentAttach(Fragment fragment);
}
