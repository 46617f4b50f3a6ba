/*
 * Shows one tab of learning tasks as a pull-to-refresh list and hands data and rows to a
 * TaskController chosen from the LearningData stored in its arguments. onCreateView inflates the
 * refresh layout, onActivityCreated creates and wires the controller, and onResume reloads, so the
 * controller exists before the first load. The fragment is the controller's TaskHost: it registers
 * requests with the base fragment, lends its activity as context and stops the refresh spinner.
 */
package com.syvatro.live.control.learningtask.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshLayout;
import com.syvatro.live.control.learningtask.controller.CurriculumReportTaskController;
import com.syvatro.live.control.learningtask.controller.HomeworkTaskController;
import com.syvatro.live.control.learningtask.controller.PreExerciseTaskController;
import com.syvatro.live.control.learningtask.controller.PreviewTaskController;
import com.syvatro.live.control.learningtask.controller.StageReportTaskController;
import com.syvatro.live.control.learningtask.controller.TaskController;
import com.syvatro.live.control.learningtask.controller.TaskHost;
import com.syvatro.live.domain.enums.LearningData;
import com.evdeto.wx.R;

/**
 * One tab of the cross-course learning task screens: a pull-to-refresh list whose rows and
 * requests come from the TaskController that matches its LearningData.
 */
public class LearningCommListFragment extends BaseFragment implements TaskHost {

    /**
     * Argument key under which withArguments stores the LearningData and onActivityCreated reads
     * it back.
     */
    private static final String KEY_LEARNING_DATA = "learning_data";

    /**
     * Visible to subclasses so they can trigger reloads; it stays null until onActivityCreated
     * runs.
     */
    protected TaskController controller;
    private NetSchoolRefreshLayout refreshLayout;

    public static LearningCommListFragment newInstance(LearningData learningData) {
        return withArguments(new LearningCommListFragment(), learningData);
    }

    /**
     * Shared by the subclass factories so every fragment type stores its LearningData under the
     * same key.
     */
    static <F extends LearningCommListFragment> F withArguments(F fragment, LearningData learningData) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_LEARNING_DATA, learningData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The undone and done variant of a task share one controller class, and the LearningData
     * passed to it afterwards tells them apart. Any value not listed here falls to
     * CurriculumReportTaskController. Subclasses override this method to pick their own
     * controller.
     */
    protected TaskController createController(LearningData learningData) {
        switch (learningData) {
            case PRE_EXERCISE_UNDO:
            case PRE_EXERCISE_DONE:
                return new PreExerciseTaskController();
            case PREVIEW_UNDO:
            case PREVIEW_DONE:
                return new PreviewTaskController();
            case HOMEWORK_UNDO:
            case HOMEWORK_DONE:
                return new HomeworkTaskController();
            case REPORT_STAGE:
                return new StageReportTaskController();
            default:
                return new CurriculumReportTaskController();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the layout's root to be a NetSchoolRefreshLayout; that root is also
        // the view this method returns.
        refreshLayout = (NetSchoolRefreshLayout) inflater.inflate(R.layout.view_refresh_recyclerview, container, false);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
        return refreshLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LearningData learningData = (LearningData) getArguments().getSerializable(KEY_LEARNING_DATA);
        controller = createController(learningData);
        // setLearningData and setHost must both run before getAdapter, which reads both when it
        // builds the adapter.
        controller.setLearningData(learningData);
        controller.setHost(this);
        RecyclerView recyclerView = refreshLayout.findViewById(R.id.refresh_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(controller.getAdapter());
        // The list shows its empty state until the first load fills it.
        controller.getAdapter().showEmptyState();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A pull passes true, so the controller toasts the refresh result.
                controller.loadData(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads silently each time the fragment resumes, including the first time, right after
        // onActivityCreated.
        controller.loadData(false);
    }

    @Override
    public void addRetrofitTask(BaseSubscriber baseSubscriber) {
        addRequest(baseSubscriber);
    }

    @Override
    public Context getContent() {
        // Returns the hosting activity, which is null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }
}
