/*
 * Drives the downloading list. It loads lesson records whose state is in stateFilter from Realm,
 * optionally limited to one curriculum, into a DownloadingAdapter. It then keeps the rows in step
 * with progress, state-change and snapshot events from RxBus. Row checks and bulk actions become
 * start, pause and delete calls on M3u8DownloadManager, guarded by network and storage checks, and
 * counts and overall status are pushed to the view. Call setView, then initAdapter, then loadData;
 * unsubscribeAll ends the event subscriptions kept in subscriptions.
 */
package com.syvatro.live.download.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syvatro.live.account.RealmManager;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.realm.download.SelectParamBean;
import com.syvatro.live.download.cache.M3u8DownloadManager;
import com.syvatro.live.download.adapter.DownloadingAdapter;
import com.syvatro.live.download.adapter.SelectableAdapter;
import com.syvatro.live.holder.DownloadProgressEvent;
import com.syvatro.live.holder.DownloadStateEvent;
import com.syvatro.live.holder.EntryMap;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.StorageUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import rx.Subscription;
import rx.functions.Action1;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载列表presenter
 */

public class DownloadingPresenter implements BatchSelectionListener {
    private DownloadingAdapter adapter;

    private DownloadingListener view;

    /**
     * Lesson states shown in this list. Both loadData and the storage check in onItemChecked query
     * with it, so a state missing here never appears as a row.
     */
    private Integer[] stateFilter = new Integer[]{2, 3, 4, 5, 7, 6, 8};

    /**
     * Every subscription made in subscribeEvents is kept here so that unsubscribeAll can end it.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Set by initAdapter, and empty rather than null when no curriculum is given. Empty means
     * state events from all curriculums are accepted and loadData does not filter by curriculum.
     */
    private String curriculumId;

    /**
     * Returns true, after a toast, when no network is available. Otherwise it returns false, and
     * on a non-WiFi connection it shows a data-usage warning once: setting
     * M3u8DownloadManager.debug to true skips the warning on later calls while the flag stays set.
     */
    private boolean shouldBlockDownload() {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getApplication())) {
            ToastUtils.showToastWithIcon("网络错误", null, Toast.LENGTH_SHORT, 1);
            return true;
        }
        if(!M3u8DownloadManager.debug && !NetworkUtils.isWifiConnected(BaseApplication.getApplication())){
            M3u8DownloadManager.debug = true;
            ToastUtils.showToastWithIcon("当前为非WIFI网络下载请注意流量消耗哦~", null, Toast.LENGTH_SHORT, 1);
        }
        return false;
    }

    /**
     * Subscribes to three RxBus event types and updates adapter rows in place. It is called from
     * loadData, so the adapter already holds the rows.
     */
    private void subscribeEvents() {
        /*下载进度通知*/
        Subscription progressSubscription = RxBus.getInstance().observe(DownloadProgressEvent.class)
                .subscribe(new Action1<DownloadProgressEvent>() {
                    @Override
                    public void call(DownloadProgressEvent downloadProgressEvent) {
                        Log.e("DownloadingPresenter", "Progress:");
                        // Finds the first row with the event's lesson id and redraws only that
                        // row; events for lessons not in the list change nothing.
                        for (int i = 0; i < adapter.getDataCount(); i++) {
                            LessonRealm lessonRealm = adapter.getItem(i).getEntity();
                            if (lessonRealm.getLessonId().equals(downloadProgressEvent.getLessonId())) {
                                // The percent is a fraction, not 0 to 100: 50 of 200 bytes
                                // downloaded gives 0.25.
                                lessonRealm.setDownloadPercent((float) downloadProgressEvent.getDownloadedSize() / downloadProgressEvent.getTotalSize());
                                lessonRealm.setSpeed(downloadProgressEvent.getSpeed());
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                });
        subscriptions.add(progressSubscription);
        /*下载状态变更通知*/
        Subscription stateSubscription = RxBus.getInstance().observe(DownloadStateEvent.class)
                .subscribe(new Action1<DownloadStateEvent>() {
                    @Override
                    public void call(DownloadStateEvent downloadStateEvent) {
                        // Events from other curriculums are dropped when this list is tied to one
                        // curriculum.
                        if (TextUtils.isEmpty(curriculumId) || curriculumId.equals(downloadStateEvent.getCurriculumId())) {
                            Log.e("DownloadingPresenter", "call: " + downloadStateEvent.getState());
                            updateItemState(downloadStateEvent);
                        }
                    }
                });
        subscriptions.add(stateSubscription);
        /*下载状态快照通知*/
        Subscription entrySubscription = RxBus.getInstance().observe(EntryMap.class).subscribe(new Action1<EntryMap>() {
            @Override
            public void call(EntryMap entryMap) {
                for (SelectParamBean<LessonRealm> lessonRealmSelectParamBean : adapter.getItems()) {
                    Map<String, DownloadStateEvent> downloadStateEventMap = entryMap.getEntries();
                    LessonRealm lessonRealm = lessonRealmSelectParamBean.getEntity();
                    // Rows with no entry in the snapshot keep their current state.
                    DownloadStateEvent downloadStateEvent = downloadStateEventMap.get(lessonRealm.getLessonId());
                    if (downloadStateEvent != null) {
                        lessonRealm.setState(downloadStateEvent.getState());
                        // updateItemState can also remove the row when the snapshot state is 0 or
                        // 1.
                        updateItemState(downloadStateEvent);
                    }
                }
                // One full redraw after the loop covers every row changed above.
                adapter.notifyDataSetChanged();
            }
        });
        subscriptions.add(entrySubscription);
    }

    /**
     * Applies a state change to the matching row. States other than 0 and 1 update the row, reset
     * its speed for some states and refresh the overall status. States 0 and 1 remove the row and
     * push new counts to the view.
     */
    private void updateItemState(DownloadStateEvent downloadStateEvent) {
        //判断具体的改变对应哪个item
        int pos = -1;
        // The loop has no break, so with duplicate lesson ids the last match is used. pos stays -1
        // when nothing matches, and the event is ignored.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i).getEntity().getLessonId().equals(downloadStateEvent.getLessonId())) {
                pos = i;
            }
        }
        if (pos >= 0) {
            adapter.getItems().get(pos).getEntity().setState(downloadStateEvent.getState());
            if (downloadStateEvent.getState() != 1 && downloadStateEvent.getState() != 0) {
                switch (downloadStateEvent.getState()) {
                    case 4:
                        adapter.getItems().get(pos).getEntity().setSpeed(0);
                        break;
                    // States 5 and 7 show a network-failure toast and then fall through to case 8
                    // to zero the speed.
                    case 5:
                    case 7:
                        ToastUtils.showToastWithIcon("网络错误，下载失败", null, Toast.LENGTH_SHORT, 1);
                        // 继续执行下一分支，清零速度
                    case 8:
                        adapter.getItems().get(pos).getEntity().setSpeed(0);
                        break;
                    case 6:
                        adapter.getItems().get(pos).getEntity().setSpeed(0);
                        ToastUtils.showToastWithIcon("容量不足，下载失败", null, Toast.LENGTH_SHORT, 1);
                        break;
                    default:
                        break;
                }
                // The value from updateSelectState is passed to the view as the list's overall
                // download status.
                view.downLoadingStatusChanged(adapter.updateSelectState());
                adapter.notifyItemChanged(pos);
            } else {
                //状态为0或1时从列表中删除并更新计数
                adapter.removeItemAt(pos);
                adapter.notifyItemRemoved(pos);
                // Counts are read after the removal, so they reflect the shortened list.
                view.itemCountChaged(adapter.getDataCount());
                view.selectedCountChanged(adapter.getSelectionState());
                view.downLoadingStatusChanged(adapter.getSelectState());
            }
        }
    }

    @Override
    public void onItemChecked(int position) {
       // When blocked, the row is rebound so its toggle is redrawn from the item's data, and no
       // task is added.
       if(shouldBlockDownload()){
           adapter.notifyItemChanged(position);
           return;
       }
        LessonRealm lessonRealm = adapter.getItem(position).getEntity();
        // The storage check runs only for rows in state 6, the state that updateItemState reports
        // as insufficient capacity.
        if (lessonRealm.getState() == 6) {
            RealmResults<LessonRealm> meLessons = RealmManager.getInstance().getRealm().where(LessonRealm.class).in("state", stateFilter).findAll().sort("startTime", Sort.ASCENDING);
            long availableBytes = StorageUtil.getDataAvailableBytes(BaseApplication.getApplication());
            long downloaderSize = 0;
            for (LessonRealm aMeLesson : meLessons) {
                // Adds each listed lesson's remaining bytes: its full file size minus what is
                // already on disk at its download path.
                downloaderSize += (aMeLesson.getFileSize() - FileUtil.getFileSize(new File(aMeLesson.getDownloadPath())));
            }
            // Needs room for all outstanding downloads plus this lesson's full size. With 1000
            // bytes free, 600 outstanding and a 500-byte lesson, 1000 - 600 - 500 = -100, so the
            // task is refused.
            if (availableBytes - downloaderSize - lessonRealm.getFileSize() < 0) {
                ToastUtils.showToastWithIcon("存储空间不足", null, Toast.LENGTH_SHORT, 1);
                adapter.notifyItemChanged(position);
                return;
            }
        }
        // Lessons in any state other than 6, and state-6 lessons that pass the check, are handed
        // to the download manager.
        M3u8DownloadManager.getInstance().addTask(lessonRealm);
    }

    @Override
    public void onItemUnchecked(int position) {
        // Unchecking a row pauses that lesson's download by id.
        M3u8DownloadManager.getInstance().pause(adapter.getItem(position).getEntity().getLessonId());
    }

    @Override
    public void onSelectedCountChanged(int count) {
        view.selectedCountChanged(count);
    }

    @Override
    public void onSelectedCountUpdated(int count) {
        view.selectedCountChanged(count);
    }

    public void selectAll(){
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        view.selectedCountChanged(1);
    }

    /**
     * Clears every selection, redraws the list and reports a selected count of zero.
     */
    public void clearSelection(){
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        view.selectedCountChanged(0);
    }

    /**
     * Deletes by lesson id through the download manager only; the adapter is not changed here.
     */
    public void deleteLesson(String lessonId) {
        M3u8DownloadManager.getInstance().delete(lessonId);
    }

    /**
     * Collects the ids of the selected rows and deletes them in one manager call. Nothing is sent
     * when no row is selected.
     */
    public void deleteSelected() {
        List<SelectParamBean<LessonRealm>> selectedLessons = adapter.getSelectedItems();
        adapter.notifyDataSetChanged();
        view.itemCountChaged(adapter.getDataCount());
        List<String> selectedLessonIds = new ArrayList<>();
        for (SelectParamBean<LessonRealm> selectedLesson : selectedLessons) {
            selectedLessonIds.add(selectedLesson.getEntity().getLessonId());
        }
        if (selectedLessonIds.size() > 0) {
            M3u8DownloadManager.getInstance().deleteAll(selectedLessonIds);
        }
    }

    public void resumeAll(){
        // Starts every row's lesson, not only the selected ones, unless the network check blocks
        // it.
        if(shouldBlockDownload()) return;
        List<LessonRealm> allLessons = new ArrayList<>();
        for (SelectParamBean<LessonRealm> selectedLesson : adapter.getItems()) {
            allLessons.add(selectedLesson.getEntity());
        }
        M3u8DownloadManager.getInstance().startTasks(allLessons);
    }

    /**
     * Pauses every row's lesson by id; unlike resumeAll, it does no network check.
     */
    public void pauseAll(){
        List<String> allLessonIds = new ArrayList<>();
        for (SelectParamBean<LessonRealm> selectedLesson : adapter.getItems()) {
            allLessonIds.add(selectedLesson.getEntity().getLessonId());
        }
        M3u8DownloadManager.getInstance().pauseTasks(allLessonIds);
    }

    /**
     * Rebuilds the list from Realm sorted by startTime ascending and replaces the adapter's rows.
     * It then reports the count and overall status and subscribes to events.
     */
    public void loadData() {
        RealmQuery<LessonRealm> lessonRealmRealmQuery = RealmManager.getInstance().getRealm().where(LessonRealm.class);
        if(!TextUtils.isEmpty(curriculumId)){
            lessonRealmRealmQuery.equalTo("curriculumId", curriculumId);
        }
        RealmResults<LessonRealm> lessonRealms = lessonRealmRealmQuery.in("state", stateFilter).findAll().sort("startTime", Sort.ASCENDING);
        List<SelectParamBean<LessonRealm>> list = new ArrayList<>();
        //根据各条目的状态确定列表整体的下载状态
        int downLoadingStatus = 11;
        for (LessonRealm lessonRealm : lessonRealms) {
            if (lessonRealm.getState() == 4
                    || lessonRealm.getState() == 5
                    || lessonRealm.getState() == 6
                    || lessonRealm.getState() == 7
                    || lessonRealm.getState() == 8) {
                downLoadingStatus = 12;
            }
            list.add(new SelectParamBean<LessonRealm>().setEntity(lessonRealm.copy()));
        }
        adapter.clearItems();
        adapter.addItems(list);
        view.itemCountChaged(list.size());
        view.downLoadingStatusChanged(downLoadingStatus);
        subscribeEvents();
    }

    public SelectableAdapter<LessonRealm> getAdapter() {
        return adapter;
    }

    /**
     * Must run after setView, since the adapter is built with the view's activity. It also
     * registers this presenter as the adapter's listener.
     */
    public void initAdapter(String curriculumId) {
        if(TextUtils.isEmpty(curriculumId))
            this.curriculumId = "";
        else
            this.curriculumId = curriculumId;
        adapter = new DownloadingAdapter(view.getActivity());
        adapter.setListener(this);
    }

    public void setView(DownloadingListener view) {
        this.view = view;
    }

    /**
     * Ends every subscription that is still active; the list itself is not cleared.
     */
    public void unsubscribeAll(){
        for(Subscription subscription : subscriptions){
            if(!subscription.isUnsubscribed()){
                subscription.unsubscribe();
            }
        }
    }

    /**
     * 交由视图层弹出删除对话框
     */
    @Override
    public void showDeleteDialog(String id) {
        view.showDeleteDialog(id);
    }

}
