/*
 * Checks runtime permissions and asks for missing ones. hasPermission uses ContextCompat from
 * Android M on and a package-manager check below it. requestPermissions sorts the list into
 * granted and missing ones. It reports at once when nothing is missing or no fragment can be
 * added. Otherwise it attaches a headless RequestFragment that makes the system request and hands
 * the outcome to the PermissionCallback at most once.
 */
package com.syvatro.live.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syvatro.xhwx.comm.BaseApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 检查Android M权限
     */

    private static boolean checkPermissionLegacy(Context context, String permission) {
        // On M and later, the overlay permission is checked through Settings.canDrawOverlays,
        // looked up by reflection. Any failure falls through to the package-manager check for this
        // app's own package.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            if(permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)){
                try {
                    Class clazz = Settings.class;
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    return (Boolean) canDrawOverlays.invoke(null, context);
                }catch (Exception e){
                    // 反射失败时改用包管理器检查
                }
            }
        }

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        return packageManager.checkPermission(permission, packageName)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, String permission){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        else {
            return checkPermissionLegacy(context, permission);
        }
    }

    public interface PermissionCallback {
        void onSuccess(List<String> granted);

        /**
         * granted includes permissions held before the request; denied holds the rest.
         */
        void onDenied(List<String> granted, List<String> denied);
    }

    /**
     * Asks the user, in the activity on screen, for the permissions not granted yet. onSuccess gets
     * them all once every one is granted, else onDenied gets the granted and the denied ones.
     * Without an activity on screen that can ask, all count as denied.
     */
    public static void requestPermissions(List<String> permissions, int requestCode, PermissionCallback callback) {
        Activity activity = BaseApplication.getApplication().getResumedActivity();
        List<String> missing = new ArrayList<>();
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            // Without a resumed activity, the application context answers the checks.
            if (activity != null ? hasPermission(activity, permission) : hasPermission(BaseApplication.getApplication(), permission)) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        // When everything is granted, onSuccess gets a copy of the full input list in its order.
        if (missing.isEmpty()) {
            callback.onSuccess(new ArrayList<>(permissions));
        } else if (!(activity instanceof FragmentActivity) || ((FragmentActivity) activity).getSupportFragmentManager().isStateSaved()) {
            // This branch covers a missing FragmentActivity, or one past onSaveInstanceState,
            // where a fragment transaction would throw. Nothing can ask the user there, so the
            // missing permissions are reported as denied.
            callback.onDenied(granted, missing);
        } else {
            // The fragment has no arguments, so its fields are set directly before it is added.
            // commitNow attaches it at once, and its onCreate starts the request. The tag carries
            // requestCode, so each request code gets its own tag.
            RequestFragment fragment = new RequestFragment();
            fragment.granted = granted;
            fragment.missing = missing;
            fragment.requestCode = requestCode;
            fragment.callback = callback;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "permission_request_" + requestCode).commitNow();
        }
    }

    /** Asks for the missing permissions from its activity and reports the answer once. */
    public static class RequestFragment extends Fragment {
        private List<String> granted = new ArrayList<>();
        private List<String> missing = new ArrayList<>();
        private int requestCode;
        private PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system with nothing to report to.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing.toArray(new String[0]), requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] results) {
            // Results for another request code are ignored, as are any that arrive after the
            // callback has been used.
            if (code != requestCode || callback == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            // Example: with CAMERA already held, RECORD_AUDIO granted now and READ_CONTACTS
            // refused, the callback gets onDenied([CAMERA, RECORD_AUDIO], [READ_CONTACTS]).
            for (int i = 0; i < permissions.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            // The callback is cleared before reporting, so a repeated result returns early.
            // commitAllowingStateLoss lets the removal go through even after state is saved.
            PermissionCallback answer = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (permissions.length == 0) {
                // The request was cancelled: nothing was granted.
                answer.onDenied(granted, missing);
            } else if (denied.isEmpty()) {
                answer.onSuccess(granted);
            } else {
                answer.onDenied(granted, denied);
            }
        }
    }
}
