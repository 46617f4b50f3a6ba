/*
 * Stage-exam tab: the parent's list, but always driven by an ExamTaskController whatever
 * LearningData it gets, and reloaded silently whenever an ExamStatusChangedEvent arrives.
 */
package com.syvatro.live.control.learningtask.fragment;

import com.syvatro.live.control.learningtask.controller.ExamTaskController;
import com.syvatro.live.control.learningtask.controller.TaskController;
import com.syvatro.live.domain.enums.LearningData;
import com.syvatro.live.holder.ExamStatusChangedEvent;

import rx.functions.Action1;

/**
 * The stage-exam tab of the learning tasks: the exam list, reloaded when an exam's status changes.
 */
public class LearningExamListFragment extends LearningCommListFragment {

    public static LearningExamListFragment newInstance(LearningData learningData) {
        return withArguments(new LearningExamListFragment(), learningData);
    }

    @Override
    protected TaskController createController(LearningData learningData) {
        // learningData is ignored here; the parent still passes it to the controller through
        // setLearningData.
        return new ExamTaskController();
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        subscribeEvent(ExamStatusChangedEvent.class, new Action1<ExamStatusChangedEvent>() {
            @Override
            public void call(ExamStatusChangedEvent event) {
                // controller stays null until onActivityCreated, so an event that arrives before
                // then triggers no reload.
                if (controller != null) {
                    controller.loadData(false);
                }
            }
        });
    }
}
