/*
 * Swipeable full-screen gallery over a list of image paths, opening at a given index and showing a
 * "current/total" counter in the title unless that is hidden. The list, start index and flags come
 * from the intent on first launch and from saved state after recreation; onSaveInstanceState
 * writes the current page back as the start index. Each page is a PictureFragment made by the
 * state pager adapter. A tap on a picture either closes the screen or toggles between a
 * full-screen mode, with the title faded out, and a mode with coloured bars and the title shown.
 */
package com.syvatro.live.control.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.titlebar.LImageRImageTitle;
import com.syvatro.live.common.widget.viewpager.ExtendedViewPager;
import com.syvatro.live.control.imageselector.preview.PictureFragment;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

/**
 * 图片轮播
 */
public class ImagesPreviewActivity extends BaseActivity implements View.OnClickListener, PictureFragment.ImageClickListener{

    /**
     * readArguments replaces this list, and it can become null if the extra or saved list is
     * missing; getCount treats that as zero pages.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    private LImageRImageTitle titleView;
    private ExtendedViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

    private int initPos;
    private boolean isLocal;
    private boolean hideNum;

    /**
     * The counter is 1-based: position 0 of five images shows "1/5".
     */
    private void updatePageNumber(int position) {
        if(!hideNum){
            String pageNum = (position + 1) + "/" + imagePaths.size();
            titleView.getTitleText().setText(pageNum);
        }
    }

    /**
     * No hide_num extra is set here, so it reads as false and the counter is shown.
     */
    public static void start(Activity activity, ArrayList<String> pathList, int initPos ,boolean isLocal, View view){
        Intent intent = new Intent(activity, ImagesPreviewActivity.class);
        intent.putExtra("path_list", pathList);
        intent.putExtra("init_pos", initPos);
        intent.putExtra("is_Local", isLocal);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.big_picture_in, 0);
    }

    public static void start(Activity activity, ArrayList<String> pathList, int initPos, boolean isLocal, View view, boolean hideNum){
        Intent intent = new Intent(activity, ImagesPreviewActivity.class);
        intent.putExtra("path_list", pathList);
        intent.putExtra("init_pos", initPos);
        intent.putExtra("is_Local", isLocal);
        intent.putExtra("hide_num", hideNum);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.big_picture_in, 0);
    }

    /**
     * Saved state takes priority over the intent, so after recreation the pager reopens at the
     * page last viewed rather than the original start index.
     */
    private void readArguments(Bundle savedInstanceState){
        if(savedInstanceState!=null){
            imagePaths = savedInstanceState.getStringArrayList("path_list");
            initPos = savedInstanceState.getInt("init_pos", 0);
            isLocal = savedInstanceState.getBoolean("is_Local");
            hideNum = savedInstanceState.getBoolean("hide_num");
        }else{
            imagePaths = getIntent().getStringArrayListExtra("path_list");
            initPos = getIntent().getIntExtra("init_pos", 0);
            isLocal = getIntent().getBooleanExtra("is_Local", false);
            hideNum = getIntent().getBooleanExtra("hide_num", false);
        }
    }

    private void initListeners() {
        titleView.getLeftImage().setOnClickListener(this);

        // Only page selection matters here; it keeps the counter in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePageNumber(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.big_picture_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_preview);
        readArguments(savedInstanceState);
        viewPager = (ExtendedViewPager) findViewById(R.id.key_point_vp);
        titleView = (LImageRImageTitle) findViewById(R.id.title_view);
        initListeners();
        int titleBarColor = getResources().getColor(R.color.album_preview_title_bar_color);
        StatusBarUtils.setStatusBarColor2(this, titleBarColor);
        StatusBarUtils.setNavigationBarColor2(this, titleBarColor);
        // Starts with the bars shown and coloured, while the window may draw content beneath them.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The system UI flags are changed only when the device reports a navigation bar.
        if(BarUtils.getNavigationBarHeight(this) > 0){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the status bar, so the title is
        // pushed down by that bar's height.
        int statusBarMargin = BarUtils.getStatusBarHeight(this);
        FrameLayout.LayoutParams titleBarLP = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        titleBarLP.setMargins(0, statusBarMargin, 0, 0);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Jumps straight to initPos without animation; the counter for that first page is then set
        // explicitly.
        viewPager.setCurrentItem(initPos, false);
        updatePageNumber(initPos);
    }

    @Override
    public void onClick(View v) {
        if(v == titleView.getLeftImage()){
            finish();
        }
    }

    @Override
    public void onImageClick(boolean isReturnBack) {
        // isReturnBack comes from PictureFragment; otherwise the tap toggles the chrome, using the
        // title's visibility as the current state.
        if(isReturnBack){
            finish();
        }else{
            if (titleView.getVisibility() == View.VISIBLE) {
                // Entering full-screen hides the status bar, also hides the navigation bar in
                // immersive mode when there is one, fades the title out and makes both bar colours
                // transparent.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if(BarUtils.getNavigationBarHeight(this) > 0){
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                ViewAnimUtil.fadeOut(this, titleView);
                StatusBarUtils.setStatusBarColor2(this, getResources().getColor(android.R.color.transparent));
                StatusBarUtils.setNavigationBarColor2(this, getResources().getColor(android.R.color.transparent));
            } else {
                // Leaving full-screen restores the same window setup that onCreate applies.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                if(BarUtils.getNavigationBarHeight(this) > 0){
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                ViewAnimUtil.fadeIn(this, titleView);
                int titleBarColor = getResources().getColor(R.color.album_preview_title_bar_color);
                StatusBarUtils.setStatusBarColor2(this, titleBarColor);
                StatusBarUtils.setNavigationBarColor2(this, titleBarColor);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("path_list", imagePaths);
        // -1 is saved when there are no images; after recreation it becomes initPos, and the
        // counter then shows (-1+1)/0, i.e. "0/0".
        int currentItem = -1;
        if(imagePaths != null && !imagePaths.isEmpty()){
            currentItem = viewPager.getCurrentItem();
        }
        outState.putInt("init_pos", currentItem);
        outState.putBoolean("is_Local", isLocal);
        outState.putBoolean("hide_num", hideNum);
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return imagePaths == null ? 0 : imagePaths.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are created on demand by position; the state adapter can destroy and save
            // pages that scroll out of range.
            return PictureFragment.newInstance(imagePaths.get(position), false, isLocal);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
            // keeping existing fragments.
            return POSITION_NONE;
        }

    }
}
