/*
 * Contract shared by the task list controllers: they receive a list kind and a host, build their
 * adapter and load its data.
 */
package com.syvatro.live.control.learningtask.controller;

import com.syvatro.live.domain.enums.LearningData;
import com.syvatro.live.player.adapter.BaseListAdapter;

public interface TaskController<T> {

    void setLearningData(LearningData learningData);

    void setHost(TaskHost taskHost);

    void loadData(boolean isRefresh);

    BaseListAdapter<T> getAdapter();
}
