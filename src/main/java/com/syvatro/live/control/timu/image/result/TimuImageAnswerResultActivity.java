/*
 * Shows the result of an image exercise for one lesson. It fetches the exercise, counts items
 * whose status is 1 as correct, and fills a five-column grid, an accuracy bar and a correct/total
 * text. onCreate reads the extras, binds the views, builds the adapter and starts the request.
 * Success goes through bindTimuData into refreshResultViews; a failure or an unsupported page type
 * shows a retry view that loads again. For page types 4 and 5 with a submitted result, a reward
 * box may play a one-shot animation and then a points dialog, which can chain to a subjective-task
 * dialog.
 */
package com.syvatro.live.control.timu.image.result;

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

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.syvatro.live.holder.LoaderMarker;
import com.syvatro.live.audio.AudioPlayer;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.titlebar.LImageRImageTitle;
import com.syvatro.live.control.homework.cover.view.VoiceView;
import com.syvatro.live.control.others.XpointGotDialog;
import com.syvatro.live.control.timu.image.pager.TimuImagePagerActivity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import rx.Observable;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class TimuImageAnswerResultActivity extends BaseActivity {

    private ProgressBar accuracyProgress;
    private CommonTipsView commonTipsView;
    private GifTipsView gifTipsView;
    private RecyclerView recyclerView;
    private View stateLayout;
    private View successLayout;
    private LImageRImageTitle titleView;
    private View seeAllLayout;
    private View seeWrongLayout;
    private ImageView seeAllImage;
    private TextView seeAllText;
    private View accuracyLayout;
    private TextView accuracyText;
    private ImageView rewardBoxImage;
    private SVGAImageView rewardBoxSvga;
    private View rewardBoxLayout;
    private TextView situationToCorrectText;
    private TextView totalQuestionText;
    /**
     * This is the activity's own list, and it is handed to the adapter by reference, so clearing
     * and refilling it here changes what the grid shows once the adapter is notified.
     */
    private List<CurriculumImgListBean> imgList = new ArrayList<>();
    private View footerView;
    private VoiceView voiceView;
    private String lessonId;
    private String curriculumId;
    private int pageType;
    /**
     * The submitted result passed by the six-argument start. It is null when the screen is opened
     * through the shorter overload, which hides the reward box and makes a box click do nothing.
     */
    private TimuTikuSubmittedEntity resultBean;
    /**
     * The parsed reward animation, kept so playRewardAnimation can build a drawable from it; it is
     * cleared in releaseResources.
     */
    private SVGAVideoEntity rewardAnimation;
    /**
     * The last successful response, which is also handed to the pager screen; it is null until the
     * first load succeeds.
     */
    private CurriculumTimuBean timuBean;
    /**
     * Recounted on every bind as the number of items with status 1; allRight is true only when
     * this count equals the item count.
     */
    private int correctCount = 0;
    private boolean allRight = false;
    private TimuImageResultAdapter adapter;
    private BaseSubscriber requestCall;

    /**
     * Opens the result screen without a submitted result, so no reward box or no-reward dialog can
     * appear.
     */
    public static void start(Context context, int pageType, String curriculumId, String lessonId) {
        Intent intent = new Intent(context, TimuImageAnswerResultActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("lessonId", lessonId);
        context.startActivity(intent);
    }

    /**
     * Also passes the submitted result as a Parcelable extra, which readIntentExtras reads back
     * into resultBean.
     */
    public static void start(Context context, int pageType, String curriculumId, String lessonId, String xpointText, TimuTikuSubmittedEntity resultBean) {
        Intent intent = new Intent(context, TimuImageAnswerResultActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("lessonId", lessonId);

        intent.putExtra("xpointGotText", xpointText);
        intent.putExtra("resultBean", resultBean);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_answer_result);
        StatusBarUtils.setLightStatusBar(this, true);
        // Extras must be read first: findViews uses pageType to set the correction-situation text
        // visibility, and initAdapter needs pageType, the ids and the footer inflated in
        // findViews.
        readIntentExtras();
        findViews();
        initAdapter();
        // The loading state hides the success layout until data arrives.
        showLoading();
        loadData();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", 0);
        curriculumId = intent.getStringExtra("curriculumId");
        lessonId = intent.getStringExtra("lessonId");

        resultBean = getIntent().getParcelableExtra("resultBean");
    }

    /**
     * A single debounced listener serves all four clickable views and branches on which view
     * fired.
     */
    private final DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == titleView.getLeftImage()) {
                finish();
            } else if (v == seeAllLayout) {
                // Both buttons open the pager at index 0 with the loaded exercise; they differ
                // only in the first boolean argument, which is true for the wrong-answers button.
                TimuImagePagerActivity.start(TimuImageAnswerResultActivity.this, pageType, curriculumId, lessonId, 0, false, true, timuBean);
            } else if (v == seeWrongLayout) {
                TimuImagePagerActivity.start(TimuImageAnswerResultActivity.this, pageType, curriculumId, lessonId, 0, true, true, timuBean);
            } else if (v == rewardBoxLayout) {
                // showNoRewardDialog acts only when neither reward was earned, which is the same
                // case in which showRewardBox shows the empty box.
                showNoRewardDialog();
            }
        }
    };

    private void onFooterShown() {
    }

    /**
     * Asks the user to finish the subjective part. The positive button opens a web page built from
     * the main URL and the lesson id, and both buttons dismiss the dialog.
     */
    private void showSubjectiveTodoDialog() {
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
                        GetCodeWebActivity.start(TimuImageAnswerResultActivity.this, WebUrls.getMainUrl() + "subjective-answer-upload/" + lessonId);

                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The teacher's voice comment plays through the shared AudioPlayer; it stops with this screen.
        AudioPlayer.getInstance().release();
        // Stops the reward animation and drops the parsed entity so neither outlives the screen.
        if (rewardBoxSvga != null) {
            rewardBoxSvga.stopAnimation(true);
        }
        rewardAnimation = null;
    }

    private void findViews() {
        stateLayout = findViewById(R.id.state_layout);

        titleView = (LImageRImageTitle) findViewById(R.id.title_view);
        // Offsets the title bar by the status bar height so it sits below the status bar.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        layoutParams.topMargin = BarUtils.getStatusBarHeight(this);

        successLayout = findViewById(R.id.success_layout);
        commonTipsView = ((CommonTipsView) findViewById(R.id.common_tips_view));
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        recyclerView = ((RecyclerView) findViewById(R.id.recyclerView));

        seeAllLayout = findViewById(R.id.see_all_layout);
        seeWrongLayout = findViewById(R.id.see_wrong_layout);
        seeAllImage = (ImageView) findViewById(R.id.see_all_image);
        seeAllText = (TextView) findViewById(R.id.see_all_textview);

        // Five columns, matching the span count given to the adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        accuracyLayout = findViewById(R.id.header_top_had_box_zhibo_layout);
        accuracyText = (TextView) findViewById(R.id.header_top_had_box_zhibo_percent_textview);
        rewardBoxLayout = findViewById(R.id.header_top_had_box_zhibo_100_layout);
        rewardBoxImage = (ImageView) findViewById(R.id.header_top_had_box_zhibo_100_image);
        rewardBoxSvga = (SVGAImageView) findViewById(R.id.header_top_had_box_zhibo_100_svga);
        accuracyProgress = ((ProgressBar) findViewById(R.id.header_top_had_box_zhibo_progress_bar));
        situationToCorrectText = ((TextView) findViewById(R.id.header_situation_to_correct_textview));
        totalQuestionText = ((TextView) findViewById(R.id.tv_total_question_num));

        // The correction-situation text is visible only for page types 6 and 15; INVISIBLE keeps
        // its space in the layout for all other types.
        if (6 == pageType || 15 == pageType) {
            situationToCorrectText.setVisibility(View.VISIBLE);
        } else {
            situationToCorrectText.setVisibility(View.INVISIBLE);
        }

        // The footer is inflated against the RecyclerView with attachToRoot false, so it gets the
        // list's layout params without being added; the adapter uses it only as a footer item.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_timu_answer_result_voice, recyclerView, false);
        voiceView = (VoiceView) footerView.findViewById(R.id.voiceView);

        titleView.getLeftImage().setOnClickListener(clickListener);
        seeAllLayout.setOnClickListener(clickListener);
        seeWrongLayout.setOnClickListener(clickListener);
        rewardBoxLayout.setOnClickListener(clickListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (timuBean == null) {
                    return;
                }
            }
        });
    }

    private void initAdapter() {
        // The adapter receives the same ids, the footer and 5 as its span count.
        adapter = new TimuImageResultAdapter(this, pageType, curriculumId, lessonId, footerView, 5);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only page types 4 or 16, 5 and 6 have an endpoint. Any other type shows the error view without a
     * request. The retry button calls this again and registers a new subscriber.
     */
    private void loadData() {
        Observable call = null;
        if (4 == pageType || 16 == pageType) {
            call = HttpManager.getInstance().getMainService().getTimuApi().getBeforeClassExerciseContent(lessonId);
        } else if (5 == pageType) {
            call = HttpManager.getInstance().getMainService().getTimuApi().getAfterClassExercise(lessonId);
        } else if (6 == pageType) {
            call = HttpManager.getInstance().getMainService().getTimuApi().getInClassExerciseContent(lessonId);
        }
        if (call != null) {
            requestCall = HttpManager.subscribeWith(call, new BaseSubscriber<CurriculumTimuBean>() {
                @Override
                public void onSuccess(CurriculumTimuBean response) {
                    // Any successful response goes to bindTimuData, which still falls back to the
                    // error view when the image list is empty.
                    bindTimuData(response);
                }

                @Override
                public void onFailed(int cacheCode, String message, boolean isCache) {
                    showLoadError();
                }
            });
            addRetrofitSubscriber(requestCall);
        } else {
            showLoadError();
        }
    }

    /**
     * Rebuilds the grid data from the response. Example: 10 items of which 7 have status 1 give
     * correctCount 7, allRight false and a text showing 7 of 10. If all 10 have status 1, allRight
     * is true and correct cells show the done icon. A null or empty image list shows the error
     * view instead.
     */
    private void bindTimuData(CurriculumTimuBean timuBean) {
        this.timuBean = timuBean;
        this.correctCount = 0;
        if (timuBean.getImg_title_list() != null && timuBean.getImg_title_list().size() > 0) {
            // The list is cleared only when there is data, so a retry that returns an empty list
            // leaves the previous items in place behind the error view.
            imgList.clear();
            for (CurriculumImgListBean imgListBean : timuBean.getImg_title_list()) {
                imgList.add(imgListBean);
                if (imgListBean.getStatus() == 1) {
                    correctCount++;
                }
            }
            int total = timuBean.getImg_title_list().size();
            if (correctCount == total) {
                allRight = true;
            } else {
                allRight = false;
            }
            totalQuestionText.setText(String.format("正确%s题/共%s题", correctCount, total));

            // The result content is made visible before the views are refreshed, so successLayout
            // is already visible when the reward parse in showRewardBox completes and checks it.
            showResultContent();

            refreshResultViews();
        } else {
            showLoadError();
        }
    }

    /**
     * setShowDoneIcon and setData must come before notifyDataSetChanged, so the rebinding uses the
     * new flag and list.
     */
    private void refreshResultViews() {
        adapter.setShowDoneIcon(allRight);
        adapter.setData(imgList);

        updateAccuracy();

        if (adapter.hasFooter()) {
            onFooterShown();
        }

        adapter.notifyDataSetChanged();

        // With no wrong items, the wrong-answers button is hidden and see-all becomes a fixed
        // 150dp primary button, with weight 0 so the width applies. Otherwise both buttons show
        // and see-all uses the light green style.
        if (timuBean.getWrong_img_title_list().isEmpty()) {
            seeWrongLayout.setVisibility(View.GONE);
            seeAllLayout.setBackgroundResource(R.drawable.selector_common_dialog_sure);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) seeAllLayout.getLayoutParams();
            lp.width = getResources().getDimensionPixelOffset(R.dimen.dp_150);
            lp.weight = 0;

            seeAllImage.setImageResource(R.drawable.timu_answer_result_btn_all);
            seeAllText.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            seeWrongLayout.setVisibility(View.VISIBLE);
            seeAllLayout.setBackgroundResource(R.drawable.me_content_light_green_bg_24);

            seeAllImage.setImageResource(R.drawable.timu_answer_result_btn_image_green);
            seeAllText.setTextColor(Color.parseColor("#00D078"));
        }

        showRewardBox();
    }


    /**
     * The box is shown only for page types 4 and 5 with a submitted result. If neither the in-time
     * nor the all-right reward was earned, it shows the empty box image. Otherwise it parses the
     * bundled SVGA asset and plays it once parsing completes.
     */
    private void showRewardBox() {
        if ((4 == pageType || 5 == pageType)
                && resultBean != null) {
            rewardBoxLayout.setVisibility(View.VISIBLE);

            if (!resultBean.isInTime()
                    && !resultBean.isAllRight()) {
                rewardBoxLayout.setVisibility(View.VISIBLE);
                rewardBoxImage.setVisibility(View.VISIBLE);
                rewardBoxImage.setBackgroundResource(R.drawable.reward_empty);
            } else {
                SVGAParser parser = new SVGAParser(this);
                parser.parse("anim/reward_treasurebox.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // Parsing completes asynchronously, so the callback may arrive while the
                        // screen is closing; in that case it does nothing.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        rewardAnimation = videoItem;
                        // The entity is kept even when the result content is hidden.
                        if (successLayout.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        playRewardAnimation();
                    }

                    @Override
                    public void onError() {
                        // A parse failure is only logged remotely; no animation or points dialog
                        // follows.
                        LogUtils.logRemote("TimuImageAnswerResultActivity", "anim100 error");
                    }
                });
            }
        }
    }

    /**
     * Plays the treasure-box animation once, swaps to the open-box image when it finishes, and
     * shows the points dialog.
     */
    private void playRewardAnimation() { //执行动画逻辑
        if (null != resultBean
                && (4 == pageType || 5 == pageType)) {
            rewardBoxSvga.setVisibility(View.VISIBLE);
            rewardBoxSvga.setLoops(1);
            rewardBoxSvga.setCallback(new SVGACallback() {
                @Override
                public void onStep(int i, double v) {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onFinished() {
                    rewardBoxImage.setVisibility(View.VISIBLE);
                    rewardBoxImage.setImageResource(R.drawable.reward_open);
                    rewardBoxSvga.setVisibility(View.GONE);
                }
            });
            // The drawable is built only when an entity has been parsed and no animation is
            // running, so a second call does not restart a running animation.
            if (rewardAnimation != null && !rewardBoxSvga.isAnimating()) {
                SVGADrawable drawable = new SVGADrawable(rewardAnimation);
                rewardBoxSvga.setImageDrawable(drawable);
                rewardBoxSvga.startAnimation();
            }
            // The points dialog is shown even when the animation was not started. Dismissing it
            // chains to the subjective-task dialog when isSubjectiveTodo is true.
            Dialog rewardDialog = new XpointGotDialog(this, resultBean.isInTime(), resultBean.isAllRight(), resultBean.getInTimePoint(),
                    resultBean.getAllRightPoint(), resultBean.getInTimePointDes(),
                    resultBean.getAllRightPointDes(), null, new XpointGotDialog.DismissCallback() {
                @Override
                public void onDismissed() {
                    if (resultBean.isSubjectiveTodo()) {
                        showSubjectiveTodoDialog();
                    }
                }
            });
            rewardDialog.show();
        }
    }

    /**
     * Multiplies the response's accuracy by 100 and truncates it to a whole percent, so 0.875
     * becomes 87; without a bean it shows 0%.
     */
    private void updateAccuracy() {
        accuracyLayout.setVisibility(View.VISIBLE);
        int accuracyInt = 0;
        if (null != timuBean) {
            accuracyInt = (int) (timuBean.getAccuracy() * 100);
        }
        setAccuracy(accuracyInt);
        accuracyText.setText(accuracyInt + "%");
    }

    private void setAccuracy(int percent) {
        accuracyText.setText(percent + "%");
        accuracyProgress.setProgress(percent);
    }

    /**
     * Shows the animated loading tip and hides both the error tip and the results.
     */
    private void showLoading() {
        gifTipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.loading));
        commonTipsView.setVisibility(View.GONE);

        successLayout.setVisibility(View.GONE);
    }

    private void showResultContent() {
        stateLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);

        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the error view with a retry button. Each tap shows loading and calls loadData again,
     * and setting the listener on each error replaces the previous one.
     */
    private void showLoadError() {
        stateLayout.setVisibility(View.VISIBLE);
        gifTipsView.hide();

        successLayout.setVisibility(View.GONE);

        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net,
                getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoading();
                loadData();
            }
        });
    }

    /**
     * Shown only when a result exists and neither reward was earned. Acknowledging it chains to
     * the subjective-task dialog when isSubjectiveTodo is true.
     */
    private void showNoRewardDialog() {
        if (resultBean != null && !resultBean.isInTime()
                && !resultBean.isAllRight()) {
            new CommonDialog.Builder(this)
                    .setTitle(R.string.point_reward_objective_tip)
                    .setMessage(R.string.no_reward_tip)
                    .setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            if (resultBean.isSubjectiveTodo()) {
                                showSubjectiveTodoDialog();
                            }
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // Any LoaderMarker event received through subscribeEvent closes this screen.
        subscribeEvent(LoaderMarker.class, new Action1<LoaderMarker>() {
            @Override
            public void call(LoaderMarker emptyEventModel) {
                finish();
            }
        });
    }
}
