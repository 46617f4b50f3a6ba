/*
 * Base for app fragments that ties background work to the lifecycle. Event-bus subscriptions are
 * made in onCreate and dropped in onDestroy, while network subscribers added through addRequest
 * are cancelled in onDestroyView. It also runs runtime permission checks, handing results to one
 * PermissionCallback either at once or after the system prompt returns through
 * onRequestPermissionsResult. Progress-dialog calls go to the host activity when it implements
 * ProgressDialogHandler, and the activity hears of the attach when it implements
 * OnFragmentAttachListener.
 */
package com.syvatro.live.common.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.syvatro.live.holder.PendingMarker;
import com.syvatro.live.holder.QueueMarker;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.player.callback.ProgressDialogHandler;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.PermissionUtils;
import com.syvatro.xhwx.comm.BaseApplication;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends VisibleHintFragment
        implements ProgressDialogHandler {

    /**
     * Network subscribers registered by addRequest, held only until onDestroyView cancels them
     * through cancelRequests.
     */
    private List<Subscriber> requestSubscriptions = new ArrayList<>();
    /**
     * Event-bus subscriptions, held from onCreate to onDestroy, so they survive the view being
     * destroyed and recreated.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    /**
     * State of the single permission request in flight. Each call to checkAndRequestPermissions
     * overwrites all three fields, so only the latest request's result reaches a callback.
     */
    private int permissionRequestCode;
    private PermissionCallback permissionCallback;
    private List<String> pendingPermissions;
    private String findTag;
    /**
     * True from onCreateView until the end of onDestroyView; subclasses can check it before
     * touching views.
     */
    protected boolean viewCreated;

    @IdRes
    private int containerId;
    private Object userData;

    public interface PermissionCallback {
        void onSuccess(List<String> permissions);

        void onSomeDenied(List<String> grantList, List<String> denyList);
    }

    /**
     * Unsubscribes only entries that are non-null and still live, then empties the list, so a
     * second call does nothing.
     */
    private void clearSubscriptions() {
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
    }

    /**
     * Called from onAttach; without arguments findTag keeps its previous value.
     */
    private void readFindTag() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            findTag = arguments.getString("key_find_tag");
        }
    }

    @Override
    public void onHide() {
        LogUtils.logVerbose(getTagName(), "onHide");
    }

    @Override
    public void onShow() {
        LogUtils.logVerbose(getTagName(), "onShow");
    }

    /**
     * Requests added here are cancelled when the view is destroyed, not when the fragment is.
     */
    public void addRequest(BaseSubscriber request) {
        requestSubscriptions.add(request);
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Each subscriber is handed to HttpManager.unsubscribe, then the list is cleared so the next
     * view starts with none.
     */
    protected void cancelRequests() {
        for (Subscriber subscription : requestSubscriptions) {
            HttpManager.unsubscribe(subscription);
        }
        requestSubscriptions.clear();
    }

    public Object getUserData() {
        return userData;
    }

    /**
     * On API 23 and later, only permissions not yet granted go to the system prompt, and if none
     * are missing onSuccess gets the full input list synchronously. Below API 23 there is no
     * prompt: the list is split with PermissionUtils.hasPermission and the callback fires at once.
     * Example: asking for camera and microphone with only camera granted sends just microphone to
     * the prompt on API 23+, or calls onSomeDenied([camera], [microphone]) below it.
     */
    public void checkAndRequestPermissions(List<String> permissions, int requestCode, PermissionCallback callback) {
        this.pendingPermissions = permissions;
        this.permissionRequestCode = requestCode;
        this.permissionCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getContext(),
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {
                callback.onSuccess(permissions);
            } else {
                // The answer arrives later in onRequestPermissionsResult, matched by requestCode.
                requestPermissions(deniedList.toArray(new String[deniedList.size()]), requestCode);
            }
        } else {
            List<String> deniedList = new ArrayList<>();
            List<String> grantedList = new ArrayList<>();
            for (String permission : permissions) {
                if (PermissionUtils.hasPermission(getContext(), permission)) {
                    grantedList.add(permission);
                } else {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {
                callback.onSuccess(permissions);
            } else {
                callback.onSomeDenied(grantedList, deniedList);
            }
        }
    }

    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    public String getTagName() {
        return this.getClass().getSimpleName();
    }

    public int getContainerId() {
        return containerId;
    }

    /**
     * True only while attached to an activity, added and not detached; check this before relying
     * on getActivity.
     */
    public boolean isActive() {
        return getActivity() != null && !(this.isDetached()) && this.isAdded();
    }

    protected void clearWebCookies() {
        // createInstance runs first so that CookieSyncManager.getInstance below has an instance;
        // sync then writes the removal out.
        CookieSyncManager.createInstance(BaseApplication.getApplication());
        CookieManager manager =  CookieManager.getInstance();
        manager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Walks the child fragment tree depth first, visiting only BaseFragment children and only
     * while this fragment is added.
     */
    public void dispatchToChildFragments(){
        if(this.isAdded()){
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            for(Fragment fragment : fragmentList){
                if(fragment instanceof BaseFragment){
                    ((BaseFragment) fragment).dispatchToChildFragments();
                }
            }
        }
    }

    /**
     * The subscription is stored and released in onDestroy. Errors are only printed, and as with
     * any Rx stream an error ends that subscription.
     */
    public <T> void subscribeEvent(Class<T> eventType, Action1<T> action) {
        addSubscription(RxBus.getInstance().observe(eventType).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    /**
     * Runs from onCreate: a PendingMarker event calls onEventReceived and a QueueMarker event
     * clears web cookies. Subclasses that override this must call super to keep both.
     */
    protected void registerEventListeners() {
        subscribeEvent(PendingMarker.class, new Action1<PendingMarker>() {
            @Override
            public void call(PendingMarker event) {
                onEventReceived();
            }
        });
        subscribeEvent(QueueMarker.class, new Action1<QueueMarker>() {
            @Override
            public void call(QueueMarker event) {
                clearWebCookies();
            }
        });
    }

    /**
     * Hook for PendingMarker events; does nothing unless overridden.
     */
    protected void onEventReceived() {

    }

    public void setUserData(Object data) {
        userData = data;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    /**
     * Forwarded only when the host activity implements ProgressDialogHandler, otherwise nothing
     * happens; showProgressDialog follows the same rule.
     */
    @Override
    public void dismissProgressDialog() {
        if (getActivity() instanceof ProgressDialogHandler) {
            ((ProgressDialogHandler) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Reads the find tag from the arguments before notifying the host, so the tag is already set
     * when the activity's listener runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        readFindTag();
        if (activity instanceof OnFragmentAttachListener) {
            ((OnFragmentAttachListener) activity).onFragmentAttach(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance here rather than per view, matching their release
        // in onDestroy.
        registerEventListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super, so the flag is true even when super returns null, as Fragment does
        // without a layout.
        viewCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the event subscriptions made in onCreate.
        clearSubscriptions();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled while the view still exists, so none of their callbacks
        // run after it is gone.
        cancelRequests();
        super.onDestroyView();
        // Cleared only after super, so the flag still reads true during super.onDestroyView.
        viewCreated = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are left to subclasses.
        if (requestCode == permissionRequestCode) {
            // Empty arrays mean the prompt was interrupted, so the request counts as cancelled.
            if (permissions.length == 0 || grantResults.length == 0) {
                return;
            }
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // pendingPermissions is the same list object the caller passed, so denied entries
                // are removed from the caller's list. What remains is every requested permission
                // not denied, including those already granted before the prompt.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                    pendingPermissions.remove(permissions[i]);
                }
            }
            // Example: asking for camera and storage with storage denied calls
            // onSomeDenied([camera], [storage]).
            if (deniedPermissions.isEmpty()) {
                permissionCallback.onSuccess(pendingPermissions);
            } else {
                permissionCallback.onSomeDenied(pendingPermissions, deniedPermissions);
            }
        }
    }

    /**
     * False when the host activity does not implement ProgressDialogHandler.
     */
    @Override
    public boolean progressDialogShowing() {
        if (getActivity() instanceof ProgressDialogHandler) {
            return ((ProgressDialogHandler) getActivity()).progressDialogShowing();
        }
        return false;
    }

    @Override
    public void showProgressDialog() {
        if (getActivity() instanceof ProgressDialogHandler) {
            ((ProgressDialogHandler) getActivity()).showProgressDialog();
        }
    }
}
