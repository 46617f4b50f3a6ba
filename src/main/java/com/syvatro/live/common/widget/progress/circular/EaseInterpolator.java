package com.syvatro.live.common.widget.progress.circular;

import android.view.animation.Interpolator;

/** Slow at both ends, fast in the middle (a cosine ease in and out). */
class EaseInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}
