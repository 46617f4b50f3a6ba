/*
 * Answers connectivity questions from the ConnectivityManager's active network. It gives the type
 * constant, a short label such as wifi, 4G, 3g or 2g, whether the network is mobile or Wi-Fi, and
 * whether any connection exists. checkNetworkAndToast builds on isNetworkAvailable and shows a
 * toast from a string resource when there is no connection. The methods differ in what counts as
 * connected: getNetworkType needs a finished connection, while isNetworkAvailable and
 * isWifiConnected also accept one that is still connecting.
 */
package com.syvatro.live.util;

import support.common.util.check.Checker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

/**
 * 网络工具类
 */

public class NetworkUtils {

    /**
     * Content URI of the carrier (APN) table.
     */
    public static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");

    /**
     * Gets the type of the active network.
     *
     * @return the type of the active network, -1 if not connected.
     * @see ConnectivityManager#getActiveNetworkInfo()
     * @see NetworkInfo#getType()
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns -1 both when there is no active network and when one exists but is not yet
        // connected.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /**
     * 获取网络类型
     *
     * @param context 上下文
     * @return wifi, 4G, 3g, 2g
     */
    public static String getNetworkTypeName(Context context) {
        // Requires a non-null context; the label comes from the active network's type even when
        // that network is not yet connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        TelephonyManager telephonyManager;
        if (activeNetInfo == null) {
            return "none";
        }
        int netTypeId = activeNetInfo.getType();
        String netType;
        if (netTypeId == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (netTypeId == ConnectivityManager.TYPE_MOBILE) {
            int networkType = activeNetInfo.getSubtype();
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Mobile subtypes map to generation labels. LTE, EVDO_0 and CDMA fall back to
            // unknown_mobile_network while roaming, and any subtype not listed here always does.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    if (!telephonyManager.isNetworkRoaming()) {
                        netType = "4G";
                    } else {
                        netType = "unknown_mobile_network";
                    }
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    netType = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    if (!telephonyManager.isNetworkRoaming()) {
                        netType = "3g";
                    } else {
                        netType = "unknown_mobile_network";
                    }
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    netType = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    if (!telephonyManager.isNetworkRoaming()) {
                        netType = "2g";
                    } else {
                        netType = "unknown_mobile_network";
                    }
                    break;
                default:
                    netType = "unknown_mobile_network";
                    break;
            }
        } else {
            // Any type other than Wi-Fi or mobile is reported as none.
            netType = "none";
        }
        return netType;

    }

    /**
     * Checks for network connectivity.
     *
     * @return true if connected to a mobile network.
     */
    public static boolean isMobileNetwork(Context context) {
        int type = getNetworkType(context);
        // getNetworkType returns -1 when not connected, so a mobile network that is still
        // connecting gives false here.
        return type == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 是否有网络
     *
     * @param context 上下文
     * @return true 存在，false 不存在
     */
    public static boolean isNetworkAvailable(final Context context) {
        Checker.throwIf(context == null, "context cannot be null");
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connection that is still being set up also counts as available.
        return (info != null && info.isConnectedOrConnecting());
    }

    /**
     * 检查本地网络是否连接
     *
     * @param context 上下文
     * @return true网络连接存在，false/不存在
     */
    public static boolean checkNetworkAndToast(Context context) {
        return checkNetworkAndToast(context, R.string.local_net_error);
    }

    /**
     * 检查本地网络是否连接，无网络自定提示
     *
     * @param context  上下文
     * @param tipResId 提示的资源Id
     * @return true网络连接存在，false/不存在
     */
    public static boolean checkNetworkAndToast(Context context, int tipResId) {
        // A null context returns false and shows no toast, before isNetworkAvailable is reached.
        if (context == null) {
            return false;
        }
        if (isNetworkAvailable(context)) {
            return true;
        }
        // The toast is shown only on the no-network path, using the given string resource.
        ToastUtils.showTextToastById(tipResId, null, Toast.LENGTH_SHORT, 1);
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        boolean state = false;
        // Any exception, such as a null NetworkInfo on a device without a Wi-Fi type, leaves the
        // result false.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            state = ni.isConnectedOrConnecting();
        } catch (Exception e) {
        }
        return state;
    }
}
