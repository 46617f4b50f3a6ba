/*
 * Shows one image-based wrong question inside a page supplied through attach. attach must run
 * before load, because load reads the bean from pageView and every view is inflated from activity.
 * load takes the "wrongItemInfo" parcelable and picks one of three screens: an empty-state tip
 * when the question is marked understood but has no title image, a header plus answer analysis
 * when it is understood, or an answering screen with A to D buttons otherwise. The bean is shared
 * state: the header, the selection refresh and the click listener all read it, and the click
 * listener writes the picked letters back into its choice answer, so the selection lives in the
 * bean rather than in the views.
 */
package com.syvatro.live.control.wrongquestion.pool;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvatro.live.common.widget.CommEmptyTipView;
import com.syvatro.live.common.widget.EmptyTipController;
import com.syvatro.live.common.widget.imageview.ImageLoadView;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.evdeto.wx.R;

public class ImgPoolPresenter implements PoolPresenter{
    /**
     * Page that receives the built views and supplies the arguments bundle; set only by attach.
     */
    private PoolView pageView;
    private Activity activity;
    /**
     * Question read in load; it stays null until load runs, and the methods below dereference it
     * without checks, so they are only reached after load found a non-null bean.
     */
    private CurriculumImgListBean imgBean;
    /**
     * contentLayout and the choice fields below are bound only in createDoingView, so
     * refreshChoiceState and addImageContent rely on that view having been created first.
     */
    protected LinearLayout contentLayout;
    protected ScrollView scrollView;

    protected View choiceLayout;
    protected TextView choiceA;
    protected TextView choiceB;
    protected TextView choiceC;
    protected TextView choiceD;

    @Override
    public void load() {
        // A missing entry leaves imgBean null, and the page is then left without any view.
        imgBean = pageView.getArguments2().getParcelable("wrongItemInfo");
        if(imgBean != null){
            if(imgBean.isIs_understand()){
                // An understood question is shown through its title image; with an empty URL there
                // is nothing to analyse, so a failure tip is shown instead.
                if(TextUtils.isEmpty(imgBean.getTitle_img().getUrl())){
                    CommEmptyTipView emptyTipView = new CommEmptyTipView(activity);
                    EmptyTipController emptyTipController = new EmptyTipController(activity);
                    emptyTipController.bindTipView(emptyTipView);
                    emptyTipController.emptyText = "题目加载失败";
                    emptyTipController.emptyIconRes = R.drawable.public_empty_img2;
                    emptyTipController.setStateAndRefresh(1);
                    pageView.showViews(emptyTipView);
                }else{
                    View topTipView = createHeaderView();
                    View contentView = createAnalysisView(imgBean);
                    // Header and analysis are passed as two separate views, in that order.
                    pageView.showViews(topTipView, contentView);
                }

            }else{
                // Not yet understood: the user answers again on the choice screen.
                View view = createDoingView();
                pageView.showView(view);
            }
        }
    }

    @Override
    public void attach(PoolView pageView, Activity activity) {
        this.pageView = pageView;
        this.activity = activity;
    }


    /**
     * Builds the lesson and type header from imgBean. The title is set only when lesson info has a
     * non-empty title, and a non-zero lesson number adds a prefix: number 3 with title "X" shows
     * "第3次课：X", while number 0 shows just "X".
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.wrong_timu_type_tips, null);
        TextView wrong_question_type = view.findViewById(R.id.tv_wrong_question_type);
        TextView tvTitle = view.findViewById(R.id.tv_wrong_title);
        if(imgBean.getLesson_info()!=null) {
            if (!TextUtils.isEmpty(imgBean.getLesson_info().getTitle())) {
                if (imgBean.getLesson_info().getNum() != 0) {
                    tvTitle.setText("第"+imgBean.getLesson_info().getNum()+"次课："+imgBean.getLesson_info().getTitle());
                } else {
                    tvTitle.setText(imgBean.getLesson_info().getTitle());
                }
            }
        }

        // Only type 13 gets the multiple-choice label and green styling; every other type id is
        // labelled single choice.
        if (imgBean.getType_id()!= 13) {
            wrong_question_type.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
            wrong_question_type.setTextColor(activity.getResources().getColor(R.color.color_8A8A8A));
            wrong_question_type.setText("单选题");
        } else {
            wrong_question_type.setBackgroundResource(R.drawable.bg_f2fcf7_3dp);
            wrong_question_type.setTextColor(activity.getResources().getColor(R.color.color_00C55D));
            wrong_question_type.setText("多选题");
        }

        return view;
    }


    /**
     * Inflates the answering screen, binds the choice fields and attaches one shared listener to
     * all four buttons; showChoice must come after the bindings because it reads choiceLayout and
     * the buttons.
     */
    private View createDoingView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_wrong_questtion_ns_doing, null);
        scrollView = view.findViewById(R.id.wrong_doing_sv);
        contentLayout = view.findViewById(R.id.wrong_doing_content_layout);
        choiceLayout = view.findViewById(R.id.choice_layout);
        choiceA = view.findViewById(R.id.choice_a_textview);
        choiceB = view.findViewById(R.id.choice_b_textview);
        choiceC = view.findViewById(R.id.choice_c_textview);
        choiceD = view.findViewById(R.id.choice_d_textview);
        choiceA.setOnClickListener(choiceClickListener);
        choiceB.setOnClickListener(choiceClickListener);
        choiceC.setOnClickListener(choiceClickListener);
        choiceD.setOnClickListener(choiceClickListener);
        showChoice();
        return view;
    }

    /**
     * Builds the analysis screen: the user's answer, the correct answer, the title image and, when
     * present, the analysis image.
     */
    private View createAnalysisView(CurriculumImgListBean wrongItem) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_wrong_questtion_ns, null);

        ImageLoadView wrongQuestionIv = (ImageLoadView) view.findViewById(R.id.wrong_question_ns_iv);
        TextView wrongQuestionMyAnswerTv = (TextView) view.findViewById(R.id.wrong_question_ns_myanswer_tv);
        TextView wrongQuestionRightAnswerTv = (TextView) view.findViewById(R.id.wrong_question_ns_rightanswer_tv);
        ImageLoadView wrongQuestionAnalysisIv = (ImageLoadView) view.findViewById(R.id.wrong_question_ns_analysis_iv);

        StringBuilder mMyAnswerStringBuffer = new StringBuilder("我的回答  ");
        // An empty stored answer falls back to the committed choice answer, written back into the
        // bean, so later reads of my_answer see the fallback too.
        if(wrongItem.getMy_answer() == null || wrongItem.getMy_answer().length == 0){
            wrongItem.setMy_answer(wrongItem.getCommintChoiceAnswer());
        }
        // Answers are joined with no separator, so {"A","C"} gives "我的回答  AC"; no answer, or a
        // single empty string, gives "未做" instead.
        if (wrongItem.getMy_answer() == null || wrongItem.getMy_answer().length == 0) {
            mMyAnswerStringBuffer.append("未做");
        } else if (wrongItem.getMy_answer().length == 1) {
            if (TextUtils.isEmpty(wrongItem.getMy_answer()[0])) {
                mMyAnswerStringBuffer.append("未做");
            } else {
                for (String mMyAnswerString : wrongItem.getMy_answer()) {
                    mMyAnswerStringBuffer.append(mMyAnswerString);
                }
            }
        } else {
            for (String mMyAnswerString : wrongItem.getMy_answer()) {
                mMyAnswerStringBuffer.append(mMyAnswerString);
            }
        }
        wrongQuestionMyAnswerTv.setText(mMyAnswerStringBuffer);

        StringBuilder mRightAnswerStringBuffer = new StringBuilder("正确回答  ");
        // Correct letters are joined the same way, so {"B","D"} gives "正确回答  BD".
        for (String mRightAnswerString : wrongItem.getStandard_answer()) {
            mRightAnswerStringBuffer.append(mRightAnswerString);
        }
        wrongQuestionRightAnswerTv.setText(mRightAnswerStringBuffer);
        wrongQuestionIv.loadImage(wrongItem.getTitle_img().getUrl());
        // Without an analysis image, both the solution label and the image are hidden rather than
        // left blank.
        if (TextUtils.isEmpty(wrongItem.getAnalysis_img().getUrl())) {
            view.findViewById(R.id.wrong_question_ns_solution_tv).setVisibility(View.GONE);
            wrongQuestionAnalysisIv.setVisibility(View.GONE);
        } else {
            wrongQuestionAnalysisIv.loadImageWithListener(wrongItem.getAnalysis_img().getUrl(),null,false);
        }
        return view;
    }


    /**
     * Appends the header and then the title image to the scrollable content, below anything
     * already in it.
     */
    private void addImageContent() {
        contentLayout.addView(createHeaderView());

        // Inflating against contentLayout without attaching gives the image LinearLayout params
        // from that parent before it is added.
        ImageLoadView loadView = (ImageLoadView) LayoutInflater.from(activity).inflate(R.layout.view_wrong_questtion_ns_doing_img, contentLayout, false);
        contentLayout.addView(loadView);
        loadView.loadImage(imgBean.getTitle_img().getUrl());
    }

    /**
     * Makes the buttons visible, restores any selection already stored in the bean, then adds the
     * question content.
     */
    private void showChoice() {
        choiceLayout.setVisibility(View.VISIBLE);
        refreshChoiceState();
        addImageContent();
    }

    /**
     * Selection follows the stored answer letter by letter: "A,C," selects A and C, and an empty
     * or null answer clears all four.
     */
    private void refreshChoiceState() {
        if (TextUtils.isEmpty(imgBean.getChoiceAnswer())) {
            choiceA.setSelected(false);
            choiceB.setSelected(false);
            choiceC.setSelected(false);
            choiceD.setSelected(false);
        } else {
            choiceA.setSelected(imgBean.getChoiceAnswer().contains("A"));
            choiceB.setSelected(imgBean.getChoiceAnswer().contains("B"));
            choiceC.setSelected(imgBean.getChoiceAnswer().contains("C"));
            choiceD.setSelected(imgBean.getChoiceAnswer().contains("D"));
        }
    }

    /**
     * Shared by all four buttons; every tap rewrites imgBean's choice answer and then redraws the
     * selection from it.
     */
    private View.OnClickListener choiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Type 13 is multiple choice: toggle the tapped letter; otherwise a single choice is set or cleared
            if (imgBean.getType_id() == 13) {
                // Null becomes "" so that the append branches don't produce "nullA,".
                if (imgBean.getChoiceAnswer() == null) imgBean.setChoiceAnswer("");
                // A tapped letter that is already present is removed with its comma; otherwise
                // "X," is appended. For example, "A," then a tap on C gives "A,C,", and a tap on A
                // then gives "C,".
                if (view == choiceA) {
                    if (!TextUtils.isEmpty(imgBean.getChoiceAnswer()) && imgBean.getChoiceAnswer().contains("A,")) {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer().replace("A,", ""));
                    } else if (!TextUtils.isEmpty(imgBean.getChoiceAnswer()) && imgBean.getChoiceAnswer().contains("A")) {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer().replace("A", ""));
                    } else {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer() + "A,");
                    }
                } else if (view == choiceB) {
                    if (!TextUtils.isEmpty(imgBean.getChoiceAnswer()) && imgBean.getChoiceAnswer().contains("B,")) {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer().replace("B,", ""));
                    } else if (!TextUtils.isEmpty(imgBean.getChoiceAnswer()) && imgBean.getChoiceAnswer().contains("B")) {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer().replace("B", ""));
                    } else {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer() + "B,");
                    }
                } else if (view == choiceC) {
                    if (!TextUtils.isEmpty(imgBean.getChoiceAnswer()) && imgBean.getChoiceAnswer().contains("C,")) {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer().replace("C,", ""));
                    } else if (!TextUtils.isEmpty(imgBean.getChoiceAnswer()) && imgBean.getChoiceAnswer().contains("C")) {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer().replace("C", ""));
                    } else {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer() + "C,");
                    }
                } else {
                    // Any view other than A, B or C is treated as D.
                    if (!TextUtils.isEmpty(imgBean.getChoiceAnswer()) && imgBean.getChoiceAnswer().contains("D,")) {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer().replace("D,", ""));
                    } else if (!TextUtils.isEmpty(imgBean.getChoiceAnswer()) && imgBean.getChoiceAnswer().contains("D")) {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer().replace("D", ""));
                    } else {
                        imgBean.setChoiceAnswer(imgBean.getChoiceAnswer() + "D,");
                    }
                }
            } else {
                // Single choice: the tapped letter replaces the answer, so "A" followed by a tap
                // on C gives "C".
                String str = "D";
                if (view == choiceA) {
                    str = "A";
                } else if (view == choiceB) {
                    str = "B";
                } else if (view == choiceC) {
                    str = "C";
                }
                // Tapping the letter already chosen clears it: "B" followed by a tap on B stores
                // null.
                if (!TextUtils.isEmpty(imgBean.getChoiceAnswer()) && imgBean.getChoiceAnswer().equals(str)) {
                    str = null;
                }
                imgBean.setChoiceAnswer(str);
            }
            // The buttons are redrawn after every change so they mirror the stored answer.
            refreshChoiceState();
        }
    };


}
