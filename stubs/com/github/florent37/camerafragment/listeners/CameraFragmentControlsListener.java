// Stand-in for CameraFragment (com.github.florent37:camerafragment, a fork of it; not on Maven Central)
// listeners.CameraFragmentControlsListener (e.a_2 in the first commit: a unlockControls,
// b allowCameraSwitching, c lockControls): whether the screen's controls may be used.
package com.github.florent37.camerafragment.listeners;

public interface CameraFragmentControlsListener {
    void unlockControls();

    void allowCameraSwitching(boolean allow);

    void lockControls();
}
