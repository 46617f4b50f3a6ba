/*
 * Shows a lesson's listening-and-speaking results as swipeable pages, one fragment per result.
 * onCreate reads the intent, binds the views, shows the loading state and calls loadData. loadData
 * makes sure a sound template is stored in QuestionTemplatePrefs before loadResults fetches the
 * result list from one of two endpoints, chosen by afterWork. A successful fetch refills the
 * shared results list, attaches a fresh SoundPagerAdapter and jumps to the requested page; a
 * failure or an empty list shows a retry view that restarts the same chain. showWebPic lays a
 * full-screen picture over the window, and back closes it before leaving the screen.
 */
package com.syvatro.live.control.timu.tiku.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.TouchImageView;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.domain.homework.list.paper.SoundTemplate;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.domain.timu.OralResultListBean;
import com.syvatro.live.domain.timu.SpokenTimuFinishBean;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习-听说 题目pager
 */

public class TimuSoundPagerActivity extends BaseActivity {

    private GifTipsView loadingTipsView;
    private CommonTipsView commonTipsView;
    private View successLayout;


    /**
     * Backs the pager, which SoundPagerAdapter reads by index; it is cleared and refilled only
     * just before a new adapter is attached.
     */
    private List<OralResultBean> results = new ArrayList<>();

    private TextView previousBtn, nextBtn;
    private TextView currentNumText,totalNumText;
    private FixedSpeedViewPager viewPager;
    private SoundPagerAdapter pagerAdapter;
    /**
     * Handed unchanged to every page fragment; this activity itself never branches on it.
     */
    private int pageType;
    private String lessonId,studentId;
    /**
     * Page to open first, taken from the intent and applied after each successful result load.
     */
    private int position;
    private Runnable pageChangeRunnable;
    private View picView;
    /**
     * True while the picture overlay is attached to the decor view; onBackPressed checks it to
     * close the overlay instead of the activity.
     */
    private boolean picShowing;
    private ImageView closeImage;
    /**
     * Set from the intent, defaulting to false, so only startPosition can turn it on; loadResults
     * uses it to pick the endpoint.
     */
    private boolean afterWork;

    /**
     * One listener shared by the previous, next and close buttons, which it tells apart by view
     * identity.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(200L) {
        @Override
        public void onDebouncedClick(View v) {
            if(v == previousBtn){
                showPreviousPage();
            }else if(v == nextBtn){
                showNextPage();
            }else if(v == closeImage){
                finish();
            }
        }
    };


    /**
     * studentId comes from the intent when passed, otherwise from the logged-in account. A missing
     * position defaults to 0, and a missing after_work flag to false.
     */
    private void readIntent(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType",0);
        lessonId = intent.getStringExtra("lesson_id");
        String passedStudentId = intent.getStringExtra("student_id");
        studentId = passedStudentId != null ? passedStudentId : AccountManager.getInstance().getLoginStudentId();
        position = intent.getIntExtra("position",0);
        afterWork = intent.getBooleanExtra("after_work",false);
    }

    /**
     * updatePageIndicator hides the next button on the last page, so a click cannot step past the
     * end.
     */
    private void showNextPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    /**
     * The previous button is hidden on page 0, so a click cannot step below the first page.
     */
    private void showPreviousPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    /**
     * 隐藏图片
     */
    private void hideWebPic(){
        // With no overlay up there is nothing to undo, and the fullscreen flag is left alone.
        if (!picShowing) {
            return;
        }
        // Undoes the fullscreen flag that showWebPic set before the overlay is detached.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(picView != null){
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            decor.removeView(picView);
            picShowing = false;
        }
    }

    /**
     * 加载题目
     */
    private void loadResults() {
        // afterWork selects the finished-result endpoint, which is keyed by lesson only. Otherwise
        // results are fetched for the lesson and the selected student.
        if(afterWork){
            addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuApi().getAfterClassSpokenRecord(lessonId),new BaseSubscriber<SpokenTimuFinishBean>() {
                @Override
                public void onSuccess(SpokenTimuFinishBean spokenListBeans) {
                    // A null body, a null list or an empty list is treated like a network failure
                    // and shows the retry view.
                    if (spokenListBeans != null && spokenListBeans.getQuestion_record_list() != null && spokenListBeans.getQuestion_record_list().size() > 0) {
                        results.clear();
                        results.addAll(spokenListBeans.getQuestion_record_list());
                        showContent();
                        // A new adapter is built on every success so the pager rebuilds its pages
                        // from the refilled list; it must come after addAll because getCount reads
                        // results.
                        pagerAdapter = new SoundPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        // Jumps without animation. The indicator is then set by hand, because
                        // ViewPager reports onPageSelected only when the item changes, so opening
                        // at page 0 would otherwise leave the counters unset.
                        viewPager.setCurrentItem(position,false);
                        updatePageIndicator(position);
                    }else {
                        showNetError();
                    }
                }

                @Override
                public void onFailed(int code, String message, boolean isFailToast) {
                    showNetError();
                }
            }));
        }else {
            addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuApi().getInClassExerciseReview(lessonId,studentId),new  BaseSubscriber<OralResultListBean>() {
                @Override
                public void onSuccess(OralResultListBean spokenListBeans) {
                    // Same handling as the after-work branch, applied to the in-class review list.
                    if (spokenListBeans != null && spokenListBeans.getQuestion_record_list() != null && spokenListBeans.getQuestion_record_list().size() > 0) {
                        results.clear();
                        results.addAll(spokenListBeans.getQuestion_record_list());
                        showContent();
                        pagerAdapter = new SoundPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(position,false);
                        updatePageIndicator(position);
                    }else {
                        showNetError();
                    }
                }

                @Override
                public void onFailed(int code, String message, boolean isFailToast) {
                    showNetError();
                }
            }));

        }

    }

    /**
     * 更新页面下标
     * @param position
     */
    private void updatePageIndicator(int position) {
        int totalNum;
        // Before any adapter exists the total counts as 0.
        if(pagerAdapter == null){
            totalNum = 0;
        }else {
            totalNum = pagerAdapter.getCount();
        }
        // Example: position 0 of 3 shows "1" and "/3", hides previous and shows next; position 2
        // shows "3" and hides next. With a total of 0, next is hidden too, since 0 >= -1.
        currentNumText.setText(String.valueOf(position + 1));
        totalNumText.setText("/" + String.valueOf(totalNum));
        previousBtn.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        nextBtn.setVisibility(position >= totalNum - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示网络错误
     */
    private void showNetError(){
        loadingTipsView.hide();
        successLayout.setVisibility(View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net,getString(R.string.net_error),getString(R.string.tips_onClick_refresh));
        // Retry re-enters loadData, not loadResults, so a missing template is fetched again first;
        // each error installs a new listener that replaces the old one.
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoading();
                loadData();
            }
        });
    }

    /**
     * 显示加载中
     */
    private void showLoading(){
        loadingTipsView.showLoading(R.drawable.tips_timu_gif,null);
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    /**
     * 展示数据
     */
    private void showContent(){
        // The page counters become visible only once content is shown.
        currentNumText.setVisibility(View.VISIBLE);
        totalNumText.setVisibility(View.VISIBLE);
        loadingTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    private void findViews() {
        loadingTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        commonTipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        successLayout = findViewById(R.id.success_layout);

        viewPager = (FixedSpeedViewPager) findViewById(R.id.key_point_vp);
        previousBtn = (TextView) findViewById(R.id.bottom_previous_btn);
        nextBtn = (TextView) findViewById(R.id.bottom_next_btn);
        currentNumText = (TextView) findViewById(R.id.tv_current_num);
        totalNumText = (TextView) findViewById(R.id.tv_total_num);

        closeImage = (ImageView) findViewById(R.id.iv_left_close);

        viewPager.setScrollDuration(350);

        previousBtn.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any pending pageChangeRunnable is cancelled on each page change. The indicator
                // then follows the new page, whether it was reached by a swipe or a button.
                if (pageChangeRunnable != null) {
                    viewPager.removeCallbacks(pageChangeRunnable);
                    pageChangeRunnable = null;
                }
                updatePageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Keeps one page on each side of the current one alive, so the neighbouring fragments
        // already exist when a swipe starts.
        viewPager.setOffscreenPageLimit(1);
    }


    /**
     * 加载模板
     */
    private void loadData(){
        // The template is fetched only when none is stored, and it is saved before loadResults
        // runs, so results are requested only once a template exists. A failed template fetch
        // shows the retry view without requesting results.
        if(QuestionTemplatePrefs.getSoundTemplate(getApplicationContext()) == null){
            addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService().createService(ApiUrls.getTemplateBaseUrl()).fetchSoundTemplate(ApiUrls.getTemplateJsonName()),new BaseSubscriber<SoundTemplate>() {
                @Override
                public void onSuccess(SoundTemplate template) {
                    QuestionTemplatePrefs.setSoundTemplate(getApplicationContext(), template);
                    loadResults();
                }

                @Override
                public void onFailed(int code, String message, boolean isFailToast) {
                    showNetError();
                }
            }));
        }else {
            loadResults();
        }
    }

    /**
     * Opens at page 0 with afterWork false, so the in-class review is loaded for the logged-in
     * student.
     */
    public static void start(Context context, int pageType,String lessonId) {
        Intent intent = new Intent(context, TimuSoundPagerActivity.class);
        intent.putExtra("pageType",pageType);
        intent.putExtra("lesson_id",lessonId);
        context.startActivity(intent);
    }
    /**
     * Same as above, but for the given student; a null studentId still falls back to the logged-in
     * one.
     */
    public static void start(Context context, int pageType,String lessonId,String studentId) {
        Intent intent = new Intent(context, TimuSoundPagerActivity.class);
        intent.putExtra("pageType",pageType);
        intent.putExtra("lesson_id",lessonId);
        intent.putExtra("student_id",studentId);
        context.startActivity(intent);
    }

    /**
     * No student is passed, so the in-class branch uses the logged-in student, while the
     * after-work branch needs only the lesson.
     */
    public static void startPosition(Context context, int pageType, String lessonId, int position, boolean afterWork) {
        Intent intent = new Intent(context, TimuSoundPagerActivity.class);
        intent.putExtra("pageType",pageType);
        intent.putExtra("lesson_id",lessonId);
        intent.putExtra("position",position);
        intent.putExtra("after_work",afterWork);
        context.startActivity(intent);
    }


    private class SoundPagerAdapter extends FragmentStatePagerAdapter {

        public SoundPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A rating of -1 selects the empty-page fragment and any other rating selects the
            // done-page fragment; both receive pageType, the index and the bean.
            OralResultBean bean = results.get(position);
            if(bean.getRating() == -1){
                return TimuSoundBaseFragment.newEmptyInstance(pageType,position,bean);
            }else {
                return TimuSoundBaseFragment.newDoneInstance(pageType,position,bean);
            }
        }

        /**
         * Returning POSITION_NONE makes ViewPager drop and recreate every page whenever the
         * adapter reports a data change, rather than keeping the old fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return results == null ? 0 : results.size();
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes the picture overlay; only a later press leaves the activity.
        if(picShowing){
            hideWebPic();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // readIntent must run before loadData because the requests use lessonId, studentId and
        // afterWork. findViews must run before showLoading because the state methods touch the
        // bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_sound_pager);
        readIntent(savedInstanceState);
        findViews();
        showLoading();
        loadData();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * 展示图片
     * @param url
     */
    public void showWebPic(String url) {
        // A new overlay is inflated on each call and added to the window's decor view, so it
        // covers the whole window above the activity layout.
        picView = LayoutInflater.from(this).inflate(R.layout.view_detail_pic,null);
        TouchImageView imageView = (TouchImageView) picView.findViewById(R.id.iv_detail);
        ImageLoader.withFragmentActivity(this).displayUrlWithCallback(url,imageView,ImageLoader.loadingOptions,new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String model) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String model) {
                return false;
            }
        });
        // Tapping the picture closes it, just as the back key does.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWebPic();
            }
        });
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        decor.addView(picView);
        // Fullscreen is set here and cleared again in hideWebPic.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        picShowing = true;
    }
}
