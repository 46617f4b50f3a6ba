/*
 * Reads app details from the PackageManager for the context's own package, and device details from
 * the Build constants. packageInfo returns null when the package can't be found. The version
 * getters turn that null into "" or 0 rather than throwing.
 */
package com.syvatro.live.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's name and version, and the device's brand, model and Android version.
 */
public class AppInfoUtils {

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the CharSequence label from the manifest into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** versionName from the manifest, "" when it can't be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Same result as getVersionName.
     */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Reads the deprecated int versionCode, hence the suppression; 0 means the package info
        // couldn't be read.
        return info == null ? 0 : info.versionCode;
    }

    /** The Android release, e.g. "10". */
    public static String getAndroidVersion(Context context) {
        // The context is not used; the value is the same as getOsVersion.
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** e.g. "Android 10". */
    public static String getDeviceSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package fields, which include the version name and
            // code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
