/*
 * Shows a list of picture paths in a pager on a white background, under a title bar that reads
 * "n/total" for the current page. Tapping the title bar's right image asks for confirmation,
 * deletes the current picture, returns the remaining list as an OK result and closes the screen
 * once none are left. Taps on the pictures do nothing. The path list and current page survive
 * recreation through the saved state.
 */
package com.syvatro.live.control.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.viewpager.ExtendedViewPager;
import com.syvatro.live.control.imageselector.preview.PictureFragment;
import com.syvatro.live.util.CommonDiglog;
import com.syvatro.xhwx.comm.statusbar.StatusBarHelper;

import java.util.ArrayList;

public class TimuImagesLivePreviewActivity extends BaseTitleBarActivity implements View.OnClickListener,
        PictureFragment.ImageClickListener {

    private ExtendedViewPager viewPager;

    private ArrayList<String> pathList = new ArrayList<>();
    private int initPos;
    private PreviewPagerAdapter pagerAdapter;
    /**
     * Read from the intent or saved state; MODEL_* are the values callers pass through
     * startForResult.
     */
    private int type = 0;
    public static final int MODEL_NONE = 0x00;
    public static final int MODEL_DELETE = 0x01;
    public static final int MODEL_SHARE = 0x02;
    private SparseArray<String> titles = new SparseArray<>();

    public static void start(Context context, ArrayList<String> paths, int initPos) {
        Intent intent = new Intent(context, TimuImagesLivePreviewActivity.class);
        // NEW_TASK allows starting from a context that is not an activity, such as an application
        // context; the enter animation is applied only when the context is an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path_list", paths);
        intent.putExtra("init_pos", initPos);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.big_picture_in, 0);
        }
    }

    public static void startForResult(Activity activity, ArrayList<String> paths,
                                      int initPos, int type) {
        Intent intent = new Intent(activity, TimuImagesLivePreviewActivity.class);
        intent.putExtra("path_list", paths);
        intent.putExtra("init_pos", initPos);
        intent.putExtra("type", type);
        // After any deletion the caller receives the edited list under path_list in
        // onActivityResult with this request code.
        activity.startActivityForResult(intent, 0x041B);
        activity.overridePendingTransition(R.anim.big_picture_in, 0);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.big_picture_out);
    }

    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            pathList = savedInstanceState.getStringArrayList("path_list");
            initPos = savedInstanceState.getInt("init_pos", 0);
            type = savedInstanceState.getInt("type", 0);
        } else {
            pathList = getIntent().getStringArrayListExtra("path_list");
            initPos = getIntent().getIntExtra("init_pos", 0);
            type = getIntent().getIntExtra("type", 0);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("path_list", pathList);
        // Same scheme as in PicturePreviewActivity: -1 when there is nothing to show.
        outState.putInt("init_pos", pathList == null || pathList.isEmpty() ? -1 : viewPager.getCurrentItem());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_image_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideToolbarShadow();
        readArguments(savedInstanceState);
        viewPager = findViewById(R.id.key_point_vp);
        viewPager.setBackgroundColor(Color.WHITE);
        setupPageListener();
        pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initPos, false);
        // Called directly because the listener only sets the title on page changes.
        updateTitle(initPos);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
        StatusBarHelper.setDarkStatusBarText(this, false);
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateTitle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO SDK before the click is handled.
        VdsAgent.onClick(this, v);
        if (v == getTitleBar().getRightImage()) {
            CommonDiglog.CommonDialogBuilder builder = new CommonDiglog.CommonDialogBuilder(this);
            builder.setTitle("是否删除")
                    .setMessage("是否删除此张图片？")
                    .setConfirmButtonRes(R.string.sure, new CommonDiglog.CommonButtonListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            // Removing at the current index then calling notifyDataSetChanged
                            // rebuilds all pages, since getItemPosition returns POSITION_NONE, so
                            // the deleted picture leaves the pager. Example: with three pictures,
                            // a deletion leaves two and the title total drops to 2.
                            int pos = TimuImagesLivePreviewActivity.this.viewPager.getCurrentItem();
                            TimuImagesLivePreviewActivity.this.pathList.remove(pos);
                            pagerAdapter.notifyDataSetChanged();
                            intent.putExtra("path_list", pathList);
                            // The result is replaced on each deletion, so the caller gets the list
                            // as it stands after the last one.
                            setResult(RESULT_OK, intent);
                            updateTitle(TimuImagesLivePreviewActivity.this.viewPager.getCurrentItem());
                            // Deleting the final picture leaves the count at 0 and closes the
                            // screen with the empty list as the result.
                            if (pagerAdapter.getCount() <= 0) {
                                finish();
                            }
                        }
                    })
                    .setCancelButtonRes(R.string.cancel, new CommonDiglog.CommonButtonListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }


    private void updateTitle(int i) {
        setTitle((i + 1) + "/" + pathList.size());
    }

    /**
     * Left empty, so tapping a picture neither closes the screen nor does anything else; deletion
     * goes only through the title bar.
     */
    @Override
    public void onImageClick(boolean canZoom) {

    }

    private class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Passes true as the second argument, unlike PicturePreviewActivity's false; the third
            // argument is always false.
            return PictureFragment.newInstance(pathList.get(i), true, false);
        }

        @Override
        public int getCount() {
            if (pathList == null) {
                return 0;
            } else {
                return pathList.size();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Needed for deletion: with the default position the pager would keep showing the
            // removed picture's fragment.
            return POSITION_NONE;
        }
    }
}
