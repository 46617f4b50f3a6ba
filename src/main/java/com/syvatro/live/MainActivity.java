/*
 * Binds the three tab buttons, then waits for consent, stored or from the dialog, before choosing
 * a screen. On a first install the welcome pager replaces this activity; otherwise the tab named
 * by the intent's "tab" extra is shown. Each tab's fragment is created the first time it is
 * chosen, tagged "tab" plus its index, and afterwards only shown or hidden, so it keeps its state.
 * start reuses a running instance through onNewIntent.
 */
package com.syvatro.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.MainTabLayout;
import com.syvatro.live.control.curriculum.mine.MyCurriculumFragment;
import com.syvatro.live.control.curriculum.select.NewSelectCurriculumFragment;
import com.syvatro.live.control.me.fragment.MeFragment;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.prefs.AppPrefs;
import com.evdeto.wx.R;

/**
 * The launcher and main shell: asks for consent until it is given, sends a first install to the
 * welcome pager, and hosts the tabs 0 choose course, 1 my courses, 2 me, switched by show/hide.
 */
public class MainActivity extends BaseActivity {

    public static final int TAB_SELECT_CURRICULUM = 0;
    public static final int TAB_MY_CURRICULUM = 1;
    public static final int TAB_ME = 2;
    private static final String KEY_TAB = "tab";

    private final MainTabLayout[] tabViews = new MainTabLayout[3];
    /**
     * -1 means no tab has been shown yet; onNewIntent checks this to wait until the consent step
     * is done.
     */
    private int currentTab = -1;

    public static void start(Context context) {
        start(context, TAB_SELECT_CURRICULUM);
    }

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_TAB, tab);
        // CLEAR_TOP with SINGLE_TOP closes activities above an existing MainActivity and hands it
        // the intent through onNewIntent instead of making a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Back to the shell after a logout, with the login screen over it. */
    public static void relogin(Activity activity) {
        start(activity, TAB_SELECT_CURRICULUM);
        // Started second, the login screen lands above the shell.
        LoginByPasswordAty.start(activity);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int[] ids = {R.id.main_tab_select_curriculum, R.id.main_tab_my_curriculum, R.id.main_tab_me};
        for (int i = 0; i < ids.length; i++) {
            // Copied to a final local for the anonymous listener, since the loop variable itself
            // can't be captured.
            final int tab = i;
            tabViews[i] = findViewById(ids[i]);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }
        // The tab views are bound above, before either path, because selectTab uses them.
        if (AppPrefs.isAgreementAccepted()) {
            afterConsent();
        } else {
            AgreementDialog.show(this, new AgreementDialog.AgreementCallback() {
                @Override
                public void onAgree(boolean agreed) {
                    afterConsent();
                }
            });
        }
    }

    private void afterConsent() {
        if (AppPrefs.isFirstInstall(this)) {
            startActivity(new Intent(this, SplashWelcomeAty.class));
            finish();
            return;
        }
        selectTab(getIntent().getIntExtra(KEY_TAB, TAB_SELECT_CURRICULUM));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets afterConsent read this newer intent if consent is still pending.
        setIntent(intent);
        if (currentTab >= 0) {
            // With no extra, the current tab stays selected.
            selectTab(intent.getIntExtra(KEY_TAB, currentTab));
        }
    }

    private Fragment createTab(int tab) {
        switch (tab) {
            case TAB_MY_CURRICULUM:
                return new MyCurriculumFragment();
            case TAB_ME:
                return new MeFragment();
            default:
                return new NewSelectCurriculumFragment();
        }
    }

    private void selectTab(int tab) {
        if (tab < 0 || tab >= tabViews.length) {
            // Example: a tab of 5 or -1 becomes 0.
            tab = TAB_SELECT_CURRICULUM;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabViews.length; i++) {
            Fragment fragment = manager.findFragmentByTag(KEY_TAB + i);
            if (i == tab) {
                if (fragment == null) {
                    transaction.add(R.id.main_content, createTab(i), KEY_TAB + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabViews[i].setSelected(i == tab);
        }
        // commitAllowingStateLoss doesn't throw if state was already saved, as can happen when
        // this runs from onNewIntent or the dialog callback. The change may then be lost when the
        // activity is restored.
        transaction.commitAllowingStateLoss();
        if (tab != currentTab) {
            // The animation plays only on an actual change, so re-selecting a tab doesn't replay
            // it.
            tabViews[tab].playAnimation();
        }
        currentTab = tab;
    }

    /** Shows or hides the Me tab's dot for unread feedback replies. */
    public void upadateMeFeedBackPoint(boolean show) {
        tabViews[TAB_ME].setBadge(show ? 1 : 0, false);
    }
}
