/*
 * Places overlay fragments for the entry exercise, the lesson exercise, homework and key points
 * into the activity's vod_root container. Each show method adds its fragment on first use and
 * afterwards only shows it, with an enter animation and no exit animation. Exercise and homework
 * results go back to the controller through updateRound, keyed by start time. Key point actions
 * become seek, delete and edit calls on the same controller. removeAllFragments drops all four in
 * one transaction, so the next show call builds fresh ones.
 */
package com.syvatro.live.control.demand.helper;

import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.demand.controller.VodController;
import com.syvatro.live.control.demand.fragment.VodExerciseFragment;
import com.syvatro.live.control.demand.fragment.VodHomeworkFragment;
import com.syvatro.live.control.demand.fragment.VodKeyPointFragment;
import com.syvatro.live.control.demand.listener.KeyPointCallback;
import com.syvatro.live.control.demand.listener.ResultCallback;
import com.syvatro.live.control.demand.listener.SelectListener;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.exercise.playback.DemandRoundsBean;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class VodFragmentSwitcher {

    private VodActivity activity;
    private VodController callback;
    /**
     * Gets an entry for each fragment added here; a replaced lesson exercise is taken out again.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private VodExerciseFragment entryExerciseFragment;
    private VodExerciseFragment lessonExerciseFragment;
    private VodHomeworkFragment homeworkFragment;
    private VodKeyPointFragment keyPointFragment;

    public VodFragmentSwitcher(VodActivity activity, VodController callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Each non-null fragment is removed in a single transaction and its field is nulled, so later
     * show calls create new instances. commitAllowingStateLoss lets this run even after the
     * activity state has been saved.
     */
    public void removeAllFragments() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (entryExerciseFragment != null) {
            transaction.remove(entryExerciseFragment);
            entryExerciseFragment = null;
        }
        if (lessonExerciseFragment != null) {
            transaction.remove(lessonExerciseFragment);
            lessonExerciseFragment = null;
        }
        if (homeworkFragment != null) {
            transaction.remove(homeworkFragment);
            homeworkFragment = null;
        }
        if (keyPointFragment != null) {
            transaction.remove(keyPointFragment);
            keyPointFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }

    public boolean isKeyPointShowing() {
        // isVisible needs the fragment to be added, not hidden and attached, so a hidden or
        // never-created key point fragment gives false.
        return keyPointFragment != null && keyPointFragment.isVisible();
    }

    public void showEntryExercise(DemandRoundsBean exerciseBean, String lessonId) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Enter animation only; the 0 means no exit animation.
        transaction.setCustomAnimations(R.anim.live_exercise_in, 0);
        // Once created, the entry fragment is reused as it is, and later exerciseBean and
        // lessonId arguments are not applied.
        if (entryExerciseFragment == null) {
            entryExerciseFragment = VodExerciseFragment.newInstance(exerciseBean, lessonId, "入堂诊断");
            // The result listener is attached only at creation, so a reused fragment keeps the one
            // it was created with.
            entryExerciseFragment.setExerciseListener(new ResultCallback<DemandRoundsBean>() {
                @Override
                public void onResult(DemandRoundsBean s) {
                    // The result's own start time is the key for the round update.
                    callback.updateRound(s.getStart_time(), s);
                }
            });
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.vod_root, entryExerciseFragment,
                    transaction.add(R.id.vod_root, entryExerciseFragment));
            fragments.add(entryExerciseFragment);
        } else {
            VdsAgent.onFragmentShow(transaction, entryExerciseFragment, transaction.show(entryExerciseFragment));
        }
        transaction.commitAllowingStateLoss();
    }

    public void showLessonExercise(DemandRoundsBean exerciseBean, String lessonId) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.live_exercise_in, 0);
        // Unlike the entry fragment, the lesson exercise is rebuilt when the start time changes: a
        // fragment for 120 that is asked to show a round starting at 300 is removed and replaced
        // within the same transaction.
        if (lessonExerciseFragment == null || lessonExerciseFragment.getStartTime() != exerciseBean.getStart_time()) {
            if (lessonExerciseFragment != null) {
                transaction.remove(lessonExerciseFragment);
                fragments.remove(lessonExerciseFragment);
            }
            lessonExerciseFragment = VodExerciseFragment.newInstance(exerciseBean, lessonId, "课堂练习");
            lessonExerciseFragment.setExerciseListener(new ResultCallback<DemandRoundsBean>() {
                @Override
                public void onResult(DemandRoundsBean s) {
                    callback.updateRound(s.getStart_time(), s);
                }
            });
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.vod_root, lessonExerciseFragment,
                    transaction.add(R.id.vod_root, lessonExerciseFragment));
            fragments.add(lessonExerciseFragment);
        } else {
            VdsAgent.onFragmentShow(transaction, lessonExerciseFragment, transaction.show(lessonExerciseFragment));
        }
        transaction.commitAllowingStateLoss();
    }

    public void showHomework(CurriculumTimuBean curriculumTimuBean, String lessonId) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.live_exercise_in, 0);
        if (homeworkFragment == null) {
            homeworkFragment = VodHomeworkFragment.newInstance(curriculumTimuBean, lessonId);
            homeworkFragment.setCallback(new ResultCallback<CurriculumTimuBean>() {
                @Override
                public void onResult(CurriculumTimuBean bean) {
                    callback.updateRound(bean.getStart_time(), bean);
                }
            });
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.vod_root, homeworkFragment,
                    transaction.add(R.id.vod_root, homeworkFragment));
            fragments.add(homeworkFragment);
        } else {
            // A reused homework fragment is given new data only when the bean is submitted;
            // otherwise it keeps showing what it held before.
            if (curriculumTimuBean.isSubmitted()) {
                homeworkFragment.setExercise(curriculumTimuBean);
            }
            VdsAgent.onFragmentShow(transaction, homeworkFragment, transaction.show(homeworkFragment));
        }
        transaction.commitAllowingStateLoss();
    }

    public void showKeyPoints(List<KeyPoint> keyPoints, int current, String lessonId, boolean fromTeacher) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.live_exercise_in, 0);
        if (keyPointFragment == null) {
            keyPointFragment = VodKeyPointFragment.newInstance();
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.vod_root, keyPointFragment,
                    transaction.add(R.id.vod_root, keyPointFragment));
            fragments.add(keyPointFragment);
        } else {
            VdsAgent.onFragmentShow(transaction, keyPointFragment, transaction.show(keyPointFragment));
        }
        // commitNow runs the transaction synchronously, so the fragment is already added or shown
        // when setData is called below.
        transaction.commitNow();

        // Data and a new callback are pushed on every call, whether the fragment is new or reused.
        keyPointFragment.setData(keyPoints, current, lessonId, fromTeacher, new KeyPointCallback() {
            // The int product stays in range for times up to 2,147,483 seconds; a time of 75
            // becomes 75000.
            @Override
            public void seekTo(int time) {
                // seconds to milliseconds
                callback.seekToPosition(time * 1000);
            }

            @Override
            public void onDeleteRequested(List<KeyPoint> keyPoints) {
                callback.deleteKeyPoints(keyPoints);
            }

            @Override
            public void onEditRequested(KeyPoint keyPoint, SelectListener selectListener) {
                callback.editKeyPoint(keyPoint, selectListener);
            }
        });
    }
}
