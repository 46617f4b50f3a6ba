/*
 * Static helpers that return Glide's request manager for an activity, context, view, fragment or
 * fragment activity, cast to the generated GlideRequests type.
 */
package com.syvatro.live.common.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideRequestFactory {

    @NonNull
    public static GlideRequests withActivity(@NonNull Activity activity) {
        // The cast holds only when Glide creates GlideRequests instances, as its generated API
        // does for an app with a @GlideModule such as GlideConfiguration.
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests withContext(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests withView(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }

    @NonNull
    public static GlideRequests withFragment(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests withFragmentActivity(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
