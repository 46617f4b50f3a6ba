/*
 * An empty subclass of the library's BaseAnncaFragment camera fragment.
 */
package com.syvatro.live.control.live.monitor;

import com.github.florent37.camerafragment.internal.ui.BaseAnncaFragment;

public class LiveMonitorCameraFragment extends BaseAnncaFragment {
}
