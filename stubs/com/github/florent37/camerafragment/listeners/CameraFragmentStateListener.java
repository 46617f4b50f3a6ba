// Stand-in for CameraFragment (com.github.florent37:camerafragment, a fork of it; not on Maven Central)
// listeners.CameraFragmentStateListener (e.d_2 in the first commit: a onCurrentCameraBack,
// b shouldRotateControls, c onCurrentCameraFront, d onPreviewSizeChanged, e onFlashAuto, f onFlashOn,
// g onFlashOff): the camera's state.
package com.github.florent37.camerafragment.listeners;

public interface CameraFragmentStateListener {
    void onCurrentCameraBack();

    /** The device's orientation, in degrees (0, 90, 180, 270), for the controls to follow. */
    void shouldRotateControls(int degrees);

    void onCurrentCameraFront();

    void onPreviewSizeChanged(int width, int height);

    void onFlashAuto();

    void onFlashOn();

    void onFlashOff();
}
