/*
 * Shows the outcome of a finished question set. It reads a page type, ids and an optional
 * submitted-result bean from the intent, shows a loading view, makes sure a question template is
 * cached, then fetches the lesson or exam question list. bindTimuData turns the response into a
 * TimuList and counts correct answers, then showResult fills the grid adapter, the header accuracy
 * bar, the see-all and see-wrong buttons and, for page types 4 and 5, the reward box. Any request
 * failure switches to a retry view that reruns loadData. A CountHolder event whose count equals
 * pageType closes the screen.
 */
package com.syvatro.live.control.timu.tiku.result;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.titlebar.LImageRImageTitle;
import com.syvatro.live.control.others.XpointGotDialog;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.holder.CountHolder;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import rx.functions.Action1;

import java.util.Calendar;

public class TimuTikuAnswerResultActivity extends BaseActivity {

    /**
     * Holds the latest lesson or exam request; fetchCurriculumTimu hands it to
     * addRetrofitSubscriber right after creating it.
     */
    private BaseSubscriber retrofitSubscriber;

    /**
     * Read once from the intent, defaulting to 0. It picks the endpoint in fetchCurriculumTimu,
     * limits the reward box to 4 and 5, shows correctTextView for 6, and is matched against
     * CountHolder events.
     */
    private int pageType;
    private String examId; //试卷ID
    private String lessonId; //课程ID
    /**
     * Set only through the "isfromPortrait" extra (lowercase f), which only startFromPortrait
     * puts. When true it makes correctTextView visible whatever the page type.
     */
    private boolean isFromPortrait;

    /**
     * stateLayout holds the loading and error tips and successLayout the results. showLoading,
     * showNetError and showContent switch between them.
     */
    private View stateLayout;
    private View successLayout;
    private LImageRImageTitle titleView;
    private CommonTipsView commonTipsView;
    private GifTipsView gifTipsView;
    private RecyclerView recyclerView;
    private ResultGridAdapter adapter;

    private View seeAllLayout;
    private View seeWrongLayout;
    private ImageView seeAllImage;
    private TextView seeAllTextView;

    private View headerBoxLayout;
    private TextView headerPercentTextView;
    private View boxRewardLayout;
    private ImageView boxRewardImage;
    private SVGAImageView boxRewardSvga;
    private ProgressBar boxProgressBar;

    private TextView correctTextView;
    private TextView totalQuestionTextView;/*正确题数*/
    private View footerView;
    private TextView toNameTextView;
    private BaseWebView commentWebView;
    private TextView fromNameTextView;
    private TextView dateTextView;

    /**
     * Null until the first bindTimuData. showResult and showTeacherComment dereference it, so they
     * may only run after a response has been bound.
     */
    private TimuList timuList;/*试卷题目信息*/
    /**
     * Reset to 0 on every bind and raised once for each question whose status is 1.
     */
    private int correctCount = 0;
    private boolean isRetry;

    private SVGAVideoEntity firstVideoItem;
    private SVGAVideoEntity secondVideoItem;
    /**
     * Filled by the SVGA parse callback in showRewardBox. playRewardAnimation only starts the
     * animation when it is non-null.
     */
    private SVGAVideoEntity rewardVideoItem;/*奖励动效*/

    /**
     * Comes from the "resultBean" extra, which only the six-argument start puts. Without it the
     * reward box, the points dialog and the subjective prompt never appear.
     */
    private TimuTikuSubmittedEntity resultBean;

    /**
     * The last bound response. It is passed to the adapter and to TimuTikuPagerActivity, so a
     * button tap before loading finishes passes null.
     */
    private CurriculumTimuBean curriculumTimuBean;


    /**
     * Page types 4 or 16, 5 and 6 each call their own lesson endpoint with lessonId, and 11 calls the
     * exam endpoint with examId. Any other page type sends no request, so the loading view stays.
     * Every success goes through bindTimuData and every failure through showNetError.
     */
    private void fetchCurriculumTimu(boolean restart) {
        // Page types 4 and 16 share the same lesson endpoint.
        if (4 == pageType || 16 == pageType) {
            retrofitSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuApi().getBeforeClassExerciseContent(lessonId),
                    new BaseSubscriber<CurriculumTimuBean>() {
                        @Override
                        public void onSuccess(CurriculumTimuBean timuBean) {
                            bindTimuData(timuBean, restart);
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean refreshTokenSuccess) {
                            showNetError();
                        }
                    });
        } else if (5 == pageType) {
            retrofitSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuApi().getAfterClassExercise(lessonId),
                    new BaseSubscriber<CurriculumTimuBean>() {
                        @Override
                        public void onSuccess(CurriculumTimuBean timuBean) {
                            bindTimuData(timuBean, restart);
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean refreshTokenSuccess) {
                            showNetError();
                        }
                    });
        } else if (6 == pageType) {
            retrofitSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuApi().getInClassExerciseContent(lessonId),
                    new BaseSubscriber<CurriculumTimuBean>() {
                        @Override
                        public void onSuccess(CurriculumTimuBean timuBean) {
                            bindTimuData(timuBean, restart);
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean refreshTokenSuccess) {
                            showNetError();
                        }
                    });
        } else if(11==pageType){
            retrofitSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuApi().getExamContent(examId),
                    new BaseSubscriber<CurriculumTimuBean>() {
                        @Override
                        public void onSuccess(CurriculumTimuBean timuBean) {
                            bindTimuData(timuBean, restart);
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean refreshTokenSuccess) {
                            showNetError();
                        }
                    });
        }

        // Runs after whichever branch was taken, so an unmatched page type passes on whatever
        // retrofitSubscriber already held.
        addRetrofitSubscriber(retrofitSubscriber);
    }

    /* 展示结果 */
    private void showResult() {
        // Counts the rows built in bindTimuData. With an empty list both counts are 0, so
        // isAllRight becomes true.
        int totalCount = timuList.getTimuList().size();
        isAllRight = correctCount == totalCount;
        if (adapter != null) {
            // The done icon on grid items depends on every question being right; for example, 5
            // correct of 5 gives true.
            adapter.setShowDoneIcon(isAllRight);
            adapter.setCurriculumTimu(curriculumTimuBean);
        }
        // Renders the fraction from local counts, for example correctCount 3 and 5 rows give
        // "正确3题/共5题".
        totalQuestionTextView.setText(String.format("正确%s题/共%s题", correctCount, totalCount));
        adapter.setTimuList(timuList);
        showHeaderBox();
        // The adapter decides whether a teacher comment exists only after setTimuList.
        // showTeacherComment then reads the comment from timuList and fills the footer.
        if (adapter.hasTeacherComment()) {
            showTeacherComment();
        }
        adapter.notifyDataSetChanged();

        // With no wrong answers the see-wrong button is hidden. See-all then gets a fixed dp_150
        // width with weight 0 and primary styling instead of sharing the row.
        if (timuList.getWrongTimuList().isEmpty()) {
            seeWrongLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(seeWrongLayout, View.GONE);
            seeAllLayout.setBackgroundResource(R.drawable.selector_common_dialog_sure);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) seeAllLayout.getLayoutParams();
            lp.width = getResources().getDimensionPixelOffset(R.dimen.dp_150);
            lp.weight = 0;
            seeAllImage.setImageResource(R.drawable.timu_answer_result_btn_all);
            seeAllTextView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            seeWrongLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(seeWrongLayout, View.VISIBLE);
            seeAllLayout.setBackgroundResource(R.drawable.me_content_light_green_bg_24);
            seeAllImage.setImageResource(R.drawable.timu_answer_result_btn_image_green);
            seeAllTextView.setTextColor(Color.parseColor("#00D078"));
        }
        // Runs last, after the content is visible, so the reward parse callback finds
        // successLayout shown.
        showRewardBox();
    }

    /**
     * Missing extras leave pageType 0, which matches no endpoint, and null ids and bean.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", 0);
        examId = intent.getStringExtra("examId");
        lessonId = intent.getStringExtra("lessonId");
        isFromPortrait = intent.getBooleanExtra("isfromPortrait", false);
        resultBean = getIntent().getParcelableExtra("resultBean");
    }

    // 展示积分/宝箱弹框
    private void showPointRewardDialog() {
        // Shown only when neither reward was earned (not in time and not all right). A tap on an
        // earned box does nothing here.
        if (resultBean == null || resultBean.isInTime() || resultBean.isAllRight()) {
            return;
        }

        new CommonDialog.Builder(this)
                .setTitle(R.string.point_reward_objective_tip)
                .setMessage(R.string.no_reward_tip)
                .setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Acknowledging the no-reward notice chains into the subjective upload
                        // prompt when the bean says subjective work is pending.
                        if (resultBean.isSubjectiveTodo()) {
                            showSubjectiveDialog();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /* 展示宝箱控件 */
    private void showRewardBox() {
        // Same gate as playRewardAnimation: page types 4 or 5 with a result bean only.
        if ((4 != pageType && 5 != pageType) || resultBean == null) {
            return;
        }

        boxRewardLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(boxRewardLayout, View.VISIBLE);
        // When a reward was earned, the treasure-box animation is parsed from assets
        // asynchronously. Otherwise a static empty-box image is shown right away.
        if (resultBean.isInTime() || resultBean.isAllRight()) {
            SVGAParser parser = new SVGAParser(this);
            parser.parse(
                    "anim/reward_treasurebox.svga",
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            // Parsing may finish after the user has left, so nothing is touched on
                            // a finishing or destroyed activity.
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            rewardVideoItem = svgaVideoEntity;
                            // The entity is kept, but when content is hidden (for example after a
                            // later error) neither the animation nor the points dialog is
                            // triggered.
                            if (successLayout.getVisibility() != View.VISIBLE) {
                                return;
                            }
                            playRewardAnimation();
                        }

                        @Override
                        public void onError() {
                            // On parse failure the box stays visible with no animation and no
                            // points dialog.
                            LogUtils.logRemote("TimuTikuAnswerResultActivity", "anim100 error");
                        }
                    }
            );

        } else {
            boxRewardLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(boxRewardLayout, View.VISIBLE);
            boxRewardImage.setVisibility(View.VISIBLE);
            boxRewardImage.setBackgroundResource(R.drawable.reward_empty);
        }
    }

    /**
     * Recomputed in showResult on every bind; it is true for an empty question list as well.
     */
    private boolean isAllRight = false;// 答对所有题

    /**
     * Builds a fresh TimuList on every call, so a reload replaces earlier rows instead of
     * appending. The accuracy comes from the server while correctCount is counted locally, so the
     * header percentage and the "正确" text come from separate sources.
     */
    private void bindTimuData(CurriculumTimuBean curriculumTimuBean, boolean restart) {
        this.curriculumTimuBean = curriculumTimuBean;
        timuList = new TimuList();
        isRetry = restart;
        timuList.setRightAccuary(curriculumTimuBean.getAccuracy());

        correctCount = 0;
        for (CurriculumTikuListBean curriculumTikuListBean : curriculumTimuBean.getTiku_title_list()) {
            TimuStatusEntity timuStatusEntity = new TimuStatusEntity();
            // The numeric title id is turned into a string by concatenation.
            timuStatusEntity.setQuestionId(curriculumTikuListBean.getTitle_id() + "");
            timuStatusEntity.setQuestionUrl(curriculumTikuListBean.getOss_url());
            timuStatusEntity.setStuAnswer(curriculumTikuListBean.getMy_answer());
            // Only status 1 counts as correct; the raw status is still copied as the right flag
            // for the adapter.
            if (curriculumTikuListBean.getStatus() == 1) {
                correctCount++;
            }
            timuStatusEntity.setRightFlag(curriculumTikuListBean.getStatus());
            timuList.getTimuList().add(timuStatusEntity);
        }

        // showContent runs before showResult so successLayout is already visible when the reward
        // parse callback checks it.
        showContent();
        showResult();
    }

    /**
     * Debounced, so rapid repeat taps do not open several pager screens or dialogs.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == titleView.getLeftImage()) {
                finish();
            } else if (v == seeAllLayout) {
                // The see-all and see-wrong launches differ only in the sixth argument, false here
                // and true for see-wrong.
                TimuTikuPagerActivity.start(TimuTikuAnswerResultActivity.this, pageType, examId, lessonId, 0, false, true,curriculumTimuBean);
            } else if (v == seeWrongLayout) {
                TimuTikuPagerActivity.start(TimuTikuAnswerResultActivity.this, pageType, examId, lessonId, 0, true, true,curriculumTimuBean);
            } else if (v == boxRewardLayout) {
                showPointRewardDialog();
            }
        }
    };

    /**
     * Fills the footer views created in findViews. The "To: " line gets the logged-in student's
     * name plus "同学", or stays just "To: " when nobody is logged in.
     */
    private void showTeacherComment() {
        StringBuilder builder = new StringBuilder("To: ");
        if (AccountManager.getInstance().hasUserLogined()) {
            builder.append(AccountManager.getInstance().getLoginStudent().getName());
            builder.append("同学");
        } else {
            builder.append("");
        }
        toNameTextView.setText(builder.toString());
        fromNameTextView.setText("From: " + timuList.getTeacherComment().getTeacherName() + "老师");

        Calendar calendar = Calendar.getInstance();
        // getDate is treated as seconds, so it is scaled by 1000.0 into milliseconds before the
        // cast to long.
        calendar.setTimeInMillis((long)(timuList.getTeacherComment().getDate() * 1000.0));
        StringBuilder dateTimeSB = new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR)));
        dateTimeSB.append("年");
        // Calendar months start at 0, so 1 is added: a MONTH of 0 prints as 1.
        dateTimeSB.append(calendar.get(Calendar.MONTH) + 1);
        dateTimeSB.append("月");
        dateTimeSB.append(calendar.get(Calendar.DAY_OF_MONTH));
        dateTimeSB.append("日");
        dateTextView.setText(dateTimeSB.toString());
        // The comment body is rendered as HTML in the footer web view, which releaseResources
        // destroys.
        commentWebView.loadHtml(timuList.getTeacherComment().getContent());
    }

    /* 展示顶部框 */
    private void showHeaderBox() {
        headerBoxLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(headerBoxLayout, View.VISIBLE);
        updateAccuracy();
    }

    /* 更新正确率 */
    private void updateAccuracy() {
        int progressPercent = 0;
        if (timuList != null) {
            // The accuracy is a fraction that is scaled and truncated by the int cast: 0.856
            // becomes 85 and shows "85%". A null list shows 0%.
            progressPercent = (int)(timuList.getRightAccuary() * 100);
        }
        headerPercentTextView.setText(progressPercent + "%");
        boxProgressBar.setProgress(progressPercent);
    }

    private void setupAdapter() {
        // Uses 5 columns to match the GridLayoutManager span set in findViews. It needs
        // footerView, so it must run after findViews.
        adapter = new ResultGridAdapter(this, pageType, examId, lessonId, footerView, 5);
        recyclerView.setAdapter(adapter);
    }

    /* 显示主观题弹框 */
    private void showSubjectiveDialog() {
        new CommonDialog.Builder(this)
                .setMessage(R.string.to_do_subjective)
                .setNegativeButton(R.string.login_later_on, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.objective_to_finish_tip, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Opens the upload page built from the main web URL, the
                        // "subjective-answer-upload/" path and lessonId.
                        GetCodeWebActivity.start(TimuTikuAnswerResultActivity.this, WebUrls.getMainUrl() + "subjective-answer-upload/" + lessonId);
                        dialog.dismiss();
                    }
                }).show();
    }

    /* 显示网络错误界面 */
    private void showNetError() {
        stateLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(stateLayout, View.VISIBLE);
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net,
                getString(R.string.net_error),
                getString(R.string.tips_onClick_refresh));
        // The retry button shows the loader and reruns loadData, which fetches the template again
        // if it still is not cached.
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoading();
                loadData();
            }
        });
    }

    /* 显示加载中界面 */
    private void showLoading() {
        // Hides both the tips view and the results, leaving only the loading animation.
        gifTipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.loading));
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
    }

    /* 播放宝箱奖励动画 */
    private void playRewardAnimation() {
        // Repeats the showRewardBox gate because it runs later from an async callback.
        if (resultBean == null || (4 != pageType && 5 != pageType)) {
            return;
        }
        boxRewardSvga.setVisibility(View.VISIBLE);
        // Plays once. onFinished then swaps the animation for the static opened-box image and
        // hides the SVGA view.
        boxRewardSvga.setLoops(1);
        boxRewardSvga.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                boxRewardImage.setVisibility(View.VISIBLE);
                boxRewardImage.setImageResource(R.drawable.reward_open);
                boxRewardSvga.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {

            }
        });
        if (rewardVideoItem != null) {
            // Skips restarting if the box is already animating, for example when a second parse
            // completes.
            if (!boxRewardSvga.isAnimating()) {
                SVGADrawable drawable100 = new SVGADrawable(rewardVideoItem);
                boxRewardSvga.setImageDrawable(drawable100);
                boxRewardSvga.startAnimation();
            }
        }
        // The points dialog shows whichever rewards the bean reports. Dismissing it leads to the
        // subjective prompt when that work is still pending.
        XpointGotDialog dialog = new XpointGotDialog(this, resultBean.isInTime(), resultBean.isAllRight(), resultBean.getInTimePoint(),
                resultBean.getAllRightPoint(), resultBean.getInTimePointDes(), resultBean.getAllRightPointDes(),
                null, new XpointGotDialog.DismissCallback() {
            @Override
            public void onDismissed() {
                if (resultBean.isSubjectiveTodo()) {
                    showSubjectiveDialog();
                }
            }
        });
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /* 显示主体内容 */
    private void showContent() {
        stateLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(stateLayout, View.GONE);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(successLayout, View.VISIBLE);
    }

    private void findViews() {
        stateLayout = findViewById(R.id.state_layout);
        successLayout = findViewById(R.id.success_layout);

        titleView = findViewById(R.id.title_view);
        ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).topMargin = BarUtils.getStatusBarHeight(this);
        commonTipsView = findViewById(R.id.common_tips_view);
        gifTipsView = findViewById(R.id.gifTipsView);
        recyclerView = findViewById(R.id.recyclerView);
        seeAllLayout = findViewById(R.id.see_all_layout);
        seeWrongLayout = findViewById(R.id.see_wrong_layout);
        seeAllImage = findViewById(R.id.see_all_image);
        seeAllTextView = findViewById(R.id.see_all_textview);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        // header的boxProgressBar
        headerBoxLayout = findViewById(R.id.header_top_had_box_zhibo_layout);
        headerPercentTextView = findViewById(R.id.header_top_had_box_zhibo_percent_textview);
        boxRewardLayout = findViewById(R.id.header_top_had_box_zhibo_100_layout);
        boxRewardImage = findViewById(R.id.header_top_had_box_zhibo_100_image);
        boxRewardSvga = findViewById(R.id.header_top_had_box_zhibo_100_svga);
        boxProgressBar = findViewById(R.id.header_top_had_box_zhibo_progress_bar);

        correctTextView = findViewById(R.id.header_situation_to_correct_textview);
        // Relies on pageType and isFromPortrait already being read, which is why onCreate calls
        // readIntentExtras first. INVISIBLE keeps the view's space in the layout.
        if (6 == pageType || isFromPortrait) {
            correctTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(correctTextView, View.VISIBLE);
        } else {
            correctTextView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(correctTextView, View.INVISIBLE);
        }

        totalQuestionTextView = findViewById(R.id.tv_total_question_num);
        // Inflated with recyclerView as parent only for layout params and not attached; the
        // adapter receives it as its footer in setupAdapter.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_timu_answer_result, recyclerView, false);
        toNameTextView = footerView.findViewById(R.id.to_name_textview);
        commentWebView = footerView.findViewById(R.id.comment_webview);
        fromNameTextView = footerView.findViewById(R.id.from_name_textview);
        dateTextView = footerView.findViewById(R.id.date_textview);
        titleView.getLeftImage().setOnClickListener(clickListener);
        seeAllLayout.setOnClickListener(clickListener);
        seeWrongLayout.setOnClickListener(clickListener);
        boxRewardLayout.setOnClickListener(clickListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (timuList == null) {
                    return;
                }
            }
        });
    }

    /**
     * The template is cached in prefs. When absent, the full template string is fetched from the
     * tiku base URL and stored, and only then is the question list requested. Either request
     * failing shows the retry view.
     */
    private void loadData() {
        QuestionTemplate questionTemplate = QuestionTemplatePrefs.getQuestionTemplate();
        if (questionTemplate == null) {
            addRetrofitSubscriber(HttpManager.subscribeWith(
                    HttpManager.getInstance().getGeneralService().createService(ApiUrls.getTikuBaseUrl())
                            .fetchString(ApiUrls.getTemplateFullName()),
                    new BaseSubscriber<String>() {
                        @Override
                        public void onSuccess(String templateFull) {
                            QuestionTemplate questionTemplate = new QuestionTemplate();
                            questionTemplate.setTemplateFull(templateFull);
                            QuestionTemplatePrefs.setQuestionTemplate(TimuTikuAnswerResultActivity.this, questionTemplate);
                            fetchCurriculumTimu(false);
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean refreshTokenSuccess) {
                            showNetError();
                        }
                    }));
        } else {
            fetchCurriculumTimu(false);
        }
    }

    /**
     * Carries no result bean, so no reward box or reward dialogs appear.
     */
    public static void start(Context context, int pageType, String examId, String lessonId) {
        Intent intent = new Intent(context, TimuTikuAnswerResultActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("examId", examId);
        intent.putExtra("lessonId", lessonId);
        context.startActivity(intent);
    }

    /**
     * Same as the four-argument start, but it also sets the "isfromPortrait" flag.
     */
    public static void startFromPortrait(Context context, int pageType, String examId, String lessonId) {
        Intent intent = new Intent(context, TimuTikuAnswerResultActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("examId", examId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("isfromPortrait", true);
        context.startActivity(intent);
    }

    /**
     * The only launcher that carries a TimuTikuSubmittedEntity, which enables the reward box for
     * page types 4 and 5.
     */
    public static void start(Context context, int pageType, String examId, String lessonId, String xpointGotText, TimuTikuSubmittedEntity resultBean) {
        Intent intent = new Intent(context, TimuTikuAnswerResultActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("examId", examId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("xpointGotText", xpointGotText);
        intent.putExtra("resultBean", resultBean);
        context.startActivity(intent);
    }

    /**
     * The order matters: extras before findViews (pageType and isFromPortrait), findViews before
     * setupAdapter (footerView), and the loading view before loadData starts requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_answer_result);
        StatusBarUtils.setLightStatusBar(this, true);
        readIntentExtras();
        findViews();
        setupAdapter();
        showLoading();
        loadData();
    }

    /**
     * Stops the reward animation, drops the parsed SVGA entities and destroys the footer web view,
     * each guarded in case views were never found.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (boxRewardSvga != null) {
            boxRewardSvga.stopAnimation(true);
        }
        firstVideoItem = null;
        secondVideoItem = null;
        rewardVideoItem = null;
        if (commentWebView != null) {
            commentWebView.destroyWebView();
        }
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // Closes this screen when an event's count equals its page type, for example pageType 5
        // and a CountHolder count of 5. Other counts are ignored.
        subscribeEvent(CountHolder.class, new Action1<CountHolder>() {
            @Override
            public void call(CountHolder o) {
                if (o.getCount() == pageType) {
                    finish();
                }
            }
        });
    }
}
