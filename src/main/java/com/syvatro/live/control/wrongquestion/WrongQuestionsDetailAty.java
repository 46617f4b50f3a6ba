/*
 * Shows one course's wrong questions one page at a time in a ViewPager, split into mastered and
 * not-mastered sets, and lets the learner compare answers and export either set. onCreate wires
 * the export action and calls initView and bindInputListeners in that order. loadAllQuestions then
 * fetches everything once, splits it by each bean's understood flag and attaches the pager adapter
 * over questionList. After that, the toggle buttons refetch a single set through loadMasteredList
 * or loadNotMasteredList and copy it into questionList. Paging drives updatePageTitle, which
 * redraws the title and bottom button from currentIndex and titleStatus. The InputLayoutHost
 * methods run a shared answer box whose trimmed text goes back through the caller's TextCallback.
 */
package com.syvatro.live.control.wrongquestion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.CommEmptyTipView;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.EmptyTipController;
import com.syvatro.live.control.timu.TimuGuideDialog;
import com.syvatro.live.control.timu.tiku.pager.InputLayoutHost;
import com.syvatro.live.control.timu.tiku.pager.TextCallback;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.IndexInterface;
import com.syvatro.live.domain.request.WrongQuestionReq;
import com.syvatro.live.domain.response.WrongQuestionResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.wrongquestion.InfoListResp;
import com.syvatro.live.domain.wrongtitle.WrongPdfResp;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.KeyboardWatcher;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
* @description 错题列表
*/
public class WrongQuestionsDetailAty extends BaseTitleBarActivity implements InputLayoutHost {
    private TextView lookNotUnderstandButton;
    private TextView nextOrCompareButton;
    private TextView lookUnderstandButton;
    private View preNextLayout;
    private TextView previewTextView;
    private TextView nextTextView;
    private View hasUnderstandLayout;
    private CommEmptyTipView emptyTipView;
    private EmptyTipController emptyStateHelper;
    private ViewPager viewPager;
    /**
     * Holds whatever the pager shows, refilled in place from notMasteredList or masteredList; the
     * adapter reads its size and items directly, and currentIndex indexes into it.
     */
    private List<IndexInterface> questionList = new ArrayList<>();
    /**
     * Filled by loadAllQuestions from beans flagged understood, or replaced wholesale by
     * loadMasteredList; its size also feeds the export counts.
     */
    private List<IndexInterface> masteredList = new ArrayList<>();
    /**
     * Not-mastered questions; each bean's stored answer is set to null as it is added here.
     */
    private List<IndexInterface> notMasteredList = new ArrayList<>();
    private QuestionPagerAdapter pagerAdapter;

    /**
     * Read from the intent in onCreate; sent with every list request and used as the key for the
     * export cache and the export screen.
     */
    private String curriculumId;
    private String title;
    /**
     * Label placed before the page counter by updatePageTitle; set by whichever view-state method
     * or loader ran last.
     */
    private String titleStatus;
    /**
     * Page that the bottom buttons act on; updated from onPageScrolled and reset to 0 after each
     * list load.
     */
    private int currentIndex;
    /**
     * Shared answer box; while shown, its tag holds the pending TextCallback.
     */
    private View inputLayout;
    private TextView inputSureButton;
    private EditText inputEditText;
    private TextView inputCountText;
    /**
     * Overlay made visible only while the answer box is open; touching it closes the box.
     */
    private View touchView;
    /**
     * Created anew on each showInputLayout call and released in hideInputLayout or before being
     * replaced.
     */
    private KeyboardWatcher keyboardWatcher;

    /**
     * Launches this screen; onCreate reads the two extras back under the same keys, so both sides
     * must change together.
     */
    public static void start(Context context, String courseId, String title) {
        Intent intent = new Intent(context, WrongQuestionsDetailAty.class);
        intent.putExtra("curriculumId", courseId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_question_detail);
        hideToolbarShadow();
        curriculumId = getIntent().getStringExtra("curriculumId");
        this.title = getIntent().getStringExtra("title");

        // setCompoundDrawables draws only within bounds already set on the drawable, so the 16dp
        // bounds must be applied first or the icon would not appear.
        Drawable rightDraw = getResources().getDrawable(R.drawable.collection_icon_export);
        rightDraw.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_16), getResources().getDimensionPixelSize(R.dimen.dp_16));
        getTitleBar().getRightText().setCompoundDrawables(rightDraw, null, null, null);
        getTitleBar().getRightText().setText("导出");
        getTitleBar().getRightText().setTextColor(getResources().getColor(R.color.color_8A8A8A));
        // Chooses the export scope from which lists are non-empty. With both, a bottom sheet
        // offers all (type 0 with the combined count) or not-mastered only (type 2). With one, it
        // goes straight to that list's type (1 for mastered, 2 for not-mastered) and its count.
        // With neither, nothing happens.
        getTitleBar().getRightText().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if(!masteredList.isEmpty() && !notMasteredList.isEmpty()){
                    CommonDialog.Builder builder = new CommonDialog.Builder(WrongQuestionsDetailAty.this, R.style.share_dialog_style);
                    View customLayout = LayoutInflater.from(WrongQuestionsDetailAty.this).inflate(R.layout.view_wrong_pdf_choose, null);
                    // The dialog reference is captured by the three button listeners below, and
                    // each dismisses it before acting.
                    Dialog contentDialog = builder.setContentView(customLayout)
                            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setGravity(Gravity.BOTTOM)
                            .show();
                    customLayout.findViewById(R.id.wrong_export_close_tv).setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View view) {
                            if(contentDialog != null && contentDialog.isShowing()){
                                contentDialog.dismiss();
                            }
                        }
                    });
                    customLayout.findViewById(R.id.wrong_export_not_understand_tv).setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View view) {
                            if(contentDialog != null && contentDialog.isShowing()){
                                contentDialog.dismiss();
                            }
                            WrongQuestionPdfAty.start(WrongQuestionsDetailAty.this, title, curriculumId, 2, notMasteredList.size());
                        }
                    });
                    customLayout.findViewById(R.id.wrong_export_all_tv).setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View view) {
                            if(contentDialog != null && contentDialog.isShowing()){
                                contentDialog.dismiss();
                            }
                            // For example, 3 mastered plus 5 not-mastered questions pass type 0
                            // with a count of 8.
                            WrongQuestionPdfAty.start(WrongQuestionsDetailAty.this, title, curriculumId, 0, masteredList.size() + notMasteredList.size());
                        }
                    });
                } else if(!masteredList.isEmpty()){
                    WrongQuestionPdfAty.start(WrongQuestionsDetailAty.this, title, curriculumId, 1, masteredList.size());
                } else if(!notMasteredList.isEmpty()){
                    WrongQuestionPdfAty.start(WrongQuestionsDetailAty.this, title, curriculumId, 2, notMasteredList.size());
                }
            }
        });

        initView();
        bindInputListeners();
        loadAllQuestions();
    }



    /**
     * Refetches only the not-mastered questions (status 2) and makes them the pager content; the
     * toggle buttons call it after the first full load. It needs pagerAdapter to exist already,
     * since it only notifies it.
     */
    private void loadNotMasteredList() {
        addRetrofitSubscriber(HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getWrongQuestionService().getWrongQuestionInfoList(curriculumId,
                        2),
                new BaseSubscriber<InfoListResp>() {
                    @Override
                    public void onSuccess(InfoListResp infoListResp) {
                        emptyStateHelper.setStateAndRefresh(8);
                        hasUnderstandLayout.setVisibility(View.VISIBLE);
                        /* /  未掌握 */
                        notMasteredList.clear();
                        if (infoListResp.getImg_title_list() != null) {
                            for (CurriculumImgListBean bean : infoListResp.getImg_title_list()) {
                                bean.setMy_answer(null);
                                notMasteredList.add(bean);
                            }
                        }
                        if (infoListResp.getTiku_title_list() != null) {
                            for (CurriculumTikuListBean bean : infoListResp.getTiku_title_list()) {
                                bean.setMy_answer_list(null);
                                notMasteredList.add(bean);
                            }
                        }
                        // Ordering comes from the beans' compareTo, not from the image-then-bank
                        // order in which they were added.
                        Collections.sort(notMasteredList);
                        questionList.clear();
                        questionList.addAll(notMasteredList);
                        // titleStatus is set here before setCurrentItem, whose scroll callbacks
                        // read it in updatePageTitle.
                        showNotMasteredState();
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(0);
                        // currentIndex is reset directly rather than relying on a page callback to
                        // do it.
                        currentIndex = 0;
                    }


                    @Override
                    public void onFailed(int code, String msg, boolean isCache) {
                        // A failed refetch empties all three lists, not just this set, so the
                        // export button finds nothing until a later load succeeds; the error
                        // view's refresh reruns loadAllQuestions.
                        masteredList.clear();
                        notMasteredList.clear();
                        questionList.clear();
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setVisibility(View.GONE);
                        titleStatus = "未掌握";
                        getTitleBar().setTitle(titleStatus);
                        emptyStateHelper.errorText = "题目加载失败，点击刷新";
                        emptyStateHelper.errorIconRes = R.drawable.public_empty_img2;
                        emptyStateHelper.setStateAndRefresh(2);
                    }
                }));
    }

    /**
     * Same flow as loadNotMasteredList but with status 1, and the stored answers on these beans
     * are kept.
     */
    private void loadMasteredList() {
        addRetrofitSubscriber(HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getWrongQuestionService().getWrongQuestionInfoList(curriculumId,
                        1),
                new BaseSubscriber<InfoListResp>() {
                    @Override
                    public void onSuccess(InfoListResp infoListResp) {
                        emptyStateHelper.setStateAndRefresh(8);
                        hasUnderstandLayout.setVisibility(View.VISIBLE);
                        /* /  已掌握 */
                        masteredList.clear();
                        if (infoListResp.getImg_title_list() != null) {
                            for (CurriculumImgListBean bean : infoListResp.getImg_title_list()) {
                                masteredList.add(bean);
                            }
                        }
                        if (infoListResp.getTiku_title_list() != null) {
                            for (CurriculumTikuListBean bean : infoListResp.getTiku_title_list()) {
                                masteredList.add(bean);
                            }
                        }

                        Collections.sort(masteredList);
                        questionList.clear();
                        questionList.addAll(masteredList);
                        showMasteredState();
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(0);
                        currentIndex = 0;
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isCache) {
                        masteredList.clear();
                        notMasteredList.clear();
                        questionList.clear();
                        pagerAdapter.notifyDataSetChanged();
                        titleStatus = "已掌握";
                        getTitleBar().setTitle(titleStatus);
                        viewPager.setVisibility(View.GONE);
                        emptyStateHelper.errorText = "题目加载失败，点击刷新";
                        emptyStateHelper.errorIconRes = R.drawable.public_empty_img2;
                        emptyStateHelper.setStateAndRefresh(2);
                    }
                }));
    }

    /**
     * Initial fetch (status 0), split by each bean's isIs_understand flag. For example, image
     * questions A (understood) and B (not) plus bank question C (not) give masteredList [A] and
     * notMasteredList [B, C] before sorting. The pager shows the not-mastered set whenever it has
     * entries, otherwise the mastered set.
     */
    private void loadAllQuestions() {
        addRetrofitSubscriber(HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getWrongQuestionService().getWrongQuestionInfoList(curriculumId,
                        0),
                new BaseSubscriber<InfoListResp>() {
                    @Override
                    public void onSuccess(InfoListResp infoListResp) {
                        emptyStateHelper.setStateAndRefresh(8);
                        hasUnderstandLayout.setVisibility(View.VISIBLE);

                        if (infoListResp.getImg_title_list() != null) {
                            for (CurriculumImgListBean bean : infoListResp.getImg_title_list()) {
                                if (bean.isIs_understand()) {
                                    masteredList.add(bean);
                                } else{
                                    bean.setMy_answer(null);
                                    notMasteredList.add(bean);
                                }
                            }
                        }
                        if (infoListResp.getTiku_title_list() != null) {
                            for (CurriculumTikuListBean bean : infoListResp.getTiku_title_list()) {
                                if (bean.isIs_understand()) {
                                    masteredList.add(bean);
                                } else{
                                    bean.setMy_answer_list(null);
                                    notMasteredList.add(bean);
                                }
                            }
                        }
                        Collections.sort(masteredList);
                        Collections.sort(notMasteredList);
                        questionList.clear();
                        if(!notMasteredList.isEmpty()){
                            titleStatus = "未掌握";
                            questionList.addAll(notMasteredList);
                        } else{
                            titleStatus = "已掌握";
                            questionList.addAll(masteredList);
                        }
                        currentIndex = 0;
                        // The adapter is created only here; the toggle loaders and answer handlers
                        // just notify it, so they rely on this load having succeeded once.
                        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        refreshViewState();
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isCache) {
                        // Only the state changes here; the error text and icon were already set in
                        // initView or by a failed toggle load.
                        emptyStateHelper.setStateAndRefresh(2);
                    }
                }));
    }

    /**
     * Wires the shared answer box once. A touch on the overlay, the confirm button and the
     * keyboard's Done action all close it through hideInputLayout, which hands the text to the
     * caller.
     */
    private void bindInputListeners() {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so it does not reach the views under the
                // overlay.
                if (inputLayout.getVisibility() == View.VISIBLE) {
                    hideInputLayout();
                    return true;
                }
                return false;
            }
        });

        inputSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputLayout();
            }
        });

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputLayout();
                    return true;
                }
                // Other editor actions return false so their default handling still runs.
                return false;
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter on every change, including the prefill from showInputLayout;
                // for example, 37 characters shows 37/100.
                if (s.toString().length() > 0) {
                    inputCountText.setText(s.length() + "/100");
                } else {
                    inputCountText.setText("0/100");
                }
            }
        });

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Length after this edit: current length plus inserted minus replaced. For
                // example, 98 characters with 2 selected and 5 pasted gives 98 + 5 - 2 = 101, so
                // the whole edit is rejected with a toast rather than cut to fit; returning null
                // keeps the edit as typed.
                int input = dest.length() + (end - start) - (dend - dstart);
                if (input > 100) {
                    ToastUtils.showToastWithIcon("答案不可超过100字", null, Toast.LENGTH_SHORT, 1);
                    return "";
                }
                return null;
            }
        };

        // setFilters replaces the whole filter array, so this one filter is the only one on the
        // box.
        inputEditText.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * Lays out the bottom bar after the full load, preferring the not-mastered set just as
     * loadAllQuestions did when filling questionList. The guide dialog appears at most once,
     * because its flag is stored right after it is shown. The title itself is left to
     * updatePageTitle, which reads the titleStatus set here.
     */
    private void refreshViewState(){
        if (!QuestionGuideStore.isWrongGuideShown(this)) {
            Dialog guideDialog = new TimuGuideDialog(this);
            guideDialog.show();
            QuestionGuideStore.markWrongGuideShown(this);
        }

        if (!notMasteredList.isEmpty()) {
            titleStatus = "未掌握";
            emptyStateHelper.setStateAndRefresh(8);
            viewPager.setVisibility(View.VISIBLE);
            lookUnderstandButton.setVisibility(View.GONE);
            lookNotUnderstandButton.setVisibility(View.VISIBLE);
            // The label names the other set; clickListener reads this label back to decide which
            // list to load next.
            lookNotUnderstandButton.setText(R.string.wrong_has_understand);
            nextOrCompareButton.setVisibility(View.VISIBLE);
            preNextLayout.setVisibility(View.GONE);
        } else if (!masteredList.isEmpty()) {
            titleStatus = "已掌握";
            emptyStateHelper.setStateAndRefresh(8);
            viewPager.setVisibility(View.VISIBLE);
            lookUnderstandButton.setVisibility(View.GONE);
            lookNotUnderstandButton.setVisibility(View.VISIBLE);
            lookNotUnderstandButton.setText(R.string.wrong_not_understand);
            nextOrCompareButton.setVisibility(View.GONE);
            preNextLayout.setVisibility(View.VISIBLE);
        } else {
            // With both lists empty, the error state is shown and the bottom buttons are hidden.
            emptyStateHelper.setStateAndRefresh(2);
            hasUnderstandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the learner's answer for a question and, on success, turns the compare button into
     * next-question. Only the two bean types supply the id, source and lesson fields, so any other
     * IndexInterface returns before the progress dialog appears. lesson_id stays null when the
     * bean has no lesson info.
     */
    private void submitAnswer(final IndexInterface question) {
        long title_id;
        String[] answerArray;
        int wrong_source;
        String lesson_id = null;
        if(question instanceof CurriculumImgListBean){
            title_id = ((CurriculumImgListBean) question).getTitle_id();
            answerArray = question.getDoMyAnwer();
            wrong_source = ((CurriculumImgListBean) question).getWrong_source();
            if(((CurriculumImgListBean) question).getLesson_info() != null){
                lesson_id = ((CurriculumImgListBean) question).getLesson_info().getLesson_id();
            }
        } else if(question instanceof CurriculumTikuListBean){
            title_id = ((CurriculumTikuListBean) question).getTitle_id();
            answerArray = question.getDoMyAnwer();
            wrong_source = ((CurriculumTikuListBean) question).getWrong_source();
            if(((CurriculumTikuListBean) question).getLesson_info() != null){
                lesson_id = ((CurriculumTikuListBean) question).getLesson_info().getLesson_id();
            }
        } else{
            return;
        }
        showProgressDialog();
        WrongQuestionReq req = new WrongQuestionReq(title_id,
                AccountManager.getInstance().getLoginStudentId(),
                wrong_source, answerArray, lesson_id);
        addRetrofitSubscriber(HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getWrongQuestionService().submitWrongQuestion(req),
                new BaseSubscriber<WrongQuestionResp>() {
                    @Override
                    public void onSuccess(WrongQuestionResp wrongQuestionResp) {
                        nextOrCompareButton.setText(R.string.next_question);
                        // On the last page the next-question button is disabled because there is
                        // no page to move to; with 4 questions that is currentIndex 3.
                        if (currentIndex == questionList.size() - 1) {
                            nextOrCompareButton.setBackgroundResource(R.drawable.selector_timu_pager_bottom_button); /// 最后一题
                            nextOrCompareButton.setEnabled(false);
                            nextOrCompareButton.setTextColor(getResources().getColor(R.color.white));
                        } else{
                            nextOrCompareButton.setEnabled(true);
                            nextOrCompareButton.setBackgroundResource(R.drawable.selector_timu_pager_bottom_button); /// 非最后一题
                            nextOrCompareButton.setTextColor(getResources().getColor(R.color.color_00C55D));
                        }
                        dismissProgressDialog();
                        // The right-answer dialog appears only the first time across uses, tracked
                        // through QuestionGuideStore; the steps after it run whether or not the
                        // answer was right.
                        if (wrongQuestionResp.isIs_understand()) { /// 做对了，提示做对了
                            if (!QuestionGuideStore.isWrongFirstDoRightShown(WrongQuestionsDetailAty.this)){
                                new CommonDialog.Builder(WrongQuestionsDetailAty.this)
                                        .setTitle(R.string.wrong_answer_right_tip)
                                        .setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                                QuestionGuideStore.markWrongFirstDoRightShown(WrongQuestionsDetailAty.this);
                            }
                        }
                        // A true understand status makes updatePageTitle label this page
                        // next-question, and notifyDataSetChanged rebuilds the pages because the
                        // adapter returns POSITION_NONE.
                        question.setUnderstandStatus(true);
                        pagerAdapter.notifyDataSetChanged();
                        // Overwrites the stored export entry for each scope with a new
                        // WrongPdfResp built from two empty strings, keyed by curriculum. It uses
                        // the same type codes and counts the export button passes: 2 with the
                        // not-mastered count, 0 with both, 1 with the mastered count.
                        WrongPdfResp wrongPdfResp = new WrongPdfResp("", "");
                        QuestionGuideStore.saveWrongPdfResp(WrongQuestionsDetailAty.this, 2, curriculumId, notMasteredList.size(), wrongPdfResp);
                        QuestionGuideStore.saveWrongPdfResp(WrongQuestionsDetailAty.this, 0, curriculumId, notMasteredList.size() + masteredList.size(), wrongPdfResp);
                        QuestionGuideStore.saveWrongPdfResp(WrongQuestionsDetailAty.this, 1, curriculumId, masteredList.size(), wrongPdfResp);
                    }


                    @Override
                    public void onFailed(int code, String msg, boolean isCache) {
                        // The button keeps its compare-answer label here, so the learner can press
                        // it again.
                        dismissProgressDialog();
                        ToastUtils.showToastWithIcon("提交失败", null, Toast.LENGTH_SHORT, 1);
                    }
                }));
    }

    /**
     * Lays out the bottom bar for the mastered set after a toggle load. When the set is empty, the
     * pager is hidden and lookUnderstandButton, labelled to switch back to not-mastered, replaces
     * lookNotUnderstandButton; the title is then set here with no page counter.
     */
    private void showMasteredState() {
        titleStatus = "已掌握";
        if (masteredList.isEmpty()) {
            emptyStateHelper.emptyText = getString(R.string.wrong_question_has_master_is_empty);
            emptyStateHelper.emptyIconRes = R.drawable.public_empty_img5;
            emptyStateHelper.setStateAndRefresh(1);
            viewPager.setVisibility(View.GONE);
            lookUnderstandButton.setText(R.string.wrong_not_understand);
            lookUnderstandButton.setVisibility(View.VISIBLE);
            lookNotUnderstandButton.setVisibility(View.GONE);
            nextOrCompareButton.setVisibility(View.GONE);
            preNextLayout.setVisibility(View.GONE);
            getTitleBar().setTitle(titleStatus);
        } else {
            emptyStateHelper.setStateAndRefresh(8);
            viewPager.setVisibility(View.VISIBLE);
            lookUnderstandButton.setVisibility(View.GONE);
            lookNotUnderstandButton.setVisibility(View.VISIBLE);
            nextOrCompareButton.setVisibility(View.GONE);
            preNextLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showMasteredState for the not-mastered set; when that set is not empty it shows
     * the compare/next button instead of the previous/next pair.
     */
    private void showNotMasteredState() {
        titleStatus = "未掌握";
        if (notMasteredList.isEmpty()) {
            emptyStateHelper.emptyText = getString(R.string.wrong_question_not_master_is_empty);
            emptyStateHelper.emptyIconRes = R.drawable.public_empty_img3;
            emptyStateHelper.setStateAndRefresh(1);
            viewPager.setVisibility(View.GONE);
            lookUnderstandButton.setText(R.string.wrong_has_understand);
            lookUnderstandButton.setVisibility(View.VISIBLE);
            lookNotUnderstandButton.setVisibility(View.GONE);
            nextOrCompareButton.setVisibility(View.GONE);
            preNextLayout.setVisibility(View.GONE);
            getTitleBar().setTitle(titleStatus);
        } else {
            emptyStateHelper.setStateAndRefresh(8);
            viewPager.setVisibility(View.VISIBLE);
            lookUnderstandButton.setVisibility(View.GONE);
            lookNotUnderstandButton.setVisibility(View.VISIBLE);
            nextOrCompareButton.setVisibility(View.VISIBLE);
            preNextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One listener shared by the five bottom-bar views and dispatched by view id; the toggle
     * branches read the current button label to know which set is on screen.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(400L) {
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.wrong_question_look_not_understand) {
                // The wrong_has_understand label means the not-mastered set is showing, so
                // pressing flips the label and loads the mastered set; otherwise the reverse
                // happens.
                if (TextUtils.equals(lookNotUnderstandButton.getText(), getString(R.string.wrong_has_understand)) /*查看已理解*/) {
                    lookNotUnderstandButton.setText(R.string.wrong_not_understand);
                    loadMasteredList();
                } else { /*查看未理解*/
                    lookNotUnderstandButton.setText(R.string.wrong_has_understand);
                    loadNotMasteredList();
                }
            } else if (v.getId() == R.id.wrong_question_next_or_compare_answer) { /// 下一题/对比答案
                // This button has two roles, named by its label: compare-answer checks the current
                // page, and next-question moves on.
                if (TextUtils.equals(nextOrCompareButton.getText(), getString(R.string.wrong_compare_answer))) {
                    // A blank answer (null or zero-length) is not sent; the page just gets its
                    // understand status set locally, with the same last-page handling as
                    // submitAnswer's success path.
                    if(questionList.get(currentIndex).getDoMyAnwer() == null || questionList.get(currentIndex).getDoMyAnwer().length == 0){
                        nextOrCompareButton.setText(R.string.next_question);
                        if (currentIndex == questionList.size() - 1) {
                            nextOrCompareButton.setBackgroundResource(R.drawable.selector_timu_pager_bottom_button); /// 最后一题
                            nextOrCompareButton.setEnabled(false);
                            nextOrCompareButton.setTextColor(getResources().getColor(R.color.white));
                        } else{
                            nextOrCompareButton.setEnabled(true);
                            nextOrCompareButton.setBackgroundResource(R.drawable.selector_timu_pager_bottom_button); /// 非最后一题
                            nextOrCompareButton.setTextColor(getResources().getColor(R.color.color_00C55D));
                        }
                        questionList.get(currentIndex).setUnderstandStatus(true);
                        pagerAdapter.notifyDataSetChanged();
                    } else{
                        submitAnswer(questionList.get(currentIndex));
                    }
                } else{
                    // scrollToPage ignores an index past the end, and on the last page this button
                    // is disabled once it reads next-question.
                    scrollToPage(currentIndex + 1);
                    nextOrCompareButton.setText(R.string.wrong_compare_answer);
                    nextOrCompareButton.setTextColor(getResources().getColor(R.color.white));
                    nextOrCompareButton.setBackgroundResource(R.drawable.selector_timu_pager_bottom_right_button); /// 对比答案
                }
            } else if (v.getId() == R.id.wrong_question_look_understand) {
                // This button is shown only when the current set is empty; it updates both toggle
                // labels so lookNotUnderstandButton is right once a non-empty set is shown again.
                if (TextUtils.equals(lookUnderstandButton.getText(), getString(R.string.wrong_has_understand)) /*查看已理解*/) {
                    lookUnderstandButton.setText(R.string.wrong_not_understand);
                    lookNotUnderstandButton.setText(R.string.wrong_not_understand);
                    loadMasteredList();
                } else { /*查看未理解*/
                    lookUnderstandButton.setText(R.string.wrong_has_understand);
                    lookNotUnderstandButton.setText(R.string.wrong_has_understand);
                    loadNotMasteredList();
                }
            } else if (v.getId() == R.id.wrong_question_preview_tv) {
                scrollToPage(currentIndex - 1);
            } else if (v.getId() == R.id.wrong_question_next_tv) {
                scrollToPage(currentIndex + 1);
            }
        }
    };

    /**
     * Ignores out-of-range targets, such as -1 from previous on page 0 or questionList.size() from
     * next on the last page; the smooth scroll then drives onPageScrolled.
     */
    private void scrollToPage(int index) {
        if (index < questionList.size() && index >= 0) {
            viewPager.setCurrentItem(index, true);
        }
    }

    /**
     * Redraws the title and bottom button for a page; for example, index 2 of 5 questions formats
     * the counter with 3 and 5 after titleStatus. It reads questionList at currentIndex, which
     * onPageScrolled sets to the same value just before calling.
     */
    private void updatePageTitle(int index) {
        getTitleBar().setTitle(titleStatus + "  (" + getResources().getString(R.string.count_postion, index + 1, questionList.size()) + ")");
        // In the mastered layout, previous is hidden on the first page and next on the last.
        if (preNextLayout.getVisibility() == View.VISIBLE) {
            previewTextView.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
            nextTextView.setVisibility(index == questionList.size() - 1 ? View.GONE : View.VISIBLE);
        } else{
            // Otherwise the label follows the page's understand status, and next-question on the
            // last page is disabled.
            nextOrCompareButton.setText(questionList.get(currentIndex).isUnderstand() ? R.string.next_question : R.string.wrong_compare_answer);
            if (index == questionList.size() - 1 && TextUtils.equals(nextOrCompareButton.getText(), getString(R.string.next_question))) {
                nextOrCompareButton.setBackgroundResource(R.drawable.selector_timu_pager_bottom_button); /// 最后一题
                nextOrCompareButton.setEnabled(false);
                nextOrCompareButton.setTextColor(getResources().getColor(R.color.white));
            } else{
                nextOrCompareButton.setEnabled(true);
                nextOrCompareButton.setBackgroundResource(questionList.get(currentIndex).isUnderstand() ? R.drawable.selector_timu_pager_bottom_button : R.drawable.selector_timu_pager_bottom_right_button);
                nextOrCompareButton.setTextColor(questionList.get(currentIndex).isUnderstand() ? getResources().getColor(R.color.color_00C55D) : getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Looks up the views and sets up the empty-tip controller, whose refresh action reruns
     * loadAllQuestions. It must run before bindInputListeners and the first load, because both use
     * these fields.
     */
    private void initView() {
        lookNotUnderstandButton = findViewById(R.id.wrong_question_look_not_understand);
        nextOrCompareButton = findViewById(R.id.wrong_question_next_or_compare_answer);
        lookUnderstandButton = findViewById(R.id.wrong_question_look_understand);
        preNextLayout = findViewById(R.id.pre_next_layout);
        previewTextView = findViewById(R.id.wrong_question_preview_tv);
        nextTextView = findViewById(R.id.wrong_question_next_tv);
        hasUnderstandLayout = findViewById(R.id.ll_has_understand);
        emptyTipView = findViewById(R.id.wrong_questtion_tip_view);

        inputLayout = findViewById(R.id.wrong_answer_input_layout);
        inputSureButton = findViewById(R.id.wrong_answer_input_sure_btn);
        inputEditText = findViewById(R.id.wrong_answer_input_edittext);
        inputCountText = findViewById(R.id.wrong_tv_input_num);
        touchView = findViewById(R.id.wrong_touch_view);

        emptyStateHelper = new EmptyTipController(this);
        emptyStateHelper.bindTipView(emptyTipView);
        emptyStateHelper.errorText = "题目加载失败，点击刷新";
        emptyStateHelper.errorIconRes = R.drawable.public_empty_img2;
        emptyStateHelper.setStateAndRefresh(2);
        emptyStateHelper.setRefreshListener(new EmptyTipController.RefreshListener() {
            @Override
            public void onRefresh() {
                loadAllQuestions();
            }
        });
        viewPager = findViewById(R.id.wrong_questions_vp);
        lookNotUnderstandButton.setOnClickListener(clickListener);
        nextOrCompareButton.setOnClickListener(clickListener);
        lookUnderstandButton.setOnClickListener(clickListener);
        previewTextView.setOnClickListener(clickListener);
        nextTextView.setOnClickListener(clickListener);
        // Only onPageScrolled does work here. It reports the first visible page repeatedly during
        // a scroll, so currentIndex and the title follow the pager as it moves.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentIndex = position;
                updatePageTitle(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The controller ends this method in state 3, replacing the state 2 set above.
        emptyStateHelper.setStateAndRefresh(3);
    }

    @Override
    public void showInputLayout(String content, TextWatcher textWatcher, TextCallback callback, KeyboardWatcher.KeyboardHeightListener listener) {
        if (inputLayout != null && inputLayout.getVisibility() != View.VISIBLE) {
            if (keyboardWatcher != null) {
                keyboardWatcher.release();
            }

            hasUnderstandLayout.setVisibility(View.GONE);
            touchView.setVisibility(View.VISIBLE);
            keyboardWatcher = new KeyboardWatcher(this, inputLayout.getVisibility() == View.VISIBLE ? inputLayout.getBottom() : viewPager.getBottom(), listener);
            ViewAnimUtil.fadeInWithAnim(this, inputLayout, R.anim.timu_input_fade_in);
            inputLayout.setTag(callback);


            // setText runs before the caller's watcher is attached, so that watcher does not see
            // the prefill; the 100-character filter does apply, so longer content is dropped to
            // empty.
            inputEditText.setText(content);
            inputEditText.setSelection(inputEditText.getText().length());
            // Removes any watcher left from an earlier call before attaching the new one, so only
            // one caller's watcher is active.
            Object childTag = inputEditText.getTag();
            if (childTag != null && childTag instanceof TextWatcher) {
                inputEditText.removeTextChangedListener((TextWatcher) childTag);
            }
            inputEditText.setTag(textWatcher);
            inputEditText.addTextChangedListener(textWatcher);
            inputEditText.requestFocus();
            KeyboardUtils.showSoftInputToView(this, inputEditText);
        }
    }

    /**
     * Closes the box and delivers its trimmed text, so "  x  " arrives as "x". The callback and
     * text are read before the tags are cleared and the watcher detached; the callback runs after
     * the keyboard is hidden, and the bottom bar fades back in last.
     */
    public void hideInputLayout() {
        if (inputLayout != null && inputLayout.getVisibility() == View.VISIBLE) {
            if (keyboardWatcher != null) {
                keyboardWatcher.release();
                keyboardWatcher = null;
            }
            touchView.setVisibility(View.GONE);
            TextCallback callback = (TextCallback) inputLayout.getTag();
            String content = inputEditText.getText().toString().trim();
            inputLayout.setVisibility(View.GONE);
            inputLayout.setTag(null);

            Object childTag = inputEditText.getTag();
            if (childTag != null && childTag instanceof TextWatcher) {
                inputEditText.removeTextChangedListener((TextWatcher) childTag);
            }
            inputEditText.setTag(null);

            KeyboardUtils.hideSoftInputFromView(this, inputEditText);
            if (callback != null) {
                callback.onResult(content);
            }
            ViewAnimUtil.fadeInWithAnim(this, hasUnderstandLayout, R.anim.timu_input_fade_in);
        }
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }


    /**
     * Builds one fragment per questionList entry on demand, passing each question with its tag().
     */
    private class QuestionPagerAdapter extends FragmentStatePagerAdapter {
        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return questionList.size();
        }

        @Override
        public Fragment getItem(int position) {
            IndexInterface question = questionList.get(position);
            return WrongItemPoolQuestionFrag.newInstance(question, question.tag());
        }

        @Override
        public int getItemPosition(Object object) {
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }
}
