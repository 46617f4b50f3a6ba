// Stand-in for SVGAPlayer com.opensource.svgaplayer.SVGACallback (SVGAPlayer-Android is not on Maven Central): what an
// SVGAImageView reports while it plays. Every method has an empty default, so an implementation
// overrides only the events it needs.
package com.opensource.svgaplayer;

public interface SVGACallback {
    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
