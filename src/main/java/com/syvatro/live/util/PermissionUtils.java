package com.syvatro.live.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

public class PermissionUtils {

    /**
     * 检查Android M权限
     */

    private static boolean checkPermissionLegacy(Context context, String permission) {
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

        PackageManager localPackageManager = context.getPackageManager();
        String msg = context.getPackageName();
        return localPackageManager.checkPermission(permission, msg)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From M on, the runtime grant state is checked, and older releases use checkPermissionLegacy.
     */
    public static boolean hasPermission(Context context, String permission){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        else {
            return checkPermissionLegacy(context, permission);
        }
    }
}
