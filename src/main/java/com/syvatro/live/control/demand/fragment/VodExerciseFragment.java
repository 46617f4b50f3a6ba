/*
 * Shows one playback exercise round as pages in a ViewPager, using either tiku questions or image
 * questions from a DemandRoundsBean passed in the arguments. onActivityCreated reads the arguments
 * and wires the pager in findViews. It then picks one of four loaders by commit state and question
 * source. Each loader fills the status list, and the answer list too before commit, then calls
 * refreshAll to rebuild the pages. Before commit the pager has an extra answer-sheet page at the
 * end. submitAnswers grades the answers, marks the round committed and reloads it in done mode,
 * while backing out of an uncommitted round grades it and hands the bean to the ResultCallback.
 */
package com.syvatro.live.control.demand.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.control.demand.listener.ResultCallback;
import com.syvatro.live.control.live.timu.common.BaseLiveTimuFragment;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.image.LiveTimuImageBaseFragment;
import com.syvatro.live.control.live.timu.common.image.doing.LiveTimuImageAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.control.live.timu.common.tiku.NewLiveTimuTikuBaseFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.LiveTimuTikuAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.QuestionAnswer2;
import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.playback.DemandRoundsBean;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.player.callback.PlaybackStateListener;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.WindowKeyboardObserver;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.Arrays;

public class VodExerciseFragment extends BaseLiveTimuFragment {
    /**
     * One entry per tiku question, in the order of getTiku_title_list; collectAnswers and
     * getTikuAnswer read it by the same index, so its entries must line up with that list.
     */
    private ArrayList<QuestionAnswer2> tikuAnswers = new ArrayList<>();
    /**
     * One entry per image question, in the order of getImg_title_list, read by index in
     * collectAnswers and getImageAnswer.
     */
    private ArrayList<AnswerSheetItem> imgAnswers = new ArrayList<>();
    /**
     * Per-question display data for image rounds; its size is the question count that getCount,
     * getItem and updateIndicator work from.
     */
    private ArrayList<ImageTimuEntity> imgStatusList = new ArrayList<>();
    /**
     * Per-question display data for tiku rounds; its size is the question count that getCount,
     * getItem and updateIndicator work from.
     */
    private ArrayList<TimuStatusEntity> tikuStatusList = new ArrayList<>();
    private String lessonId;
    private ResultCallback exerciseListener;
    private ExercisePagerAdapter pagerAdapter;
    private String title;
    /**
     * Round start time copied from the bean in onActivityCreated and exposed through getStartTime.
     */
    private int startTime;
    private int endTime;
    private DemandRoundsBean demandRounds;

    /**
     * Runs at most once per stored flag: the flag is written right after show(), so the guide
     * stays suppressed later even if the dialog is never dismissed.
     */
    private void showGuideDialog() {

        if (QuestionGuideStore.isLandscapeGuideShown(getContext())) {
            return;
        }
        Dialog dialog = new LiveTimuGuideDialog(getContext());
        dialog.setOnDismissListener(this::onGuideDismissed);
        dialog.show();
        QuestionGuideStore.markLandscapeGuideShown(getContext());
    }

    /**
     * Puts the activity back into immersive full screen once the guide closes.
     */
    private void onGuideDismissed(DialogInterface dialogInterface) {

        StatusBarUtils.setImmersiveFullScreen(getActivity());
    }

    /**
     * The three argument keys must match the ones read back in onActivityCreated.
     */
    public static VodExerciseFragment newInstance(DemandRoundsBean bean, String lessonId, String title) {


        VodExerciseFragment fragment = new VodExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", lessonId);
        bundle.putParcelable("exercise", bean);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters: the adapter is notified first so the page count reflects the freshly loaded
     * lists. showPager then hides the top bar and updateIndicator shows it again for page 0, so
     * swapping those two calls would leave the title bar hidden.
     */
    private void refreshAll() {

        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);  // Always go to first page
        showPager();
        setCardGravity(demandRounds.isCommit());
        updateIndicator(viewPager.getCurrentItem());
        // Show guide dialog after data is ready
        showGuideDialog();
    }

    /**
     * Writes each answer back into its bean and grades it: status -1 for no answer, 1 when it
     * equals the right answer, 0 otherwise. For example, right answer "AB" gives 1 for "AB", 0 for
     * "A" and -1 for "". Image answers count as right when either getAnswer or getAnswerString
     * equals the standard string, and are stored as a one-element array.
     */
    private void collectAnswers() {



        if (demandRounds.isFromTiku()) {
            for (int i = 0; i < demandRounds.getTiku_title_list().size(); i++) {
                CurriculumTikuListBean bean = demandRounds.getTiku_title_list().get(i);
                QuestionAnswer2 answer = tikuAnswers.get(i);
                bean.setMy_answer(answer.getAnswerString());
                if (TextUtils.isEmpty(answer.getAnswerString())) {
                    bean.setStatus(-1);
                } else if (TextUtils.equals(answer.getAnswerString(), bean.getRight_answer())) {
                    bean.setStatus(1);
                } else {
                    bean.setStatus(0);
                }
            }
        } else {
            for (int i = 0; i < demandRounds.getImg_title_list().size(); i++) {
                CurriculumImgListBean bean = demandRounds.getImg_title_list().get(i);
                AnswerSheetItem answer = imgAnswers.get(i);
                bean.setMy_answer(new String[]{answer.getAnswerString()});
                if (TextUtils.isEmpty(answer.getAnswer()) || answer.isAnswerEmpty()) {
                    bean.setStatus(-1);
                } else if (TextUtils.equals(answer.getAnswer(), bean.getStandardString()) ||
                        TextUtils.equals(answer.getAnswerString(), bean.getStandardString())) {
                    bean.setStatus(1);
                } else {
                    bean.setStatus(0);
                }
            }
        }
    }

    /**
     * Indexes below the question count are question pages, showing "index+1/size" (index 2 of 5
     * shows "3/5"). Index equal to the count is the answer-sheet page, which only exists before
     * commit. Committed rounds show the right/wrong mark and hide the answer-sheet entrance;
     * uncommitted ones fade the entrance in.
     */
    private void updateIndicator(int index) {


        int size = demandRounds.isFromTiku() ? tikuStatusList.size() : imgStatusList.size();
        if (index < size) {
            topLayout.setVisibility(View.VISIBLE);
            pageNumText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            pageNumText.setText((index + 1) + "/" + size);
            if (demandRounds.isCommit()) {
                stateAnswerImage.setVisibility(View.VISIBLE);
                updateRightFlag(index);
                ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
            } else {
                stateAnswerImage.setVisibility(View.GONE);
                ViewAnimUtil.fadeIn(getContext(), answerSheetEntrance);
            }
        } else {
            // 当前是答题卡页面
            topLayout.setVisibility(View.VISIBLE);
            pageNumText.setVisibility(View.GONE);
            stateAnswerImage.setVisibility(View.GONE);
            titleText.setText("答题卡");
            ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
        }
    }

    /**
     * Both sources read the grade that collectAnswers or the stored bean put into the status. -1
     * and -2 share the empty icon, and any value other than -2, -1, 0 or 1 hides the mark.
     */
    private void updateRightFlag(int index) {
        int flag;
        if (demandRounds.isFromTiku()) {
            flag = tikuStatusList.get(index).getRightFlag();
        } else {
            flag = imgStatusList.get(index).getStatus();
        }
        switch (flag) {
            case -1:
            case -2:
                stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
                break;
            case 0:
                stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
                break;
            case 1:
                stateAnswerImage.setImageResource(R.drawable.timu_state_right);
                break;
            default:
                stateAnswerImage.setVisibility(View.GONE);
                break;
        }
    }

    private void initListeners() {
        // The input view starts disabled. Clicking it, clicking its send text and the IME done
        // action all go through submitInputAnswer.
        inputAnswerView.setEnabled(false);
        inputAnswerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInputAnswer();
            }
        });
        inputAnswerView.getSendText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitInputAnswer();
            }
        });
        inputAnswerView.getSendText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitInputAnswer();
                    return true;
                }
                return false;
            }
        });
        // Length after the edit is dest length plus inserted length minus replaced length. For
        // example, 98 characters with 5 pasted over 2 gives 101, so the whole insertion is dropped
        // ("") and a toast shows; returning null keeps the source as typed.
        InputFilter mInputFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int destLen = dest.length();
                int sourceLen = end - start;
                int replaceLen = dend - dstart;
                if (destLen + sourceLen - replaceLen > 100) {
                    ToastUtils.showTextToast("最多输入100字", null, Toast.LENGTH_SHORT, 1);
                    return "";
                } else {
                    return null;
                }

            }
        };
        inputAnswerView.getEditText().setFilters(
                new InputFilter[]{mInputFilter});
        // Keyboard open shows the input above it, at keyboardHeight. Keyboard closed hides the
        // input.
        WindowKeyboardObserver.attach(getActivity(), new PlaybackStateListener() {
            @Override
            public void onKeyboardHeightChanged(boolean shown, int contentHeight, int keyboardHeight) {
                // Closing the keyboard goes through submitInputAnswer, the same path as the send
                // button.
                if (shown) {
                    inputAnswerView.updateKeyboardHeight(keyboardHeight);
                } else {
                    submitInputAnswer();
                }
            }
        });

    }

    /**
     * Hides the tips, gif and countdown and reveals the pager. The top bar and answer-sheet
     * entrance are hidden here and left for updateIndicator to show per page.
     */
    private void showPager() {
        tipsLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        viewPager.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        answerSheetEntrance.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    /**
     * The cast assumes titleText sits in a FrameLayout. Committed rounds are centered and
     * uncommitted ones start-aligned. setLayoutParams runs every time, even when gravity is
     * unchanged.
     */
    private void setCardGravity(boolean commit) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleText.getLayoutParams();
        if (commit) {
            if (params.gravity != Gravity.CENTER) {
                params.gravity = Gravity.CENTER;
            }
        } else {
            if (params.gravity != Gravity.START) {
                params.gravity = Gravity.START;
            }
        }
        titleText.setLayoutParams(params);
    }

    /**
     * Sets up listeners rather than looking up views: each page selection drives updateIndicator,
     * and only one page on each side is kept alive.
     */
    private void findViews() {


        viewPager.setScrollDuration(600);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides this fragment with an exit animation instead of removing it;
                // commitAllowingStateLoss lets the hide go through even after the activity state
                // is saved.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(0, R.anim.live_exercise_out);
                transaction.hide(VodExerciseFragment.this);
                transaction.commitAllowingStateLoss();
                // Only uncommitted rounds are graded and reported on back; a committed round
                // reports nothing.
                if (exerciseListener != null && !demandRounds.isCommit()) {
                    collectAnswers();
                    exerciseListener.onResult(demandRounds);
                }
            }
        });
        answerSheetEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goToAnswerSheet();
            }
        });
        // Built on the child fragment manager so page fragments belong to this fragment. It must
        // exist before any loader calls refreshAll.
        pagerAdapter = new ExercisePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        initListeners();
    }

    /**
     * collectAnswers runs before setCommit so the grades exist when the committed loader copies
     * them. setCommit runs before the reload so getCount drops the answer-sheet page and getItem
     * builds done pages.
     */
    @Override
    public void submitAnswers() {


        collectAnswers();
        demandRounds.setCommit(true);
        if (demandRounds.isFromTiku()) {
            loadTikuCommitted();
        } else {
            loadImgCommitted();
        }
    }

    /**
     * Copies each image question with its standard answer, the user's answer and the status, which
     * collectAnswers set or the stored bean already had.
     */
    private void loadImgCommitted() {

        imgStatusList.clear();
        for (CurriculumImgListBean bean : demandRounds.getImg_title_list()) {
            ImageTimuEntity entity = new ImageTimuEntity();
            entity.setNum(bean.getTitle_id());
            entity.setType(0);
            entity.setTitleImage(bean.getTitle_img());
            entity.setAnalysisImage(bean.getAnalysis_img());
            entity.setChoiceNum(bean.getChoice_num());
            entity.setRightChoiceAnswer(bean.getStandard_answer());
            entity.setMyChoiceAnswer(bean.getMy_answer());
            entity.setStatus(bean.getStatus());
            imgStatusList.add(entity);
        }
        refreshAll();
    }

    /**
     * Builds done-mode entries, carrying the bean status over as the right flag that
     * updateRightFlag reads.
     */
    private void loadTikuCommitted() {

        tikuStatusList.clear();
        for (CurriculumTikuListBean bean : demandRounds.getTiku_title_list()) {
            TimuStatusEntity entity = new TimuStatusEntity();
            entity.setQuestionId("" + bean.getTitle_id());
            entity.setQuestionUrl(bean.getOss_url());
            entity.setRightFlag(bean.getStatus());
            entity.setStuAnswer(bean.getMy_answer());
            tikuStatusList.add(entity);
        }
        refreshAll();
    }

    /**
     * Rebuilds both the display list and the answer list from the beans. A stored answer is split
     * on commas, so "A,C" becomes ["A","C"]; an empty stored answer leaves the answer list unset.
     */
    private void loadTikuUncommitted() {

        tikuStatusList.clear();
        for (CurriculumTikuListBean bean : demandRounds.getTiku_title_list()) {
            // Convert to TimuStatusEntity for display
            TimuStatusEntity entity = new TimuStatusEntity();
            entity.setQuestionId("" + bean.getTitle_id());
            entity.setQuestionUrl(bean.getOss_url());
            entity.setChoiceNum(bean.getChoice_num());
            entity.setChangeImgBean(bean.getTimu_img_info());
            tikuStatusList.add(entity);

            // Convert to QuestionAnswer2 for collecting answers
            QuestionAnswer2 answer = new QuestionAnswer2();
            answer.setAnswerId("" + bean.getTitle_id());
            answer.setFillBlank(bean.isIs_blank());
            if (!TextUtils.isEmpty(bean.getMy_answer())) {
                answer.setAnswers(new ArrayList<>(Arrays.asList(bean.getMy_answer().split(","))));
            }
            tikuAnswers.add(answer);
        }
        refreshAll();
    }

    /**
     * The last page is the answer sheet only before commit; after commit the entrance that calls
     * this is faded out.
     */
    private void goToAnswerSheet() {

        viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
    }

    /**
     * A stored answer array is joined without separators, so ["A","B"] becomes "AB"; a null or
     * empty array leaves the item's answer unset.
     */
    private void loadImgUncommitted() {

        imgStatusList.clear();
        for (CurriculumImgListBean bean : demandRounds.getImg_title_list()) {
            ImageTimuEntity entity = new ImageTimuEntity();
            entity.setNum(bean.getTitle_id());
            entity.setType(0);
            entity.setTitleImage(bean.getTitle_img());
            entity.setChoiceNum(bean.getChoice_num());
            entity.setType_id(bean.getType_id());
            imgStatusList.add(entity);

            AnswerSheetItem item = new AnswerSheetItem();
            item.setId(bean.getTitle_id());
            item.setType(bean.getType_id());
            if (bean.getMy_answer() != null && bean.getMy_answer().length > 0) {
                StringBuilder answer = new StringBuilder();
                for (String s : bean.getMy_answer()) {
                    answer.append(s);
                }
                item.setAnswer(answer.toString());
            }
            imgAnswers.add(item);
        }
        refreshAll();
    }

    @Override
    public void setTikuAnswers(int position, ArrayList<String> answers) {
        // Posts an AnswerChangeEvent on RxBus with the constant 2 (the same value passed to every
        // page factory here) and the page position.
        RxBus.getInstance().post(new AnswerChangeEvent(2, position));
    }

    @Override
    public void setImageAnswers(int position, ArrayList<String> answers) {
        RxBus.getInstance().post(new AnswerChangeEvent(2, position));
    }

    public void setExerciseListener(ResultCallback exerciseListener) {
        this.exerciseListener = exerciseListener;
    }

    @Override
    protected void switchToPicMode() {
        // The null check covers a mode switch before findViews has built the adapter. Because
        // getItemPosition returns POSITION_NONE, notifying recreates the pages, so tiku doing
        // pages pick up the new isPicMode.
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void switchToNormalMode() {
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isDataLoaded() {
        // True once onActivityCreated has read the round out of the arguments.
        return demandRounds != null;
    }

    public void onSubmitRequested() {
        submitAnswers();
    }

    @Override
    public ArrayList<QuestionAnswer2> getAllTikuAnswers() {
        return tikuAnswers;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);
        // Assumes arguments exist, as they do when the fragment comes from newInstance.
        Bundle bundle = getArguments();
        lessonId = bundle.getString("lessonId");
        demandRounds = bundle.getParcelable("exercise");
        title = bundle.getString("title");
        startTime = demandRounds.getStart_time();
        // End of the countdown in the same units as the start; for example, start 120 with 300
        // countdown seconds gives 420.
        endTime = startTime + demandRounds.getCountdown_seconds();
        // findViews must come before the loaders, because they call refreshAll, which uses
        // pagerAdapter.
        findViews();
        countDownText.setVisibility(View.GONE);
        if (demandRounds.isCommit()) {
            if (demandRounds.isFromTiku()) {
                loadTikuCommitted();
            } else {
                loadImgCommitted();
            }
        } else {
            if (demandRounds.isFromTiku()) {
                loadTikuUncommitted();
            } else {
                loadImgUncommitted();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Re-applies immersive full screen each time the fragment resumes.
        StatusBarUtils.setImmersiveFullScreen(getActivity());
    }

    @Override
    public void updateAnswerText(int position, String answers) {
        RxBus.getInstance().post(new AnswerChangeEvent(2, position));
    }

    @Override
    public ArrayList<AnswerSheetItem> getAllImageAnswers() {
        return imgAnswers;
    }

    public int getStartTime() {
        return startTime;
    }

    @Override
    public QuestionAnswer2 getTikuAnswer(int position) {
        // Throws IndexOutOfBoundsException when position is not below the answer count.
        return tikuAnswers.get(position);
    }

    @Override
    public AnswerSheetItem getImageAnswer(int position) {
        return imgAnswers.get(position);
    }

    @Override
    public void goToPage(int index) {
        // Jumps without the smooth-scroll animation.
        viewPager.setCurrentItem(index, false);
    }

    /**
     * Page source for the round, reading the fragment's lists and commit flag directly, so it must
     * be notified whenever they change.
     */
    private class ExercisePagerAdapter extends FragmentStatePagerAdapter {
        public ExercisePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Before submitting, one extra page at the end holds the answer sheet
            if (demandRounds.isFromTiku()) {
                // For example, 4 questions give 5 pages before commit, the last being the answer
                // sheet, and 4 after commit.
                return demandRounds.isCommit() ? tikuStatusList.size() : tikuStatusList.size() + 1;
            } else {
                return demandRounds.isCommit() ? imgStatusList.size() : imgStatusList.size() + 1;
            }
        }

        @Override
        public Fragment getItem(int position) {

            if (demandRounds.isCommit()) {
                if (demandRounds.isFromTiku()) {
                    return NewLiveTimuTikuBaseFragment.newDoneFragment(2, position, lessonId, tikuStatusList.get(position));
                } else {
                    return LiveTimuImageBaseFragment.newDoneFragment(2, position, imgStatusList.get(position), lessonId);
                }
            } else {
                // Positions below the question count are doing pages, and the one position past
                // them is the answer sheet; only tiku doing pages take isPicMode.
                int count = demandRounds.isFromTiku() ? tikuStatusList.size() : imgStatusList.size();
                if (position < count) {
                    if (demandRounds.isFromTiku()) {
                        return NewLiveTimuTikuBaseFragment.newDoingFragment(2, position, lessonId, tikuStatusList.get(position), isPicMode);
                    } else {
                        return LiveTimuImageBaseFragment.newDoingFragment(2, position, imgStatusList.get(position), lessonId);
                    }
                }
                if (demandRounds.isFromTiku()) {
                    return LiveTimuTikuAnswerSheetFragment.newInstance(2);
                }
                return LiveTimuImageAnswerSheetFragment.newInstance(2);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged recreate all pages, which is how
            // commit and mode switches replace existing pages.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }
}
