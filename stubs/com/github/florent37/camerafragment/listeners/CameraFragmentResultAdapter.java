// Stand-in for CameraFragment (com.github.florent37:camerafragment, a fork of it; not on Maven Central)
// listeners.CameraFragmentResultAdapter (e.b_2 in the first commit: b onPhotoTaken, c onPhotoError):
// the outcome of taking a photo; override what you need.
package com.github.florent37.camerafragment.listeners;

public class CameraFragmentResultAdapter {
    public void onPhotoTaken(String filePath) {
    }

    public void onPhotoError(Throwable error) {
    }
}
