/*
 * Full-screen pager over a list of image paths, with the title showing "current/total". start
 * opens it in a new task with no mode, and startForResult opens it with request code 1051 and a
 * mode; in MODEL_DELETE the title bar's right image asks for confirmation, removes the current
 * path and returns the remaining list as RESULT_OK. Arguments come from the saved state when
 * present and from the intent otherwise, and onSaveInstanceState writes the same three keys back.
 */
package com.syvatro.live.control.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.viewpager.ExtendedViewPager;
import com.syvatro.live.control.imageselector.preview.PictureFragment;
import com.syvatro.live.util.CommonDialog;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class TimuImagesPreviewActivity extends BaseTitleBarActivity implements View.OnClickListener, PictureFragment.ImageClickListener {

    public static final int MODEL_NONE = 0;//默认不需要删除功能
    public static final int MODEL_DELETE = 1;//带删除功能
    public static final int MODEL_SHARE = 2;
    private ExtendedViewPager viewPager;
    /**
     * readArguments replaces this list, and it becomes null if the bundle or intent has no
     * "path_list"; getCount guards against that case.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private int initPos;
    private PreviewPagerAdapter pagerAdapter;
    private int mode = MODEL_NONE;
    private SparseArray<String> titleCache = new SparseArray<>();

    @Override
    public void onImageClick(boolean entryTransform) {

    }

    /**
     * Each page is a PictureFragment built from one path. Returning POSITION_NONE makes
     * notifyDataSetChanged rebuild every page, so after a deletion the pages follow the shortened
     * list and no fragment for the removed path is left behind.
     */
    private class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pathList == null ? 0 : pathList.size();
        }

        @Override
        public Fragment getItem(int position) {

            return PictureFragment.newInstance(pathList.get(position), true, false);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Saved state wins over the intent. It also holds "type", so mode is kept after recreation.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            pathList = bundle.getStringArrayList("path_list");
            // A saved value of -1 means the list was empty when the state was saved.
            initPos = bundle.getInt("init_pos", 0);
            mode = bundle.getInt("type", 0);
        } else {
            pathList = getIntent().getStringArrayListExtra("path_list");
            initPos = getIntent().getIntExtra("init_pos", 0);
            mode = getIntent().getIntExtra("type", 0);
        }
    }

    private void setPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateTitle(int position) {
        // The position is 0-based and the title is 1-based, e.g. position 0 of 5 paths shows
        // "1/5".
        setTitle((position + 1) + "/" + pathList.size());
    }

    /**
     * @param pathList 图片路径集
     * @param pos      初始位置
     */
    public static void start(Context context, ArrayList<String> pathList, int pos) {
        Intent intent = new Intent(context, TimuImagesPreviewActivity.class);
        // NEW_TASK allows a start from a non-Activity context; the enter transition can only be
        // set when the context is an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path_list", pathList);
        intent.putExtra("init_pos", pos);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.big_picture_in, 0);
        }
    }

    /**
     * The caller receives the updated list in onActivityResult under request code 1051; the mode
     * decides whether the delete icon is shown.
     */
    public static void startForResult(Activity context, ArrayList<String> pathList, int pos, int mode) {
        Intent intent = new Intent(context, TimuImagesPreviewActivity.class);
        intent.putExtra("path_list", pathList);
        intent.putExtra("init_pos", pos);
        intent.putExtra("type", mode);
        context.startActivityForResult(intent, 1051);
        context.overridePendingTransition(R.anim.big_picture_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit animation plays on every finish, including the one
        // after the last image is deleted.
        overridePendingTransition(0, R.anim.big_picture_out);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the delete icon gets this listener, and only in MODEL_DELETE.
        if (v == getTitleBar().getRightImage()) {
            new CommonDialog.Builder(TimuImagesPreviewActivity.this)
                    .setTitle("是否删除")
                    .setMessage("是否删除此张图片？")
                    .setSureButton(R.string.sure, new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            int index = viewPager.getCurrentItem();
                            Intent intent = new Intent();
                            // The path is removed before notifyDataSetChanged so the adapter count
                            // has already dropped when the pager refreshes; the pager keeps its
                            // index, clamped to the new last page. For example, with 3 paths and
                            // index 2 deleted, it moves to index 1 and the title shows "2/2".
                            pathList.remove(index);
                            pagerAdapter.notifyDataSetChanged();
                            intent.putExtra("path_list", pathList);
                            // The result is set again after each deletion, so the caller gets the
                            // list as it stands when the activity finishes.
                            setResult(Activity.RESULT_OK, intent);
                            updateTitle(viewPager.getCurrentItem());
                            if (pagerAdapter.getCount() <= 0) {//没有可预览图片直接返回
                                finish();
                            }
                        }
                    }).setCancelButton(R.string.cancel, new CommonDialog.DialogClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_image_preview);
        hideToolbarShadow();
        // Must run before the mode check and the adapter setup, since both rely on mode and
        // pathList.
        readArguments(savedInstanceState);
        viewPager = findViewById(R.id.key_point_vp);
        if (mode == MODEL_DELETE) {
            ImageView rightImg = getTitleBar().getRightImage();
            rightImg.setVisibility(View.VISIBLE);
            rightImg.setImageResource(R.drawable.delete_icon);
            rightImg.setOnClickListener(this);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rightImg.getLayoutParams();
            params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.dp_12));
        }
        // The listener is added before the adapter is set, but selecting the initial page does not
        // always trigger onPageSelected, so the title is also set directly below.
        setPageChangeListener();
        pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Jumps to the initial page without a scroll animation.
        viewPager.setCurrentItem(initPos, false);
        updateTitle(initPos);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("path_list", pathList);
        outState.putInt("type", mode);
        // The current page is saved as init_pos so recreation reopens on the same image; -1 is
        // stored when no paths are left.
        outState.putInt("init_pos", pathList != null && !pathList.isEmpty() ? viewPager.getCurrentItem() : -1);
    }
}
