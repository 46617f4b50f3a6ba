/*
 * Runs a timed live exam inside a host screen, moving through an intro card, a paged question view
 * ending in an answer sheet, an unsupported tip, a submitted summary and an empty state. onCreate
 * reads the arguments and creates LiveExamPresenter. onActivityCreated binds the views and asks
 * for the exam status, and results arrive through the LiveExamView callbacks. dispatchStatus picks
 * the screen from the status code 0 to 3. The shared examStatus, timuList, answerList and
 * pagerAdapter are read by every screen. Both countdowns write the remaining seconds back into
 * examStatus on each tick and pass it to the host through notifyExamTimeTips.
 */
package com.syvatro.live.control.live.timu.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.player.callback.PlaybackStateListener;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.conference.LiveExamPresenter;
import com.syvatro.live.control.live.conference.LiveExamView;
import com.syvatro.live.control.live.timu.NoNavigationBarDialog;
import com.syvatro.live.control.live.timu.common.InputAnswerView;
import com.syvatro.live.control.live.timu.common.LiveTimuAutoSubmittingDialog;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.control.live.timu.common.tiku.NewLiveTimuTikuBaseFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.LiveTimuTikuAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.QuestionAnswer2;
import com.syvatro.live.control.timu.tiku.pager.TextCallback;
import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.holder.AnswerSubmitEvent;
import com.syvatro.live.holder.TokenHolder;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.live.exam.ExamTimuDetail;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;
import com.syvatro.live.domain.live.exam.LiveExamTimuInfo;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.WindowKeyboardObserver;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the view for LiveExamPresenter and as the LiveTimuParentCallback for the question
 * pages, exposing answerList by position and moving the pager when asked.
 */
public class LiveExamFragment extends BaseFragment implements LiveExamView, LiveTimuParentCallback {


    private static final String TAG = "LiveExamFragment";
    private FixedSpeedViewPager timuViewPager;
    private CommonTipsView commonTipsView;
    private View notStartLayout;
    private TextView notStartTitleView;
    private TextView notStartFullScoreView;
    private TextView notStartTimuCountView;
    private TextView notStartExamTimeView;
    private TextView tipTextView;
    private CountDownTextView notStartToStartView;
    private View submittedLayout;
    private TextView submittedFullScoreView;
    private TextView submittedTimuCountView;
    private TextView submittedExamTimeView;
    private String curriculumId;
    private String lessonId;
    /**
     * Starts as the argument value; showExamStatus replaces it whenever a non-start status carries
     * a non-empty exam id, so every later request and commit uses that id.
     */
    private String examId;
    private int navigationWidth = 0;
    /**
     * Shared, mutable exam status. Countdown ticks overwrite its start and end seconds, and status
     * is set to 3 when time runs out. Most screen methods dereference it without a null check, so
     * they must run only after a status has arrived.
     */
    private LiveExamStatusInfo examStatus;
    private TimuList timuList;//题目列表
    /**
     * Passed into every new question page. Because the adapter returns POSITION_NONE,
     * notifyDataSetChanged rebuilds all pages with the current value.
     */
    protected boolean showPicType;//展示原图（图片格式）
    private TextView changePicView;
    private ImageView timuBackImage;
    private ImageView answerSheetImage;//答题卡入口

    /**
     * One QuestionAnswer2 per question, in the same order as timuList, so a pager position is also
     * an index into this list.
     */
    private ArrayList<QuestionAnswer2> answerList = new ArrayList<>();
    /**
     * Delayed auto-advance after a single-choice answer; at most one is pending, and selecting any
     * page cancels it.
     */
    private Runnable pendingPageRunnable;
    private CountDownTextView endCountDownView;
    private TextView pageNumView;
    private PopupWindow changePicPopup;
    private Dialog submittingDialog;
    private TextView examTitleView;
    private View topLayout;
    private InputAnswerView answerInputView;
    private LiveTimuAutoSubmittingDialog autoSubmitDialog;
    private LiveExamPresenter examPresenter;
    private BaseSubscriber templateRequest;
    private BaseSubscriber submitCallback;
    private boolean inLiveRoom;
    /**
     * When true, getCount reports zero pages, and both the start button and dispatchStatus show
     * the unsupported tip instead of the pager.
     */
    private boolean unsupported = false;
    private View pagerDivider;
    /**
     * Null means no question pager is attached. commitAnswer and isDataLoaded both rely on this to
     * tell whether questions are on screen.
     */
    private ExamPagerAdapter pagerAdapter;
    /**
     * Must run after the layout is inflated; every other method assumes these view fields are set.
     */
    private void bindViews(View rootView) {
        notStartLayout = rootView.findViewById(R.id.not_start_layout);

        notStartTitleView = rootView.findViewById(R.id.not_start_exam_title_textview);
        notStartFullScoreView = rootView.findViewById(R.id.not_start_full_score_textview);
        notStartTimuCountView = rootView.findViewById(R.id.not_start_timu_count_textview);
        notStartExamTimeView = rootView.findViewById(R.id.not_start_exam_time_textview);
        tipTextView = rootView.findViewById(R.id.not_start_tip_tv);
        notStartToStartView = rootView.findViewById(R.id.not_start_to_start_textview);
        submittedLayout = rootView.findViewById(R.id.submitted_layout);
        submittedFullScoreView = rootView.findViewById(R.id.submitted_full_score_textview);
        submittedTimuCountView = rootView.findViewById(R.id.submitted_timu_count_textview);
        submittedExamTimeView = rootView.findViewById(R.id.submitted_exam_time_textview);

        timuViewPager = rootView.findViewById(R.id.timu_viewpager);
        commonTipsView = rootView.findViewById(R.id.common_tips_view);
        pageNumView = rootView.findViewById(R.id.page_num_textview);
        answerSheetImage = rootView.findViewById(R.id.entrance_answer_sheet_image);
        timuBackImage = rootView.findViewById(R.id.timu_back_imageview);
        changePicView = rootView.findViewById(R.id.live_question_change_pic_tv);
        endCountDownView = rootView.findViewById(R.id.exercise_countdown_tv);
        examTitleView = rootView.findViewById(R.id.live_exam_title);
        topLayout = rootView.findViewById(R.id.top_layout);
        answerInputView = rootView.findViewById(R.id.live_exam_inputview);
        pagerDivider = rootView.findViewById(R.id.pager_divider);

        timuViewPager.setScrollDuration(600);
        // Keeps one page on each side of the current one alive, so neighbouring questions are
        // already built when the user swipes.
        timuViewPager.setOffscreenPageLimit(1);
        changePicView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The button's current label decides the mode. If it reads as the picture-type
                // label, the pages are in normal mode and switch to picture mode; otherwise they
                // switch back. The label flips so the next tap toggles again.
                if (getString(R.string.live_timu_change_pic_type).equals(changePicView.getText().toString())) {
                    ToastUtils.showToastById(R.string.show_pic_tip, null, Toast.LENGTH_SHORT, 1);
                    changePicView.setText(R.string.live_timu_change_normal_type);
                    showPicType = true;
                    if (pagerAdapter != null) {
                        // Rebuilds the pages so each new fragment receives the updated
                        // showPicType.
                        pagerAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToastById(R.string.show_normal_tip, null, Toast.LENGTH_SHORT, 1);
                    changePicView.setText(R.string.live_timu_change_pic_type);
                    showPicType = false;
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        timuViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any page change, by swipe or by code, drops a pending auto-advance so it cannot
                // jump a second time from the new page.
                if (pendingPageRunnable != null) {
                    timuViewPager.removeCallbacks(pendingPageRunnable);
                    pendingPageRunnable = null;
                }
                updatePageIndicator(position);
            }
        });
        notStartToStartView.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        onStartExamClick();
                    }
                }
        );
        timuBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        answerSheetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToAnswerSheet();
            }
        });
        // Returns false so the touch still reaches the child views; the only effect is re-hiding
        // the host's navigation bar when the host is LiveActivity.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Activity activity = getActivity();
                if (activity == null || activity.isDestroyed()) {
                    return false;
                }
                if (!(activity instanceof LiveActivity)) {
                    return false;
                }
                ((LiveActivity) activity).hideNavigationBar();
                return false;
            }
        });
        // Needs answerInputView, so it has to come after the lookups above.
        initInputView();
    }

    /**
     * Builds the final submission with one entry per question, keyed by answer id. Null or empty
     * answers become an empty array, so unanswered questions are still sent. Example: ids 11 and
     * 12 with answers [A,C] and none give {"11":["A","C"], "12":[]}. A repeated id keeps the later
     * entry.
     */
    private CommitEntity buildCommitEntity() {
        CommitEntity commit = new CommitEntity();
        commit.setExamId(examId);
        Map<String, String[]> titles = new HashMap<>();
        for (QuestionAnswer2 questionAnswer : answerList) {
            if (questionAnswer.getAnswers() == null || questionAnswer.getAnswers().isEmpty()) {
                titles.put(String.valueOf(questionAnswer.getAnswerId()), new String[0]);
            } else {
                titles.put(String.valueOf(questionAnswer.getAnswerId()), questionAnswer.getAnswers().toArray(new String[questionAnswer.getAnswers().size()]));
            }
        }
        commit.setTitles(titles);
        return commit;
    }

    /**
     * Turns seconds into mm:ss with minutes uncapped, e.g. 125 gives "02:05" and 3700 gives
     * "61:40".
     */
    private String formatSeconds(int second) {
        int sec = second % 60;
        int min = second / 60;
        return String.format(Locale.US, "%02d:%02d", min, sec);
    }

    /**
     * Outside LiveActivity there is no host to hide into, so the activity itself is finished after
     * a short delay. Inside it, the host hides the exam.
     */
    private void onBackClick() {
        boolean outer = getActivity() == null || !(getActivity() instanceof LiveActivity);
        if (outer) {
            exitExam();
        } else {
            hideExamFragment2(true);
        }
    }

    /**
     * The answer sheet is always the last page because getCount adds one page after the questions.
     * This requires pagerAdapter to be set.
     */
    private void scrollToAnswerSheet() {
        timuViewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
    }

    /**
     * Uses a state adapter, so pages are destroyed and rebuilt rather than kept, which matters
     * when a full rebuild is forced through POSITION_NONE.
     */
    private class ExamPagerAdapter extends FragmentStatePagerAdapter {
        public ExamPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            // Pages exist only while the exam is running (status 2), not yet finished and
            // supported. Example: 5 questions give 6 pages, positions 0 to 4 for the questions and
            // 5 for the answer sheet. An empty list gives 0, so no answer sheet appears on its
            // own.
            if (examStatus == null)
                return 0;
            if (examStatus.getStatus() != 2
                    || examStatus.isFinished()
                    || unsupported) {
                return 0;
            }
            int size = timuList == null ? 0 : timuList.getTimuList().size();
            return size == 0 ? 0 : size + 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every notifyDataSetChanged discard and recreate all pages; the picture toggle
            // and the resets depend on this.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            int listSize = timuList == null ? 0 : timuList.getTimuList().size();
            if (position < listSize) {
                TimuStatusEntity timu = timuList.getTimuList().get(position);
                // The same type code 4 is used for the answer sheet and for the answer events this
                // class posts.
                return NewLiveTimuTikuBaseFragment.newDoingFragment(4,
                        position, lessonId, timu, showPicType);
            } else {
                return LiveTimuTikuAnswerSheetFragment.newInstance(4);
            }
        }
    }

    /**
     * Relies on examStatus being set, which is true once the button is enabled. Marking the intro
     * as shown for this lesson makes the next status dispatch skip the intro and open the pager
     * directly.
     */
    private void onStartExamClick() {
        if (examStatus.getExam_type() == 1) {
            // Only exam_type 1 reports the start to the server. The request's results are ignored.
            markExamOpened();
        }
        QuestionGuideStore.markExamIntroduceShown(getContext(),lessonId);
        if (unsupported) {
            showUnsupported();
        } else {
            loadQuestionTemplate(examStatus);
        }
    }

    /**
     * Also clears the field, so a later call never acts on a stale dialog.
     */
    private void dismissAutoSubmitDialog() {
        if (autoSubmitDialog != null && autoSubmitDialog.isShowing()) {
            autoSubmitDialog.dismiss();
        }
        autoSubmitDialog = null;
    }

    /**
     * fromCountDown is passed to the host unchanged. Without a LiveActivity host, the activity is
     * finished instead.
     */
    private void hideExamFragment2(boolean fromCountDown) {
        if (getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).hideExamFragment(fromCountDown);
        } else {
            exitExam();
        }
    }

    private void dismissSubmittingDialog() {
        if (submittingDialog != null && submittingDialog.isShowing()) {
            submittingDialog.dismiss();
        }
        submittingDialog = null;
    }

    /**
     * Shows the swipe guide at most once. The flag is stored per context, not per lesson. It also
     * requires a running exam with at least one question page (more than one page counts the
     * answer sheet) and a network connection.
     */
    private void showGuideDialog() {
        if (QuestionGuideStore.isGuideShown(getContext())) {
            return;
        }
        if (pagerAdapter == null || examStatus == null || examStatus.getStatus() != 2) {
            return;
        }
        if (pagerAdapter.getCount() <= 1) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        Dialog dlg = new LiveTimuGuideDialog(getContext());
        // Re-hides the host navigation bar after the dialog goes away, since showing a dialog can
        // bring it back.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = getActivity();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                if (!(activity instanceof LiveActivity)) {
                    return;
                }
                ((LiveActivity) activity).hideNavigationBar();
            }
        });
        dlg.show();
        // Marked only after show, so any early return above leaves the guide pending for a later
        // run.
        QuestionGuideStore.markGuideShown(getContext());
    }

    private void loadExamStatus() {
        examPresenter.loadExamStatus(examId);
    }

    /**
     * The keys here must match the ones read back in onCreate.
     */
    public static LiveExamFragment newInstance(String curriculumId, String lessonId, String examId,int navigationWidth,boolean inLiveRoom) {
        LiveExamFragment fragment = new LiveExamFragment();
        Bundle args = new Bundle();
        args.putString("curriculumId", curriculumId);
        args.putString("lessonId", lessonId);
        args.putString("examId", examId);
        args.putInt("navigationWidth",navigationWidth);
        args.putBoolean("inLiveRoom",inLiveRoom);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Question pages need the cached question template. If none is cached, it is fetched as a full
     * string and stored, and then the question list is loaded. Otherwise the list is loaded
     * straight away. A failed fetch does nothing, so the question list is not requested.
     */
    private void loadQuestionTemplate(LiveExamStatusInfo status) {
        if (QuestionTemplatePrefs.getQuestionTemplate() == null) {

            templateRequest = HttpManager.subscribeWith(HttpManager.getInstance()
                    .getGeneralService()
                    .createService(ApiUrls.getTikuBaseUrl())
                    .fetchString(ApiUrls.getTemplateFullName()), new BaseSubscriber<String>() {
                @Override
                public void onSuccess(String templateFull) {
                    // The response can arrive after the fragment is gone, so getContext and the
                    // presenter are not touched then.
                    if(!isActive()){
                        return;
                    }
                    QuestionTemplate template = new QuestionTemplate();
                    template.setTemplateFull(templateFull);
                    QuestionTemplatePrefs.setQuestionTemplate(getContext(), template);
                    loadTimuList();
                }

                @Override
                public void onFailed(int code, String msg, boolean showTips) {

                }
            });
            // Registers the request with BaseFragment's addRequest.
            addRequest(templateRequest);
        } else {
            loadTimuList();
        }
    }

    /**
     * Reports that the exam was opened; success and failure are both ignored.
     */
    private void markExamOpened() {
        Map<String, String> params = new HashMap<>();
        params.put("exam_id", examId);
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getExamApi().startExamine(params),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity statusEntity) {

                    }

                    @Override
                    public void onFailed(int code, String msg, boolean showTips) {

                    }
                }).baseErrorToast(false);
    }

    /**
     * Example with 5 questions: position 2 shows "3/5" and fades the answer sheet icon in, while
     * position 5 is the answer sheet, which hides the counter and the icon and changes the title.
     * With no status or no questions, the counter and icon are hidden.
     */
    private void updatePageIndicator(int adapterPosition) {
        if (examStatus == null) {
            pageNumView.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
            return;
        }
        int questionSize = timuList == null ? 0 : timuList.getTimuList().size();
        if (questionSize <= 0) {
            pageNumView.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
            return;
        }
        if (adapterPosition < questionSize) {
            examTitleView.setText("阶段测试");
            pageNumView.setVisibility(View.VISIBLE);
            pageNumView.setText((adapterPosition + 1) + "/" + questionSize);
            ViewAnimUtil.fadeIn(getContext(), answerSheetImage);
        } else {
            pageNumView.setVisibility(View.GONE);
            examTitleView.setText("答题卡");
            ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
        }
    }

    /**
     * Example: 90 seconds left shows the waiting text with "01:30" and disables the button. At 0
     * or below, the button becomes the enabled start action.
     */
    private void updateStartCountDown() {
        if (examStatus.getStartCountDown() > 0) {
            notStartToStartView.setText(
                    String.format("距离考试开始 %s", formatSeconds((int) examStatus.getStartCountDown()))
            );
            notStartToStartView.setEnabled(false);
        } else {
            notStartToStartView.setText("开始答题");
            notStartToStartView.setEnabled(true);
        }
    }

    /**
     * Hands the shared status object to the host on every call, so the host sees the latest
     * countdown values.
     */
    private void notifyExamTimeTips() {
        if (getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).setExamTimeTips(examStatus);
        }
    }

    /**
     * At 300 seconds or less, switches to the warning background, text colour and icon. Nothing
     * here switches back.
     */
    private void updateEndCountDown() {
        endCountDownView.setText(formatSeconds(examStatus.getEndCountDown()));
        if (examStatus.getEndCountDown() <= 60 * 5) {
            endCountDownView.setBackgroundResource(R.drawable.bg_lightorange_corner_15dp);
            endCountDownView.setTextColor(getResources().getColor(R.color.COLOR_FF9D2B));
            Drawable drawable = getResources().getDrawable(R.drawable.public_countdown2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            endCountDownView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Starts disabled. Tapping the panel, tapping send, pressing IME done or closing the keyboard
     * all go through hideInputView, which returns the text to the stored callback.
     */
    private void initInputView() {
        answerInputView.setEnabled(false);
        answerInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputView();
            }
        });
        answerInputView.getSendText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputView();
            }
        });
        answerInputView.getSendText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputView();
                    return true;
                }
                return false;
            }
        });
        // totalLen is the length the field would have after the edit. Example: 98 characters,
        // pasting 5 over a 2-character selection gives 98 + 5 - 2 = 101, which is over 100.
        // Returning "" rejects the whole insertion instead of truncating it.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int inputLen = end - start;
                int destLen = dend - dstart;
                int totalLen = dest.length() + inputLen - destLen;
                if (totalLen > 100) {
                    ToastUtils.showTextToast("最多输入100字", null, Toast.LENGTH_SHORT, 1);
                    return "";
                }

                //核心部分：返回null表示不进行任何操作，系统会自动把一些合法的输入添加到输入框
                return null;
            }
        };
        answerInputView.getEditText().setFilters(new InputFilter[]{inputFilter});

        // When the keyboard hides, the panel closes and its text is delivered, so dismissing the
        // keyboard counts as confirming the input.
        WindowKeyboardObserver.attach(getActivity(), new PlaybackStateListener() {
            @Override
            public void onKeyboardHeightChanged(boolean shown, int contentHeight, int keyboardHeight) {
                if(shown){
                    answerInputView.updateKeyboardHeight(keyboardHeight);
                }else {
                    hideInputView();
                }
            }
        });
    }

    /**
     * Without a network no dialog is shown, and the end countdown's onFinish2 is then the only
     * path that closes the exam.
     */
    private void showAutoSubmittingDialog(Context context) {
        Log.e(TAG, "showAutoSubmittingDialog: ");
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        dismissAutoSubmitDialog();
        autoSubmitDialog = new LiveTimuAutoSubmittingDialog(context);
        // Configured to close itself when its own countdown ends, which triggers the dismiss
        // listener below.
        autoSubmitDialog.setDismissWhenFinished(true);
        autoSubmitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog ends the exam locally. Status becomes 3 and the views are
                // cleared before the host check, so this state holds even when the host is not
                // LiveActivity. In that case the host is neither notified nor asked to hide.
                LiveTimuAutoSubmittingDialog dlg = (LiveTimuAutoSubmittingDialog) dialog;
                dlg.cancelCountDown();

                examStatus.setStatus(3);
                resetToEmptyState();
                Activity activity = getActivity();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                if (!(activity instanceof LiveActivity)) {
                    return;
                }
                ((LiveActivity) activity).hideNavigationBar();
                notifyExamTimeTips();
                hideExamFragment2(true);
            }
        });
        autoSubmitDialog.show();
    }

    /**
     * Notifies before dropping the adapter so the pager removes its existing pages, then detaches
     * by setting a null adapter. Both countdowns are cancelled so no tick runs on the empty
     * screen.
     */
    private void resetToEmptyState() {
        notStartLayout.setVisibility(View.GONE);
        submittedLayout.setVisibility(View.GONE);

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        timuViewPager.setAdapter(pagerAdapter);
        timuViewPager.setVisibility(View.GONE);
        pagerDivider.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);

        commonTipsView.setVisibility(View.GONE);
        pageNumView.setVisibility(View.GONE);
        endCountDownView.setVisibility(View.GONE);

        notStartToStartView.cancelCountDown();
        cancelEndCountDown();
    }

    private void showExamFragment2() {
        if (getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).showExamFragment(true);
        }
    }

    /**
     * Same teardown as resetToEmptyState; used for status 0 and for a failed question load.
     */
    private void hideAllExamViews() {
        notStartLayout.setVisibility(View.GONE);
        submittedLayout.setVisibility(View.GONE);

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        timuViewPager.setAdapter(pagerAdapter);
        timuViewPager.setVisibility(View.GONE);
        pagerDivider.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);

        commonTipsView.setVisibility(View.GONE);
        pageNumView.setVisibility(View.GONE);
        endCountDownView.setVisibility(View.GONE);

        notStartToStartView.cancelCountDown();
        cancelEndCountDown();
    }

    /**
     * Shows the intro card for an exam that has not started. The score goes through BigDecimal to
     * drop trailing zeros, e.g. 100.0 shows as "100" and 99.50 as "99.5". Only the start countdown
     * runs here.
     */
    private void showNotStarted() {
        notStartLayout.setVisibility(View.VISIBLE);
        submittedLayout.setVisibility(View.GONE);

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        timuViewPager.setAdapter(pagerAdapter);
        timuViewPager.setVisibility(View.GONE);
        pagerDivider.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);

        commonTipsView.setVisibility(View.GONE);
        pageNumView.setVisibility(View.GONE);
        endCountDownView.setVisibility(View.GONE);

        notStartTitleView.setText(examStatus.getExamTitle());
        notStartFullScoreView.setText(String.format("总分：%s分", new BigDecimal(String.valueOf(examStatus.getTotalScore())).stripTrailingZeros().toPlainString()));
        notStartTimuCountView.setText(String.format(Locale.getDefault(), "考试题数: %d题", examStatus.getTitleNum()));
        notStartExamTimeView.setText(String.format(Locale.getDefault(), "考试时间: %d分钟", examStatus.getDuration()));


        if(examStatus.isEntranceTest()){
            tipTextView.setText(getString(R.string.entrance_test_tip,examStatus.getDuration(),examStatus.getEntranceTestStarLowScore()));
        }else {
            tipTextView.setText(getString(R.string.normal_test_tip,examStatus.getDuration()));
        }
        updateStartCountDown();

        cancelEndCountDown();
        startStartCountDown();
    }

    /**
     * Shows the intro card while the exam is already running. The start button is enabled once the
     * start countdown is 0, and the end countdown is visible and ticking so time keeps running
     * while the user reads.
     */
    private void showExamRunning() {
        notStartLayout.setVisibility(View.VISIBLE);
        submittedLayout.setVisibility(View.GONE);

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        timuViewPager.setAdapter(pagerAdapter);
        timuViewPager.setVisibility(View.GONE);
        pagerDivider.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);

        commonTipsView.setVisibility(View.GONE);
        pageNumView.setVisibility(View.GONE);

        showCountDownView();
        notStartTitleView.setText(examStatus.getExamTitle());
        notStartFullScoreView.setText(String.format("总分: %s分", new BigDecimal(String.valueOf(examStatus.getTotalScore())).stripTrailingZeros().toPlainString()));
        notStartTimuCountView.setText(String.format("考试题数: %d题", examStatus.getTitleNum()));
        notStartExamTimeView.setText(String.format(Locale.getDefault(), "考试时间: %d分钟", examStatus.getDuration()));

        if(examStatus.isEntranceTest()){
            tipTextView.setText(getString(R.string.entrance_test_tip,examStatus.getDuration(),examStatus.getEntranceTestStarLowScore()));
        }else {
            tipTextView.setText(getString(R.string.normal_test_tip,examStatus.getDuration()));
        }
        updateStartCountDown();
        updateEndCountDown();
        endCountDownView.cancelCountDown();

        startEndCountDown();
    }

    /**
     * Even with no questions to show, the end countdown keeps running so the exam still ends on
     * time.
     */
    private void showUnsupported() {
        notStartLayout.setVisibility(View.GONE);
        submittedLayout.setVisibility(View.GONE);

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        timuViewPager.setAdapter(pagerAdapter);
        timuViewPager.setVisibility(View.GONE);
        pagerDivider.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);

        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_awkward, "不支持的题目类型!", null);
        pageNumView.setVisibility(View.GONE);
        showCountDownView();
        updateEndCountDown();
        endCountDownView.cancelCountDown();
        startEndCountDown();
    }

    /**
     * Shows the summary after submission. The end countdown is started although its view is
     * hidden, so when time runs out onFinish2 still sets status 3 and hides the exam.
     */
    private void showSubmittedScore() {
        notStartLayout.setVisibility(View.GONE);
        changePicView.setVisibility(View.GONE);

        submittedLayout.setVisibility(View.VISIBLE);

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        timuViewPager.setAdapter(pagerAdapter);
        timuViewPager.setVisibility(View.GONE);
        pagerDivider.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);

        commonTipsView.setVisibility(View.GONE);
        pageNumView.setVisibility(View.GONE);
        endCountDownView.setVisibility(View.GONE);

        submittedFullScoreView.setText(String.format("总分: %s分", new BigDecimal(String.valueOf(examStatus.getTotalScore())).stripTrailingZeros().toPlainString()));
        submittedTimuCountView.setText(String.format(Locale.getDefault(), "考试题数: %d题", examStatus.getTitleNum()));
        submittedExamTimeView.setText(String.format(Locale.getDefault(), "考试时间: %d分钟", examStatus.getDuration()));


        notStartToStartView.cancelCountDown();
        startEndCountDown();
    }

    private void showCountDownView() {
        endCountDownView.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the adapter if one exists, otherwise creates it on the child fragment manager.
     * updatePageIndicator is called directly because setCurrentItem to the page already shown may
     * not fire onPageSelected.
     */
    private void showPager() {
        notStartLayout.setVisibility(View.GONE);
        submittedLayout.setVisibility(View.GONE);

        timuViewPager.setVisibility(View.VISIBLE);
        pagerDivider.setVisibility(View.VISIBLE);
        commonTipsView.setVisibility(View.GONE);
        pageNumView.setVisibility(View.VISIBLE);
        showCountDownView();
        updateEndCountDown();

        notStartToStartView.cancelCountDown();

        startEndCountDown();

        if (pagerAdapter == null) {
            pagerAdapter = new ExamPagerAdapter(getChildFragmentManager());
            timuViewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        QuestionGuideStore.markExamIntroduceShown(getContext(),lessonId);
        timuViewPager.setCurrentItem(0, false);
        updatePageIndicator(0);
    }

    /**
     * When offline no dialog is shown, but submitAnswers still sends the request. hideBack makes
     * the dialog consume the back key. Closing the dialog unsubscribes submitCallback.
     */
    private void showSubmittingDialog(Context context, boolean hideBack) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        dismissSubmittingDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_timu_submitting, null);

        GifTipsView gifTipsView = view.findViewById(R.id.gifTipsView);
        gifTipsView.showLoadingNow(R.drawable.tips_timu_gif, "正在提交…");
        submittingDialog = new NoNavigationBarDialog(context, R.style.dialog_full_transparent);
        submittingDialog.setCanceledOnTouchOutside(false);
        submittingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submittingDialog.setContentView(view);

        Window window = submittingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        window.setBackgroundDrawable(new ColorDrawable());
        if (hideBack) {
            submittingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        submittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HttpManager.unsubscribe(submitCallback);
            }
        });
        submittingDialog.show();
    }

    /**
     * Runs from examStatus.getEndCountDown() seconds, ticking once a second. Each tick writes the
     * remaining seconds back into examStatus and pushes them to the host.
     */
    private void startEndCountDown() {
        cancelEndCountDown();
        endCountDownView.startCountDown(examStatus.getEndCountDown() * 1000, 1000L, new CountDownTextView.CountDownTextListener() {
            // Per-run flag so the warning style is applied once, on the first tick at or under 300
            // seconds.
            boolean tipPending = true;

            @Override
            public void onTick2(CountDownTextView textView, long millisUntilFinished) {
                // Integer division truncates, e.g. 2999 ms left gives 2.
                int leave = (int) (millisUntilFinished / 1000);
                examStatus.setEndCountDown(leave);
                notifyExamTimeTips();
                if (examStatus.getEndCountDown() <= 60 * 5 && tipPending) {
                    endCountDownView.setBackgroundResource(R.drawable.bg_lightorange_corner_15dp);
                    endCountDownView.setTextColor(getResources().getColor(R.color.COLOR_FF9D2B));
                    Drawable drawable = getResources().getDrawable(R.drawable.public_countdown2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    endCountDownView.setCompoundDrawables(drawable, null, null, null);
                    tipPending = false;
                }
                // At exactly 3 seconds left on an unfinished exam, shows the auto-submit dialog.
                // If that tick is skipped, the dialog is not shown and onFinish2 still ends the
                // exam.
                if (examStatus.getEndCountDown() == 3
                        && !examStatus.isFinished()) {
                    showAutoSubmittingDialog(getContext());
                }
                textView.setText(DateUtil.formatDuration(leave));
            }

            @Override
            public void onFinish2(CountDownTextView textView) {
                // Time is up: status 3 clears every exam view and hides the exam in the host.
                examStatus.setEndCountDown(0);
                examStatus.setStatus(3);
                resetToEmptyState();

                notifyExamTimeTips();
                hideExamFragment2(true);
                textView.setText("00:00");
            }
        });
    }

    /**
     * Counts down to the exam start. Each tick also takes one second off the end countdown so the
     * end time stays in step while waiting.
     */
    private void startStartCountDown() {
        notStartToStartView.startCountDown(examStatus.getStartCountDown() * 1000L, 1000L, new CountDownTextView.CountDownTextListener() {
            @Override
            public void onTick2(CountDownTextView textView, long millisUntilFinished) {
                examStatus.setStartCountDown(millisUntilFinished / 1000);
                int endCountDown = examStatus.getEndCountDown();
                examStatus.setEndCountDown(endCountDown - 1);
                updateStartCountDown();
                notifyExamTimeTips();
            }

            @Override
            public void onFinish2(CountDownTextView textView) {
                // On reaching the start, sets status 2 and shows the running intro with an enabled
                // start button and a live end timer, then asks the host to show the exam.
                examStatus.setStartCountDown(0);
                examStatus.setStatus(2);
                showExamRunning();
                notifyExamTimeTips();
                showExamFragment2();
            }
        });
    }

    /**
     * 0 hides everything, 1 shows the not-started intro, 2 picks submitted, intro, unsupported or
     * pager, and 3 clears the views and hides the exam. Any other code changes nothing.
     */
    private void dispatchStatus() {
        switch (examStatus.getStatus()) {
            case 0:
                hideAllExamViews();
                hideExamFragment2(false);
                break;
            case 1:
                showNotStarted();
                break;
            case 2:
                if (examStatus.isFinished()) {
                    showSubmittedScore();
                } else {
                    // The intro is shown until the user starts once for this lesson.
                    // onStartExamClick and showPager both record that, after which status 2 goes
                    // straight to the pager.
                    if(!QuestionGuideStore.isExamIntroduceShown(getContext(),lessonId)){
                        showExamRunning();
                        showExamFragment2();
                    } else {
                        if (unsupported) {
                            showUnsupported();
                        } else {
                            changePicView.setVisibility(View.VISIBLE);
                            showChangePicTip();
                            //切换到对应的界面
                            showPager();
                            showExamFragment2();
                            showGuideDialog();
                        }
                    }
                }
                break;
            case 3:
                resetToEmptyState();
                hideExamFragment2(false);
                break;
        }
    }

    /**
     * Sends the stored entry for this position, not the answer argument, which here only decides
     * the auto-advance. The change event goes out first, then the single-question save.
     */
    @Override
    public void setTikuAnswers(int position, ArrayList<String> answer) {
        QuestionAnswer2 questionAnswer = getTikuAnswer(position);
        RxBus.getInstance().post(new AnswerChangeEvent(4, position));
        commitAnswer(questionAnswer);
        // The auto-advance below runs only while AppFlags.autoAdvance is set. The answer is still
        // saved and broadcast above either way.
        if (!AppFlags.autoAdvance) {
            return;
        }
        TimuStatusEntity mTimuStatusEntity = timuList.getTimuList().get(position);
        // Only a single-choice question with exactly one selected option advances, 350 ms later.
        // Any other answer cancels a pending advance.
        if (answer != null && answer.size() == 1 && mTimuStatusEntity.isTypeSingleChoice()) {
            // 单选题作答后延迟自动跳到下一页
            Runnable add = new Runnable() {
                @Override
                public void run() {
                    if(!isActive()){
                        return;
                    }
                    // A newer answer replaces pendingPageRunnable, so an older runnable that still
                    // fires does nothing.
                    if (pendingPageRunnable != this) {
                        return;
                    }
                    timuViewPager.setCurrentItem(timuViewPager.getCurrentItem() + 1);
                    pendingPageRunnable = null;
                }
            };
            pendingPageRunnable = add;
            timuViewPager.postDelayed(add, 350);
        }else {
            if (pendingPageRunnable != null) {
                timuViewPager.removeCallbacks(pendingPageRunnable);
                pendingPageRunnable = null;
            }
        }
    }

    /**
     * Keeps the activity reference and finishes it 500 ms later on the calling thread's looper.
     */
    public void exitExam() {
        if (getActivity() != null) {
            final Activity activity = getActivity();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 500);

        }
    }

    /**
     * Same end path as the already-submitted error below: the dialog closes and the exam is marked
     * finished.
     */
    @Override
    public void onExamAnswersSubmitted() {
        if(!isActive()){
            return;
        }
        dismissSubmittingDialog();
        onExamFinished();
    }

    /**
     * Rebuilds the question list and the answers in matching order, clearing unsupported. It then
     * polls the status, and the screen is chosen from that result rather than here.
     */
    @Override
    public void showExamTimu(LiveExamTimuInfo timu) {
        if(!isActive()){
            return;
        }
        timuList = new TimuList();
        unsupported = false;
        answerList = new ArrayList<>();
        for (ExamTimuDetail item : timu.getExamTikuList()) {
            TimuStatusEntity entity = new TimuStatusEntity();
            entity.setQuestionId("" + item.getTitleId());
            entity.setQuestionUrl(item.getOssUrl());
            entity.setChangeImgBean(item.getTimu_img_info());
            entity.setChoiceNum(item.getChoice_num());
            timuList.getTimuList().add(entity);

            QuestionAnswer2 questionAnswer = new QuestionAnswer2();
            questionAnswer.setAnswerId("" + item.getTitleId());
            questionAnswer.setFillBlank(item.isBlank());
            if (TextUtils.isEmpty(item.getMyAnswer())) {
                questionAnswer.setAnswers(new ArrayList<String>());
            } else {
                // This local list shadows the field inside the else block. The add after the block
                // goes to the field answerList.
                ArrayList<String> answerList = new ArrayList<>();
                if (!item.isBlank()) {
                    // Choice answers are stored comma-separated, e.g. "A,C" becomes [A, C].
                    // Fill-in answers are kept whole because their text may itself contain commas.
                    String[] split = item.getMyAnswer().split(",");
                    for (String s : split) {
                        answerList.add(s);
                    }
                } else {
                    answerList.add(item.getMyAnswer());
                }
                questionAnswer.setAnswers(answerList);
            }
            answerList.add(questionAnswer);
        }
        examPresenter.pollExamStatus(examId);
    }

    /**
     * Image answers are not kept in this fragment, so this returns null.
     */
    @Override
    public ArrayList<AnswerSheetItem> getAllImageAnswers() {
        return null;
    }

    /**
     * Ignored while the panel is already open. The callback is kept in the view's tag until
     * hideInputView reads it. Adjust-pan lets the window shift for the keyboard instead of
     * resizing the layout.
     */
    @Override
    public void showInputAnswer(String initValue, TextCallback callback) {
        if (answerInputView.getVisibility() == View.VISIBLE) {
            return;
        }

        Window window = getActivity().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        answerInputView.setVisibility(View.VISIBLE);
        answerInputView.showInput();
        answerInputView.setTag(callback);
        answerInputView.getEditText().setText(initValue);
        answerInputView.getEditText().setSelection(answerInputView.getEditText().length());
        answerInputView.getEditText().requestFocus();
        KeyboardUtils.showSoftInputToView(getActivity(), answerInputView.getEditText());
    }

    /**
     * Same save path as setTikuAnswers but without auto-advance.
     */
    @Override
    public void setImageAnswers(int position, ArrayList<String> answer) {
        QuestionAnswer2 questionAnswer = getTikuAnswer(position);
        RxBus.getInstance().post(new AnswerChangeEvent(4, position));
        commitAnswer(questionAnswer);
    }

    /**
     * Returns early once the panel is GONE. Otherwise it reads the callback and the trimmed text
     * before hiding the panel and keyboard, then delivers the text.
     */
    public void hideInputView() {
        if (answerInputView.getVisibility() == View.GONE) {
            return;
        }
        TextCallback callback = (TextCallback) answerInputView.getTag();
        String value = answerInputView.getEditText().getText().toString().trim();
        answerInputView.hideInput();
        KeyboardUtils.hideSoftInputFromView(getActivity(), answerInputView.getEditText());
        if (callback != null) {
            callback.onResult(value);
        }
        if (getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).hideNavigationBar();
        }
    }

    public boolean isPagerVisible() {
        return timuViewPager != null && timuViewPager.getVisibility() == View.VISIBLE;
    }

    /**
     * Code 6002 is handled as already submitted and finishes the exam like a successful submit.
     * Any other failure posts a failed-submit event, and if time has already run out, the exam is
     * closed anyway.
     */
    @Override
    public void showExamSubmitError(int code, String errorMsg, boolean showTips) {
        if(!isActive()){
            return;
        }
        dismissSubmittingDialog();
        if (code == 6002) {
            ToastUtils.showToastWithIcon("您已提交过了", null, Toast.LENGTH_LONG, 1);
            onExamFinished();
        } else {
            RxBus.getInstance().post(new AnswerSubmitEvent(4, false, true, false,
                    examStatus.getEndCountDown() <= 0));
            if (examStatus.getEndCountDown() <= 0) {
                examStatus.setStatus(3);
                resetToEmptyState();
                notifyExamTimeTips();
                hideExamFragment2(true);
            }
        }
    }

    @Override
    public AnswerSheetItem getImageAnswer(int position) {
        return null;
    }

    /**
     * Loads the questions for the current examId, which a non-start status may have replaced.
     */
    public void loadTimuList() {
        examPresenter.loadExamTimu(examId);
    }

    /**
     * Requests the status when none is loaded yet. After that, it reloads only when done is true
     * and the exam is still at status 0.
     */
    public void refreshExamStatus(boolean done) {
        if (examStatus == null) {
            loadExamStatus();
            return;
        }
        if (done && examStatus.getStatus() == 0) {
            loadExamStatus();
        }
    }

    /**
     * Shown once per lesson, as a drop-down under the toggle button shifted left by dp_81. Tapping
     * it closes it.
     */
    protected void showChangePicTip() {
        if (QuestionGuideStore.isChangePicGuideShown(getActivity(),lessonId)) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_live_timu_change_pic_tip, null);
        changePicPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        changePicPopup.setAnimationStyle(R.style.pop_animation);
        changePicPopup.setFocusable(true);
        changePicPopup.setOutsideTouchable(true);
        changePicPopup.showAsDropDown(changePicView, -getResources().getDimensionPixelOffset(R.dimen.dp_81), 0);

        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (changePicPopup != null && changePicPopup.isShowing()) {
                    changePicPopup.dismiss();
                }
            }
        });
        QuestionGuideStore.markChangePicGuideShown(getActivity(),lessonId);
    }

    /**
     * Any status error hides the exam in the host, or finishes the activity when there is no
     * LiveExamView host.
     */
    @Override
    public void showExamStatusError(boolean isStartPolled, int code, String errorMsg, boolean showTips) {
        hideExamFragment2(false);
    }

    /**
     * Start-poll results load the questions only when the exam is running (status 2) and the start
     * countdown is exactly 0, e.g. status 2 with 5 seconds left still shows the intro. Other
     * results adopt a non-empty exam id and act only on status 1.
     */
    @Override
    public void showExamStatus(boolean isStartPolled, LiveExamStatusInfo status) {
        if(!isActive()){
            return;
        }
        if(isStartPolled){
            if (status != null) {
                examStatus = status;
                // For a start-poll status the questions are loaded only when the exam is running and the
                // start countdown is exactly 0. Everything else shows the not-started screen.
                if (status.getStartCountDown() != 0 || status.getStatus() != 2) {
                    showNotStarted();
                } else {
                    // 开始答题
                    loadQuestionTemplate(status);
                }
            }
        }else {
            if (status != null) {
                examStatus = status;
                if (!TextUtils.isEmpty(status.getExamId())){
                    examId = status.getExamId();
                }
                if (status.getStatus() == 1) {
                    showNotStarted();
                }
            }
        }
    }

    /**
     * True only while a question pager is attached.
     */
    @Override
    public boolean isDataLoaded() {
        return pagerAdapter != null;
    }

    @Override
    public void addSubscriber(BaseSubscriber subscriber) {

    }

    /**
     * Replaces the shared status object outright, then reruns the screen selection.
     */
    @Override
    public void onExamStatusPolled(LiveExamStatusInfo examStatus) {
        this.examStatus = examStatus;
        dispatchStatus();
    }

    @Override
    public void showExamPaperSubmitError(int code, String errorMsg, boolean showTips) {

    }

    @Override
    public void onExamSubmitted() {

    }

    @Override
    public void updateAnswerText(int position, String answerText) {

    }

    /**
     * Final submission of every question, unlike commitAnswer's single-question saves. The event's
     * last flag says whether time has already run out.
     */
    @Override
    public void submitAnswers() {
        RxBus.getInstance().post(new AnswerSubmitEvent(4, true, false, false,
                examStatus.getEndCountDown() <= 0));
        showSubmittingDialog(getContext(), false);
        CommitEntity commit = buildCommitEntity();
        examPresenter.submitExamAnswers(commit);
    }

    /**
     * Null-checked because it can run from onDestroyView or a status change before the views are
     * bound.
     */
    public void cancelEndCountDown() {
        if (endCountDownView != null) {
            endCountDownView.cancelCountDown();
        }
    }


    public void cancelStartCountDown() {
        notStartToStartView.cancelLongPress();
        notStartToStartView.cancelCountDown();
    }

    /**
     * Saves one answer as soon as it changes, through submitExamPaper. It is skipped when no pager
     * is attached, when the exam is finished or when the entry is null. Empty answers are sent as
     * an empty array so clearing an answer is also saved.
     */
    public void commitAnswer(QuestionAnswer2 questionAnswer) {
        if (pagerAdapter == null) {
            return;
        }
        if (examStatus.isFinished()) {
            return;
        }
        if (questionAnswer == null) {
            return;
        }
        CommitEntity commit = new CommitEntity();
        commit.setExamId(examId);
        Map<String, String[]> titles = new HashMap<>();
        if (questionAnswer.getAnswers() == null || questionAnswer.getAnswers().isEmpty()) {
            titles.put(String.valueOf(questionAnswer.getAnswerId()), new String[0]);
        } else {
            titles.put(String.valueOf(questionAnswer.getAnswerId()), questionAnswer.getAnswers().toArray(new String[questionAnswer.getAnswers().size()]));
        }
        commit.setTitles(titles);
        examPresenter.submitExamPaper(commit);
    }

    /**
     * Clears the exam views and shows a retry tip whose button reloads only the question list, not
     * the status.
     */
    @Override
    public void showExamTimuError(int code, String errorMsg, boolean showTips) {
        if(!isActive()){
            return;
        }
        hideAllExamViews();

        endCountDownView.setVisibility(View.GONE);
        notStartLayout.setVisibility(View.GONE);
        submittedLayout.setVisibility(View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.setTips(R.drawable.public_empty_img2, getContext().getString(R.string.load_failed_and_click_refresh),
                getContext().getString(R.string.tips_onClick_refresh));
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadTimuList();
            }
        });
    }

    @Override
    public ArrayList<QuestionAnswer2> getAllTikuAnswers() {
        return answerList;
    }

    /**
     * position must be within answerList, or get throws.
     */
    @Override
    public QuestionAnswer2 getTikuAnswer(int position) {
        return answerList == null ? null : answerList.get(position);
    }

    /**
     * Jumps without animation, e.g. from the answer sheet back to a question.
     */
    @Override
    public void goToPage(int adapterPosition) {
        timuViewPager.setCurrentItem(adapterPosition, false);
    }

    /**
     * Marks the exam finished, which stops further commitAnswer calls and makes getCount return 0,
     * then shows the summary. If time is already up, it goes straight to status 3 and hides the
     * exam. The lesson id is posted on the bus in both cases.
     */
    public void onExamFinished() {
        examStatus.setFinished(true);
        showSubmittedScore();
        if (examStatus.getEndCountDown() <= 0) {
            examStatus.setStatus(3);
            resetToEmptyState();
            notifyExamTimeTips();
            hideExamFragment2(true);
        }

        RxBus.getInstance().post(new TokenHolder(lessonId));
    }

    // --------------------- fragment lifecycle ---------------------

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // getView is available here because onCreateView has already inflated the layout, so views
        // can be bound before the first status request.
        LogUtils.logDebug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        bindViews(getView());
        loadExamStatus();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug(TAG, "onCreate");
        // Arguments come from newInstance. inLiveRoom defaults to true when the key is missing.
        Bundle bundle = getArguments();
        curriculumId = bundle.getString("curriculumId");
        lessonId = bundle.getString("lessonId");
        examId = bundle.getString("examId");
        navigationWidth = bundle.getInt("navigationWidth");
        inLiveRoom = bundle.getBoolean("inLiveRoom",true);
        examPresenter = new LiveExamPresenter();
        // The presenter reports back through this fragment's LiveExamView methods.
        examPresenter.setViewRef(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.live_exam_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops both timers so their ticks do not update views or the host after the view is gone.
        cancelEndCountDown();
        cancelStartCountDown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tip popup is anchored to this fragment's view, so it is closed when the fragment is
        // hidden.
        if (hidden) {
            if (changePicPopup != null && changePicPopup.isShowing()) {
                changePicPopup.dismiss();
            }
        }
    }

}
