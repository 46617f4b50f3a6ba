/*
 * Pages through a list of image paths full screen, lets the user delete the current image, and
 * hands the remaining list back to the caller. startForResult packs the list and the start
 * position into the intent. onCreate reads them, preferring saved state, sets up the bars and
 * title, and binds a pager whose adapter reads pathList directly. Deleting removes the path,
 * refreshes the adapter and selects a page again. Emptying the list, pressing back or tapping the
 * left title image all end in returnResult.
 */
package com.syvatro.live.control.dynamic.upload;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.titlebar.LImageRImageTitle;
import com.syvatro.live.common.widget.viewpager.ExtendedViewPager;
import com.syvatro.live.control.imageselector.preview.PictureFragment;
import com.syvatro.live.util.KDialog;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

/**
 * 封装 {@link PictureFragment}, 使之能够在一个界面切换浏览
 */
public class UploadPreviewActivity extends BaseActivity implements View.OnClickListener
        , PictureFragment.ImageClickListener {

    /**
     * Used both for the incoming list and for the result extra, so callers read the edited list
     * back under the same key.
     */
    public static final String KEY_PATH_LIST = "path_list";
    private static final String KEY_INIT_POS = "init_pos";

    private ExtendedViewPager viewPager;
    private LImageRImageTitle titleView;
    /**
     * Shared by the adapter, the indicator and the delete logic. It is replaced by the list from
     * the intent or saved state, and each deletion edits it in place.
     */
    private ArrayList<String> pathList = new ArrayList<>();

    private PreviewPagerAdapter pagerAdapter;
    private int initPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_preview);

        // Must run before the adapter is created, since getCount, getItem and the initial
        // selection read pathList and initPos.
        loadArguments(savedInstanceState);
        viewPager = findViewById(R.id.key_point_vp);
        titleView = findViewById(R.id.title_view);

        bindListeners();
        int barColor = getResources().getColor(R.color.album_preview_title_bar_color);
        StatusBarUtils.setStatusBarColor2(this, barColor);
        StatusBarUtils.setNavigationBarColor2(this, barColor);
        // Laid out without limits but not fullscreen, the window draws under the status bar, so
        // the title is pushed down by the status bar height below.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (BarUtils.getNavigationBarHeight(this) > 0) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        int statusBarHeight = BarUtils.getStatusBarHeight(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);

        // 初始化图片
        pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The indicator is set directly here so the title is right from the first frame, whatever
        // page the pager opens on.
        viewPager.setCurrentItem(initPos, false);
        updatePageIndicator(initPos);
    }

    /**
     * Saved state wins over the intent, so a recreated screen keeps earlier deletions and the last
     * page viewed. A missing position defaults to 0.
     */
    private void loadArguments(Bundle arg) {
        if (arg != null) {
            pathList = arg.getStringArrayList(KEY_PATH_LIST);
            initPos = arg.getInt(KEY_INIT_POS, 0);
        } else {
            pathList = getIntent().getStringArrayListExtra(KEY_PATH_LIST);
            initPos = getIntent().getIntExtra(KEY_INIT_POS, 0);
        }
    }

    private void showDeleteDialog() {
        if (pathList == null || pathList.isEmpty()) {
            return;
        }

        KDialog.Builder builder = new KDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessageResId(R.string.sure_to_delete)
                .setPositiveButtonResId(R.string.sure)
                .setNegativeButtonResId(R.string.cancel);
        builder.setCallback(new KDialog.ButtonCallback() {
            @Override
            public void onPositive(DialogInterface dialog) {
                // The selection moves back only when the last page was deleted. With 3 paths and
                // page 2 shown, curPos becomes 1 and the title reads 2/2. With page 0 shown it
                // stays 0, now holding the image that shifted into that slot. Deleting the only
                // image gives -1, so no page is selected, the title reads 0/0 and the empty list
                // is returned.
                int curPos = viewPager.getCurrentItem();
                int count = pathList.size();
                if (curPos >= 0 && curPos < count && count > 0) {
                    pathList.remove(curPos);
                    // Because getItemPosition answers POSITION_NONE, every page is rebuilt, so no
                    // fragment for the removed path stays on screen.
                    pagerAdapter.notifyDataSetChanged();
                    if (curPos >= count - 1) {
                        curPos = count - 2;
                    }
                    if (curPos >= 0) {
                        viewPager.setCurrentItem(curPos, false);
                    }
                    updatePageIndicator(curPos);
                }
                if (pathList.size() == 0) {
                    // The screen closes by itself once no images are left.
                    returnResult();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Reports RESULT_OK with the current list whether or not anything was deleted, so the caller
     * can take this list as the new one.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra(KEY_PATH_LIST, pathList);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void bindListeners() {
        titleView.getLeftImage().setOnClickListener(this);
        titleView.getNextImage().setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updatePageIndicator(int position) {
        // One-based for display: position 0 of 5 paths shows 1/5.
        String indicatorStr = (position + 1) + "/" + pathList.size();
        titleView.getTitleText().setText(indicatorStr);
    }

    public static void startForResult(Activity act, ArrayList<String> filePathList, int position) {
        Intent intent = new Intent(act, UploadPreviewActivity.class);
        intent.putExtra(KEY_PATH_LIST, filePathList);
        intent.putExtra(KEY_INIT_POS, position);
        // The caller receives the edited list in onActivityResult under request code 1030.
        act.startActivityForResult(intent, 1030);
        act.overridePendingTransition(R.anim.big_picture_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.big_picture_out);
    }

    // ====================================
    //                Click
    // ====================================

    @Override
    public void onBackPressed() {
        // Back returns the list as well, so deletions still reach the caller when leaving this
        // way.
        returnResult();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == titleView.getLeftImage()) {
            returnResult();
        } else if (v == titleView.getNextImage()) {
            showDeleteDialog();
        }
    }

    @Override
    public void onImageClick(boolean isOriginImage) {
        // The title's visibility serves as the toggle: visible switches to immersive mode with
        // transparent bars, and hidden restores the flags and colours set in onCreate. Navigation
        // flags change only when the device reports a navigation bar.
        if (titleView.getVisibility() == View.VISIBLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (BarUtils.getNavigationBarHeight(this) > 0) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            ViewAnimUtil.fadeOut(this, titleView);
            StatusBarUtils.setStatusBarColor2(this, getResources().getColor(android.R.color.transparent));
            StatusBarUtils.setNavigationBarColor2(this, getResources().getColor(android.R.color.transparent));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (BarUtils.getNavigationBarHeight(this) > 0) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            ViewAnimUtil.fadeIn(this, titleView);
            StatusBarUtils.setStatusBarColor2(this, getResources().getColor(R.color.album_preview_title_bar_color));
            StatusBarUtils.setNavigationBarColor2(this, getResources().getColor(R.color.album_preview_title_bar_color));
        }
    }

    // ===================================================
    //                  OnSaveInstance
    // ===================================================

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_PATH_LIST, pathList);
        // With an empty list -1 is stored, because no page is selected.
        int curPosition = -1;
        if (pathList != null && !pathList.isEmpty()) {
            curPosition = viewPager.getCurrentItem();
        }
        outState.putInt(KEY_INIT_POS, curPosition);
    }


    /**
     * Reads pathList at call time instead of keeping a copy, so deletions appear after
     * notifyDataSetChanged. Off-screen pages can be destroyed and built again from their path.
     */
    private class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null list, as when the intent carries no paths, counts as zero pages.
            if (pathList == null) {
                return 0;
            }

            return pathList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PictureFragment.newInstance(pathList.get(position), false, true);
        }

        /**
         * 当调用 notifyDataSetChanged 时，能刷新列表
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

}
