/*
 * Adapts an RxJava subscriber to two callbacks: onNext passes the value to onSuccess, and onError
 * derives an error code and message, may show a toast, then calls onFailed. The code comes from
 * the HTTP status for 401, 403, 406 and 429, from an "errorCode" or "err" field in the error body
 * otherwise, or from the connection exception type. The chainable setters are read only when an
 * error arrives.
 */
package com.syvatro.live.api.network;

import android.text.TextUtils;
import android.widget.Toast;

import com.syvatro.live.j.network.NetworkErrorTips;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.ValueHolder;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import rx.Subscriber;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class BaseSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "BaseSubscriber";

    /**
     * Minimum gap between showToast toasts; sLastToastTime is static, so every subscriber shares
     * the gap.
     */
    private static final long TOAST_SPACE = 30 * 1000;
    private static long sLastToastTime;

    private boolean hasFinished = false;
    public abstract void onFailed(int code, String msg,boolean isToast);
    public abstract void onSuccess(T t);

    /**
     * When false, baseErrorToast shows nothing but still calls onFailed; the certificate toast in
     * onError ignores this flag.
     */
    private boolean baseErrorToast = true;
    private int baseErrorToastLevel = 1;
    private boolean mShowToastCenter = false;

    /**
     * After a toast at t = 0 s, a call at t = 10 s returns false and shows nothing, while one at t
     * = 31 s shows and restarts the gap.
     */
    private boolean showToast(int messageId){
        if (System.currentTimeMillis() - sLastToastTime < TOAST_SPACE) {
            return false;
        }
        sLastToastTime = System.currentTimeMillis();
        if (mShowToastCenter) {
            ToastUtils.showTextToastById(messageId, null, Toast.LENGTH_LONG, 1);
        } else {
            ToastUtils.showToastById(messageId, null, Toast.LENGTH_LONG, 1);
        }
        return true;

    }

    @Override
    public void onNext(T t) {
        // onSuccess runs before hasFinished is set, so isHasFinished is still false inside it.
        onSuccess(t);
        hasFinished = true;
    }

    public BaseSubscriber<T> baseErrorToast(boolean baseErrorToast) {
        this.baseErrorToast = baseErrorToast;
        return this;
    }

    /**
     * 设置错误提示的级别与是否居中显示
     * @param baseErrorToastLevel 错误提示的级别
     * @param showToastCenter 是否居中显示
     * @return 当前订阅者
     */
    public BaseSubscriber<T> toastLevel(int baseErrorToastLevel, boolean showToastCenter) {
        this.baseErrorToastLevel = baseErrorToastLevel;
        mShowToastCenter = showToastCenter;
        return this;
    }

    public boolean isHasFinished() {
        return hasFinished;
    }

    @Override
    public void onCompleted() {
        hasFinished = true;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        String error = e.getMessage();
        int errcode = -999999;//defaulterrcode

        boolean hasShowToast = false;
        if (e instanceof SSLHandshakeException
                && ((SSLHandshakeException) e).getCause() instanceof CertificateException) {
            // 判断为时间精度导致的ssl异常，明显提示此问题
            LogUtils.logDebug(TAG, "local time error");
            hasShowToast = showToast(R.string.local_net_or_time_error);
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // Any failure reading the body or parsing it as JSON lands in the catch, so error
            // keeps the exception message and errcode keeps the fallback.
            try {
                // 获取返回response错误体
                String body = httpException.response().errorBody().string();
                // 获取返回错误状态码
                int errorCode = httpException.code();
                if (errorCode == 401) {
                    errcode = errorCode;
                }else if(errorCode == 429){
                    errcode = errorCode;
                    LogUtils.logDebugIf(TAG,body + " "+errorCode,false);
                } else if (406 == errorCode || 403 == errorCode) {
                    errcode = errorCode;
                } else {
                    // Other statuses take the server's code: a 500 whose body is
                    // {"errorCode":40301} yields 40301, which is then posted on RxBus.
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.has("errorCode")) {
                        errcode = jsonObject.getInt("errorCode");
                    }else if(jsonObject.has("err")){
                        errcode = jsonObject.getInt("err");
                    }
                }
                // Only reached after parsing succeeds; baseErrorToast's 406 branch reads the "msg"
                // field from this body.
                error = body;

            } catch (Exception exception) {
                exception.printStackTrace();
                LogUtils.logException(TAG, exception);
                // 直接返回error
            }

        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            // Lookup failures and refused connections share this code, which gets a short
            // throttled toast.
            errcode = -999997;
        }
        LogUtils.logDebugIf(TAG,error + "   err:"+errcode,false);
        LogUtils.logRemote("失败日志onError", "错误码=="+errcode + "错误日志=="+ error);
        // Posted before any toast or onFailed, even when toasts are disabled.
        if(errcode == 401 || errcode == 40301){
            RxBus.getInstance().post(new ValueHolder(errcode));
        }
        baseErrorToast(errcode, error, hasShowToast);
        hasFinished = true;
    }

    private void baseErrorToast(int errorCode, String msg, boolean hasShowToast) {
        if (baseErrorToast) {
            if (errorCode == 406) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.has("msg")) {
                        if (mShowToastCenter) {
                            ToastUtils.showTextToast(jsonObject.getString("msg"), null, Toast.LENGTH_LONG, baseErrorToastLevel);
                        } else {
                            ToastUtils.showToastWithIcon(jsonObject.getString("msg"), null, Toast.LENGTH_LONG, baseErrorToastLevel);
                        }
                        hasShowToast = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Other codes show whatever tip NetworkErrorTips maps to the code; an empty tip
                // shows no toast.
                String tip = NetworkErrorTips.getInstance().getTip(errorCode);
                if (!TextUtils.isEmpty(tip)) {
                    if(-999997 == errorCode){
                        ToastUtils.showThrottledToast(tip, Toast.LENGTH_SHORT, 1);
                    }else {
                        if (mShowToastCenter) {
                            ToastUtils.showTextToast(tip, null, Toast.LENGTH_LONG, baseErrorToastLevel);
                        } else {
                            ToastUtils.showToastWithIcon(tip, null, Toast.LENGTH_LONG, baseErrorToastLevel);
                        }
                    }

                    hasShowToast = true;
                }
            }
        }
        // Runs for every error, whatever the toast settings, so onFailed follows each onError
        // once.
        onFailed(errorCode, msg, hasShowToast);
        LogUtils.logRemote("失败日志baseErrorToast", "错误码=="+errorCode + "错误日志=="+ msg);

    }
}
