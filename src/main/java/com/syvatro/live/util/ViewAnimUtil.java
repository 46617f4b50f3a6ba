/*
 * Shows or hides a view with a view animation, then records the new visibility with VdsAgent. The
 * fade methods use AppCompat's bundled fade resources, and the WithAnim variants take any
 * animation resource. Each method first checks the current visibility, so repeated calls with no
 * state change do not restart the animation. startAnim plays an animation without touching
 * visibility.
 */
package com.syvatro.live.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import androidx.appcompat.R;

public class ViewAnimUtil {

    public static void fadeOut(Context context, View view) {
        // Acts only on a VISIBLE view. The new visibility is set right after the animation starts,
        // so the view's final state does not depend on the animation finishing.
        if (view.getVisibility() == View.VISIBLE) {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
            view.startAnimation(fadeOutAnimation);
            // INVISIBLE keeps the view's layout space, so surrounding views do not move when it
            // fades out.
            view.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
        }
    }

    public static void fadeIn(Context context, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
            view.startAnimation(fadeInAnimation);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        }
    }

    /**
     * This is the same as fadeIn, but with the caller's animation resource instead of AppCompat's
     * fade-in.
     */
    public static void fadeInWithAnim(Context context, View view, int animResId) {
        if (view.getVisibility() != View.VISIBLE) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(context, animResId);
            view.startAnimation(fadeInAnimation);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        }
    }

    /**
     * This is the same as fadeOut, but with the caller's animation resource, and it likewise
     * leaves the view INVISIBLE rather than GONE.
     */
    public static void fadeOutWithAnim(Context context, View view, int animResId) {
        if (view.getVisibility() == View.VISIBLE) {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, animResId);
            view.startAnimation(fadeOutAnimation);
            view.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
        }
    }

    /** Plays the animation on the view as it is, whatever its visibility. */
    public static void startAnim(Context context, View view, int animResId) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animResId));
    }
}
