/*
 * Runs a full-screen pager for previewing images and toggling which of them are selected, then
 * returns the selection to the caller. startForResult puts the full path list in a static list and
 * puts the selection, limit, start page and flag in the intent. onCreate reads both, applies any
 * saved state and builds one PictureFragment page per path. updatePageState refreshes the title,
 * the finish button and the toggle icon after each page change or toggle. Back exits return
 * RESULT_CANCELED and the finish text returns RESULT_OK, each with the current selection. Tapping
 * an image shows or hides the title bar, footer and system bars.
 */
package com.syvatro.live.control.imageselector.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.viewpager.ExtendedViewPager;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, PictureFragment.ImageClickListener {

    /**
     * The same key names the selection in the launch intent, the result intent and the saved
     * state.
     */
    public static final String KEY_SELECTED_LIST = "select_list";
    private ExtendedViewPager viewPager;
    private View titleBar;
    private View backLayout;
    private View footerLayout;
    private TextView titleText;
    private ImageView toggleImage;
    private TextView finishText;

    /**
     * A value of zero or less means no limit, because the limit check in onClick requires maxCount
     * > 0; the intent default is 20.
     */
    private int maxCount;
    private int initPos;
    private boolean isDynamic;

    /**
     * readIntent replaces this list with the static sharedPaths itself, so both names refer to one
     * list.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();


    /**
     * Every page is created as a local image, and fromTimu is false. Returning POSITION_NONE makes
     * the adapter rebuild pages whenever the data set changes.
     */
    private class PreviewPagerAdapter extends FragmentStatePagerAdapter{

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return paths==null?0:paths.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PictureFragment.newInstance(paths.get(position),false,true);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private void bindListeners(){
        backLayout.setOnClickListener(this);
        toggleImage.setOnClickListener(this);
        finishText.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updatePageState(int position){
        //标题
        String title=(position+1)+"/"+paths.size();
        titleText.setText(title);
        //底部
        int count=selectedPaths.size();
        String finish=String.format(getString(R.string.album_finish),count);
        finishText.setText(finish);
        // The finish button stays disabled until at least one image is selected.
        finishText.setEnabled(count>0);
        //切换图片
        String curPath=paths.get(position);
        // The toggle icon shows whether the current page's path is in the selection.
        if(selectedPaths.indexOf(curPath) < 0){
            toggleImage.setImageResource(R.drawable.album_toggle);
        }else {
            toggleImage.setImageResource(R.drawable.album_toggle_s);
        }
    }

    /**
     * Passes the path list without putting it in the intent. It lives only as long as the process,
     * and it is cleared in releaseResources.
     */
    private static final ArrayList<String> sharedPaths=new ArrayList<>();

    public static void startForResult(Activity activity, int requestCode, ArrayList<String> paths,
                                      ArrayList<String> selectPaths, int maxCount, int initPos, boolean isDynamic){
        // Clears and refills the list, so paths from an earlier preview never carry over.
        sharedPaths.clear();
        sharedPaths.addAll(paths);
        Intent intent=new Intent(activity,PreviewActivity.class);
        intent.putExtra(KEY_SELECTED_LIST, selectPaths);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("init_pos", initPos);
        intent.putExtra("is_dynamic", isDynamic);
        activity.startActivityForResult(intent, requestCode);
        // Sets the enter animation only; finish sets the matching exit animation.
        activity.overridePendingTransition(R.anim.big_picture_in,0);
    }

    private void readIntent() {
        Intent intent=getIntent();
        // Must run before paths is used, because this is the only place paths is filled.
        paths=sharedPaths;
        selectedPaths = intent.getStringArrayListExtra(KEY_SELECTED_LIST);
        maxCount=intent.getIntExtra("max_count", 20);
        initPos=intent.getIntExtra("init_pos", 0);
        isDynamic=intent.getBooleanExtra("is_dynamic", false);
        if (paths == null) {
            paths = new ArrayList<>();
        }
        if (selectedPaths==null){
            selectedPaths=new ArrayList<>();
        }
    }

    /**
     * Runs after readIntent, so a saved selection and page replace the values from the intent.
     */
    private void restoreState(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            selectedPaths = savedInstanceState.getStringArrayList(KEY_SELECTED_LIST);
            initPos = savedInstanceState.getInt("init_pos", 0);
        }
    }

    private void finishWithResult(boolean ok){
        Intent intent=new Intent();
        // Both outcomes carry the selection, so the caller receives the toggles even on cancel.
        intent.putExtra(KEY_SELECTED_LIST, selectedPaths);
        if (ok){
            setResult(RESULT_OK, intent);
        }else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();

    }

    /**
     * Every exit goes through here, so the exit animation applies whichever way the activity
     * closes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.big_picture_out);
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == backLayout){
            finishWithResult(false);
        }else if (v==finishText){
            finishWithResult(true);
        }else if (v == toggleImage){
            // Adds the current path when it is not selected and removes it when it is. If adding
            // would go past the limit, for example a tenth image with maxCount 9, it shows a tip
            // and changes nothing. The tip text depends on isDynamic.
            String path=paths.get(viewPager.getCurrentItem());
            if(selectedPaths.indexOf(path) < 0){
                if(maxCount > 0 && selectedPaths.size() >= maxCount){
                    if (isDynamic){
                        ToastUtils.show(getString(R.string.album_select_dynamic_max_count_tips,maxCount),
                                null,Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
                    }else {
                        ToastUtils.show(getString(R.string.album_select_max_count_tips,maxCount),
                                null,Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
                    }
                    return;
                }
                selectedPaths.add(path);
            }else {
                // remove(Object) takes out only the first matching path.
                selectedPaths.remove(path);
            }
            // The page does not change, so onPageSelected will not fire; the UI is refreshed here
            // instead.
            updatePageState(viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // readIntent must come before restoreState, or the saved selection and page would be
        // overwritten.
        readIntent();
        restoreState(savedInstanceState);
        // A process restart empties the static paths, so there is no page to show.
        if (paths.isEmpty()) {
            finishWithResult(false);
            return;
        }
        viewPager=findViewById(R.id.key_point_vp);
        titleBar=findViewById(R.id.title_bar_layout);
        backLayout=findViewById(R.id.title_back_layout);
        titleText=findViewById(R.id.title_title_text);
        toggleImage=findViewById(R.id.toggle_imageview);
        footerLayout =findViewById(R.id.footer_layout);
        finishText=findViewById(R.id.finish_textview);
        bindListeners();

        // The status bar and navigation bar take the title bar colour. FLAG_LAYOUT_NO_LIMITS lets
        // content draw under them.
        int barColor=getResources().getColor(R.color.album_preview_title_bar_color);
        StatusBarUtils.setStatusBarColor2(this,barColor);
        StatusBarUtils.setNavigationBarColor2(this,barColor);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // System UI visibility is set only on devices that report a navigation bar.
        if (BarUtils.getNavigationBarHeight(PreviewActivity.this) > 0) {
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_VISIBLE);
        }
        //调整title 和 底部
        int statusBarHeight= BarUtils.getStatusBarHeight(this);
        int navigationBarHeight=BarUtils.getNavigationBarHeight(this);
        ((FrameLayout.LayoutParams) titleBar.getLayoutParams()).setMargins(0,statusBarHeight,0,0);
        ((FrameLayout.LayoutParams) footerLayout.getLayoutParams()).setMargins(0,0,0,navigationBarHeight);
        //ViewPager内容
        PreviewPagerAdapter adapter=new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Moves to the start page without animation. updatePageState is called directly because
        // onPageSelected does not fire when the pager is already on that page, as it is for
        // initPos 0.
        viewPager.setCurrentItem(initPos,false);
        updatePageState(initPos);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_SELECTED_LIST,selectedPaths);
        // The current page is stored under init_pos, so a rebuilt activity reopens on it through
        // restoreState.
        outState.putInt("init_pos",viewPager.getCurrentItem());
    }

    @Override
    public void onImageClick(boolean loadFailed) {
        // The title bar's visibility serves as the shown-or-hidden state. Hiding goes full-screen
        // and immersive, fades out both bars and makes the system bars transparent; showing
        // reverses each step.
        if (titleBar.getVisibility()==View.VISIBLE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (BarUtils.getNavigationBarHeight(PreviewActivity.this) > 0) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
            ViewAnimUtil.fadeOutWithAnim(this,titleBar,R.anim.player_control_out);
            ViewAnimUtil.fadeOutWithAnim(this, footerLayout,R.anim.player_control_out);
            StatusBarUtils.setStatusBarColor2(this,getResources().getColor(android.R.color.transparent));
            StatusBarUtils.setNavigationBarColor2(this,getResources().getColor(android.R.color.transparent));
        }else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (BarUtils.getNavigationBarHeight(PreviewActivity.this) > 0) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            ViewAnimUtil.fadeIn(this,titleBar);
            ViewAnimUtil.fadeIn(this, footerLayout);
            StatusBarUtils.setStatusBarColor2(this,getResources().getColor(R.color.album_preview_title_bar_color));
            StatusBarUtils.setNavigationBarColor2(this,getResources().getColor(R.color.album_preview_title_bar_color));
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // paths refers to this same list, so clearing it also empties the pager's data.
        sharedPaths.clear();
    }
}
