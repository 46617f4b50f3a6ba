/*
 * Drives PermissionUtils.requestPermissions with a callback that logs each outcome into result. No
 * activity is passed, yet the request shows up on the activity built just before. In the first
 * test the request is answered with a denial by calling onRequestPermissionsResult directly. In
 * the second the permission is granted up front, so success comes at once and no request is made.
 */
package com.syvatro.live.util;

import static org.junit.Assert.assertEquals;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * JUnit makes a new test-class instance for each test, so every test starts with an empty
     * list.
     */
    private final List<String> result = new ArrayList<>();

    /**
     * Each branch appends one tagged line, so the asserts show both which branch ran and that it
     * ran once.
     */
    private final PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onSuccess(List<String> granted) {
            result.add("granted " + granted);
        }

        @Override
        public void onDenied(List<String> granted, List<String> denied) {
            result.add("denied " + denied);
        }
    };

    @Test
    public void askingActivityReportsTheUsersAnswer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PermissionUtils.requestPermissions(Collections.singletonList(Manifest.permission.CAMERA), 2001, callback);
        // The request code and permissions are read back from the shadow rather than assumed, then
        // fed into the answer.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, standing in for the user refusing.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});

        assertEquals(Collections.singletonList("denied [" + Manifest.permission.CAMERA + "]"), result);
    }

    @Test
    public void grantedPermissionsSucceedWithoutAsking() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Granting on the application's shadow lets the permission check pass before any request
        // is made.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        PermissionUtils.requestPermissions(Collections.singletonList(Manifest.permission.CAMERA), 2001, callback);

        assertEquals(Collections.singletonList("granted [" + Manifest.permission.CAMERA + "]"), result);
        // No request was recorded, so no system prompt was shown.
        assertEquals(null, Shadows.shadowOf(activity).getLastRequestedPermission());
    }
}
