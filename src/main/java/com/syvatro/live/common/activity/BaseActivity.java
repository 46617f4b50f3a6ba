/*
 * Provides the shared lifecycle plumbing for the app's screens. Each instance registers itself
 * with ActivityStack on create and tears itself down once: when it is finishing at pause or stop,
 * or otherwise at destroy. Teardown cancels tracked network subscribers, unsubscribes event-bus
 * subscriptions, asks BaseFragment children to dispatch to their own children, and fires release
 * listeners. Activity and permission results go to one-shot observers keyed by request code. It
 * also colours the status and navigation bars in portrait, applies an eye-protection mask on
 * resume, keeps one reusable progress dialog, and records display-cutout safe insets when a
 * subclass opts into cutout layout.
 */
package com.syvatro.live.common.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.syvatro.live.player.callback.ProgressDialogHandler;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.progress.KProgressDialog;
import com.syvatro.live.control.eyeprotect.EyeProtectionManager;
import com.syvatro.live.holder.PendingMarker;
import com.syvatro.live.holder.QueueMarker;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.StatusBarUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements ProgressDialogHandler {

    public interface OnReleaseListener{
        void onRelease();
    }

    public interface PermissionsResultObserver {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grandResults);
    }

    public interface ActivityResultObserver {
        void onResult(int requestCode, int resultCode, Intent data);
    }
    private boolean destroyed;
    private boolean resumed;
    /**
     * Starts true and turns false in release, so release runs at most once even though onPause,
     * onStop and onDestroy can all reach it.
     */
    private boolean alive = true;
    /**
     * Keyed by request code; each key holds at most one observer, which is removed after it fires.
     */
    private final SparseArray<ActivityResultObserver> activityResultObservers = new SparseArray<>();
    private final SparseArray<PermissionsResultObserver> permissionsResultObservers = new SparseArray<>();
    private final List<OnReleaseListener> releaseListeners = new ArrayList<>();
    private KProgressDialog progressDialog;
    private List<Subscriber> retrofitSubscribers = new ArrayList<>();//网络请求Subscriber队列，页面释放时，取消网络请求
    protected List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Written only by setLayoutInCutout; these stay 0 until it runs.
     */
    private int safeInsetLeft = 0;
    private int safeInsetTop = 0;
    private int safeInsetRight = 0;
    private int safeInsetBottom = 0;
    private IUiListener tauthListener;

    private int eyeProtectionStatus = 1;

    /**
     * Skips null and already-unsubscribed entries, then empties the list so a repeat call does
     * nothing.
     */
    private void unsubscribeAll(){
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
    }

    /**
     * Marks the activity dead first so no path re-enters. It then drops it from the stack it
     * joined in onCreate, cancels network subscribers, cuts event-bus subscriptions, and last runs
     * the overridable releaseResources.
     */
    private void release() {
        alive = false;
        ActivityStack.getInstance().remove(this);
        cancleAllRetrofitSubscriber();
        unsubscribeAll();
        releaseResources();
    }

    private void releaseIfAlive() {
        if (alive) {
            release();
        }
    }

    /**
     * Lets teardown happen as early as onPause when the activity is finishing, rather than waiting
     * for onDestroy, which can arrive later.
     */
    private void releaseIfFinishing() {
        if (isFinishing() && alive) {
            release();
        }
    }

    /**
     * Synchronized on the list, matching the lock releaseResources holds while it iterates.
     */
    public void addOnReleaseListener(OnReleaseListener listener){
        synchronized (releaseListeners) {
            releaseListeners.add(listener);
        }
    }

    public void addRetrofitSubscriber(BaseSubscriber subscriber){
        retrofitSubscribers.add(subscriber);
    }

    /**
     * Hands each subscriber to HttpManager.unsubscribe and then clears the list; release also
     * calls this.
     */
    public void cancleAllRetrofitSubscriber(){
        for (Subscriber subscriber : retrofitSubscribers) {
            HttpManager.unsubscribe(subscriber);
        }
        retrofitSubscribers.clear();
    }

    @Override
    public void dismissProgressDialog(){
        // Only hides the dialog; the instance is kept so showProgressDialog can show it again.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public int getEyeProtectionStatus() {
        return eyeProtectionStatus;
    }

    /**
     * 返回 刘海/挖孔屏 底部不可用区域的高度，普通屏幕为0
     */
    public int getSafeInsetBottom(){
        return safeInsetBottom;
    }

    /**
     * 返回 刘海/挖孔屏 左边不可用区域的宽度，普通屏幕为0
     */
    public int getSafeInsetLeft(){
        return safeInsetLeft;
    }

    /**
     * 返回 刘海/挖孔屏 右边不可用区域的宽度，普通屏幕为0
     */
    public int  getSafeInsetRight(){
        return safeInsetRight;
    }

    /**
     * 返回 刘海/挖孔屏 顶部不可用区域的高度，普通屏幕为0
     */
    public int getSafeInsetTop(){
        return safeInsetTop;
    }

    protected void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    public boolean isResume() {
        return resumed;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        synchronized (this.activityResultObservers) {
            // Example: an observer registered for request code 100 gets the first result for 100
            // and is then removed, so a second result for 100 reaches no observer.
            ActivityResultObserver observer = activityResultObservers.get(requestCode);
            if ( observer != null ) {
                observer.onResult( requestCode, resultCode, data );
                activityResultObservers.remove(requestCode);
            }
        }
        // Reads the field once so the null check and the call use the same listener; every result
        // is passed to the Tencent SDK, whether or not an observer matched.
        IUiListener listener = this.tauthListener;
        if ( listener != null ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Paired with the removal in release.
        ActivityStack.getInstance().push(this);
        registerEventListeners();
        // Portrait screens only: the status bar becomes transparent (0) from Android M on, and
        // opaque white below it.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                StatusBarUtils.setStatusBarColor2(this, 0);
            }else{
                StatusBarUtils.setStatusBarColor2(this, 0xFFFFFFFF);
            }
        }
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // If neither onPause nor onStop saw isFinishing, teardown happens here instead.
        releaseIfAlive();
    }

    @Override
    protected void onPause() {
        // Cleared before super so isResume already reports false while pause handling runs.
        resumed = false;
        super.onPause();
        releaseIfFinishing();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        synchronized (this.permissionsResultObservers) {
            PermissionsResultObserver permissionsResultObserver = permissionsResultObservers.get(requestCode);
            if( permissionsResultObserver != null) {
                permissionsResultObserver.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // One-shot, like activity results: a later callback for the same code is not
                // delivered.
                permissionsResultObservers.remove(requestCode);
            }
        }
    }

    @CallSuper
    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
        // Runs on every resume, so the mask follows the current setting each time the screen comes
        // back.
        EyeProtectionManager.getInstance().applyMaskIfEnabled(this);
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait only: transparent navigation bar with dark icons.
            StatusBarUtils.setNavigationBarColor2(this, 0x0);
            StatusBarUtils.setLightNavigationBar(this, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        releaseIfFinishing();
    }

    /**
     * Runs when a QueueMarker event arrives. The sync manager is created first because
     * CookieSyncManager.getInstance depends on createInstance having been called.
     */
    protected void clearCookies(){
        //清除cookie即可
        CookieSyncManager.createInstance(BaseApplication.getApplication());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public boolean progressDialogShowing(){
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Run once from release. Overriders should call super so that fragments and release listeners
     * are still notified.
     */
    protected void releaseResources() {
        Log.e("kie", "Releasing ");
        // Only fragments that are BaseFragment instances are asked to dispatch to their children;
        // others are skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).dispatchToChildFragments();
            }
        }
        synchronized (releaseListeners) {
            for (OnReleaseListener listener : releaseListeners) {
                listener.onRelease();
            }
        }
    }

    /**
     * Remove and then put, so a second registration for the same code replaces the first.
     */
    public void registerActivityResultObserver(int requestCode, ActivityResultObserver permissionsResultObserver) {
        synchronized (this.activityResultObservers) {
            activityResultObservers.remove(requestCode);
            activityResultObservers.put(requestCode, permissionsResultObserver);
        }
    }

    public void registerPermissionsResultObserver(int requestCode, PermissionsResultObserver permissionsResultObserver) {
        synchronized (this.permissionsResultObservers) {
            permissionsResultObservers.remove(requestCode);
            permissionsResultObservers.put(requestCode, permissionsResultObserver);
        }
    }

    /**
     * Drops the reference without dismissing it, so the next showProgressDialog builds a new
     * dialog.
     */
    public void resetProgressDialog() {
        progressDialog = null;
    }

    /**
     * Errors are printed and swallowed, so the subscription stays in place. It is stored so
     * unsubscribeAll cancels it at release.
     */
    protected <T> void subscribeEvent(Class<T> eventType, Action1<T> onNext) {
        addSubscription(RxBus.getInstance().observe(eventType).subscribe( onNext, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Only the resource-ID overload sets the white decor background.
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
    }

    public void setEyeProtectionStatus(int eyeProtectionStatus) {
        this.eyeProtectionStatus = eyeProtectionStatus;
    }

    @Override
    public void showProgressDialog(){
        showProgressDialog((CharSequence)null);
    }

    /**
     * Hook called for each PendingMarker event; empty by default.
     */
    protected void onLoginEvent(){}

    /**
     * Called from onCreate. Overrides should call super to keep the PendingMarker and QueueMarker
     * handlers.
     */
    protected void registerEventListeners() {
        subscribeEvent(PendingMarker.class, new Action1<PendingMarker>() {
            @Override
            public void call(PendingMarker loginInEvent) {
                onLoginEvent();
            }
        });
        subscribeEvent(QueueMarker.class, new Action1<QueueMarker>() {
            @Override
            public void call(QueueMarker logoutEvent) {
                clearCookies();
            }
        });

    }

    /**
     * 设置内容区显示在刘海区域内，会回调用 logCutoutInsets 上报刘海/挖空信息
     *
     * @param isLayoutInCutout true/false --> 内容穿过、不穿过刘海区
     */
    protected void setLayoutInCutout(boolean isLayoutInCutout){
        // Below Android P there is no cutout API, so all insets are zeroed and logged at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if(isLayoutInCutout){
                lp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }else{
                lp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
            getWindow().setAttributes(lp);
            if(isLayoutInCutout){
                getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        Log.e("onApplyWindowInsets", "onApplyWindowInsets: ");
                        // The listener removes itself on its first call, so insets are captured
                        // once per setLayoutInCutout call. Example: a cutout reporting top 80 and
                        // 0 on every other side sets safeInsetTop to 80 and the rest to 0.
                        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if(cutout==null){
                            safeInsetLeft=0;
                            safeInsetTop=0;
                            safeInsetRight=0;
                            safeInsetBottom=0;
                        }else{
                            safeInsetLeft=cutout.getSafeInsetLeft();
                            safeInsetTop=cutout.getSafeInsetTop();
                            safeInsetRight=cutout.getSafeInsetRight();
                            safeInsetBottom=cutout.getSafeInsetBottom();
                        }
                        // Logging waits 5 ms and is skipped if the activity is destroyed or
                        // finishing by then.
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!isDestroyed() && !isFinishing()) {
                                    logCutoutInsets(safeInsetLeft,safeInsetTop,safeInsetRight,safeInsetBottom);
                                }
                            }
                        },5);
                        // Returns the insets unchanged so normal inset dispatch continues.
                        return insets;
                    }
                });
            }else{
                safeInsetLeft=0;
                safeInsetTop=0;
                safeInsetRight=0;
                safeInsetBottom=0;
                logCutoutInsets(safeInsetLeft,safeInsetTop,safeInsetRight,safeInsetBottom);
            }
        }else{
            safeInsetLeft=0;
            safeInsetTop=0;
            safeInsetRight=0;
            safeInsetBottom=0;
            logCutoutInsets(safeInsetLeft,safeInsetTop,safeInsetRight,safeInsetBottom);
        }
    }

    public void showProgressDialog(@StringRes int messageId){
        showProgressDialog(getResources().getString(messageId));
    }

    public void showProgressDialog(CharSequence message){
        // The message is passed only when the dialog is first built; later calls reuse it and only
        // show it again if it is hidden.
        if (progressDialog == null){
            progressDialog = KProgressDialog.create(this,
                    null, message,true,true,
                    null);
            progressDialog.setCanceledOnTouchOutside(false);
        }else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                // VdsAgent is told about each re-show made here.
                VdsAgent.showDialog(progressDialog);
            }
        }
    }

    /**
     * 页面名称，默认为类名
     */
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Override point for reporting insets; the default logs them under getPageName.
     */
    protected void logCutoutInsets(int left, int top, int right, int bottom){
        LogUtils.logDebug(getPageName(),"cutout "+left+" "+top+" "+right+" "+bottom);
    }
}
