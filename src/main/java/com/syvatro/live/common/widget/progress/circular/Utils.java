/*
 * Static checks that throw IllegalArgumentException for values the progress drawable cannot use,
 * plus the lookup of the power-save state.
 */
package com.syvatro.live.common.widget.progress.circular;

import android.content.Context;
import android.os.PowerManager;

/** Checks on the builder's values, and the power-save state. */
class Utils {

    static PowerManager getPowerManager(Context context) {
        return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    static boolean isPowerSaveModeEnabled(PowerManager powerManager) {
        // A missing PowerManager counts as power save off.
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    static void checkColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            throw new IllegalArgumentException("You must provide at least 1 color");
        }
    }

    static void checkAngle(int angle) {
        // Both ends are allowed: 0 and 360 pass, while 361 and -1 throw.
        if (angle < 0 || angle > 360) {
            throw new IllegalArgumentException(String.format("Illegal angle %d: must be >=0 and <= 360", angle));
        }
    }

    static void checkSpeed(float speed) {
        // Zero throws too, since a speed divides the animation durations.
        if (speed <= 0f) {
            throw new IllegalArgumentException("Speed must be >= 0");
        }
    }

    static void checkPositiveOrZero(float number, String name) {
        // Zero passes; only negatives throw.
        if (number < 0) {
            throw new IllegalArgumentException(String.format("%s %f must be positive", name, number));
        }
    }
}
