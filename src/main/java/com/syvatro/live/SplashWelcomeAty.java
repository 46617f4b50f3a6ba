/*
 * Runs the first-run welcome screen. `onCreate` sets a full-screen layout, forces a 500 ms page
 * scroll on the ViewPager through reflection, wires the enter button, and starts `loadTeachers`.
 * `loadTeachers` reads a JSON asset on the io scheduler and resolves each drawable name through
 * reflection on R.drawable. It wraps the list with a copy of the last entry in front and a copy of
 * the first at the end. On the main thread it then builds the pager adapter and the auto-scrolling
 * indicator. The enter button stops the auto-scroll, clears the first-install flag and opens
 * MainActivity.
 */
package com.syvatro.live;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.user.UserAgreementActivity;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.domain.other.SplashTeacherConfig;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import rx.schedulers.Schedulers;

public class SplashWelcomeAty extends BaseActivity {

    private ViewPager viewPager;
    private TextView userAgreementView;
    private View privacyPolicyView;
    /**
     * Holds the wrapped list, so it is two entries longer than the config; null until the asset
     * load finishes.
     */
    private List<SplashTeacherConfig.TeacherBean> teachers;
    /**
     * Built only in initIndicator after loading, which is why the enter button checks it for null.
     */
    private AutoSplashNavigator navigator;

    /**
     * Matches the tapped view by identity against the two link views and opens the matching web
     * page.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == userAgreementView) {
                openWebPage(UserAgreementActivity.USERAGREEMENT_URL);
            } else if (v == privacyPolicyView) {
                openWebPage(UserAgreementActivity.PRIVACY_URL);
            }
        }
    };

    private void openWebPage(String url) {
        // Hides the keyboard before leaving so it does not stay up over the web page.
        KeyboardUtils.hideSoftInput(this);
        UserAgreementActivity.start(this, url);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Must run after `teachers` is set and the adapter is attached. The circle count leaves out
     * the two wrap copies: three configured teachers make five pages and three circles.
     */
    private void initIndicator() {
        MagicIndicator indicator3 = findViewById(R.id.magic_indicator3);
        navigator = new AutoSplashNavigator(this);
        navigator.setCircleCount(teachers.size() - 2);
        navigator.setCircleColor(getResources().getColor(R.color.color_40White));
        navigator.setCircleClickListener(new AutoSplashNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        indicator3.setNavigator(navigator);
        navigator.setViewPager(viewPager);
        // Auto-scroll runs until the enter button stops it.
        navigator.startAutoScroll();
        // Binds the indicator to the pager so it follows page changes.
        ViewPagerHelper.bind(indicator3, viewPager);
    }

    /**
     * Reads the asset on the io scheduler and delivers the result on the main thread, which
     * is where the pager and indicator are built.
     */
    private void loadTeachers(){
        String file = "splash_teacher_res.json";
        // The load runs on the io scheduler and the result is delivered on the main thread. Any
        // failure inside the map yields an empty list rather than an error.
        Observable.just(file)
                .map(new Func1<String, List<SplashTeacherConfig.TeacherBean>>() {
                    @Override
                    public List<SplashTeacherConfig.TeacherBean> call(String file) {
                        InputStream is = null;
                        try {
                            is = getAssets().open(file);
                            String fileJson = stream2String(is);
                            SplashTeacherConfig config = new Gson().fromJson(fileJson, SplashTeacherConfig.class);
                            for (SplashTeacherConfig.TeacherBean bean : config.getTeachers()) {
                                // Each drawable is found by its field name in R.drawable. A
                                // missing name throws NoSuchFieldException, which the catch below
                                // turns into an empty list for the whole config.
                                Class<?> aClass = Class.forName(R.drawable.class.getName());
                                Field photo = aClass.getField(bean.getPhotoResName());
                                Field label = aClass.getField(bean.getLabelResName());
                                // R.drawable fields are static, so the object passed to get is
                                // ignored.
                                int resPhotoId = (int) photo.get(aClass);
                                int resLabelId = (int) label.get(aClass);
                                bean.setPhotoResId(resPhotoId);
                                bean.setLabelResId(resLabelId);
                            }
                            //首尾分别添加最后一条和第一条数据
                            SplashTeacherConfig.TeacherBean firstTeacher = config.getTeachers().get(0);
                            // Example: [A, B, C] becomes [C, A, B, C, A]. The wrap entries are the
                            // same bean objects, not copies. An empty teacher list throws here and
                            // ends in the empty-list fallback.
                            SplashTeacherConfig.TeacherBean lastTeacher = config.getTeachers().get(config.getTeachers().size() - 1);
                            config.getTeachers().add(firstTeacher);
                            config.getTeachers().add(0, lastTeacher);
                            return config.getTeachers();
                        } catch (Exception  e) {
                            e.printStackTrace();
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Reached only after an exception.
                        return new ArrayList<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SplashTeacherConfig.TeacherBean>>() {
                    @Override
                    public void call(List<SplashTeacherConfig.TeacherBean> teacherBeen) {
                        // Runs on the main thread, so the views can be touched here.
                        teachers = teacherBeen;
                        TeacherPagerAdapter adapter = new TeacherPagerAdapter(getSupportFragmentManager(), teacherBeen);
                        ViewPager viewPager = findViewById(R.id.splash_teacher_vp);
                        viewPager.setAdapter(adapter);
                        initIndicator();
                    }
                });
    }

    /**
     * Creates a fresh SplashTeacherFragment for each position from the wrapped list, so the wrap
     * pages show the same images as the real end pages.
     */
    private class TeacherPagerAdapter extends FragmentStatePagerAdapter {
        List<SplashTeacherConfig.TeacherBean> teachers;
        public TeacherPagerAdapter(FragmentManager fm, List<SplashTeacherConfig.TeacherBean> teacherBeens) {
            super(fm);
            teachers = teacherBeens;
        }

        @Override
        public int getCount() {
            return teachers.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            return SplashTeacherFragment.newInstance(
                    teachers.get(position).getPhotoResId(),
                    teachers.get(position).getLabelResId());
        }
    }

    /**
     * Must run after `viewPager` is assigned. It swaps ViewPager's private mScroller for a
     * Scroller that uses ViewPager's own interpolator but ignores the requested duration. Every
     * page scroll, including auto-scroll and circle clicks, then takes 500 ms.
     */
    private void setScrollerDuration() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field interpolatorF = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorF.setAccessible(true);
            Scroller customDuration = new Scroller(this,
                    (Interpolator) interpolatorF.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // fixed page-switch duration of 500 ms
                    super.startScroll(startX, startY, dx, dy, 500);
                }
            };
            mScroller.set(viewPager, customDuration);
        } catch (Exception e) {
            // keep the default scroller if reflection fails
        }
    }

    /**
     * Reads the whole stream as UTF-8. A null stream or any IOException returns "", because
     * `result` is only assigned after a full read.
     */
    public static String stream2String(InputStream is) {
        String result = "";
        if (is == null) return result;
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(is));
            result = source.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (source != null) {
                try {
                    // Closing the Okio source also closes the wrapped InputStream.
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setBackgroundResource(R.drawable.login_splashscreen_bg);
        // Assigned before setScrollerDuration, which needs the pager.
        viewPager = findViewById(R.id.splash_teacher_vp);
        setScrollerDuration();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.goto_mian_tv).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The pager may still be loading at this point, so `navigator` can be null and is
                // checked before auto-scroll is stopped.
                AppPrefs.setFirstInstall(SplashWelcomeAty.this, false);
                if (navigator != null) {
                    navigator.stopAutoScroll();
                }
                MainActivity.start(SplashWelcomeAty.this);
                finish();
            }
        });
        setLayoutInCutout(true);
        // Called last, once the pager and listeners are in place; the pager content appears
        // asynchronously.
        loadTeachers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the navigation bar style is restored after returning from
        // other screens.
        StatusBarUtils.setLightNavigationBar(this, false);
    }
}
