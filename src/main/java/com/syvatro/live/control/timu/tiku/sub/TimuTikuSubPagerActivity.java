/*
 * Shows a finished set of questions in a pager, one page per group of questions, where a group can
 * hold several sub questions that are moved through inside that page. On create it checks login,
 * reads the intent extras, shows a loading state, makes sure a question template is cached, then
 * fetches the paper. The result either opens the result screen, shows an error, or is split into
 * timuGroups and handed to PageAdapter. Position is kept as two coordinates, the group index and a
 * per-group index in smallIndexes, which selectPage turns into one flat position for the "n/total"
 * counter and button visibility. The previous/next buttons, pager swipes and
 * setCurrentSmallPosition all move these coordinates, and onSaveInstanceState stores the flat
 * position so a recreated activity can map it back after reloading.
 */
package com.syvatro.live.control.timu.tiku.sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.holder.TimuPageChangeEvent;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.tiku.pager.TextCallback;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuBaseFragment;
import com.syvatro.live.control.timu.tiku.pager.InputLayoutHost;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.work.WorkSubmitParams;
import com.syvatro.live.util.KeyboardWatcher;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class TimuTikuSubPagerActivity extends BaseActivity
        implements InputLayoutHost {

    /**
     * Extra keys written by start and read back by readIntentExtras; each pair must use the same
     * constant or the value falls back to its default.
     */
    private static final String KEY_PAGE_TYPE = "pageType";
    private static final String KEY_ASSIGNMENT_ID = "assignmentId";
    private static final String KEY_PART_ID = "partId";
    private static final String KEY_CURRICULUM_ID = "curriculumId";
    private static final String KEY_CURRICULUM_TYPE = "curriculumType";
    private static final String KEY_LESSON_ID = "lessonId";
    private static final String KEY_IS_CHECK_WRONG = "isCheckWrong";
    private static final String KEY_IS_FROM_RESULT = "isFromResult";
    private static final String KEY_DEFAULT_POSITION = "defaultPosition";

    // InstanceState
    private static final String KEY_CURRENT_POSITION = "currentPos";

    private ImageView leftImage;
    private TextView currentNumText;
    private TextView totalNumText;
    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;
    private View successLayout;
    private View bottomShadowView;
    private FixedSpeedViewPager viewPager;
    private PageAdapter pagerAdapter;

    private View bottomBtnLayout;
    private TextView previousBtn;
    private TextView nextBtn;

    /**
     * Questions grouped by question id in server order, one inner list per pager page; null until
     * the paper has loaded, and every inner list holds at least one item.
     */
    private ArrayList<ArrayList<TimuStatusEntity>> timuGroups;
    // 大题序号
    private int currentBigIndex;
    // 小题序号
    private int[] smallIndexes;
    // 默认打开题目的位置
    private int currentPosition;
    private int pageType;
    private String assignmentId;
    private String partId;
    private String curriculumId;
    private String curriculumType;
    private String lessonId;
    private boolean checkWrongOnly;
    private boolean fromResult;
    /**
     * True when onCreate received saved state, so onSuccess knows to refresh the adapter once the
     * restored fragments exist; cleared after the first refresh.
     */
    private boolean isRestored;


    /**
     * On a fresh start the flat position comes from the caller's default position; after
     * recreation it comes from the value onSaveInstanceState stored, so the user returns to the
     * same question. Missing keys give 0, false or null.
     */
    private void readIntentExtras(@Nullable Bundle savedInstanceState){
        Intent intent = getIntent();
        pageType = intent.getIntExtra(KEY_PAGE_TYPE, 0);
        assignmentId = intent.getStringExtra(KEY_ASSIGNMENT_ID);
        partId = intent.getStringExtra(KEY_PART_ID);
        curriculumId = intent.getStringExtra(KEY_CURRICULUM_ID);
        curriculumType = intent.getStringExtra(KEY_CURRICULUM_TYPE);
        lessonId = intent.getStringExtra(KEY_LESSON_ID);
        if(savedInstanceState==null){
            currentPosition = intent.getIntExtra(KEY_DEFAULT_POSITION, 0);
        }else{
            currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION, 0);
        }
        checkWrongOnly = intent.getBooleanExtra(KEY_IS_CHECK_WRONG, false);
        fromResult = intent.getBooleanExtra(KEY_IS_FROM_RESULT, false);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * One debounced listener serves the back image and both bottom buttons, telling them apart by
     * identity with the fields set in findViews.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            if (view == leftImage) {
                closeActivity();
            }else if(view==previousBtn){
                goPreviousPosition();
            }else if(view==nextBtn){
                goNextPosition();
            }
        }
    };

    /**
     * Reached from nextBtn, which selectPage hides on the last question, so when the current group
     * is exhausted a following group exists. Example with group sizes [2,1]: at (0,1) the group is
     * full, so it moves to (1,0) and switches the pager page; at (0,0) it only moves to (0,1)
     * inside the same page.
     */
    private void goNextPosition() {
        int maxIndex = timuGroups.get(currentBigIndex).size() - 1;
        if(maxIndex==smallIndexes[currentBigIndex]){
            currentBigIndex++;
            // The new group's index is reset before setCurrentItem because the pager's
            // onPageSelected listener reads smallIndexes[position] and calls selectPage with it.
            smallIndexes[currentBigIndex] = 0;
            viewPager.setCurrentItem(currentBigIndex);
            RxBus.getInstance().post(new TimuPageChangeEvent(currentBigIndex, smallIndexes[currentBigIndex], false));
        }else{
            smallIndexes[currentBigIndex]++;
            RxBus.getInstance().post(new TimuPageChangeEvent(currentBigIndex, smallIndexes[currentBigIndex], true));
        }
        selectPage(currentBigIndex, smallIndexes[currentBigIndex]);
    }

    /**
     * Mirror of goNextPosition: at the first sub question it steps back to the previous group and
     * lands on that group's last item, otherwise it moves back one inside the group. previousBtn
     * is shown only when the flat position is above 0, which keeps currentBigIndex from going
     * below 0.
     */
    private void goPreviousPosition() {
        if(0==smallIndexes[currentBigIndex]){
            currentBigIndex--;
            smallIndexes[currentBigIndex] = timuGroups.get(currentBigIndex).size() - 1;
            viewPager.setCurrentItem(currentBigIndex);
            RxBus.getInstance().post(new TimuPageChangeEvent(currentBigIndex, smallIndexes[currentBigIndex], false));
        }else{
            smallIndexes[currentBigIndex]--;
            RxBus.getInstance().post(new TimuPageChangeEvent(currentBigIndex, smallIndexes[currentBigIndex], true));
        }
        selectPage(currentBigIndex, smallIndexes[currentBigIndex]);
    }

    private void loadTimuList(){
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTikuApi()
                        .getCurriculumPaper(new WorkSubmitParams(String.valueOf(pageType), assignmentId, lessonId, false)),
                new BaseSubscriber<TimuList>() {
                    @Override
                    public void onSuccess(TimuList data) {
                        // Only a finished paper opened from the result screen gets past these two
                        // checks; an unfinished one shows the error view and a finished one opened
                        // from elsewhere is redirected to the result screen.
                        if(!data.isFinished()){
                            showErrorView();
                            return;
                        }
                        if(data.isFinished() && !fromResult){
                            TimuTikuAnswerResultActivity.start(TimuTikuSubPagerActivity.this, pageType, "", lessonId);
                            finish();
                            return;
                        }
                        if(data.isFinished() && checkWrongOnly){
                            // In wrong-only mode the list is replaced before grouping, so groups,
                            // totals and the saved flat position all count wrong questions only.
                            data.setTimuList(data.getWrongTimuList());
                        }
                        for (TimuStatusEntity timuStatusEntity : data.getTimuList()) {
                            timuStatusEntity.setTeacherComment(TimuTemplateRenderer.renderStem(getApplicationContext(), timuStatusEntity.getTeacherComment()));
                        }
                        // Items with a sub question id join the earlier group whose first item has
                        // the same question id; anything else starts a new group. Example:
                        // A(sub,q1), B(sub,q1), C(no sub,q2), D(sub,q3) gives [[A,B],[C],[D]] and
                        // index ends at 3, the number of groups.
                        timuGroups = new ArrayList<>();
                        int index = 0;
                        for (TimuStatusEntity timu : data.getTimuList()){
                            if(!TextUtils.isEmpty(timu.getSubQuestionId())){
                                boolean contains = false;
                                for (int i = index-1; i >= 0; i--) {
                                    ArrayList<TimuStatusEntity> timuGroup = timuGroups.get(i);
                                    if(timuGroup.get(0).getQuestionId().equals(timu.getQuestionId())){
                                        timuGroup.add(timu);
                                        contains = true;
                                        break;
                                    }
                                }
                                if(contains){
                                    continue;
                                }
                                timuGroups.add(new ArrayList<TimuStatusEntity>());
                                timuGroups.get(index).add(timu);
                            }else{
                                timuGroups.add(new ArrayList<TimuStatusEntity>());
                                timuGroups.get(index).add(timu);
                            }
                            index++;
                        }
                        smallIndexes = new int[timuGroups.size()];
                        for (int i = 0; i < smallIndexes.length; i++) {
                            smallIndexes[i] = 0;
                        }
                        currentBigIndex = 0;
                        // Maps the flat currentPosition onto a group and an index inside it.
                        // Example with sizes [2,1,3] and currentPosition 3: totals run 2, 3, 6,
                        // the first with total-1 >= 3 is group 2, and smallOrder is 3-(6-3)=0. A
                        // position past the end never breaks the loop and leaves (0,0).
                        int smallOrder = 0;
                        int total = 0;
                        for (int i = 0; i < index; i++) {
                            final int okCount = timuGroups.get(i).size();
                            total += okCount;
                            if (total - 1 >= currentPosition) {
                                currentBigIndex = i;
                                smallOrder = currentPosition - (total - okCount);
                                break;
                            }
                        }
                        // With an empty list smallIndexes has length 0, so this guard keeps the
                        // write from going out of bounds.
                        if(currentBigIndex<smallIndexes.length) {
                            smallIndexes[currentBigIndex] = smallOrder;
                        }

                        showContentView();
                        pagerAdapter = new PageAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(currentBigIndex, false);
                        // Sets the counter and buttons directly because setCurrentItem without a
                        // page change may not trigger onPageSelected; on an empty list this shows
                        // "1" and "/0" with the bottom bar hidden.
                        selectPage(currentBigIndex, getCurrentSmallPosition(currentBigIndex));

                        // 状态恢复后刷新适配器
                        if(isRestored){
                            isRestored = false;
                            // With POSITION_NONE from getItemPosition, notifyDataSetChanged makes
                            // the pager drop the fragments the state adapter restored and rebuild
                            // them from getItem; it is posted so it runs after the current adapter
                            // setup finishes.
                            viewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean canOffset) {
                        showErrorView();
                    }
                }));
    }

    /**
     * The three show methods switch between error, loading and content states; each visibility
     * change is also passed to VdsAgent.onSetViewVisibility with the same value.
     */
    private void showErrorView(){
        currentNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(currentNumText, View.GONE);
        totalNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(totalNumText, View.GONE);
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error),
                getString(R.string.tips_onClick_refresh));
        // The retry button goes back through loadData, so a missing template is fetched again
        // before the paper.
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoadingView();
                loadData();
            }
        });
    }

    private void showLoadingView(){
        currentNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(currentNumText, View.GONE);
        totalNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(totalNumText, View.GONE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
    }

    private void showContentView(){
        currentNumText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(currentNumText, View.VISIBLE);
        totalNumText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(totalNumText, View.VISIBLE);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(successLayout, View.VISIBLE);
    }

    private void findViews(){
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        currentNumText = (TextView) findViewById(R.id.title_current_num_textview);
        totalNumText = (TextView) findViewById(R.id.title_total_num_textview);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        commonTipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        successLayout = findViewById(R.id.success_layout);

        bottomShadowView = findViewById(R.id.toolbar_sharow_bottom);
        viewPager = (FixedSpeedViewPager) findViewById(R.id.key_point_vp);
        viewPager.setScrollDuration(350);
        bottomBtnLayout = findViewById(R.id.bottom_btn_layout);
        previousBtn = (TextView) findViewById(R.id.bottom_previous_btn);
        nextBtn = (TextView) findViewById(R.id.bottom_next_btn);

        leftImage.setOnClickListener(clickListener);
        previousBtn.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);
        // Swiping to a page restores that group's remembered sub question through selectPage;
        // smallIndexes must be allocated before the adapter exists, which onSuccess does.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectPage(position, smallIndexes[position]);
            }
        });
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * The template is fetched once and stored through QuestionTemplatePrefs; later opens go
     * straight to loadTimuList. A template fetch failure shows the error view without requesting
     * the paper.
     */
    private void loadData(){
        if(QuestionTemplatePrefs.getQuestionTemplate()==null){
            // 统一接口获取，在此缓存
            addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance()
                            .getGeneralService().createService(ApiUrls.getTikuBaseUrl())
                            .fetchString(ApiUrls.getTemplateFullName()),
                    new BaseSubscriber<String>() {
                        @Override
                        public void onSuccess(String data) {
                            QuestionTemplate template = new QuestionTemplate();
                            template.setTemplateFull(data);
                            QuestionTemplatePrefs.setQuestionTemplate(TimuTikuSubPagerActivity.this, template);
                            loadTimuList();
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean canOffset) {
                            showErrorView();
                        }
                    }));
        }else{
            loadTimuList();
        }
    }

    /**
     * Packs every argument under the keys that readIntentExtras reads; defaultPosition is a flat
     * index across all questions of the list being shown.
     */
    public static void start(Context context, int pageType, String assignmentId, String partId,
                             String curriculumId,
                             String curriculumType, String lessonId, int defaultPosition,
                             boolean isCheckWrong, boolean isFromResult){
        Intent starter = new Intent(context, TimuTikuSubPagerActivity.class);
        starter.putExtra(KEY_PAGE_TYPE, pageType);
        starter.putExtra(KEY_ASSIGNMENT_ID, assignmentId);
        starter.putExtra(KEY_PART_ID, partId);
        starter.putExtra(KEY_CURRICULUM_ID, curriculumId);
        starter.putExtra(KEY_CURRICULUM_TYPE, curriculumType);
        starter.putExtra(KEY_LESSON_ID, lessonId);
        starter.putExtra(KEY_DEFAULT_POSITION, defaultPosition);
        starter.putExtra(KEY_IS_CHECK_WRONG, isCheckWrong);
        starter.putExtra(KEY_IS_FROM_RESULT, isFromResult);
        context.startActivity(starter);
    }

    public int getCurrentBigPosition(){
        return currentBigIndex;
    }

    /**
     * Returns 0 before the paper has loaded or for a group index past the end, so callers can ask
     * before smallIndexes exists.
     */
    public int getCurrentSmallPosition(int position){
        return smallIndexes != null && position < smallIndexes.length ? smallIndexes[position]:0;
    }

    @Override
    public boolean isDataLoaded() {
        // The adapter is created only in onSuccess, so this is true only after a paper has been
        // grouped and shown.
        return pagerAdapter!=null;
    }

    public void hideInputLayout() {

    }

    @Override
    public void showInputLayout(String content, TextWatcher watcher, TextCallback textCallback,
                                KeyboardWatcher.KeyboardHeightListener listener) {

    }

    /**
     * isRestored is set before the login check so it reflects the saved state even on that path;
     * views must be found before showLoadingView touches them, and loadData runs last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_tiku_sub_pager);
        isRestored = savedInstanceState!=null;
        if(!AccountManager.getInstance().hasUserLogined()){
            finish();
            return;
        }
        readIntentExtras(savedInstanceState);
        findViews();
        showLoadingView();
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(!isDataLoaded() || timuGroups==null){
            return;
        }
        // Inverse of the mapping in onSuccess: sizes of earlier groups plus the index inside the
        // current one. Example with sizes [2,1,3], group 2 and sub index 1 gives 3+1=4. Nothing is
        // stored before loading, so a recreated activity then falls back to 0.
        int val = 0;
        for (int i = 0; i < currentBigIndex; i++) {
            val += timuGroups.get(i).size();
        }
        outState.putInt(KEY_CURRENT_POSITION, val + smallIndexes[currentBigIndex]);
    }

    /**
     * Records the new coordinates and recomputes the flat position and the total from timuGroups
     * on each call. Example with sizes [2,1,3] and (2,1): pos is 4 and total 6, giving "5" and
     * "/6" with both buttons shown. The bottom bar is hidden when there is at most one question,
     * and the shadow follows the bar.
     */
    public void selectPage(int bigIndex, int smallIndex){
        currentBigIndex = bigIndex;
        if(bigIndex < smallIndexes.length) {
            smallIndexes[bigIndex] = smallIndex;
        }
        int pos = 0;
        if(timuGroups!=null){
            for (int i = 0; i < bigIndex; i++) {
                pos += timuGroups.get(i).size();
            }
            pos = pos + smallIndex;
        }
        int total = 0;
        if(timuGroups!=null){
            for (ArrayList<TimuStatusEntity> timuGroup : timuGroups) {
                total += timuGroup.size();
            }
        }
        currentNumText.setText(String.valueOf(pos+1));
        totalNumText.setText("/" + String.valueOf(total));
        if(total<=1){
            bottomBtnLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomBtnLayout, View.GONE);
        }else{
            bottomBtnLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomBtnLayout, View.VISIBLE);
        }
        int previousVisibility = pos>0 ? View.VISIBLE:View.GONE;
        previousBtn.setVisibility(previousVisibility);
        VdsAgent.onSetViewVisibility(previousBtn, previousVisibility);
        int nextVisibility = pos<(total-1) ? View.VISIBLE:View.GONE;
        nextBtn.setVisibility(nextVisibility);
        VdsAgent.onSetViewVisibility(nextBtn, nextVisibility);
        int shadowVisibility = bottomBtnLayout.getVisibility()==View.VISIBLE
                ? View.VISIBLE:View.GONE;
        bottomShadowView.setVisibility(shadowVisibility);
        VdsAgent.onSetViewVisibility(bottomShadowView, shadowVisibility);
    }

    /**
     * Lets pages report a sub question change; it is ignored before loading or for an unknown
     * group, and the counter is refreshed only when the group is the one on screen.
     */
    public void setCurrentSmallPosition(int bigIndex, int smallIndex){
        if(smallIndexes == null || bigIndex >= smallIndexes.length){
            return;
        }
        smallIndexes[bigIndex] = smallIndex;
        if(bigIndex==currentBigIndex) {
            selectPage(currentBigIndex, smallIndexes[currentBigIndex]);
        }
    }

    /**
     * Builds a page per group; getCount is 0 until timuGroups is set.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return timuGroups==null ? 0 : timuGroups.size();
        }

        @Override
        public Fragment getItem(int position) {
            ArrayList<TimuStatusEntity> timuGroup = timuGroups.get(position);
            // A group with several items, or a single item that carries a sub question id, gets
            // the sub question pager; a plain single question gets the done fragment.
            if(timuGroup.size()>1 || !TextUtils.isEmpty(timuGroup.get(0).getSubQuestionId())){
                return TimuTikuSubFragment.newInstance(pageType, position, timuGroup);
            }else {
                return TimuTikuBaseFragment.newDoneFragment(pageType, position, timuGroup.get(0),
                        lessonId);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every existing fragment count as changed, so notifyDataSetChanged recreates
            // all pages instead of keeping restored ones.
            return POSITION_NONE;
        }
    }
}
