/*
 * Shows, hides and removes live-room fragments on one activity's support FragmentManager. Each
 * added fragment is tracked in a SparseArray keyed by its getContainerId(). showFragment adds a
 * fragment to live_root_layout the first time its key is absent and afterwards only shows it, so
 * the entry must be dropped through removeFragment before that key is added again. The lookup,
 * visibility and hide methods all resolve ids through that array. Every transaction is committed
 * with commitAllowingStateLoss.
 */
package com.syvatro.live.control.live.ui;

import android.util.SparseArray;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.fragment.BaseFragment;
import com.evdeto.wx.R;

/**
 * Description: 直播页面的 Fragment 显示、隐藏、移除操作
 */
public class FragmentSwitcher {

    private FragmentActivity activity;
    /**
     * Keyed by getContainerId(), not by the layout the fragment is added to, and holds at most one
     * fragment per key.
     */
    private SparseArray<BaseFragment> fragments = new SparseArray<>();
    private final FragmentManager fragmentManager;

    public FragmentSwitcher(FragmentActivity activity) {
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    public void showFragment(final BaseFragment fragment, boolean anim) {

        // Null or already visible fragments are skipped, so no empty or redundant transaction is
        // committed.
        if (fragment == null || fragment.isVisible()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the enter animation is set, since nothing leaves the screen in this transaction.
        transaction.setCustomAnimations(anim ?
                R.anim.live_exercise_in : 0, 0);
        // A missing key means the fragment was never added, so it is recorded and added to
        // live_root_layout. Otherwise it was added earlier and only hidden, so show is enough.
        if(fragments.get(fragment.getContainerId())==null){
            fragments.put(fragment.getContainerId(), fragment);
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.live_root_layout, fragment,
                    transaction.add(R.id.live_root_layout, fragment));
        }else {
            VdsAgent.onFragmentShow(transaction, fragment, transaction.show(fragment));
        }
        // commitAllowingStateLoss lets this run after the activity has saved its state, at the
        // cost of the change being lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragment(final Fragment fragment, boolean anim) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(0,
                anim ? R.anim.live_exercise_out : 0);
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }

    public boolean isAnyFragmentVisible() {
        for (int i = 0 ; i < fragments.size() ; i++){
            if (isFragmentVisibleById(fragments.keyAt(i))) {
                return true;
            }
        }
        return false;
    }

    public void hideFragmentById(@IdRes int fragmentId, boolean anim) {
        Fragment fragment = findFragment(fragmentId);
        if (fragment != null) {
            hideFragment(fragment, anim);
        }
    }

    public boolean isFragmentVisibleById(@IdRes int fragmentId) {
        Fragment fragment = findFragment(fragmentId);
        return isFragmentVisible(fragment);
    }

    public boolean isFragmentVisible(Fragment fragment) {
        return fragment!=null && fragment.isVisible();
    }

    /**
     * The cast is unchecked, so a wrong T only fails where the caller assigns the result.
     */
    public <T extends Fragment> T findFragment(@IdRes int fragmentId) {
        return (T) fragments.get(fragmentId);
    }

    public void hideIfVisible(Fragment fragment, boolean anim) {
        if(isFragmentVisible(fragment)){
            hideFragment(fragment, anim);
        }
    }

    public void hideIfVisibleById(@IdRes int fragmentId, boolean anim) {
        hideIfVisible(findFragment(fragmentId), anim);
    }

    /**
     * Walks the map in ascending key order, because SparseArray keeps keys sorted, and acts only
     * on the first visible fragment. A fragment with user data is removed from the map and the
     * manager, and one without is just hidden. Returns true if a fragment was closed, false if
     * none was visible.
     */
    public boolean hideTopVisibleFragment() {
        for (int i = 0 ; i < fragments.size() ; i++){
            int fragmentId = fragments.keyAt(i);
            BaseFragment fragment = fragments.get(fragments.keyAt(i));
            if (isFragmentVisibleById(fragmentId)) {
                if(fragment.getUserData()!=null){
                    removeFragmentById(fragmentId, true);
                }else {
                    hideIfVisibleById(fragmentId, true);
                }
                return true;
            }
        }
        return false;
    }

    public void removeFragment(BaseFragment fragment, boolean anim) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(0,
                anim ? R.anim.live_exercise_out : 0);
        // Dropping the map entry lets a later showFragment with this key add a fragment again
        // instead of only showing it.
        fragments.remove(fragment.getContainerId());
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    public void removeFragmentById(@IdRes int fragmentId, boolean anim) {
        removeFragment(findFragment(fragmentId), anim);
    }
}
