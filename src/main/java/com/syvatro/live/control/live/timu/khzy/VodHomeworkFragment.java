/*
 * Shows a lesson's after-class question set in a ViewPager, lets the learner answer it, and
 * submits the answers. The set is either question-bank or image-based, and is either being
 * answered or already graded. onCreate reads the lesson id and creates the presenter, and
 * onActivityCreated wires the views and calls reload. The presenter answers through
 * showCurriculumTimu, which may first fetch a question template and then calls applyTimuBean to
 * build the question and answer lists and show the pager. Child pages report answers back through
 * the parent-callback methods, each of which saves to local storage and posts an RxBus event.
 * onCommit sends the answers, and either submit result resets the state and loads the set again.
 */
package com.syvatro.live.control.live.timu.khzy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.demand.DemandActivity;
import com.syvatro.live.control.live.conference.ReplayExercisePresenter;
import com.syvatro.live.control.live.conference.ReplayExerciseView;
import com.syvatro.live.control.live.timu.common.BaseLiveTimuFragment;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;
import com.syvatro.live.control.live.timu.common.image.LiveTimuImageBaseFragment;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.control.live.timu.common.image.doing.LiveTimuImageAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.NewLiveTimuTikuBaseFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.LiveTimuTikuAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.QuestionAnswer2;
import com.syvatro.live.control.timu.tiku.pager.TextCallback;
import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.holder.AnswerSubmitEvent;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.domain.homework.list.ImageTimuList;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.player.callback.PlaybackStateListener;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.WindowKeyboardObserver;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the presenter's view and as the callback that every child page uses. curriculumTimu,
 * the two question lists and the two answer lists are read by position from the adapter and the
 * child pages. They are always replaced together, so that index i refers to the same question in
 * each list.
 */
public class VodHomeworkFragment extends BaseLiveTimuFragment implements LiveTimuParentCallback, ReplayExerciseView {

    /**
     * Read from the arguments in onCreate. It keys every locally saved answer, the load request
     * and the commit payload.
     */
    private String lessonId;

    /**
     * Holds the "submitting" dialog while it is showing. It is set back to null by
     * dismissSubmitDialog and by the dialog's own dismiss listener.
     */
    private Dialog submitDialog;

    /**
     * Null before the first load and after resetState; getCount then returns 0 and updateIndicator
     * hides the indicator. isFromTiku picks which pair of lists is used, and isSubmitted picks
     * between answering pages and graded pages.
     */
    private CurriculumTimuBean curriculumTimu;

    // image-based questions
    private ImageTimuList imageTimuList;
    // question-bank (tiku) questions
    private TimuList tikuTimuList;

    // answers to the image-based questions
    private ArrayList<AnswerSheetItem> imageAnswers = new ArrayList<>();
    // answers to the question-bank questions
    private ArrayList<QuestionAnswer2> tikuAnswers = new ArrayList<>();

    /**
     * Null whenever the pager is hidden, which covers the loading, empty and failed states.
     * isDataLoaded reports whether it is set, and showPager creates it again when it is missing.
     */
    private TimuPagerAdapter pagerAdapter;

    // delayed jump to the next page after a question is answered
    private Runnable pendingAdvance;

    /**
     * Created in onCreate with this fragment as its view. Its results arrive asynchronously
     * through showCurriculumTimu, showCurriculumError, onSubmitSuccess and showSubmitError.
     */
    private ReplayExercisePresenter presenter;

    /**
     * Builds the entities for pages that are still being answered, plus a parallel answer list
     * with one entry per question, in the same order. A non-null imgList takes precedence over
     * tikuList. When both are null, the tiku branch leaves an empty TimuList, and getCount then
     * reports zero pages. Answers saved earlier under this lesson are restored, so reopening the
     * set shows the earlier choices.
     */
    private void initUnsubmittedTimus(ArrayList<CurriculumImgListBean> imgList, ArrayList<CurriculumTikuListBean> tikuList) {
        if (imgList != null) {
            tipText.setVisibility(View.GONE);
            tikuTimuList = null;
            imageTimuList = new ImageTimuList();
            // A fresh list is created so its indices line up with the new imageTimuList and no
            // answers are carried over from an earlier set.
            imageAnswers = new ArrayList<>();
            for (CurriculumImgListBean item : imgList) {
                ImageTimuEntity timu = new ImageTimuEntity();
                timu.setNum(item.getTitle_id());
                timu.setTitleImage(item.getTitle_img());
                timu.setChoiceNum(item.getChoice_num());
                timu.setType_id(item.getType_id());
                imageTimuList.getTimuList().add(timu);
                AnswerSheetItem answer = new AnswerSheetItem();
                answer.setId(item.getTitle_id());
                // The record is looked up with the same 5 and lessonId that onImageAnswerChanged
                // uses when saving, so the two calls must keep matching keys. When no record
                // exists, the answer stays null.
                QuestionGuideStore.AnswerRecord answerRecord = QuestionGuideStore.getAnswerRecord(getContext(), 5, lessonId, item.getTitle_id());
                answer.setAnswer(answerRecord == null ? null : answerRecord.getAnswer());
                answer.setType(item.getType_id());
                imageAnswers.add(answer);
            }
        } else {
            imageTimuList = null;
            tikuTimuList = new TimuList();
            tikuAnswers = new ArrayList<>();
            if (tikuList != null) {
                for (CurriculumTikuListBean item : tikuList) {
                    TimuStatusEntity timu = new TimuStatusEntity();
                    // The numeric title id becomes a string here. That string is the answer id
                    // that buildCommitEntity and saveAnswerList use later.
                    timu.setQuestionId(item.getTitle_id() + "");
                    timu.setQuestionUrl(item.getOss_url());
                    timu.setChangeImgBean(item.getTimu_img_info());
                    timu.setChoiceNum(item.getChoice_num());
                    tikuTimuList.getTimuList().add(timu);
                    QuestionAnswer2 answer = new QuestionAnswer2();
                    answer.setAnswerId(timu.getQuestionId());
                    // Reads back the list that onTikuAnswerChanged and onTikuAnswerCleared write
                    // under the same keys.
                    answer.setAnswers(QuestionGuideStore.getAnswerList(getContext(),
                            5, lessonId, timu.getQuestionId()));
                    tikuAnswers.add(answer);
                }
            }
        }
    }

    /**
     * Builds the entities for graded pages, carrying the status, the standard answer and the
     * learner's answer that the done fragments display. Both answer lists are emptied because
     * nothing new is collected once a set is submitted.
     */
    private void initSubmittedTimus(ArrayList<CurriculumImgListBean> imgList, ArrayList<CurriculumTikuListBean> tikuList) {
        if (imgList != null) {
            tikuTimuList = null;
            tikuAnswers = new ArrayList<>();
            imageTimuList = new ImageTimuList();
            imageAnswers = new ArrayList<>();
            for (CurriculumImgListBean item : imgList) {
                ImageTimuEntity timu = new ImageTimuEntity();
                timu.setNum(item.getTitle_id());
                timu.setTitleImage(item.getTitle_img());
                timu.setAnalysisImage(item.getAnalysis_img());
                // Only status 1 counts as right; any other value marks the image question as not
                // right.
                timu.setRight(item.getStatus() == 1);
                timu.setChoiceNum(item.getChoice_num());
                timu.setRightChoiceAnswer(item.getStandard_answer());
                timu.setMyChoiceAnswer(item.getMy_answer());
                timu.setStatus(item.getStatus());
                imageTimuList.getTimuList().add(timu);
            }
        } else {
            imageTimuList = null;
            imageAnswers = new ArrayList<>();
            tikuTimuList = new TimuList();
            tikuAnswers = new ArrayList<>();
            if (tikuList != null) {
                for (CurriculumTikuListBean item : tikuList) {
                    TimuStatusEntity timu = new TimuStatusEntity();
                    timu.setQuestionId(item.getTitle_id() + "");
                    timu.setQuestionUrl(item.getOss_url());
                    // The raw status becomes the right flag. updateStateIcon maps it to an icon: 1
                    // is right, 0 is wrong, and -1 or -2 is empty.
                    timu.setRightFlag(item.getStatus());
                    timu.setStuAnswer(item.getMy_answer());
                    tikuTimuList.getTimuList().add(timu);
                }
            }
        }
    }


    /**
     * The isActive check is needed because this runs from an asynchronous submit callback. The
     * graded result is then handed to the host activity to display.
     */
    private void showSubmitResult(TimuTikuSubmittedEntity entity) {
        if (!isActive()) return;
        DemandActivity activity = (DemandActivity) getActivity();
        activity.showKhzyResultDialog(entity);
    }

    /**
     * Maps each question's id string to its answer array. Unanswered questions are still included,
     * with an empty array, so the payload has an entry for every question. For example, tiku
     * answers {"12": ["A"]} and {"13": null} produce {"12": ["A"], "13": []}. Because a HashMap is
     * used, two entries with the same id keep only the last one.
     */
    private CommitEntity buildCommitEntity() {
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setLesson_id(lessonId);
        Map<String, String[]> answers = new HashMap<>();

        if (curriculumTimu.isFromTiku()) {
            for (QuestionAnswer2 tikuAnswer : tikuAnswers) {
                if (tikuAnswer.getAnswers() == null || tikuAnswer.getAnswers().isEmpty()) {
                    answers.put(String.valueOf(tikuAnswer.getAnswerId()), new String[0]);
                    continue;
                }
                answers.put(String.valueOf(tikuAnswer.getAnswerId()),
                        tikuAnswer.getAnswers().toArray(new String[tikuAnswer.getAnswers().size()]));
            }
        } else {
            for (AnswerSheetItem item : imageAnswers) {
                if (TextUtils.isEmpty(item.getAnswer())) {
                    answers.put(String.valueOf(item.getId()), new String[0]);
                    continue;
                }
                answers.put(String.valueOf(item.getId()), item.getAnswerArray());
            }
        }

        commitEntity.setTitles(answers);

        return commitEntity;
    }

    /**
     * Picks one of the four list-building paths from isSubmitted and isFromTiku, then shows the
     * pager from page 0. Only sets that are still being answered push their count to the host's
     * bottom marker. The guide dialog is attempted here only while the fragment is visible.
     */
    private void applyTimuBean(CurriculumTimuBean timu) {
        if (!timu.isSubmitted()) {
            if (timu.isFromTiku()) {
                initUnsubmittedTimus(null, timu.getTiku_title_list());
            } else {
                initUnsubmittedTimus(timu.getImg_title_list(), null);
            }
            if (getActivity() instanceof DemandActivity) {
                ((DemandActivity) getActivity()).setBottomKhzyPoint(timu.getCount());
            }
        } else {
            tipText.setVisibility(View.GONE);
            if (timu.isFromTiku()) {
                initSubmittedTimus(null, timu.getTiku_title_list());
            } else {
                initSubmittedTimus(timu.getImg_title_list(), null);
            }
        }
        // Must come after the lists are built, because the adapter reads them as soon as it is
        // attached or notified.
        showPager();
        if (isVisible()) {
            showGuideDialog();
        }
    }

    /**
     * Asks the host activity to hide this panel. It does nothing when the fragment is detached or
     * the host is another activity type. The close button triggers it.
     */
    private void hideKhzyFragment2() {
        if (getActivity() != null && getActivity() instanceof DemandActivity) {
            ((DemandActivity) getActivity()).hideKhzyFragment(true);
        }
    }

    /**
     * Jumps straight to the last page, which is the answer sheet for an unsubmitted set. For
     * example, 5 questions give a count of 6, so this goes to index 5. nextButton is faded in only
     * for unsubmitted question pages, which is the only case where that last page is a sheet.
     */
    private void goToAnswerSheet() {
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
    }

    /**
     * Clears the field even when the dialog has already been dismissed or was never shown.
     */
    private void dismissSubmitDialog() {
        if (submitDialog != null && submitDialog.isShowing()) {
            submitDialog.dismiss();
        }
        submitDialog = null;
    }

    /**
     * Shows the swipe guide at most once per install. It requires the guide not to have been shown
     * before, a built pager, an unsubmitted set, more than one page, and network access.
     * Dismissing the guide restores immersive full screen, which the dialog may have disturbed.
     */
    private void showGuideDialog() {
        if (QuestionGuideStore.isLandscapeGuideShown(getContext())) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        if (curriculumTimu == null || curriculumTimu.isSubmitted()) {
            return;
        }
        if (pagerAdapter.getCount() <= 1) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        LiveTimuGuideDialog dialog = new LiveTimuGuideDialog(getContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                StatusBarUtils.setImmersiveFullScreen(getActivity());
            }
        });
        dialog.show();
        // Marked only after the dialog is shown, so every early return above leaves the guide
        // eligible for a later load.
        QuestionGuideStore.markLandscapeGuideShown(getContext());
    }

    /**
     * The result comes back later through showCurriculumTimu or showCurriculumError.
     */
    private void requestTimuList() {
        presenter.loadCurriculumTimu(lessonId);
    }

    /**
     * Stores the lesson id in the arguments so it survives the fragment being recreated. onCreate
     * reads it back under the same "lessonId" key.
     */
    public static VodHomeworkFragment newInstance(String lessonId) {
        VodHomeworkFragment fragment = new VodHomeworkFragment();
        Bundle args = new Bundle();
        args.putString("lessonId", lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after a submit result. It clears the host's bottom marker, drops all loaded questions
     * and answers, and loads again so the pages show whatever the server now returns. The
     * isDestroyed check matters because this can run from a late network callback.
     */
    private void resetState() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && activity instanceof DemandActivity) {
            ((DemandActivity) activity).setBottomKhzyPoint(0);
        }
        curriculumTimu = null;
        tikuTimuList = null;
        tikuAnswers = new ArrayList<>();
        imageTimuList = null;
        imageAnswers = new ArrayList<>();
        // reload first shows the loading state, which detaches the adapter before the new request
        // starts.
        reload(false);
    }

    /**
     * Passes the data to the host first, even when it is null, and then chooses between the empty
     * state and building pages. Question-bank pages need a QuestionTemplate. If none is cached, it
     * is fetched, saved to prefs, and only then applied, so the first load may make two requests.
     */
    private void loadCurriculum(CurriculumTimuBean timu) {
        if (getActivity() instanceof DemandActivity) {
            ((DemandActivity) getActivity()).updateDeandData(timu);
        }
        if (timu == null || (timu.getTiku_title_list().isEmpty()
                && timu.getImg_title_list().isEmpty())) {
            showEmptyState();
        } else {
            if (timu.isFromTiku()) {
                QuestionTemplate template = QuestionTemplatePrefs.getQuestionTemplate();
                if (template == null) {
                    // the question template must be fetched before question-bank pages can render
                    addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService()
                                    .withBaseUrl(ApiUrls.getTikuBaseUrl())
                                    .getTemplateFull(ApiUrls.getTemplateFullName()),
                            new BaseSubscriber<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    // The response can arrive after the fragment is gone, so
                                    // nothing is touched unless it is still active.
                                    if (!isActive()) return;
                                    QuestionTemplate questionTemplate = new QuestionTemplate();
                                    questionTemplate.setTemplateFull(response);
                                    // Caching the template lets later loads take the direct branch
                                    // below without a request.
                                    QuestionTemplatePrefs.setQuestionTemplate(getContext(), questionTemplate);
                                    applyTimuBean(timu);
                                }

                                @Override
                                public void onFailed(int code, String message, boolean refreshTicket) {
                                    if (!isActive()) return;
                                    // A failed template fetch is shown like a failed question
                                    // load, and its retry reloads everything.
                                    showLoadFailed();
                                }
                            }));
                } else {
                    applyTimuBean(timu);
                }
            } else {
                applyTimuBean(timu);
            }
        }
    }

    @Override
    public void showCurriculumTimu(CurriculumTimuBean data) {
        if (!isActive()) return;
        // Stored before loadCurriculum because getCount, getItem and updateIndicator all read this
        // field.
        curriculumTimu = data;
        loadCurriculum(data);
    }

    @Override
    public void showCurriculumError(int code, String msg, boolean retry) {
        if (!isActive()) return;
        showLoadFailed();
    }

    /**
     * Always closes the submitting dialog first. Code 1047 shows a toast and reloads through
     * resetState. Any other code posts an AnswerSubmitEvent so that listening pages can react to
     * the failure.
     */
    @Override
    public void showSubmitError(int code, String message, boolean refreshTicket) {
        if (!isActive()) return;
        dismissSubmitDialog();
        if (code == 1047) {
            // already submitted
            ToastUtils.showToastWithIcon("\u60a8\u5df2\u63d0\u4ea4\u8fc7\u4e86", null, 1, 1);
            resetState();
        } else {
            // submit failed
            AnswerSubmitEvent submitEvent = new AnswerSubmitEvent(3, false, true, false, false);
            RxBus.getInstance().post(submitEvent);
        }
    }

    /**
     * Runs in this order: close the dialog, hand the graded result to the host, then reset and
     * reload.
     */
    @Override
    public void onSubmitSuccess(TimuTikuSubmittedEntity timuTikuSubmittedEntity) {
        if (!isActive()) return;
        dismissSubmitDialog();
        showSubmitResult(timuTikuSubmittedEntity);
        resetState();
    }

    /**
     * Text is committed in four ways: tapping the box, tapping its action view, pressing the IME
     * Done key, or the keyboard closing. commitInputText returns early while the box is GONE. The
     * box starts disabled.
     */
    private void initInputBox() {
        inputBox.setEnabled(false);
        inputBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitInputText();
            }
        });
        inputBox.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitInputText();
            }
        });
        inputBox.getActionView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commitInputText();
                    return true;
                }
                return false;
            }
        });
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // This is the length the text would have after replacing dest[dstart, dend) with
                // source[start, end). For example, 98 existing characters plus 3 typed characters
                // with no selection gives 101, which exceeds 100, so the whole insertion is
                // rejected. Returning "" drops the edit, while null accepts it unchanged.
                int dlen = dest.length() + (end - start) - (dend - dstart);
                if (dlen > 100) {
                    ToastUtils.showTextToast("\u6700\u591a\u8f93\u5165100\u5b57", null, 0, 1);
                    return "";
                }
                return null;
            }
        };
        inputBox.getEditText().setFilters(new InputFilter[]{filter});
        // When the keyboard shows, the box is raised by the keyboard's height. When the keyboard
        // hides, the text is committed, so closing the keyboard submits what was typed.
        WindowKeyboardObserver.attach(getActivity(), new PlaybackStateListener() {
            @Override
            public void onKeyboardHeightChanged(boolean shown, int contentHeight, int keyboardHeight) {
                if (shown) {
                    inputBox.moveAboveKeyboard(keyboardHeight);
                } else {
                    commitInputText();
                }
            }
        });
    }

    /**
     * Like showLoadFailed and showLoading, it notifies the adapter, drops it, and detaches it from
     * the pager, so isDataLoaded turns false and the pager is hidden. Only this state shows
     * emptyLayout with the empty image.
     */
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        tipsView.hide();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        emptyImage.setImageResource(R.drawable.exercise_liveroom_gogo2);
    }

    /**
     * The retry button calls reload, which goes back to the loading state and requests the set
     * again.
     */
    private void showLoadFailed() {
        emptyLayout.setVisibility(View.GONE);
        tipsView.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload(false);
            }
        });
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    /**
     * Shows the animated loading tip and tears the pager down in the same way as the empty and
     * failed states.
     */
    private void showLoading() {
        emptyLayout.setVisibility(View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    /**
     * Builds a centered, title-less, transparent full-style dialog with a loading animation. It
     * returns without any dialog when there is no network. Any earlier dialog is closed first, so
     * only one is tracked.
     */
    private void showSubmittingDialog(Context context, boolean cancelable) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        dismissSubmitDialog();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_timu_submitting, null);
        GifTipsView tipsView = (GifTipsView) dialogView.findViewById(R.id.gifTipsView);
        tipsView.showLoadingNow(R.drawable.tips_timu_gif, "\u6b63\u5728\u63d0\u4ea4\u2026");

        submitDialog = new Dialog(context, R.style.dialog_full_transparent);
        submitDialog.setCanceledOnTouchOutside(false);
        submitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submitDialog.setContentView(dialogView);
        Window win = submitDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
        win.setBackgroundDrawable(new ColorDrawable());
        // onCommit, the caller in this class, passes false, so it does not install this key
        // listener.
        if (cancelable) {
            // swallow the back key
            submitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        // Clearing the field on dismiss keeps dismissSubmitDialog from acting on a dialog that has
        // already closed.
        submitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                submitDialog = null;
            }
        });
        submitDialog.show();
    }

    /**
     * Creates the adapter only when none exists; otherwise it notifies it, and POSITION_NONE then
     * rebuilds every page. It always returns to page 0 and updates the indicator directly, because
     * onPageSelected may not fire when the pager is already at 0.
     */
    private void showPager() {
        emptyLayout.setVisibility(View.GONE);
        tipsView.hide();
        viewPager.setVisibility(View.VISIBLE);
        indicatorLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        if (pagerAdapter == null) {
            pagerAdapter = new TimuPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        viewPager.setCurrentItem(0, false);
        updateIndicator(0);
    }

    /**
     * True from showPager until the next loading, empty or failed state clears the adapter.
     */
    @Override
    public boolean isDataLoaded() {
        return pagerAdapter != null;
    }

    /**
     * Through POSITION_NONE, this rebuilds every page, not just the changed ones.
     */
    @Override
    protected void notifyPagerChanged() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same effect as notifyPagerChanged: every page fragment is recreated.
     */
    @Override
    protected void notifyPagerRefreshed() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called only for submitted sets and for positions below the question count, so the lookup is
     * in range. Tiku flags: -2 and -1 show the empty icon, 1 shows right, 0 shows wrong, and
     * anything else hides the icon. Image status -2 shows empty and is checked before isRight.
     */
    private void updateStateIcon(int position) {
        if (curriculumTimu.isFromTiku()) {
            TimuStatusEntity timu = tikuTimuList.getTimuList().get(position);
            switch (timu.getRightFlag()) {
                case -2:
                case -1:
                    stateIcon.setImageResource(R.drawable.timu_state_empty);
                    break;
                case 1:
                    stateIcon.setImageResource(R.drawable.timu_state_right);
                    break;
                case 0:
                    stateIcon.setImageResource(R.drawable.timu_state_wrong);
                    break;
                default:
                    // updateIndicator makes the icon visible again before each call here, so
                    // hiding it affects only this page.
                    stateIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            ImageTimuEntity timu = imageTimuList.getTimuList().get(position);
            if (timu.getStatus() == -2) {
                stateIcon.setImageResource(R.drawable.timu_state_empty);
            } else if (timu.isRight()) {
                stateIcon.setImageResource(R.drawable.timu_state_right);
            } else {
                stateIcon.setImageResource(R.drawable.timu_state_wrong);
            }
        }
    }

    /**
     * Has three outcomes: hidden when there is no set or no questions, an answer-sheet title past
     * the last question, or "n/count" on a question page. For example, with 4 unsubmitted
     * questions, position 2 shows 3/4 and fades the next button in, while position 4 shows the
     * answer-sheet title and fades it out. Submitted sets show a centered state icon instead of
     * the next button.
     */
    private void updateIndicator(int position) {
        if (curriculumTimu == null) {
            indicatorLayout.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), nextButton);
        } else {
            int count = 0;
            if (curriculumTimu.isFromTiku()) {
                if (tikuTimuList != null) {
                    count = tikuTimuList.getTimuList().size();
                }
            } else {
                if (imageTimuList != null) {
                    count = imageTimuList.getTimuList().size();
                }
            }
            if (count <= 0) {
                indicatorLayout.setVisibility(View.GONE);
                ViewAnimUtil.fadeOut(getContext(), nextButton);
            } else {
                if (position >= count) {
                    indicatorLayout.setVisibility(View.VISIBLE);
                    indicatorText.setVisibility(View.GONE);
                    stateIcon.setVisibility(View.GONE);
                    indicatorTitle.setText("\u7b54\u9898\u5361");
                    ViewAnimUtil.fadeOut(getContext(), nextButton);
                } else {
                    indicatorLayout.setVisibility(View.VISIBLE);
                    indicatorText.setVisibility(View.VISIBLE);
                    indicatorTitle.setText("\u51fa\u5802\u8bca\u65ad");
                    indicatorText.setText((position + 1) + "/" + count);
                    if (curriculumTimu.isSubmitted()) {
                        stateIcon.setVisibility(View.VISIBLE);
                        // Centers the state layout's gravity for graded pages.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stateLayout.getLayoutParams();
                        layoutParams.gravity = Gravity.CENTER;
                        stateLayout.setLayoutParams(layoutParams);
                        updateStateIcon(position);
                        ViewAnimUtil.fadeOut(getContext(), nextButton);
                    } else {
                        stateIcon.setVisibility(View.GONE);
                        ViewAnimUtil.fadeIn(getContext(), nextButton);
                    }
                }
            }
        }
    }

    /**
     * Wires the pager and button listeners once, after the inherited view fields exist.
     * onActivityCreated calls it just before the first reload.
     */
    private void findViews() {
        hintText.setVisibility(View.GONE);
        // Sets the page scroll to 600 ms and keeps one neighboring page on each side alive.
        viewPager.setScrollDuration(600);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A page change, whether a swipe or the auto-advance itself, cancels any advance
                // still queued, so one answer never moves the pager two pages.
                if (pendingAdvance != null) {
                    viewPager.removeCallbacks(pendingAdvance);
                    pendingAdvance = null;
                }
                updateIndicator(position);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKhzyFragment2();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAnswerSheet();
            }
        });
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches the views underneath; the touch only
                // restores immersive full screen.
                StatusBarUtils.setImmersiveFullScreen(getActivity());
                return false;
            }
        });
        initInputBox();
    }

    @Override
    public void onTikuAnswerChanged(int position, ArrayList<String> answers) {
        // Persists the shared answer object at this position, not the answers argument, so the
        // child page must already have updated that object. The argument is used only to decide
        // auto-advance. The 5 and lessonId keys match the ones initUnsubmittedTimus reads.
        QuestionAnswer2 answer = getTikuAnswer(position);
        QuestionGuideStore.saveAnswerList(getContext(), 5,
                lessonId, answer.getAnswerId(), answer.getAnswers());
        AnswerChangeEvent answerChangeEvent = new AnswerChangeEvent(3, position);
        RxBus.getInstance().post(answerChangeEvent);
        if (!AppFlags.autoAdvance) {
            return;
        }
        TimuStatusEntity timu = tikuTimuList.getTimuList().get(position);
        // Advances only when exactly one option is picked on a single-choice question. Any other
        // answer cancels a queued advance.
        if (answers != null && answers.size() == 1 && timu.isTypeSingleChoice()) {
            pendingAdvance = new Runnable() {
                @Override
                public void run() {
                    if (!isActive()) return;
                    // If a later answer replaced pendingAdvance, this older runnable does nothing,
                    // even though it was never removed from the queue.
                    if (pendingAdvance != this) return;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    pendingAdvance = null;
                }
            };
            // The 350 ms delay lets the chosen option show before the page moves.
            viewPager.postDelayed(pendingAdvance, 350);
        } else if (pendingAdvance != null) {
            viewPager.removeCallbacks(pendingAdvance);
            pendingAdvance = null;
        }
    }

    @Override
    public void showInputBox(String hint, TextCallback callback) {
        // A second request while the box is open is ignored, so the first callback is kept.
        if (inputBox.getVisibility() == View.VISIBLE) {
            return;
        }
        Window win = getActivity().getWindow();
        if (win != null) {
            // Pan mode moves the window rather than resizing it, and the keyboard observer also
            // raises the box by the keyboard height.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        inputBox.setVisibility(View.VISIBLE);
        inputBox.setAlpha(0f);
        // The callback rides on the view's tag until commitInputText reads it back.
        inputBox.setTag(callback);
        // The hint is placed as editable text, not as a placeholder, and the cursor is moved to
        // its end.
        inputBox.getEditText().setText(hint);
        inputBox.getEditText().setSelection(inputBox.getEditText().length());
        inputBox.getEditText().requestFocus();
        KeyboardUtils.showSoftInputToView(getActivity(), inputBox.getEditText());
    }

    @Override
    public void onTikuAnswerCleared(int position, ArrayList<String> answer) {
        // Persists the shared answer object for this position and posts the change, but never
        // auto-advances.
        QuestionAnswer2 answer1 = getTikuAnswer(position);
        QuestionGuideStore.saveAnswerList(getContext(), 5,
                lessonId, answer1.getAnswerId(), answer1.getAnswers());
        AnswerChangeEvent answerChangeEvent = new AnswerChangeEvent(3, position);
        RxBus.getInstance().post(answerChangeEvent);
    }

    @Override
    public void commitInputText() {
        if (inputBox.getVisibility() == View.GONE) {
            return;
        }
        // The callback receives the trimmed text, which may be empty. The box is dismissed and the
        // keyboard hidden before the callback runs.
        TextCallback callback = (TextCallback) inputBox.getTag();
        String answer = inputBox.getEditText().getText().toString().trim();
        inputBox.dismiss();
        KeyboardUtils.hideSoftInputFromView(getActivity(), inputBox.getEditText());
        if (callback != null) {
            callback.onResult(answer);
        }
        if (getActivity() != null) {
            ((DemandActivity)getActivity()).hideNavigationBar();
        }
    }

    /**
     * Pages 0 to count-1 are questions, and for an unsubmitted set page count is the answer sheet.
     * Being a state adapter, it destroys pages that move out of range instead of keeping them.
     */
    private class TimuPagerAdapter extends FragmentStatePagerAdapter {

        public TimuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only reached when getCount is above zero, which requires curriculumTimu to be
            // non-null.
            if (curriculumTimu.isFromTiku()) {
                int timuCount = tikuTimuList != null ? tikuTimuList.getTimuList().size() : 0;
                if (position < timuCount) {
                    TimuStatusEntity timu = tikuTimuList.getTimuList().get(position);
                    if (curriculumTimu.isSubmitted()) {
                        return NewLiveTimuTikuBaseFragment.newDoneFragment(3,
                                position, lessonId, timu);
                    } else {
                        return NewLiveTimuTikuBaseFragment.newDoingFragment(3,
                                position, lessonId, timu, showPic);
                    }
                } else {
                    // Any position past the last question gets the answer sheet, matching the
                    // extra page that getCount adds.
                    return LiveTimuTikuAnswerSheetFragment.newInstance(3);
                }
            } else {
                int timuCount = imageTimuList != null ? imageTimuList.getTimuList().size() : 0;
                if (position < timuCount) {
                    ImageTimuEntity timu = imageTimuList.getTimuList().get(position);
                    if (curriculumTimu.isSubmitted()) {
                        return LiveTimuImageBaseFragment.newDoneFragment(3,
                                position, timu, lessonId);
                    } else {
                        return LiveTimuImageBaseFragment.newDoingFragment(3,
                                position, timu, lessonId);
                    }
                } else {
                    return LiveTimuImageAnswerSheetFragment.newInstance(3);
                }
            }
        }

        @Override
        public int getCount() {
            if (curriculumTimu == null) {
                return 0;
            }
            // an unsubmitted set gets an extra answer-sheet page at the end
            if (curriculumTimu.isFromTiku()) {
                // An empty question list gives zero pages, so no lone answer sheet is shown.
                int count = tikuTimuList == null ? 0 : tikuTimuList.getTimuList().size();
                if (count == 0) {
                    return 0;
                }
                return !curriculumTimu.isSubmitted() ? count + 1 : count;
            }
            int count = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
            if (count == 0) {
                return 0;
            }
            return !curriculumTimu.isSubmitted() ? count + 1 : count;
        }


        @Override
        public int getItemPosition(Object object) {
            // Treating every page as changed forces notifyDataSetChanged to recreate all fragments
            // against the current lists.
            return POSITION_NONE;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("LiveKhzyFragment", "onCreate");
        // Assumes the fragment was created through newInstance, so the arguments bundle exists.
        lessonId = getArguments().getString("lessonId");
        presenter = new ReplayExercisePresenter();
        presenter.setViewRef(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug("LiveKhzyFragment", "onActivityCreated");
        // The super call comes first so that the inherited views exist before findViews wires them
        // and reload starts the first request.
        super.onActivityCreated(savedInstanceState);
        findViews();
        reload(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("LiveKhzyFragment", "onDestroy");
    }

    // --------------- ANSWER --------------------
    @Override
    public void onImageAnswerChanged(int position, String answer) {
        // As with the tiku callback, it persists the shared entry at this position rather than the
        // answer argument. Any non-empty answer queues the same 350 ms advance, and an empty one
        // cancels a queued advance.
        AnswerSheetItem answerEntity = getImageAnswer(position);
        QuestionGuideStore.AnswerRecord record = new QuestionGuideStore.AnswerRecord();
        record.setAnswer(answerEntity.getAnswer());
        QuestionGuideStore.saveAnswerRecord(getContext(), 5,
                lessonId, answerEntity.getId(), record);
        AnswerChangeEvent answerChangeEvent = new AnswerChangeEvent(3, position);
        RxBus.getInstance().post(answerChangeEvent);
        if (!AppFlags.autoAdvance) {
            return;
        }
        if (!TextUtils.isEmpty(answerEntity.getAnswer())) {
            pendingAdvance = new Runnable() {
                @Override
                public void run() {
                    if (!isActive()) return;
                    // A runnable that a newer answer has replaced exits without moving the pager.
                    if (pendingAdvance != this) return;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    pendingAdvance = null;
                }
            };
            viewPager.postDelayed(pendingAdvance, 350);
        } else if (pendingAdvance != null) {
            viewPager.removeCallbacks(pendingAdvance);
            pendingAdvance = null;
        }
    }

    @Override
    public ArrayList<AnswerSheetItem> getImageAnswers() {
        // Returns the live list, so child pages see and change the same objects this fragment
        // commits.
        return imageAnswers;
    }

    @Override
    public ArrayList<QuestionAnswer2> getTikuAnswers() {
        return tikuAnswers;
    }

    @Override
    public QuestionAnswer2 getTikuAnswer(int position) {
        // tikuAnswers is assigned a new list everywhere in this class, so a position outside its
        // range throws IndexOutOfBoundsException rather than returning null.
        return tikuAnswers == null ? null : tikuAnswers.get(position);
    }

    @Override
    public AnswerSheetItem getImageAnswer(int position) {
        return imageAnswers == null ? null : imageAnswers.get(position);
    }

    @Override
    public void goToPage(int position) {
        // Jumps without animation; the answer sheet uses it to open a question.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onCommit() {
        // Does nothing before a set loads or once it is graded. It then posts the start event,
        // shows the submitting dialog, and sends the built payload; the result arrives through
        // onSubmitSuccess or showSubmitError.
        if (pagerAdapter == null || curriculumTimu == null || curriculumTimu.isSubmitted()) {
            return;
        }
        AnswerSubmitEvent submitEvent = new AnswerSubmitEvent(3, true, false, false, false);
        RxBus.getInstance().post(submitEvent);
        showSubmittingDialog(getContext(), false);
        CommitEntity commitEntity = buildCommitEntity();
        presenter.submitExercise(commitEntity);
    }

    public void reload(boolean isByOther) {
        // The loading state is shown first, which drops the adapter, so no pager reads the old
        // lists while the new request is running.
        showLoading();
        requestTimuList();
    }

    @Override
    public void addSubscriber(BaseSubscriber subscriber) {

    }
}
