/*
 * Manages the list of fully downloaded lessons of one curriculum for batch selection and deletion.
 * loadLessons fills a DownloadedVideoAdapter with copies of state-1 LessonRealm records sorted by
 * lesson index, and a DownloadStateEvent subscription keeps that list current by inserting a row
 * on state 1 and removing it on state 0. Selection callbacks from the adapter are forwarded to the
 * EditView, and deletions go through M3u8DownloadManager. setView must precede init, which reads
 * view.getActivity(), and unsubscribe ends the event listener.
 */
package com.syvatro.live.download.presenter;

import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.realm.download.SelectParamBean;
import com.syvatro.live.download.cache.M3u8DownloadManager;
import com.syvatro.live.download.adapter.DownloadedVideoAdapter;
import com.syvatro.live.download.adapter.SelectableAdapter;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.holder.DownloadStateEvent;

import rx.Subscription;

import rx.functions.Action1;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有批量选择adapter，处理已下载课次的选择与删除
 */

public class SelectPresenter implements SelectionListener {
    private String curriculumId;
    private EditView view;
    private DownloadedVideoAdapter adapter;
    /**
     * Filled by init's subscription; unsubscribe cancels any that are still active.
     */
    private List<Subscription> subscriptions=new ArrayList<>();

    private void subscribeToLessonEvents(){
        Subscription subscription = RxBus.getInstance().observe(DownloadStateEvent.class).subscribe(new Action1<DownloadStateEvent>() {
            @Override
            public void call(DownloadStateEvent downloadEvent) {
                // curriculumId comes from init; events for other curricula are ignored.
                if(curriculumId.equals(downloadEvent.getCurriculumId())){
                    handleLessonEvent(downloadEvent);
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * State 1 adds the lesson as a new sorted row and refreshes both counts; state 0 removes it
     * and refreshes the item count only if a row was actually removed; any other state is ignored.
     */
    private void handleLessonEvent(DownloadStateEvent downloadEvent){
        if(downloadEvent.getState()== 1){
            LessonRealm lessonRealm = RealmManager.getInstance().getRealm().where(LessonRealm.class)
                    .equalTo("lessonId", downloadEvent.getLessonId())
                    .findFirst();
            if(lessonRealm!=null){
                // Inserts a copy of the Realm record, the same way loadLessons builds its rows.
                adapter.insertSorted(new SelectParamBean<LessonRealm>().setEntity(lessonRealm.copy()));
                view.itemCountChaged(adapter.getDataCount());
                view.selectedCountChanged(adapter.getSelectionState());
            }
        }else if(downloadEvent.getState()==0){
            SelectParamBean<LessonRealm> lessonRealmSelectParamBean = adapter.removeLessonById(downloadEvent.getLessonId());
            if(lessonRealmSelectParamBean!=null){
                view.itemCountChaged(adapter.getDataCount());
            }
        }
    }

    @Override
    public void onSelectedCountChanged(int pos) {
        view.selectedCountChanged(pos);
    }

    @Override
    public void onSelectedCountUpdated(int pos) {
        view.selectedCountChanged(pos);
    }

    /**
     * Resets every selection, redraws all rows and reports a selected count of zero.
     */
    public void clearSelection(){
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        view.selectedCountChanged(0);
    }




    public void deleteLesson(String lessonId){
        M3u8DownloadManager.getInstance().delete(lessonId);
    }

    /**
     * Selected items are read before the redraw, and their lesson ids go to deleteAll in one call;
     * nothing is deleted when none are selected.
     */
    public void refreshSelection() {
        List<SelectParamBean<LessonRealm>> selectedItems = adapter.getSelectedItems();
        adapter.notifyDataSetChanged();
        view.itemCountChaged(adapter.getDataCount());
        List<String> lessonIds=new ArrayList<>();
        for(SelectParamBean<LessonRealm> item:selectedItems){
            lessonIds.add(item.getEntity().getLessonId());
        }
        if(lessonIds.size()>0){
            M3u8DownloadManager.getInstance().deleteAll(lessonIds);
        }

    }

    public void loadLessons() {
        // Takes only this curriculum's state-1 records, ordered by lessonIndex ascending.
        RealmResults<LessonRealm> lessonRealms = RealmManager.getInstance().getRealm()
                .where(LessonRealm.class)
                .equalTo("curriculumId", curriculumId)
                .equalTo("state", 1)
                .findAll()
                .sort("lessonIndex",Sort.ASCENDING);
        List<SelectParamBean<LessonRealm>> list=new ArrayList<>();
        for(LessonRealm lessonRealm:lessonRealms){
            list.add(new SelectParamBean<LessonRealm>().setEntity(lessonRealm.copy()));
        }
        // Replaces the rows instead of appending, and resets the reported selection count to zero.
        adapter.clearItems();
        adapter.addItems(list);
        view.itemCountChaged(list.size());
        view.selectedCountChanged(0);
    }

    public SelectableAdapter<LessonRealm> getAdapter() {
        return adapter;
    }

    /**
     * Requires setView first; calling it again adds another subscription.
     */
    public void init(String curriculumId) {

        this.curriculumId=curriculumId;
        adapter=new DownloadedVideoAdapter(view.getActivity());
        adapter.setActionListener(this);
        subscribeToLessonEvents();
    }

    public void setView(EditView view) {
        this.view=view;
    }

    /**
     * Skips subscriptions that are already cancelled.
     */
    public void unsubscribe() {
        for(Subscription subscription:subscriptions){
            if(!subscription.isUnsubscribed()){
                subscription.unsubscribe();
            }
        }

    }

    public void selectAll() {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        view.selectedCountChanged(1);
    }

    @Override
    public void showDeleteDialog(String lessonId) {
        view.showDeleteDialog(lessonId);
    }

}
