/*
 * Shows a list of picture paths full screen in a swipeable pager on a black background, one
 * PictureFragment per page, and closes when a picture is tapped. Page changes show an "n/total"
 * counter that fades three seconds after the latest change, unless hide_num is set. While the
 * window has focus and system auto-rotate is on, accelerometer readings lock the screen to
 * portrait or one of the two landscapes and realign the counter. The path list, flags and current
 * page go into the saved state, so a recreated activity reopens on the same page.
 */
package com.syvatro.live.control.others;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.viewpager.ExtendedViewPager;
import com.syvatro.live.control.imageselector.preview.PictureFragment;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.statusbar.StatusBarHelper;

import java.util.ArrayList;

public class PicturePreviewActivity extends BaseActivity implements PictureFragment.ImageClickListener {

    private ExtendedViewPager viewPager;

    private ArrayList<String> pathList = new ArrayList<>();
    private int initPos;
    private PicturePagerAdapter pagerAdapter;
    private boolean isLocal;
    private TextView titleView;
    private View rootView;
    private boolean hideNum;

    //屏幕旋转方向控制
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private OrientationListener orientationListener;

    /**
     * Leaves hide_num out of the intent, so readArguments falls back to false and the counter is
     * shown.
     */
    public static void start(Activity activity, ArrayList<String> paths, int initPos, boolean isLocal, View shareView) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra("path_list", paths);
        intent.putExtra("init_pos", initPos);
        intent.putExtra("is_Local", isLocal);
        activity.startActivity(intent);
        // Only the enter animation is set here; the exit animation is applied in finish().
        activity.overridePendingTransition(R.anim.big_picture_in, 0);
    }

    public static void start(Activity activity, ArrayList<String> paths, int initPos, boolean isLocal, View shareView, boolean hideNumber) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra("path_list", paths);
        intent.putExtra("init_pos", initPos);
        intent.putExtra("is_Local", isLocal);
        intent.putExtra("hide_num", hideNumber);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.big_picture_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so big_picture_out replaces the default close transition.
        overridePendingTransition(0, R.anim.big_picture_out);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("path_list", pathList);
        // Storing the current page under init_pos makes onCreate reopen on it; -1 is written when
        // the list is null or empty and the pager has no page.
        outState.putInt("init_pos", pathList == null || pathList.isEmpty() ? -1 : viewPager.getCurrentItem());
        outState.putBoolean("is_Local", isLocal);
        outState.putBoolean("hide_num", hideNum);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before the adapter is built, because getCount and getItem read pathList.
        readArguments(savedInstanceState);
        viewPager = findViewById(R.id.picture_preview_vp);
        titleView = findViewById(R.id.picture_title_tv);
        rootView = findViewById(R.id.picture_root);
        pagerAdapter = new PicturePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initPos, false);
        rootView.setBackgroundColor(Color.BLACK);
        // The listener is added after setCurrentItem, so no counter shows for the first page until
        // the user changes page.
        setupPageListener();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new OrientationListener();

    }

    private void readArguments(Bundle savedInstanceState) {
        // Saved state wins over the launch intent, so after recreation the page last viewed is
        // used instead of the original init_pos.
        if (savedInstanceState != null) {
            pathList = savedInstanceState.getStringArrayList("path_list");
            initPos = savedInstanceState.getInt("init_pos", 0);
            isLocal = savedInstanceState.getBoolean("is_Local");
            hideNum = savedInstanceState.getBoolean("hide_num");
        } else {
            pathList = getIntent().getStringArrayListExtra("path_list");
            initPos = getIntent().getIntExtra("init_pos", 0);
            isLocal = getIntent().getBooleanExtra("is_Local", false);
            hideNum = getIntent().getBooleanExtra("hide_num", false);
        }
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
    protected void onResume() {
        super.onResume();
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.black));
        StatusBarHelper.setDarkStatusBarText(this, false);
    }


    private void updateTitle(int i) {
            if (hideNum) {
                return;
            }

            String title = (i + 1) + "/" + pathList.size();
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            // Cancelling the pending fade before reposting hides the counter 3000 ms after the
            // latest page change. Example: swipes at 0 s and 2 s fade it at 5 s.
            titleView.removeCallbacks(hideTitleRunnable);
            titleView.postDelayed(hideTitleRunnable, 3000);

    }

    private Runnable hideTitleRunnable = new Runnable() {
        @Override
        public void run() {
            ViewAnimUtil.fadeOut(PicturePreviewActivity.this, titleView);
        }
    };

    @Override
    public void onImageClick(boolean canZoom) {
        // A tap closes the preview, also playing the exit animation from finish().
        finish();
    }

    /**
     * Turns accelerometer readings into a rotation angle in degrees and requests the matching
     * screen orientation.
     */
    public class OrientationListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }


        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;

            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            // Squared length of the in-screen component of the reading, compared with z squared
            // below.
            float magnitude = x * x + y * y;

            // The angle is computed only when the in-screen component is at least half of z, a
            // tilt of about 27 degrees from flat; a phone lying flat, values (0, 0, 9.8), gives 0
            // >= 96.04, false, so angle stays -1, no branch matches and the orientation is left
            // alone.
            int angle = -1;
            //屏幕旋转时
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29578f;
                // 57.29578 turns radians into degrees. Example: values (1, 9.8, 0) give atan2(9.8,
                // -1) ≈ 95.8, rounded 96, so 90 - 96 = -6, wrapped below to 354, the portrait
                // range; values (9.8, 0, 0) give atan2(0, -9.8) = 180, so -90 wraps to 270, the
                // landscape range.
                int currentAngle = 90 - Math.round(oneEightyOverPi * (float) Math.atan2(-y, x));
                while (currentAngle >= 360) {
                    currentAngle -= 360;
                }
                while (currentAngle < 0) {
                    currentAngle += 360;
                }
                angle = currentAngle;
            }

            // Each range spans 30 degrees; angles in the gaps change nothing, so the last
            // requested orientation holds until the device clearly turns.
            if (angle > 75 && angle < 105) {//左边朝下
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(0, 0, 0, 0);
            } else if (angle > 165 && angle < 195) {//上边朝下，保持当前方向
            } else if (angle > 255 && angle < 285) {//右边朝下 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(0, 0, 0, 0);
            } else if ((angle > 345 && angle < 360) || (angle > 0 && angle < 15)) {//上边朝上 竖屏
                // Portrait right-aligns the counter with dp_20 of right padding; both landscape
                // branches centre it without padding.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                titleView.setGravity(Gravity.RIGHT);
                int padding = getResources().getDimensionPixelSize(R.dimen.dp_20);
                titleView.setPadding(0, 0, padding, 0);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending fade so it cannot run against the destroyed activity's views.
        titleView.removeCallbacks(hideTitleRunnable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        boolean autoRotateOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        // The auto-rotate setting is reread on every focus change; losing focus always
        // unregisters, stopping sensor updates while another window is on top.
        if (hasFocus && autoRotateOn) {//有焦点并且设备可以旋转
            sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            sensorManager.unregisterListener(orientationListener);
        }
    }

    private class PicturePagerAdapter extends FragmentStatePagerAdapter {

        public PicturePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // The false second argument and isLocal are passed through unchanged.
            return PictureFragment.newInstance(pathList.get(i), false, isLocal);
        }

        @Override
        public int getCount() {
            return pathList == null ? 0 : pathList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate every page whenever the data set
            // is reported changed.
            return POSITION_NONE;

        }
    }


}
