/*
 * Runs a timed, live spoken-English exercise and then shows its scored results. reload caches the
 * sound template if needed, then loadSubjects fetches the exercise list and the default prompt
 * audio. startExercise fills resultList with one placeholder per question, attaches the pager and
 * starts the overall countdown. addGroupVoices turns each question group into a queue of audio and
 * silent timed steps, and control passes around that queue through playVoice, the player's
 * onPrepared, startSoundTimer and playNextTask. Recording steps drive the SingEngine, whose
 * results onEvaluated uploads. When the final upload, the countdown or a test-end message ends the
 * run, loadResult leaves answer mode, fetches the records and shows read-only result pages.
 */
package com.syvatro.live.control.live.timu.soundevaluation;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.progress.KProgressDialog;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.NotSlideViewPager;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.control.live.timu.common.tiku.LiveTimuSoundBaseFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.QuestionAnswer2;
import com.syvatro.live.control.timu.tiku.pager.TextCallback;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.holder.SubjectDetailHolder;
import com.syvatro.live.audio.AudioPlayer;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.domain.common.sysmsg.TestEndSysMsg;
import com.syvatro.live.domain.homework.list.paper.SoundTemplate;
import com.syvatro.live.domain.timu.OralDefaultVoiceBean;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.domain.timu.OralResultListBean;
import com.syvatro.live.domain.timu.OralSubjectBean;
import com.syvatro.live.domain.timu.OralSubjectDetailBean;
import com.syvatro.live.domain.timu.OralSubjectListBean;
import com.syvatro.live.domain.timu.OralSubjectPromptsBean;
import com.syvatro.live.domain.timu.OralVoiceDetailBean;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.util.CommonResultListDiglog;
import com.syvatro.live.util.CommonRuleDiglog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;
import com.xs.SingEngine;
import com.xs.impl.EvalReturnRequestIdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 口语测评界面
 */
public class LiveSoundFragment extends BaseSoundFragment implements LiveTimuParentCallback {

    /**
     * Read from the arguments in onCreate and passed to the exercise-list, record and upload
     * requests.
     */
    private String lessonId;
    private String studentId;
    private String classId;
    /**
     * Id reported by the SingEngine for the recording in progress; onEvaluated submits nothing
     * while it is empty.
     */
    private String evalRequestId;
    private View topLayout;
    private View rootView;
    private View tipsLayout;
    private ImageView tipsImage;
    private GifTipsView tipsView;
    private View answerBottom;
    private View pageNumLayout;
    private View topLine;
    private TextView pageNumText;
    private ImageView backImage;
    private TextView timeText;
    private View endTopLayout;
    private View endBottom;
    private ImageView endBackImage;
    private TextView endPageNumText;
    private TextView prevText;
    private TextView nextText;
    private TextView soundTimeText;
    private TextView soundTipText;
    private SVGAImageView soundAnimView;
    private TextView endTipText;
    private TextView endRuleText;
    /**
     * Sliding is off while answering, so only code changes pages then; requestResultList turns it
     * on for browsing results.
     */
    private NotSlideViewPager viewPager;
    private SoundResultPagerAdapter pagerAdapter;

    /**
     * Steps still to run for the current group; each step is removed from the head when it starts.
     */
    private List<OralVoiceDetailBean> pendingVoices = new ArrayList<>();
    /**
     * Every recording step built by addGroupVoices, handed to the result submitter; only reload
     * clears it.
     */
    private List<OralVoiceDetailBean> recordVoices = new ArrayList<>();

    /**
     * Step lists keyed by group index; playNextTask removes a group's list when it moves the pager
     * onto that group.
     */
    private Map<Integer,List<OralVoiceDetailBean>> groupVoices = new HashMap<>();

    /**
     * Backs the pager. While answering it holds one placeholder per question that carries only its
     * spoken JSON URL; in result mode it holds the server's records.
     */
    private List<OralResultBean> resultList = new ArrayList<>();

    private KProgressDialog progressDialog;

    private BaseSubscriber<OralSubjectListBean> listRequest;
    private BaseSubscriber<OralDefaultVoiceBean> defaultVoiceRequest;
    private BaseSubscriber<OralResultListBean> resultRequest;
    private BaseSubscriber<SoundTemplate> templateRequest;
    private AudioPlayer firstPlayer;
    private AudioPlayer secondPlayer;
    /**
     * Shared start, end and wait prompt audio; addGroupVoices builds nothing until this is loaded.
     */
    private OralDefaultVoiceBean defaultVoice;
    /**
     * True while answering; it picks doing or done pages in the adapter and decides what retry,
     * page changes, onTestEnd and onActivityCreated do.
     */
    public boolean isSubjectMode = true;
    /**
     * Set by showContent and cleared by the empty and failed states; closeFragment reads it
     * together with isSubjectMode.
     */
    public boolean hasResultView = false;
    private boolean submitting = false;
    /**
     * Lets group 0 start playing by itself only once per reload.
     */
    private boolean firstGroupLoaded;
    /**
     * True while the step that ends the last answer runs, so the submitter can tell the final
     * upload from earlier ones.
     */
    private boolean uploadingEnd;
    /**
     * Set once the server returned answer records; finishExercise then does not request results
     * again.
     */
    private boolean hasSubmitted = false;
    /**
     * Question number in the header; starts at the server's current_num and grows by one on each
     * page change while answering.
     */
    private int currentNum;
    private int totalNum;
    /**
     * It is never changed from 0 in the shown code, so steps always come off the head of
     * pendingVoices.
     */
    private int currentVoiceIndex = 0;
    private CommonResultListDiglog resultDialog;
    private CommonRuleDiglog ruleDialog;
    private int navigationWidth = 0;
    /**
     * Seconds left on the overall countdown, updated on each tick; getUsedSeconds subtracts it
     * from totalSeconds.
     */
    private int remainSeconds = 0;
    private int totalSeconds = 0;
    /**
     * Page count of the current run, forwarded to the activity's bottom exercise points; set to 0
     * once results are shown.
     */
    private int pageCount = 0;
    /**
     * countDownTimer limits the whole exercise; soundTimer times the current step and, when it
     * ends, schedules playNextTask.
     */
    private CountDownTimer countDownTimer;
    private CountDownTimer soundTimer;
    /**
     * Step animation assets; playAnimation gives the speaking one a wider minimum width.
     */
    private String tipSvgaPath = "anim/exercise_tip.svga";
    private String prepareSvgaPath = "anim/exercise_prepare.svga";
    private String speakingSvgaPath = "anim/exercise_speaking.svga";
    private String endSvgaPath = "anim/exercise_end.svga";
    private SVGAParser svgaLoader;
    private String blankText = "";
    private String blankTextAlt = "";
    private SingEngine singEngine;
    private String currentUrl;
    private OralVoiceDetailBean currentVoice;
    /**
     * Counts end-of-answer steps reached with an engine present; sent with the practice-end
     * tracking events.
     */
    private int uploadCount;
    /**
     * Set to pageCount when the exercise finishes with no recording running; startExercise resets
     * it to -1.
     */
    private int lastPosition = -1;
    /**
     * Item position of the last question-type-4 step whose detail was posted; reset to 0 on page
     * changes and when a group is built.
     */
    private int lastItemPosition = 0;

    /**
     * Elapsed exercise time, e.g. totalSeconds 63 and remainSeconds 20 give 43. Before the first
     * tick remainSeconds is 0, so the whole budget is returned.
     */
    public int getUsedSeconds() {
        return totalSeconds - remainSeconds;
    }

    /**
     * Clears the submit flags, stops both timers and swaps the content for the retry view; what
     * retry does depends on isSubjectMode, see showLoadFailed.
     */
    private void showFailedState() {
        //隐藏
        hasSubmitted = false;
        if(getActivity()!=null && getActivity() instanceof LiveActivity){
            ((LiveActivity)getActivity()).dismissProgressDialog();
        }
        if(submitting && pageCount > 0){
            if(getActivity()!=null && getActivity() instanceof LiveActivity){
            }
        }
        submitting = false;
        showLoadFailed();
        cancelTimers();
        // Sets the bottom exercise points back to the current run's page count.
        setBottomExercisePoint(pageCount);

        if (answerBottom != null) {
            answerBottom.setVisibility(View.GONE);
        }
        if (topLayout != null) {
            answerBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Asks LiveActivity to hide this fragment. The hideSoundFragment variant is used only when
     * result content is on screen in answer mode; otherwise the NoDialog variant is used.
     */
    private void closeFragment() {
        if(getActivity()!=null && getActivity() instanceof LiveActivity){
            if(isSubjectMode && hasResultView){
                ((LiveActivity)getActivity()).hideSoundFragment(true);
            }else {
                ((LiveActivity)getActivity()).hideSoundFragmentNoDialog(true);
            }
        }
    }

    /**
     * Looks up every view and wires the listeners. It must run before any other method touches a
     * view, and onActivityCreated calls it first.
     */
    private void initViews(View view) {
        rootView = view.findViewById(R.id.fl_root);
        tipsLayout = view.findViewById(R.id.live_timu_tips_layout);
        tipsImage = view.findViewById(R.id.live_timu_tips_tips_image);
        tipsView = view.findViewById(R.id.gifTipsView);
        viewPager = view.findViewById(R.id.timu_viewpager);
        topLayout = view.findViewById(R.id.top_layout);
        answerBottom = view.findViewById(R.id.answer_bottom);
        pageNumLayout = view.findViewById(R.id.page_num_layout);
        topLine = view.findViewById(R.id.top_line);
        pageNumText = view.findViewById(R.id.page_num_textview);
        backImage = view.findViewById(R.id.timu_back_imageview);
        timeText = view.findViewById(R.id.tv_time);

        endTopLayout = view.findViewById(R.id.end_top_layout);
        endBottom = view.findViewById(R.id.end_bottom);
        endBackImage = view.findViewById(R.id.end_back_iv);
        endPageNumText = view.findViewById(R.id.tv_end_page_num);
        prevText = view.findViewById(R.id.tv_pre);
        nextText = view.findViewById(R.id.tv_next);
        soundTimeText = view.findViewById(R.id.tv_sound_time);
        soundTipText = view.findViewById(R.id.tv_sound_tip);
        soundAnimView = view.findViewById(R.id.iv_sound);
        endTipText = view.findViewById(R.id.tv_end_tip);
        endRuleText = view.findViewById(R.id.tv_end_rule);
        // Rule link; updateEndPage shows it only for question type 1.
        endRuleText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showRuleDialog();
            }
        });


        // Keeps one page on each side alive. The adapter reports POSITION_NONE, so pages are
        // rebuilt on each data change.
        viewPager.setScrollDuration(600);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A new page starts a new group, so the type-4 detail check in playVoice starts
                // over.
                lastItemPosition = 0;
                if(isSubjectMode) {
                    // While answering, the header counts forward from the server's current_num
                    // instead of using position, e.g. current_num 3 shows 4 after the first page
                    // change.
                    currentNum += 1;
                    updatePageNumber(currentNum);
                }else {
                    // Result pages are numbered from the 1-based position.
                    updateEndPage(position + 1);
                }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });
        endBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });
        prevText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual paging for browsing results; nothing happens on the first page.
                if(viewPager.getCurrentItem()>0){
                    viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
                }
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager.getCurrentItem()<resultList.size()){
                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                }
            }
        });
        // Returns false so the touch still reaches the views; it only hides the system navigation
        // bar again.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Activity activity=getActivity();
                if(activity != null && !activity.isDestroyed() && activity instanceof LiveActivity){
                    ((LiveActivity) activity).hideNavigationBar();
                }
                return false;
            }
        });
    }

    /**
     * Called after an upload finishes or the engine fails, possibly off the UI thread. It loads
     * results only while the upload progress dialog is up. playNextTask shows that dialog for the
     * final answer, and finishExercise shows it when it stops a live recording. Uploads in between
     * leave it hidden and change nothing here.
     */
    private void checkResultAfterUpload() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }
                if(progressDialog != null && progressDialog.isShowing()) {
                    loadResult();
                }
            }
        });
    }

    /**
     * Shows the landscape guide once, guarded by a stored flag. It needs result mode, at least one
     * page and an available network, and it stores the flag right after showing.
     */
    private void showGuideIfNeeded() {
        if(QuestionGuideStore.isLandscapeSoundGuideShown(getContext())){
            return;
        }

        if (pagerAdapter != null && !isSubjectMode) {
            if (pagerAdapter.getCount() < 1) {
                return;
            }
        } else {
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(getContext())){
            return;
        }
        LiveTimuGuideDialog dialog = new LiveTimuGuideDialog(getContext());
        // Dismissing the guide hides the navigation bar again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Activity activity= getActivity();
                if(activity != null && !activity.isDestroyed() && activity instanceof LiveActivity){
                    ((LiveActivity) activity).hideNavigationBar();
                }
            }
        });
        dialog.show();
        dialog.showGuideImage(R.drawable.show_sound_guide_bg);
        QuestionGuideStore.markLandscapeSoundGuideShown(getContext());
    }

    /**
     * Two chained requests: the exercise list, then, unless it is already submitted, the default
     * prompt audio. Both must succeed before startExercise runs, because addGroupVoices needs
     * defaultVoice.
     */
    private void loadSubjects() {
        viewPager.setSlideEnabled(false);
        isSubjectMode = true;
        listRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getOralApi().getSpokenExerciseList(lessonId, studentId), new BaseSubscriber<OralSubjectListBean>() {
            @Override
            public void onSuccess(final OralSubjectListBean listBean) {
                LogUtils.logRemote("口语测评","口语测评获取结果"+new Gson().toJson(listBean));
                // An already submitted exercise skips answering and goes straight to the results.
                if(listBean.isIs_submitted()){
                    loadResult();
                }else {
                    defaultVoiceRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getOralApi().getSpokenVoice(), new BaseSubscriber<OralDefaultVoiceBean>() {
                        @Override
                        public void onSuccess(OralDefaultVoiceBean bean) {
                            if (!isActive()) {
                                return;
                            }
                            defaultVoice = bean;
                            if(listBean !=null) {
                                if(listBean.getQuestion_list()!=null && listBean.getQuestion_list().size()>0) {
                                    showAnswerLayout();
                                    currentNum = listBean.getCurrent_num();
                                    totalNum = listBean.getTotal_num();

                                    // Old groups and pages are dropped. resultList gets one
                                    // placeholder per question, so the adapter count equals the
                                    // question count, e.g. 4 questions give 4 doing pages.
                                    groupVoices.clear();
                                    resultList.clear();
                                    List<OralSubjectBean> questionList = listBean.getQuestion_list();
                                    int itemSize = questionList.size();
                                    for (int i = 0; i < itemSize; i++) {
                                        OralResultBean resultBean = new OralResultBean();
                                        resultBean.setSpoken_json_url(questionList.get(i).getSpoken_json_url());
                                        resultList.add(resultBean);
                                    }
                                    // remain_time is the server's remaining seconds; startExercise
                                    // adds its margin on top.
                                    startExercise(listBean.getRemain_time());
                                }else {
                                    // A list without questions shows the empty picture instead of
                                    // pages.
                                    showEmptyState();
                                }

                            } else {
                                showFailedState();
                            }
                        }

                        @Override
                        public void onFailed(int statusCode, String msg, boolean isSystem) {
                            if (!isActive()) {
                                return;
                            }
                            showFailedState();
                        }
                    });
                    addSubscription(defaultVoiceRequest);
                }
            }

            @Override
            public void onFailed(int statusCode, String msg, boolean isSystem) {
                if (!isActive()) {
                    return;
                }
                showFailedState();

            }
        });
        addSubscription(listRequest);
    }

    /**
     * Leaves answer mode: it shows loading, stops both timers and clears the bottom points. It
     * then requests the records, first fetching and caching the sound template when none is
     * stored.
     */
    private void loadResult() {
        showLoading();
        isSubjectMode = false;
        cancelTimers();
        setBottomExercisePoint(0);
        if (QuestionTemplatePrefs.getSoundTemplate(getContext()) == null) {
            templateRequest = HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService().createService(ApiUrls.getTemplateBaseUrl())
                            .fetchSoundTemplate(ApiUrls.getTemplateJsonName()),
                    new BaseSubscriber<SoundTemplate>() {
                        @Override
                        public void onSuccess(SoundTemplate template) {
                            if (!isActive()) {
                                return;
                            }
                            QuestionTemplatePrefs.setSoundTemplate(getContext(), template);
                            requestResultList();
                        }

                        @Override
                        public void onFailed(int statusCode, String msg, boolean isSystem) {
                            if (!isActive()) {
                                return;
                            }
                            dismissProgressDialog();
                            showFailedState();
                        }
                    });
            addSubscription(templateRequest);
        } else {
            requestResultList();
        }
    }

    private void requestResultList() {
        // Result pages may be swiped, and the answer-mode padding is removed.
        viewPager.setSlideEnabled(true);
        isSubjectMode = false;
        viewPager.setPadding(0,0,0,0);
        // Drops any earlier record request, so only the latest response updates the view.
        HttpManager.unsubscribe(resultRequest);
        resultRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getOralApi().getSpokenExerciseRecord(lessonId,
                studentId, classId), new BaseSubscriber<OralResultListBean>() {
            @Override
            public void onSuccess(OralResultListBean bean) {
                dismissProgressDialog();
                if (bean != null) {
                    showContent();
                    // The summary dialog opens for every non-null response. It lists scores when
                    // records exist and shows the incomplete state otherwise.
                    resultDialog = new CommonResultListDiglog(getActivity(),true);
                    resultDialog.setCancelable(false);
                    resultDialog.show();
                    if (bean.getQuestion_record_list() != null && bean.getQuestion_record_list().size() > 0) {
                        // Records replace the placeholders, so the adapter now serves done pages
                        // built from the returned records.
                        hasSubmitted = true;
                        resultList.clear();
                        List<OralResultBean> resultBeanList = bean.getQuestion_record_list();
                        resultList.addAll(resultBeanList);
                        isSubjectMode = false;//已经有作答结果了，就直接显示结果
                        resultDialog.setSureText(R.string.sound_see_detail);
                        resultDialog.setResults(resultBeanList, bean.getRating(),bean.getScore());
                    }
                    else {
                        resultDialog.showIncomplete();
                    }
                    resultDialog.setActionListener(new CommonResultListDiglog.ResultActionListener() {
                        @Override
                        public void onClose() {
                            // Closing clears the bottom points and leaves without showing result
                            // pages.
                            setBottomExercisePoint(0);
                            closeFragment();
                        }

                        @Override
                        public void onSure() {
                            // Seeing details swaps to the result header, builds the result pages
                            // and hides the navigation bar before closing the dialog.
                            showEndLayout();
                            showResultPages();
                            Activity activity=getActivity();
                            if(activity != null && !activity.isDestroyed() && activity instanceof LiveActivity){
                                ((LiveActivity) activity).hideNavigationBar();
                            }
                            resultDialog.dismiss();
                        }
                    });
                }else {
                    showFailedState();
                }
            }

            @Override
            public void onFailed(int statusCode, String msg, boolean isSystem) {
                dismissProgressDialog();
                if (!isActive()) {
                    return;
                }
                showFailedState();
            }
        });
        addSubscription(resultRequest);
    }

    /**
     * Stores the arguments under the keys that onCreate reads back; the keys must match on both
     * sides.
     */
    public static LiveSoundFragment newInstance(String lessonId, int navigationWidth, String classId,String stuId) {
        LiveSoundFragment fragment = new LiveSoundFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lessonId",lessonId);
        bundle.putString("classId",classId);
        bundle.putString("studentId",stuId);
        bundle.putInt("navigationWidth",navigationWidth);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Drops a pending playNextTask that startSoundTimer posted on rootView, which halts the step
     * chain.
     */
    private void removePlayNextTask() {
        if(playNextTask !=null) {
            rootView.removeCallbacks(playNextTask);
        }
    }

    /**
     * Shows "page of totalNum" while page is within totalNum. Past it, e.g. page 6 of 5, the
     * header stays and the number is hidden. With no questions the header is hidden.
     */
    private void updatePageNumber(int page) {
        if (resultList.size() <= 0) {
            topLayout.setVisibility(View.GONE);
        } else {
            if (page <= totalNum) {
                topLayout.setVisibility(View.VISIBLE);
                pageNumLayout.setVisibility(View.VISIBLE);
                pageNumText.setText(Html.fromHtml(getString(R.string.sound_timu_size_tip, String.valueOf(page), String.valueOf(totalNum))));
            } else {
                topLayout.setVisibility(View.VISIBLE);
                pageNumLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * page is 1-based, so entry page - 1 supplies the rule-link visibility, the tip and the total
     * score cut to a whole number. A page past the list only keeps the header visible.
     */
    private void updateEndPage(int page) {
        if (resultList.size() <= 0) {
            endTopLayout.setVisibility(View.GONE);
        } else {
            if (page <= resultList.size()) {
                if(resultList.get(page - 1).getQuestionType()==1){
                    endRuleText.setVisibility(View.VISIBLE);
                }else {
                    endRuleText.setVisibility(View.GONE);
                }
                endTopLayout.setVisibility(View.VISIBLE);
                endPageNumText.setText(Html.fromHtml(getString(R.string.sound_timu_size_tip, String.valueOf(page), String.valueOf(resultList.size()))));
                if(page >= 1){
                    endTipText.setText(Html.fromHtml(getString(R.string.sound_timu_live_result_tip, resultList.get(page - 1).getQuestionTip(),
                            String.valueOf((int)resultList.get(page - 1).getTotal_score()))));
                }
            } else {
                endTopLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forwards the count to LiveActivity; does nothing under any other activity.
     */
    private void setBottomExercisePoint(int pointCount){
        if(getActivity()!=null && getActivity() instanceof LiveActivity){
            ((LiveActivity)getActivity()).setBottomExercisePoint(pointCount);
        }
    }

    /**
     * Makes group i the current queue and starts its first step; a missing or empty group shows
     * the failed state.
     */
    private void playGroup(int i){
        pendingVoices = groupVoices.get(i);
        if(pendingVoices ==null || pendingVoices.isEmpty()){
            showFailedState();
        }else {
            playVoice(pendingVoices.remove(0));
        }
    }

    private void showAnswerLayout() {
        topLayout.setVisibility(View.VISIBLE);
        answerBottom.setVisibility(View.VISIBLE);
        endTopLayout.setVisibility(View.GONE);
        endBottom.setVisibility(View.GONE);
    }

    /**
     * Replaces the pages with the empty picture. The adapter is notified and then dropped, so the
     * next startExercise or showResultPages builds a new one.
     */
    private void showEmptyState() {
        if(getActivity()!=null && getActivity() instanceof LiveActivity){
            ((LiveActivity)getActivity()).dismissProgressDialog();
        }
        hasResultView = false;
        tipsLayout.setVisibility(View.VISIBLE);
        tipsView.hide();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        pageNumLayout.setVisibility(View.GONE);
        topLine.setVisibility(View.GONE);
        tipsImage.setImageResource(R.drawable.exercise_liveroom_exercises_empty);
    }

    private void showEndLayout() {
        topLayout.setVisibility(View.GONE);
        answerBottom.setVisibility(View.GONE);
        endTopLayout.setVisibility(View.VISIBLE);
        endBottom.setVisibility(View.GONE);
    }

    /**
     * The retry button repeats the phase that failed: reload while answering, loadResult for
     * results.
     */
    private void showLoadFailed() {
        hasResultView = false;
        tipsLayout.setVisibility(View.GONE);
        tipsView.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSubjectMode){
                    reload();
                }else {
                    loadResult();
                }
            }
        });

        // Same adapter teardown as in showEmptyState.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the pages and drops the adapter while a request runs.
     */
    private void showLoading() {
        tipsLayout.setVisibility(View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif,getString(R.string.timu_is_loading));
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing while the rule dialog is still open.
     */
    private void showRuleDialog() {
        if(ruleDialog !=null && ruleDialog.isShowing()){
            return;
        }
        ruleDialog = new CommonRuleDiglog(getActivity(),true);
        ruleDialog.show();
    }

    /**
     * Shows the pages and sets hasResultView. The answer header is hidden here; startExercise
     * shows it again through updatePageNumber.
     */
    private void showContent() {
        if(getActivity()!=null && getActivity() instanceof LiveActivity){
            ((LiveActivity)getActivity()).dismissProgressDialog();
        }
        hasResultView = true;
        tipsLayout.setVisibility(View.GONE);
        tipsView.hide();
        viewPager.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
    }

    private void dismissResultDialog() {
        if(resultDialog !=null && resultDialog.isShowing()){
            resultDialog.dismiss();
        }
    }

    private void dismissRuleDialog() {
        if(ruleDialog !=null && ruleDialog.isShowing()){
            ruleDialog.dismiss();
        }
    }

    /**
     * Builds or refreshes the doing pages, returns to the first page and starts the overall
     * countdown with three extra seconds, e.g. remain_time 60 runs 63 seconds. LiveActivity is
     * then told how many pages this run has.
     */
    private void startExercise(int remainTime) {
        //  开始考试  展示考试界面
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new SoundResultPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        viewPager.setCurrentItem(0, false);
        lastPosition = -1;
        topLine.setVisibility(View.VISIBLE);
        showContent();
        updatePageNumber(currentNum);
        totalSeconds = remainTime + 3;
        startCountDown(totalSeconds);
        pageCount = pagerAdapter.getCount();
        if(getActivity()!=null && getActivity() instanceof LiveActivity){
            ((LiveActivity)getActivity()).onTestStart(pageCount,false);
        }
    }

    /**
     * Result-mode counterpart of startExercise, with no countdown but with the guide. The bottom
     * points are cleared even when there is nothing to show.
     */
    private void showResultPages() {
        if(resultList.size() <=0){
            showEmptyState();
        }else {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            } else {
                pagerAdapter = new SoundResultPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
            viewPager.setCurrentItem(0, false);
            updateEndPage(viewPager.getCurrentItem() + 1);
            showContent();
            cancelTimers();
            showGuideIfNeeded();
        }
        pageCount = 0;
        setBottomExercisePoint(0);
    }

    /**
     * Ignored until pages exist. While answering it finishes and uploads; in result mode it
     * reloads, which starts again from the exercise list.
     */
    public void onTestEnd(TestEndSysMsg msg) {
        if(pagerAdapter == null){
            return;
        }
        if(isSubjectMode) {
            finishExercise();
        }else {
            reload();
        }
    }

    /**
     * Runs when time is up or the test ends. Tracking, audio release and timer cancellation always
     * happen; the rest needs an active fragment in answer mode with pages. An open progress dialog
     * means an upload is already under way, so nothing more is done.
     */
    private void finishExercise() {
        EventTracker.trackSpokenPracticeEnd(uploadCount, false);
        AudioPlayer.getInstance().release();
        cancelTimers();
        if (!isActive() || pagerAdapter == null || !isSubjectMode) {
            return;
        }
        if(progressDialog!=null && progressDialog.isShowing()){
            return;
        }
        // A running recording is stopped so the engine evaluates and uploads it. Because the
        // dialog is now showing, the upload's completion loads the results through
        // checkResultAfterUpload.
        if(isSinging){
            showProgressDialog();
            stopSingEngine();
        }else {
            // Otherwise the engine session is aborted and results load directly, unless they were
            // already fetched.
            cancelSingEngine();
            lastPosition = pageCount;
            if(hasSubmitted){
                return;
            }else {
                loadResult();
            }
        }
    }

    /**
     * Aborts the engine's current session; unlike stopSingEngine it leaves isSinging unchanged.
     */
    private void cancelSingEngine(){
        if(singEngine != null ){
            singEngine.cancel();
        }
    }

    /**
     * Ends the recording so the engine evaluates it; isSinging is cleared only when an engine
     * exists.
     */
    private void stopSingEngine(){
        if(singEngine!=null){
            singEngine.stop();
            isSinging = false;
        }
    }

    /**
     * Restarts answer mode from scratch: clears recordings, counters, the pending step task, the
     * engine session and the dialogs, and shows loading. It then loads subjects, fetching and
     * caching the sound template first when none is stored. Retry, onTestEnd in result mode and
     * showing the fragment all lead here.
     */
    public void reload(){
        if(recordVoices !=null){
            recordVoices.clear();
        }
        isSinging =false;
        soundTipText.setText("");
        soundTimeText.setText("");
        preparedCount = 0;
        uploadCount = 0;

        removePlayNextTask();
        cancelSingEngine();
        dismissResultDialog();
        dismissProgressDialog();
        showLoading();
        firstGroupLoaded = false;
        hasSubmitted = false;
        if (QuestionTemplatePrefs.getSoundTemplate(getContext()) == null) {
            templateRequest = HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService().createService(ApiUrls.getTemplateBaseUrl())
                            .fetchSoundTemplate(ApiUrls.getTemplateJsonName()),
                    new BaseSubscriber<SoundTemplate>() {
                        @Override
                        public void onSuccess(SoundTemplate template) {
                            if (!isActive()) {
                                return;
                            }
                            QuestionTemplatePrefs.setSoundTemplate(getContext(), template);
                            loadSubjects();
                        }

                        @Override
                        public void onFailed(int statusCode, String msg, boolean isSystem) {
                            if (!isActive()) {
                                return;
                            }
                            showFailedState();
                        }
                    });
            addSubscription(templateRequest);
        } else {
            loadSubjects();
        }
    }

    private void startCountDown(int time){
        // Orange clock icon for the last two minutes; both icons take the orange icon's size.
        Drawable drawableTime=getResources().getDrawable(R.drawable.liveroom_count_down_org);
        drawableTime.setBounds(0,0, drawableTime.getMinimumWidth(), drawableTime.getMinimumHeight());
        Drawable drawableTimeOff=getResources().getDrawable(R.drawable.public_countdownend);
        drawableTimeOff.setBounds(0,0, drawableTime.getMinimumWidth(), drawableTime.getMinimumHeight());
        // Labels are mm:ss, e.g. 125 gives 02:05. At 120 seconds or less the label starts orange;
        // otherwise it starts grey and turns orange on the tick that reads 120.
        if(time <=120){
            timeText.setCompoundDrawables(drawableTime,null,null,null);
            timeText.setTextColor(getResources().getColor(R.color.curriculum_trial_color));
            timeText.setBackgroundResource(R.drawable.sound_content_org_bg_15);
        }else {
            timeText.setCompoundDrawables(drawableTimeOff,null,null,null);
            timeText.setTextColor(getResources().getColor(R.color.color_8A8A8A));
            timeText.setBackgroundResource(R.drawable.sound_content_bg_15);
        }
        // Only one overall timer runs. The old one is cancelled, and any callback of a replaced
        // timer fails the countDownTimer != this check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        int sec = time % 60;
        int min = time / 60;

        timeText.setText(String.format(Locale.US, "%02d:%02d", min, sec));
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownTimer != this || !isActive()) {
                    return;
                }
                // Whole seconds left, rounded down from the millisecond count.
                int second = (int) (millisUntilFinished / 1000);
                if(second == 120){
                    timeText.setCompoundDrawables(drawableTime,null,null,null);
                    timeText.setTextColor(getResources().getColor(R.color.curriculum_trial_color));
                    timeText.setBackgroundResource(R.drawable.sound_content_org_bg_15);
                }
                int s = second % 60;
                int m = second / 60;

                remainSeconds = second;
                timeText.setText(String.format(Locale.US, "%02d:%02d", m, s));
            }

            @Override
            public void onFinish() {
                remainSeconds = 0;
                timeText.setText(String.format(Locale.US, "%02d:%02d", 0, 0));
                ToastUtils.showToastWithIcon("答题结束，自动提交试卷",null,Toast.LENGTH_SHORT,1);
                // Only the current timer of an active fragment goes on to finish the exercise.
                if (countDownTimer != this || !isActive()) {
                    return;
                }
                finishExercise();
            }
        };
        countDownTimer.start();
    }

    /**
     * Times one step of time seconds. The extra 100 ms makes the first tick read time itself, e.g.
     * 5 gives 5100 ms and shows 00:05. When it finishes, playNextTask is posted on rootView 100 ms
     * later, which is what moves the step chain forward.
     */
    private void startSoundTimer(int time){
        soundTimer = new CountDownTimer(time * 1000 + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (soundTimer != this || !isActive()) {
                    return;
                }
                int second = (int) (millisUntilFinished / 1000);
                int s = second % 60;
                int m = second / 60;

                soundTimeText.setText(String.format(Locale.US, "%02d:%02d", m, s));
            }

            @Override
            public void onFinish() {
                soundTimeText.setText(String.format(Locale.US, "%02d:%02d", 0, 0));
                if (soundTimer != this || !isActive()) {
                    return;
                }
                if (soundTimer != null) {
                    soundTimer.cancel();
                }
                rootView.postDelayed(playNextTask, 100);
            }
        };
        soundTimer.start();
    }

    /**
     * Advances the step chain by one. A step without a URL is a silent timed phase: its tip and
     * animation show, a type 1 step also starts recording, and startSoundTimer times it. A step
     * with a URL is played, and playerListener starts its timer once prepared. When the queue is
     * empty, the pager moves on and the next group is taken from groupVoices.
     */
    private Runnable playNextTask = new Runnable() {

        @Override
        public void run() {
            // Cleared for every step; only the final end-of-answer step sets it again, so the next
            // onEvaluated passes the right flag.
            uploadingEnd = false;
            if (pendingVoices.size() > 0) {
                OralVoiceDetailBean voiceBean = pendingVoices.remove(currentVoiceIndex);
                if (TextUtils.isEmpty(voiceBean.getUrl())) {
                    soundTipText.setText(voiceBean.getTip());
                    playAnimation(voiceBean.getSvgaPath());
                    if (voiceBean.getType() == 1) {//录音时长
                        startEvaluation(voiceBean);
                    }
                    startSoundTimer(voiceBean.getDuration());
                } else {
                    // A type 2 step ends an answer: the recording is stopped so the engine
                    // evaluates it and onEvaluated uploads it.
                    if(voiceBean.getType() == 2 && singEngine != null){
                        uploadCount++;
                        // The tip text marks the final answer of the last group. The overall
                        // countdown is dropped so time-up no longer calls finishExercise, and the
                        // progress dialog is shown, which lets checkResultAfterUpload load the
                        // results later.
                        if(getContext().getString(R.string.oral_upload_end).equals(voiceBean.getTip())){
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            uploadingEnd = true;
                            showProgressDialog();
                            EventTracker.trackSpokenPracticeEnd(uploadCount,true);
                        }else {
                            uploadingEnd = false;
                        }
                        stopSingEngine();
                    }
                    playVoice(voiceBean);

                }
            }else {
                if(pagerAdapter == null || viewPager.getCurrentItem() >= pagerAdapter.getCount()){
                    //说明练习结束了
                }else {
                    // The next group is keyed by the next pager index, so addGroupVoices must have
                    // built it before this point; its list leaves the map as it becomes current.
                    pendingVoices.clear();
                    pendingVoices = groupVoices.remove(viewPager.getCurrentItem() + 1);
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    if(pendingVoices != null && pendingVoices.size()>0) {
                        OralVoiceDetailBean voiceBean = pendingVoices.remove(currentVoiceIndex);
                        // A first step with a URL plays and then gets its timer from
                        // playerListener; a silent one only updates the tip and animation here.
                        if (TextUtils.isEmpty(voiceBean.getUrl())) {
                            soundTipText.setText(voiceBean.getTip());
                            playAnimation(voiceBean.getSvgaPath());
                        } else {
                            playVoice(voiceBean);
                        }
                    }
                }
            }
        }
    };

    /**
     * True from a successful engine start until stopSingEngine; finishExercise uses it to choose
     * between stopping for upload and aborting.
     */
    boolean isSinging = false;

    /**
     * Builds the engine start config for one recording step, choosing the scoring core by question
     * type, then starts the engine. Any exception is printed and leaves isSinging false, so no
     * recording runs for this step.
     */
    public void startEvaluation(OralVoiceDetailBean bean) {
        long questionId = bean.getQuestion_id();
        String engineText = bean.getRefText();
        int questionType = bean.getQuestionType();
        List<String> keyPoints = bean.getKeyPoints();
        List<String> engineTexts = bean.getEngineTexts();
        int score = bean.getScore();
        long request_id = bean.getQuestion_item_id();
        int questionTitleType = bean.getQuestionTitleType();

        try {
            JSONObject jsonRoot = new JSONObject();
            // Type 1 scores reading aloud against refText with a fixed rank of 100.
            if(questionType == 1){
                jsonRoot.put("coreType", "en.pred.score")
                        .put("refText", engineText)
                        .put("rank", 100)
                        .put("precision", 1)
                        .put("symbol", 1)
                        .put("request_id", String.valueOf(request_id))
                        .put("feedback", false);
            }else if(questionType == 2){
                JSONArray lmList = new JSONArray();
                JSONArray keys = new JSONArray();
                JSONArray unKeys = new JSONArray();
                if (engineTexts.size() > 0) {
                    String text = engineTexts.get(0);
                    String[] split = text.split("\r\n");
                    for (String item : split) {
                        if(item.startsWith("0###")){
                            JSONObject lmText = new JSONObject();
                            lmText.put("text",item.replace("0###",""));
                            lmList.put(lmText);
                        }else if(item.startsWith("1###")){
                            JSONObject lmText = new JSONObject();
                            lmText.put("text",item.replace("1###",""));
                            keys.put(lmText);
                        }else if(item.startsWith("2###")){
                            JSONObject lmText = new JSONObject();
                            lmText.put("text",item.replace("2###",""));
                            unKeys.put(lmText);
                        }
                    }
                }
                // Without engine texts the type 2 config stays empty.
                if(engineTexts.size() > 0) {
                    jsonRoot.put("coreType", "en.pche.score")
                            .put("request_id", String.valueOf(request_id))
                            .put("rank", score)
                            .put("pronScale", 1)
                            .put("precision", 1)
                            .put("key", keys)
                            .put("unkey", unKeys)
                            .put("lm", lmList)
                    ;
                }
            }else if (questionType == 3 || questionTitleType == 6){
                JSONArray lmList = new JSONArray();
                JSONArray pts = new JSONArray();
                for(String point:keyPoints){
                    JSONObject point_question = new JSONObject();
                    point_question.put("text", point);
                    pts.put(point_question);
                }
                for(String lm:engineTexts){
                    JSONObject lmText = new JSONObject();
                    lmText.put("text",lm);
                    lmList.put(lmText);
                }
                jsonRoot.put("coreType", "en.pqan.score")
                        .put("request_id",String.valueOf(request_id))
                        .put("rank", score)
                        .put("precision", 1)
                        .put("key", pts)
                        .put("lm", lmList)
                        ;
            }else if(questionTitleType == 5){
                JSONArray lmList = new JSONArray();
                if(bean.getDetailBean().getAnswers().size() > 0) {
                    List<String> answers = bean.getDetailBean().getAnswers();
                    for (String answer : answers) {
                        JSONObject lmText = new JSONObject();
                        lmText.put("text", answer);
                        lmList.put(lmText);
                    }
                    jsonRoot.put("coreType", "en.retell.score")
                            .put("request_id", String.valueOf(request_id))
                            .put("rank", score)
                            .put("precision", 1)
                            .put("parent_request_id", String.valueOf(questionId))
                            .put("lm", lmList)
                            ;
                }
            }
            // The engine reports its own request id through this callback, and onEvaluated needs
            // that id before submitting.
            JSONObject result = singEngine.buildStartJson("guest", jsonRoot);
            singEngine.setEvalReturnRequestIdCallback(new EvalReturnRequestIdCallback() {
                @Override
                public void onGetEvalRequestId(String requestId) {
                    evalRequestId = requestId;
                }
            });
            singEngine.setStartCfg(result);
            singEngine.start();
            isSinging = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops both timers and nulls them, so callbacks of the stopped timers fail their identity
     * checks.
     */
    public void cancelTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (soundTimer != null) {
            soundTimer.cancel();
            soundTimer = null;
        }
    }


    /**
     * Plays one audio step. It clears the labels and shows the end animation until the player is
     * prepared; the tip, animation and timer then come from playerListener.onPrepared.
     */
    public void playVoice(OralVoiceDetailBean bean) {
        soundTipText.setText("");
        soundTimeText.setText("");
        playAnimation(endSvgaPath);
        currentVoice = bean;

        currentUrl = bean.getUrl();
        // When the network type is -1 and this URL test holds, only a toast is shown and playback
        // does not start, so no timer is scheduled for this step.
        if (NetworkUtils.getNetworkType(BaseApplication.getApplication()) == -1 &&
                currentUrl.endsWith(AudioPlayer.getInstance().resolveLocalPath(currentUrl))) {
            ToastUtils.showToastById(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1);
        } else {
            Log.e("=====1111===",lastItemPosition + "==当前=="+bean.getItemPosition());
            // Original-audio steps of question types 2 and 3 publish their question detail on
            // RxBus. Type 4 steps publish only when the item position changes, tracked in
            // lastItemPosition.
            if(bean.getType() == 3 && bean.getDetailBean()!=null && (bean.getQuestionType() ==2 ||bean.getQuestionType() ==3)){
                RxBus.getInstance().post(new SubjectDetailHolder(bean.getQuestion_id(),bean.getDetailBean()));
            }else if(bean.getDetailBean() !=null && bean.getQuestionType() == 4 && lastItemPosition != bean.getItemPosition()){
                RxBus.getInstance().post(new SubjectDetailHolder(bean.getDetailBean().getQuestion_id(),bean.getDetailBean()));
                lastItemPosition = bean.getItemPosition();
            }
            // The shared player gets this fragment's listener before its source changes.
            AudioPlayer.getInstance().setListener(playerListener);
            AudioPlayer.getInstance().changeSource(currentUrl);
        }
    }

    /**
     * Parses the SVGA asset asynchronously and swaps it in on completion; the speaking animation
     * gets a wider minimum width, dp_86 against dp_36.
     */
    private void playAnimation(String svgaPath) {
        if (svgaLoader == null) {
            svgaLoader = new SVGAParser(getActivity());
        }
        if (speakingSvgaPath.equals(svgaPath)) {
            soundAnimView.setMinimumWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_86));
        } else {
            soundAnimView.setMinimumWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_36));
        }
        svgaLoader.parse(svgaPath, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@Nullable SVGAVideoEntity svgaVideoEntity) {
                soundAnimView.clearAnimation();
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                soundAnimView.setImageDrawable(drawable);
                soundAnimView.startAnimation();
            }

            @Override
            public void onError() {
                LogUtils.logRemote("LiveSoundFragment","anim error");
            }
        });
    }

    /**
     * Audio steps prepared since reload; only the first is tracked as a successful topic load.
     */
    private int preparedCount = 0;

    private AudioPlayer.PlaybackListener playerListener = new AudioPlayer.PlaybackListener() {
        @Override
        public void onPrepared() {
            if (preparedCount == 0) {
                EventTracker.trackSpokenTopicLoading(true);
            }
            preparedCount++;
            if (currentVoice != null) {
                soundTipText.setText(currentVoice.getTip());
                playAnimation(currentVoice.getSvgaPath());
            }
            // Step length in whole seconds from the player duration. Original audio adds 1000 ms
            // before dividing and other audio adds 300 ms, e.g. 4200 ms gives 5 and 4.
            if (currentVoice.getType() == 3) {
                startSoundTimer((AudioPlayer.getInstance().getDuration() + 1000) / 1000);
            } else {
                startSoundTimer((AudioPlayer.getInstance().getDuration() + 300) / 1000);
            }

        }

        @Override
        public void onFinished(boolean success) {
            // A play that ends successfully before any prepare is tracked as a failed topic load.
            if (success && preparedCount == 0) {
                EventTracker.trackSpokenTopicLoading(false);
            }
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }
    };

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates the upload dialog on first use, not cancellable by touch or back; later calls show
     * it again if hidden. Whether it is showing is what checkResultAfterUpload and finishExercise
     * check.
     */
    @Override
    public void showProgressDialog() {
        if(progressDialog == null) {
            progressDialog = KProgressDialog.create(getActivity(), null, getString(R.string.sound_upload_score), true, true, null);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }else if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        progressDialog.updateLayout();
    }

    /**
     * Engine result callback, moved to the UI thread. It submits only when a request id and a
     * recorded WAV path exist. OralResultSubmitter gets the uploadingEnd flag and all recording
     * steps; when skipped the dialog is dismissed, and when finished the result check runs.
     */
    @Override
    protected void onEvaluated(final JSONObject result) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(evalRequestId) // 测评的requestID不能为空
                        && singEngine != null && !TextUtils.isEmpty(singEngine.getWavPath())) {
                    // 音频文件不能为空
                    OralResultSubmitter submitter = new OralResultSubmitter(studentId, classId, lessonId, result, evalRequestId, uploadingEnd, singEngine, recordVoices,
                            new OralResultSubmitter.OralResultListener() {
                                @Override
                                public void onSkipped() {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onFinished() {
                                    checkResultAfterUpload();
                                }
                            });
                    submitter.handleResult();
                }
            }
        });
    }

    /**
     * Keeps the engine handed over by the base class; a null handoff keeps the previous one.
     */
    @Override
    protected void onEngineReady(SingEngine singEngine) {
        if (singEngine != null) {
            this.singEngine = singEngine;
        }
    }

    @Override
    protected void onVadTimeout() {

    }

    /**
     * Code 0 is ignored. Other codes run the same result check as a finished upload, so a failed
     * final recording still leads to results while the dialog is up, and they show a weak-network
     * toast.
     */
    @Override
    protected void onEvaluationError(final int code, final String msg) {
        Activity activity = getActivity();
        if (code != 0 && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkResultAfterUpload();
                    LogUtils.logRemote("SingEngine口语测评","code="+code+"msg="+msg);
                    ToastUtils.showToastWithIcon("检测到您当前网络差，智能测评失败",null,Toast.LENGTH_SHORT,1);
                    EventTracker.trackSingSoundCall(false, evalRequestId);
                }
            });

        }
    }

    /**
     * Expands one question group into its step queue and stores it under index i. Steps come in
     * order: the group tip audio before item 0, each item's prompt audios, then the item's
     * play_order entries. Nothing is built before defaultVoice exists or when the group has no
     * items.
     */
    public void addGroupVoices(OralSubjectBean bean, boolean lastGroup, int i,boolean force) {
        if (defaultVoice == null || bean == null || bean.getQuestion_items() ==null || bean.getQuestion_items().size() <=0) {
            return;
        }
        lastItemPosition = 0;
        final int size = bean.getQuestion_items().size();
        List<OralVoiceDetailBean> tempList = new ArrayList<>();
        for (int j = 0; j < size; j++) {
            //步骤1请认真听题
            if (j == 0) {
                // Only item 0 gets the group's tip audio.
                OralVoiceDetailBean voiceDetailBean = new OralVoiceDetailBean(bean.getTip_audio_url(), bean.getTip_play_time());
                voiceDetailBean.setTip(getContext().getString(R.string.oral_voice_tip));
                voiceDetailBean.setSvgaPath(tipSvgaPath);
                voiceDetailBean.setItemPosition(j);
                voiceDetailBean.setQuestionType(bean.getType());
                tempList.add(voiceDetailBean);
            }

            OralSubjectDetailBean subjectDetailBean = bean.getQuestion_items().get(j);

            List<OralSubjectPromptsBean> prompts = subjectDetailBean.getQuestion_item_prompts();


            if (prompts != null && prompts.size() > 0) {

                for (OralSubjectPromptsBean promptsBean : prompts) {
                    if (promptsBean != null) {
                        OralVoiceDetailBean voiceDetailBean = new OralVoiceDetailBean(promptsBean.getAudio_url(), promptsBean.getPlay_time());
                        voiceDetailBean.setTip(getContext().getString(R.string.oral_voice_tip));
                        voiceDetailBean.setSvgaPath(tipSvgaPath);
                        voiceDetailBean.setDetailBean(subjectDetailBean);
                        voiceDetailBean.setItemPosition(j);
                        voiceDetailBean.setQuestionType(bean.getType());
                        tempList.add(voiceDetailBean);
                    }
                }
            }

            // An item without play_order adds only its prompts.
            if(subjectDetailBean.getPlay_order() == null || subjectDetailBean.getPlay_order().size() <=0){
                continue;
            }
            //play_order 这个数组决定步骤的顺序，是按顺序来的
            for (String play_order : subjectDetailBean.getPlay_order()) {
                // answer_time adds three steps: the start prompt, a silent recording step of
                // answer_time seconds that carries the scoring data, and the type 2 end prompt.
                if (TextUtils.equals(play_order, "answer_time")) {
                    //插入一个步骤3：开始作答提示音
                    OralVoiceDetailBean voiceDetailBean = OralVoiceDetailBean.copy (defaultVoice.getStart_voice());
                    voiceDetailBean.setTip(getContext().getString(R.string.oral_voice_tip));
                    voiceDetailBean.setSvgaPath(tipSvgaPath);
                    voiceDetailBean.setDetailBean(subjectDetailBean);
                    voiceDetailBean.setItemPosition(j);
                    voiceDetailBean.setQuestionType(bean.getType());
                    tempList.add(voiceDetailBean);

                    //步骤4录音时长
                    voiceDetailBean = new OralVoiceDetailBean("", subjectDetailBean.getAnswer_time());
                    voiceDetailBean.setTip(getContext().getString(R.string.oral_voice_recording));
                    voiceDetailBean.setType(1);
                    voiceDetailBean.setRefText(subjectDetailBean.getEngine_text());
                    voiceDetailBean.setQuestion_id(subjectDetailBean.getQuestion_id());
                    voiceDetailBean.setQuestion_item_id(subjectDetailBean.getQuestion_item_id());
                    voiceDetailBean.setScore(subjectDetailBean.getScore());
                    voiceDetailBean.setSvgaPath(speakingSvgaPath);
                    voiceDetailBean.setQuestionType(bean.getType());
                    voiceDetailBean.setQuestionTitleType(subjectDetailBean.getTitle_type());
                    voiceDetailBean.setKeyPoints(subjectDetailBean.getKeyPointList());
                    voiceDetailBean.setEngineTexts(subjectDetailBean.getEngine_texts());
                    // Each recording step is also kept in recordVoices for the submitter.
                    recordVoices.add(voiceDetailBean);
                    voiceDetailBean.setDetailBean(subjectDetailBean);
                    voiceDetailBean.setItemPosition(j);
                    tempList.add(voiceDetailBean);
                    //当前小题作答结束音频
                    voiceDetailBean = new OralVoiceDetailBean(defaultVoice.getEnd_voice().getUrl(), defaultVoice.getEnd_voice().getDuration());
                    voiceDetailBean.setSvgaPath(endSvgaPath);
                    voiceDetailBean.setType(2);
                    // The last item of the last group gets the upload-end tip, which playNextTask
                    // matches to treat it as the final answer.
                    if (j == (size - 1) && lastGroup) {
                        voiceDetailBean.setTip(getContext().getString(R.string.oral_upload_end));
                    } else {
                        voiceDetailBean.setTip(getContext().getString(R.string.oral_upload_next));
                    }
                    voiceDetailBean.setDetailBean(subjectDetailBean);
                    voiceDetailBean.setItemPosition(j);
                    voiceDetailBean.setQuestionType(bean.getType());
                    tempList.add(voiceDetailBean);
                } else if (TextUtils.equals(play_order, "play_time")) {
                    // play_time adds the item audio play_number times, the same object each time;
                    // zero adds none. E.g. play_number 2, order play_time, wait_time, answer_time
                    // and no prompts give 8 steps for item 0: tip, audio, audio, wait prompt,
                    // wait, start prompt, recording, end prompt.
                    OralVoiceDetailBean voiceDetailBean = new OralVoiceDetailBean(subjectDetailBean.getAudio_url(), subjectDetailBean.getPlay_time());
                    voiceDetailBean.setType(3);
                    voiceDetailBean.setQuestion_id(subjectDetailBean.getQuestion_id());
                    voiceDetailBean.setTip(getContext().getString(R.string.oral_original_voice_playing));
                    voiceDetailBean.setSvgaPath(tipSvgaPath);
                    voiceDetailBean.setItemPosition(j);
                    voiceDetailBean.setQuestionType(bean.getType());
                    // Item 0's audio carries no detail, so playVoice posts nothing for it.
                    if(j != 0){
                        voiceDetailBean.setDetailBean(subjectDetailBean);
                    }
                    for (int k = 0; k < subjectDetailBean.getPlay_number(); k++) {
                        tempList.add(voiceDetailBean);
                    }
                } else if (TextUtils.equals(play_order, "wait_time")) {
                    //插入一个步骤5等待音频
                    OralVoiceDetailBean voiceDetailBean = OralVoiceDetailBean.copy(defaultVoice.getWait_voice());
                    voiceDetailBean.setTip(getContext().getString(R.string.oral_voice_tip));
                    voiceDetailBean.setSvgaPath(tipSvgaPath);
                    voiceDetailBean.setQuestion_id(subjectDetailBean.getQuestion_id());
                    voiceDetailBean.setDetailBean(subjectDetailBean);
                    voiceDetailBean.setItemPosition(j);
                    voiceDetailBean.setQuestionType(bean.getType());
                    tempList.add(voiceDetailBean);
                    //步骤6等待倒计时
                    voiceDetailBean = new OralVoiceDetailBean("", subjectDetailBean.getWait_time());
                    voiceDetailBean.setTip(getContext().getString(R.string.oral_ready_to_reading));
                    voiceDetailBean.setSvgaPath(endSvgaPath);
                    voiceDetailBean.setDetailBean(subjectDetailBean);
                    voiceDetailBean.setItemPosition(j);
                    voiceDetailBean.setQuestionType(bean.getType());
                    tempList.add(voiceDetailBean);
                }
            }
        }
        //把组放结合里
        groupVoices.put(i, tempList);
        // Group 0 starts by itself once per reload. Other groups play at once only when force is
        // set; otherwise playNextTask picks them up.
        if(!firstGroupLoaded && i == 0){
            //第一组题目是自动播放的。。
            firstGroupLoaded = true;
            playGroup(i);
        }else if(force){
            playGroup(i);
        }
    }

    /**
     * The tiku and image answer callbacks below return null or do nothing for this screen; only
     * goToPage acts.
     */
    @Override
    public boolean isDataLoaded() {
        return true;
    }

    @Override
    public void submitAnswers() {

    }

    @Override
    public ArrayList<QuestionAnswer2> getAllTikuAnswers() {
        return null;
    }

    @Override
    public QuestionAnswer2 getTikuAnswer(int position) {
        return null;
    }

    @Override
    public void showInputAnswer(String answer, TextCallback callback) {

    }

    @Override
    public void goToPage(int page) {
        // Jumps without animation; the page listener still fires and updates the header.
        viewPager.setCurrentItem(page,false);
    }

    @Override
    public void setTikuAnswers(int position, ArrayList<String> sheetItems) {

    }

    @Override
    public ArrayList<AnswerSheetItem> getAllImageAnswers() {
        return null;
    }

    @Override
    public AnswerSheetItem getImageAnswer(int position) {
        return null;
    }

    @Override
    public void setImageAnswers(int position,ArrayList<String> answers) {

    }

    /**
     * Views are wired here first. Answering then restarts through reload, or results load when
     * answer mode was already left.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug("LiveSoundFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        showLoading();
        if(isSubjectMode) {
            reload();
        }else {
            loadResult();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("LiveSoundFragment", "onCreate");
        // Keys written by newInstance.
        lessonId = getArguments().getString("lessonId");
        navigationWidth = getArguments().getInt("navigationWidth");
        this.studentId = getArguments().getString("studentId");
        this.classId = getArguments().getString("classId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug("LiveSoundFragment", "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.live_sound_fragment, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("LiveSoundFragment", "onDestroy");
    }

    /**
     * Tears down everything tied to the views: timers, the pending step, shared audio, the
     * animation, the players, the engine session and all three dialogs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug("LiveSoundFragment", "onDestroyView");
        cancelTimers();
        removePlayNextTask();
        AudioPlayer.getInstance().release();
        if (soundAnimView != null && soundAnimView.isAnimating()) {
            soundAnimView.stopAnimation();
        }
        if (tipsView != null) {
            tipsView.hide();
        }
        releasePlayers();
        cancelSingEngine();
        dismissResultDialog();
        dismissProgressDialog();
        dismissRuleDialog();
    }

    /**
     * Showing the fragment again restarts from reload. Hiding it hides the answer and result bars
     * and stops the timers, audio, step chain, engine session and dialogs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reload();
        } else {
            answerBottom.setVisibility(View.GONE);
            endTopLayout.setVisibility(View.GONE);
            endBottom.setVisibility(View.GONE);
            cancelTimers();
            AudioPlayer.getInstance().release();
            if (soundAnimView != null && soundAnimView.isAnimating()) {
                soundAnimView.stopAnimation();
            }
            removePlayNextTask();
            releasePlayers();
            cancelSingEngine();
            dismissResultDialog();
            dismissProgressDialog();
            dismissRuleDialog();
        }
    }

    @Override
    public void updateAnswerText(int position, String text) {

    }

    @Override
    public void onRecordLengthOut() {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onPlayCompeleted() {

    }
    /**
     * Pages mirror resultList. getItem builds done pages in result mode and doing pages while
     * answering, with the last doing page flagged. POSITION_NONE makes notifyDataSetChanged
     * rebuild every page, so a mode switch replaces them.
     */
    private class SoundResultPagerAdapter extends FragmentStatePagerAdapter {

        public SoundResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return resultList == null ? 0 : resultList.size();
        }

        @Override
        public Fragment getItem(int position) {
            OralResultBean bean = resultList.get(position);
            if (!isSubjectMode) {
                return LiveTimuSoundBaseFragment.newDoneFragment(7, position, lessonId, bean);
            } else {
                return LiveTimuSoundBaseFragment.newDoingFragment(7, position, lessonId, bean, position == resultList.size() - 1);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Cancels loading on both extra players and drops them.
     */
    public void releasePlayers() {
        if(firstPlayer != null){
            firstPlayer.cancelLoading();
            firstPlayer = null;
        }
        if(secondPlayer != null){
            secondPlayer.cancelLoading();
            secondPlayer = null;
        }
    }
}
