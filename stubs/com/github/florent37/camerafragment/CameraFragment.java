// Stand-in for CameraFragment (com.github.florent37:camerafragment, a fork of it; not on Maven Central)
// CameraFragment: the camera fragment a screen adds, set up by a Configuration (Y in the first commit).
package com.github.florent37.camerafragment;

import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.internal.ui.BaseAnncaFragment;

public class CameraFragment extends BaseAnncaFragment {

    public static CameraFragment newInstance(Configuration configuration) {
        CameraFragment fragment = new CameraFragment();
        fragment.configuration = configuration;
        return fragment;
    }
}
