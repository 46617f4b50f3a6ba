/*
 * Shows one lesson's subjective question and the user's uploaded answers. onCreate reads the
 * lesson id, wires the views and calls loadSubjective(false). On success, that call adds one card
 * per question image and then sets the bottom area from whether upload is allowed and whether
 * answers exist. The take-picture and re-upload taps open TimuSubjectUploadAty for a result unless
 * the deadline has passed. A successful result shows the reward dialogs and reloads with isRefresh
 * true, which updates only the answer area. The subjectiveResp and questionImagesAdded fields
 * carry state between the load callback, the click handlers and the retry button.
 */
package com.syvatro.live.control.timu.image.pager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.holder.FooterMarker;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.scale.ScaleHeightRelativeLayout;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.control.others.XpointGotDialog;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.domain.response.SubjectiveResp;
import com.syvatro.live.domain.timu.TimuSubjectiveEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects a logged-in user and a "lessonId" extra, which start() supplies.
 */
public class TimuSubjectiveActivity extends BaseTitleBarActivity {

    protected NestedScrollView scrollView;
    protected LinearLayout contentLayout;
    private View scrollerShadow;
    private ImageView scrollerShadowImage;
    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;
    private OnLayoutImageview takePicView;
    private TextView reuploadView;
    private View hasSubmitTipsView;
    private View myAnswerView;
    private RecyclerView answerRecyclerView;
    private AnswerAdapter answerAdapter;

    private String lessonId;

    private int horizontalMargin;

    private LayoutInflater layoutInflater;

    /**
     * Latest server response, replaced by every successful load, even with null; the click handler
     * and checkOverTime read it to decide and to pass the answers and deadline on.
     */
    private SubjectiveResp subjectiveResp;

    /**
     * Becomes true only after a first-load success that has at least one question image, and is
     * never reset.
     */
    private boolean questionImagesAdded;

    /**
     * One debounced handler serves the take-picture button, the re-upload text, the submit tip and
     * the title bar, told apart by comparing view identity.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == takePicView) {
                if (!checkOverTime()) {
                    // Both upload paths run only when checkOverTime returns false; they pass the
                    // current answer list and deadline, with a mode string that differs between
                    // this path and the re-upload path.
                    TimuSubjectUploadAty.startForResult(TimuSubjectiveActivity.this, lessonId, "上传", (ArrayList<SubjectiveResp.MyAnswerListBean>) (subjectiveResp.getMy_answer_list()), subjectiveResp.getDeadline());
                }
            } else if (v == reuploadView) {
                if (!checkOverTime()) {
                    TimuSubjectUploadAty.startForResult(TimuSubjectiveActivity.this, lessonId, "查看", (ArrayList<SubjectiveResp.MyAnswerListBean>) (subjectiveResp.getMy_answer_list()), subjectiveResp.getDeadline());
                }
            } else if (v == hasSubmitTipsView || v == getTitleBar()) {
                // Tapping the submit tip or the title bar fades out the tip that onActivityResult
                // fades in after an upload.
                ViewAnimUtil.fadeOutWithAnim(TimuSubjectiveActivity.this, hasSubmitTipsView, R.anim.guide_bottom_out);
            }
        }
    };

    /**
     * Stores the id under the "lessonId" key that readIntentExtras reads back.
     */
    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, TimuSubjectiveActivity.class);
        intent.putExtra("lessonId", lessonId);
        context.startActivity(intent);
    }

    /**
     * Hides the scroll hint on the first downward scroll, and decides after a delay whether to
     * show it at all. It runs once, on a first-load success, after the image cards are added.
     */
    protected void setupScrollListener() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY minus oldScrollY above zero means a downward scroll: going from 100 to
                // 120 gives 20 and hides the hint. Scrolling back up never shows it again.
                if (scrollY - oldScrollY > 0 && scrollerShadow.getVisibility() == View.VISIBLE) {
                    scrollerShadow.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
                    scrollerShadowImage.setImageDrawable(null);
                }
            }
        });
        // The hint starts hidden, so it appears only if the delayed size check passes.
        scrollerShadow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
        // The 300 ms delay lets the newly added cards be laid out before the content height is
        // compared with the viewport.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable can fire after the activity has started closing, and its views must
                // not be touched then.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                // show the scroll hint arrow only when the content is taller than the scroll view
                if (contentLayout.getHeight() > scrollView.getHeight() + 20) {
                    // The content must be more than 20 px taller than the viewport: 1010 px of
                    // content in a 1000 px view keeps the hint hidden, while 1021 px shows the
                    // arrow.
                    scrollerShadow.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(scrollerShadow, View.VISIBLE);
                    ImageLoader.withFragmentActivity(TimuSubjectiveActivity.this).displayResource(R.drawable.live_ktt_scroll_arrow, scrollerShadowImage, ImageLoader.gifOptions);
                } else {
                    scrollerShadow.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
                    scrollerShadowImage.setImageDrawable(null);
                }
            }
        }, 300);
    }

    /**
     * lessonId is null if the extra is absent and is passed as-is to the API and to the upload
     * screen; horizontalMargin (20dp) is the side margin of every card added to contentLayout.
     */
    private void readIntentExtras() {
        lessonId = getIntent().getStringExtra("lessonId");
        horizontalMargin = DisplayUtils.dp2px(this, 20.0F);
    }

    /**
     * Must run before loadSubjective, because the success callback uses the inflater, the adapter
     * and these views. It adds a fixed tip banner as the first child of contentLayout, so the
     * question cards always follow it.
     */
    private void findViews() {
        layoutInflater = LayoutInflater.from(this);

        scrollView = (NestedScrollView) findViewById(R.id.subjective_nsl);
        contentLayout = (LinearLayout) findViewById(R.id.scroll_content_layout);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        commonTipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        takePicView = (OnLayoutImageview) findViewById(R.id.iv_subjective_takepic);
        reuploadView = (TextView) findViewById(R.id.tv_subjective_reupload);
        hasSubmitTipsView = findViewById(R.id.fl_subjective_has_submit_tips);
        scrollerShadow = findViewById(R.id.scroller_shadow);
        scrollerShadowImage = (ImageView) findViewById(R.id.scroller_shadow_image);

        takePicView.setOnClickListener(clickListener);
        reuploadView.setOnClickListener(clickListener);
        hasSubmitTipsView.setOnClickListener(clickListener);
        // The title bar shares the listener so that tapping it also dismisses the submit tip.
        getTitleBar().setOnClickListener(clickListener);

        hideToolbarShadow();

        myAnswerView = findViewById(R.id.rl_subjective_my_answer);
        answerRecyclerView = findViewById(R.id.rv_answer);
        // Answers scroll horizontally; the adapter is empty until setAnswers is called.
        answerRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        answerAdapter = new AnswerAdapter();
        answerRecyclerView.setAdapter(answerAdapter);

        TextView typeTipsView = (TextView) layoutInflater.inflate(R.layout.timu_item_type_tips, contentLayout, false);
        contentLayout.addView(typeTipsView);
        LinearLayout.LayoutParams typeTipsViewLp = (LinearLayout.LayoutParams) typeTipsView.getLayoutParams();
        // The banner gets horizontalMargin on both sides, 16dp above and 8dp below.
        typeTipsViewLp.setMargins(horizontalMargin, DisplayUtils.dp2px(this, 16.0F), horizontalMargin, DisplayUtils.dp2px(this, 8.0F));
        typeTipsView.setBackgroundResource(R.drawable.bg_fff1da_3dp);
        typeTipsView.setTextColor(getResources().getColor(R.color.color_FF9D2B));
        typeTipsView.setText(R.string.subjective_title_tip);
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // Closes this screen whenever a FooterMarker event arrives through the base class's event
        // subscription.
        subscribeEvent(FooterMarker.class, new Action1<FooterMarker>() {
            @Override
            public void call(FooterMarker data) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_subjective);

        // The login check runs after setContentView but before any view is wired, so a logged-out
        // user sees the screen finish without a request being sent.
        if (!AccountManager.getInstance().hasUserLogined()) {
            finish();
            return;
        }

        getTitleBar().setTitleById(R.string.subjective_detail_tip);

        readIntentExtras();
        findViews();
        hideNetError();
        // false marks the first load, so a success adds the question image cards.
        loadSubjective(false);
    }

    /**
     * With isRefresh false a success also adds the question cards and the scroll listener; with
     * true only the answer area is updated. The request is registered through
     * addRetrofitSubscriber from the base class.
     */
    private void loadSubjective(boolean isRefresh) {
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuApi().getAfterClassSubjectiveContent(lessonId), new BaseSubscriber<SubjectiveResp>() {
            @Override
            public void onSuccess(SubjectiveResp subjectiveResp) {
                TimuSubjectiveActivity.this.subjectiveResp = subjectiveResp;
                hideLoadingTips();

                // A null response or an empty image list stops here after the loading view is
                // hidden, leaving the answer area unchanged and questionImagesAdded false.
                if (TimuSubjectiveActivity.this.subjectiveResp == null
                        || TimuSubjectiveActivity.this.subjectiveResp.getTitle_img_list().size() <= 0) {
                    return;
                }

                // Question cards are built only on a first load; a refresh after an upload keeps
                // the existing ones.
                if (!isRefresh) {
                    for (SubjectiveResp.TitleImgListBean subject : subjectiveResp.getTitle_img_list()) {
                        addLoadingItem(subject.getUrl());
                    }
                    setupScrollListener();
                    questionImagesAdded = true;
                }

                // If upload is allowed and answers exist, the answer strip and re-upload show. If
                // upload is allowed with no answers, the take-picture button shows. If upload is
                // closed and answers exist, the strip shows and re-upload is hidden but keeps its
                // space. If upload is closed and there are no answers, nothing changes.
                if (TimuSubjectiveActivity.this.subjectiveResp.isCan_upload()) {
                    if (!subjectiveResp.getMy_answer_list().isEmpty()) {
                        // dp_130 of bottom padding on the scroll view leaves room at the end of
                        // the scroll for the answer strip.
                        scrollView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_130));
                        myAnswerView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(myAnswerView, View.VISIBLE);
                        reuploadView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(reuploadView, View.VISIBLE);
                        takePicView.setVisibility(View.GONE);
                        answerAdapter.setAnswers(subjectiveResp.getMy_answer_list());
                        answerAdapter.notifyDataSetChanged();
                    } else {
                        takePicView.setVisibility(View.VISIBLE);
                        // The guide overlay listener is attached only on a first load, so a
                        // refresh doesn't register another.
                        if (!isRefresh) {
                            takePicView.setOnLayoutListener(new OnLayoutImageview.OnLayoutListener() {
                                @Override
                                public void onLayoutChanged(boolean changed, int left, int top, int right, int bottom) {
                                    // Acts only on layout passes where the button's bounds
                                    // changed, and places the guide from the button's on-screen
                                    // location.
                                    if (changed) {
                                        int[] location = ScreenUtils.getViewLocation(takePicView);
                                        final View guideView = LayoutInflater.from(TimuSubjectiveActivity.this).inflate(R.layout.dialog_timu_subjective_guide, null);
                                        guideView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(View v) {
                                                VdsAgent.onClick(this, v);
                                                ViewAnimUtil.fadeOutWithAnim(TimuSubjectiveActivity.this, guideView, R.anim.fade_out_250);
                                            }
                                        });
                                        View takePicTip = guideView.findViewById(R.id.iv_subjective_takepic_tip);

                                        // The tip image goes dp_135 above the button's top and the
                                        // second hint goes at the top itself; with the button at y
                                        // = 1500, the tip sits at 1500 minus dp_135.
                                        guideView.findViewById(R.id.iv_subjective_tip).setY(location[1] - getResources().getDimensionPixelOffset(R.dimen.dp_135));
                                        takePicTip.setY(location[1]);
                                        ((ViewGroup) getWindow().getDecorView()).addView(guideView);
                                    }
                                }
                            });
                        }
                        // This branch pads contentLayout by dp_136, whereas the answer branches
                        // pad scrollView by dp_130.
                        contentLayout.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_136));
                        myAnswerView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(myAnswerView, View.GONE);
                    }
                } else if (!subjectiveResp.getMy_answer_list().isEmpty()) {
                    scrollView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_130));
                    myAnswerView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(myAnswerView, View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the re-upload slot's space while uploads
                    // are closed.
                    reuploadView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(reuploadView, View.INVISIBLE);
                    takePicView.setVisibility(View.GONE);
                    answerAdapter.setAnswers(subjectiveResp.getMy_answer_list());
                    answerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg, boolean isNetError) {
                // Every failure, network or not, shows the same retry view.
                showNetError();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1036 with RESULT_OK is acted on: the reward dialogs, the submit tip,
        // then a refresh load that updates the answer strip without re-adding question cards.
        if (requestCode == 1036) {
            if (resultCode == Activity.RESULT_OK) {
                // The entity returned under "timuSubjectiveEntity" decides which dialogs follow.
                TimuSubjectiveEntity timuSubjectiveEntity = data.getParcelableExtra("timuSubjectiveEntity");
                handleEntity(timuSubjectiveEntity);
                if (hasSubmitTipsView != null) {
                    ViewAnimUtil.fadeInWithAnim(this, hasSubmitTipsView, R.anim.guide_bottom_in);
                }
                loadSubjective(true);
            }
        }
    }

    /**
     * On a first submission this shows a point dialog when the answer was in time with more than
     * zero points, otherwise a no-reward notice, and chains showTodoDialog after dismissal. Later
     * submissions go straight to showTodoDialog. For example, an in-time answer with 0 points gets
     * the no-reward notice.
     */
    private void handleEntity(@NonNull final TimuSubjectiveEntity entity) {
        if (entity.isFirstTime()) {
            if (entity.isInTime() && entity.getInTimePoint() > 0) {
                XpointGotDialog dialog = new XpointGotDialog(this, entity.isInTime(), false, entity.getInTimePoint(), 0,
                        entity.getInTimePointDes(), entity.getAllRightPointDes(), null, new XpointGotDialog.DismissCallback() {
                    @Override
                    public void onDismissed() {
                        showTodoDialog(entity);
                    }
                });
                dialog.show();
                VdsAgent.showDialog(dialog);
            } else {
                new CommonDialog.Builder(this)
                        .setTitle(R.string.point_reward_objective_tip)
                        .setMessage(R.string.no_reward_tip)
                        .setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                showTodoDialog(entity);
                            }
                        })
                        .show();
            }
        } else {
            showTodoDialog(entity);
        }
    }

    private void showTodoDialog(@NonNull final TimuSubjectiveEntity entity) {
        // Does nothing unless the entity marks an exercise as pending. Otherwise the positive
        // button opens the tiku pager or the image pager, chosen by isFromTiku, with the same
        // arguments for this lesson.
        if (!entity.isExerciseTodo()) {
            return;
        }
        new CommonDialog.Builder(this)
                .setMessage(R.string.subjective_to_do_objective)
                .setNegativeButton(R.string.login_later_on, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.objective_to_finish_tip, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        if (entity.isFromTiku()) {
                            TimuTikuPagerActivity.start(TimuSubjectiveActivity.this, 5, "", lessonId, 0, false, false);
                        } else {
                            TimuImagePagerActivity.start(TimuSubjectiveActivity.this, 5, "", lessonId, 0, false, false);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Retrying from the error view reloads in first-load mode until the question images have been
     * added, so image items and the scroll listener are added only once.
     */
    private void showNetError() {
        gifTipsView.hide();
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        // setOnClickListener replaces the earlier handler, so repeated failures still leave a
        // single retry handler on the button.
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // hideNetError restarts the loading animation before the request is sent again.
                hideNetError();
                loadSubjective(questionImagesAdded);
            }
        });
    }

    /**
     * Shows the loading gif and hides the error view before each request; hideLoadingTips hides
     * both once a response arrives.
     */
    private void hideNetError() {
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
    }

    private void hideLoadingTips() {
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
    }

    /**
     * Appends one card per question image to contentLayout, in list order, after the tip banner.
     */
    private void addLoadingItem(String imageUrl) {
        View itemView = layoutInflater.inflate(R.layout.timu_item_subjective_loading_view, contentLayout, false);
        contentLayout.addView(itemView);

        LinearLayout.LayoutParams itemViewLp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        itemViewLp.setMargins(horizontalMargin, 0, horizontalMargin, DisplayUtils.dp2px(this, 8.0F));

        bindLoadingImage(itemView, imageUrl, DisplayUtils.getScreenWidth(this));
    }

    /**
     * Resets the card to its loading state and requests the image; the callbacks then hide the
     * placeholder and show either the loaded image or the failure image. The failure tap calls
     * this again, so the method restores the loading state itself.
     */
    private void bindLoadingImage(final View itemView, final String imageUrl, final int screenWidth) {
        final ImageView successImage = (ImageView) itemView.findViewById(R.id.success_image);
        final ScaleHeightRelativeLayout loadingLayout = (ScaleHeightRelativeLayout) itemView.findViewById(R.id.loading_layout);
        final LottieAnimationView loadingLottieView = (LottieAnimationView) itemView.findViewById(R.id.loading_lottie_view);
        loadingLottieView.setAnimation("anim/public_loading.json");
        // The loading animation loops until one of the two callbacks cancels it.
        loadingLottieView.setRepeatCount(ValueAnimator.INFINITE);
        loadingLottieView.playAnimation();

        final View loadFailedImage = itemView.findViewById(R.id.load_failed_image);

        // Tapping a loaded image opens the preview with this one URL at index 0.
        successImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ArrayList<String> imageUrlList = new ArrayList<>();
                imageUrlList.add(imageUrl);
                TimuImagesPreviewActivity.start(TimuSubjectiveActivity.this, imageUrlList, 0);
            }
        });

        // tapping the failure image retries the load
        loadFailedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                bindLoadingImage(itemView, imageUrl, screenWidth);
            }
        });

        loadingLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.VISIBLE);
        loadFailedImage.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadFailedImage, View.GONE);
        loadingLayout.setHeightScale(1.0F);

        ImageLoader.withFragmentActivity(this).displayUrlWithCallback(imageUrl, successImage,
                ImageLoader.loadingOptions, new ImageLoadListener() {
                    @Override
                    public boolean onLoadFailed(Exception e, String model) {
                        loadingLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(loadingLayout, View.GONE);
                        if (loadingLottieView != null) {
                            loadingLottieView.cancelAnimation();
                        }
                        loadFailedImage.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(loadFailedImage, View.VISIBLE);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, String model) {
                        // On success only the placeholders are hidden; the image itself is put
                        // into successImage by the loader.
                        loadingLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(loadingLayout, View.GONE);
                        if (loadingLottieView != null) {
                            loadingLottieView.cancelAnimation();
                        }
                        loadFailedImage.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(loadFailedImage, View.GONE);
                        return false;
                    }
                });

    }

    /**
     * Returns true and shows a notice with a single dismiss button when the response says the
     * deadline has passed. It returns false while no response has arrived, so callers go ahead.
     */
    private boolean checkOverTime() {
        if (subjectiveResp != null && subjectiveResp.isOverTime()) {
            new CommonDialog.Builder(this)
                    .setMessage(R.string.subjective_over_time_tip)
                    .setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps the list reference given to setAnswers rather than a copy; callers must call
     * notifyDataSetChanged afterwards, as loadSubjective does.
     */
    class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {

        public List<SubjectiveResp.MyAnswerListBean> answerList;

        private void setAnswers(List<SubjectiveResp.MyAnswerListBean> answers) {
            this.answerList = answers;
        }

        @NonNull
        @Override
        public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TimuSubjectiveActivity.this).inflate(R.layout.item_subjective_answer, parent, false);
            return new AnswerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
            // Only the first item gets dp_10 of left padding; the padding is set on every bind
            // because holders are recycled between positions.
            holder.itemView.setPadding(position == 0 ? getResources().getDimensionPixelSize(R.dimen.dp_10) : 0, 0, 0, 0);
            ImageLoader.withFragmentActivity(TimuSubjectiveActivity.this).displayUrl(answerList.get(position).getUrl(), holder.imageView, ImageLoader.discoveryOptions);
        }

        @Override
        public int getItemCount() {
            // A null list, before any answers are set, counts as empty.
            return answerList == null ? 0 : answerList.size();
        }

        class AnswerViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            public AnswerViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.riv_subject_answer);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        ArrayList<String> imageUrlList = new ArrayList<>();
                        // getLayoutPosition finds the tapped item's current position, so a
                        // recycled holder opens the URL it now shows.
                        imageUrlList.add(answerList.get(getLayoutPosition()).getUrl());
                        TimuImagesPreviewActivity.start(TimuSubjectiveActivity.this, imageUrlList, 0);
                    }
                });
            }
        }
    }
}
