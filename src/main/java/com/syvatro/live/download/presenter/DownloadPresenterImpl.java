/*
 * Drives one curriculum's download list: loadData fetches lessons from the server, merges each
 * with any stored LessonRealm record's progress and state, and fills the DownloadedAdapter that
 * init creates. downloadItem and downloadAll check free storage against what already queued
 * records still need, build new LessonRealm records and hand them to M3u8DownloadManager. Three
 * RxBus subscriptions keep row progress and status current as events arrive, and after each status
 * change updateCanDownload tells the view whether any row is still eligible. setView must come
 * before init, because init reads view.getActivity(), and release cancels the bus listeners.
 */
package com.syvatro.live.download.presenter;

import android.os.Handler;
import android.widget.Toast;

import com.syvatro.live.account.RealmManager;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.response.DownloadListResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.download.cache.M3u8DownloadManager;
import com.syvatro.live.download.adapter.DownloadedAdapter;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.holder.DownloadProgressEvent;
import com.syvatro.live.holder.DownloadStateEvent;
import com.syvatro.live.holder.EntryMap;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.StorageUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import rx.Subscription;

import rx.functions.Action1;

import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadPresenterImpl implements DownloadPresenter{

    /**
     * Set by setView; init and every bus callback dereference it, so it must be set before init
     * runs.
     */
    private DownloadView view;
    /**
     * Holds the three subscriptions made in subscribeEvents so release can cancel them.
     */
    private List<Subscription> subscriptions=new ArrayList<>();
    private String curriculumId;
    /**
     * Created in init and null until then, so loadData, the download methods and updateCanDownload
     * all need init to have run.
     */
    private DownloadedAdapter adapter;

    /**
     * Builds a fresh state-0 record for one lesson at the adapter's current definition index, and
     * also mutates the list item: its percent is reset to 0 and its downloadSize becomes the
     * chosen definition's file size. The download directory is derived from the logged-in student,
     * the lesson id and the definition index.
     */
    private LessonRealm buildLessonRealm(DownloadListResp listLessonResp){
        DownloadListResp.DefinitionBean definitionBean = listLessonResp.getDefinition(adapter.getDefinitionIndex());
        String lessonDir = CachePaths.getLessonDir(BaseApplication.getApplication(), AccountManager.getInstance().getLoginStudentId(),
                listLessonResp.getLesson_id(), adapter.getDefinitionIndex());
        listLessonResp.setDownloadPercent(0);
        LessonRealm lessonRealm = new LessonRealm();
        lessonRealm.setState(0);
        // startTime is the moment the record is built; the storage checks in downloadItem and
        // downloadAll sort pending records by it.
        long startTime = System.currentTimeMillis();
        lessonRealm.setCurriculumCover("");
        lessonRealm.setCurriculumId(curriculumId);
        lessonRealm.setCurriculumName(listLessonResp.getTitle());
        lessonRealm.setSubjectName(listLessonResp.getSubjectName());
        lessonRealm.setDownloadId(0);
        lessonRealm.setDownloadPath(lessonDir);
        lessonRealm.setDownloadUrl(definitionBean.getUrl());
        lessonRealm.setLessonId(listLessonResp.getLesson_id());
        lessonRealm.setLessonName(listLessonResp.getLesson_title());
        // Duration is multiplied by 1000 and truncated to a long, e.g. 90.5 becomes 90500.
        lessonRealm.setVideoTime((long) (listLessonResp.getDuration()*1000));
        lessonRealm.setStartTime(startTime);
        lessonRealm.setTeacherName(listLessonResp.getTeacher_name());
        lessonRealm.setLessonIndex(listLessonResp.getLesson_num());
        // Stores the requested index even when getDefinition returned a different definition, the
        // case downloadItem warns about.
        lessonRealm.setDefinition(adapter.getDefinitionIndex());
        lessonRealm.setFileSize(definitionBean.getFileSize());
        lessonRealm.setLessonStartTime(listLessonResp.getLesson_start_time());
        lessonRealm.setLessonEndTime(listLessonResp.getLesson_end_time());
        lessonRealm.setDownloadType(0);
        listLessonResp.setDownloadSize(definitionBean.getFileSize());
        return lessonRealm;
    }

    /**
     * Registers three RxBus listeners that all walk the adapter's items, so this must run after
     * the adapter exists, as init arranges.
     */
    private void subscribeEvents(){
        Subscription subscription = RxBus.getInstance().observe(DownloadProgressEvent.class)
                .subscribe(new Action1<DownloadProgressEvent>() {
                    @Override
                    public void call(DownloadProgressEvent downloadProgressEvent) {
                        // Progress events are not filtered by curriculum: a lesson id match is
                        // enough, and only the first matching row is updated and redrawn.
                        for (int i=0;i<adapter.getItems().size();i++){
                            DownloadListResp item = adapter.getItems().get(i);
                            if(item.getLesson_id().equals(downloadProgressEvent.getLessonId())){
                                // The float cast keeps the division from truncating, e.g. progress
                                // 30 of total 120 gives 0.25 rather than 0.
                                item.setDownloadPercent(((float) downloadProgressEvent.getProgress()) / downloadProgressEvent.getTotal());
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                });
        Subscription subscription1 = RxBus.getInstance().observe(DownloadStateEvent.class).subscribe(new Action1<DownloadStateEvent>() {
            @Override
            public void call(DownloadStateEvent downloadEvent) {
                // Events for other curricula are ignored; for this one the first row with the
                // lesson id takes the new state, then the canDownload flag and the view count are
                // refreshed even if no row matched.
                if(downloadEvent.getCurriculumId().equals(curriculumId)){
                    for (int i=0;i<adapter.getItems().size();i++){
                        DownloadListResp item = adapter.getItems().get(i);
                        if(item.getLesson_id().equals(downloadEvent.getLessonId())){
                            item.setStatus(downloadEvent.getState());
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    updateCanDownload();
                    view.updateCount();
                }
            }
        });
        Subscription subscription2 = RxBus.getInstance().observe(EntryMap.class).subscribe(new Action1<EntryMap>() {
            @Override
            public void call(EntryMap downloadMapEvent) {
                // The EntryMap holds states keyed by lesson id; rows missing from the map keep
                // their current status, and one full redraw follows instead of per-row
                // notifications.
                for (DownloadListResp listLessResp:adapter.getItems()){
                    DownloadStateEvent downloadEvent = downloadMapEvent.getEntries().get(listLessResp.getLesson_id());
                    if(downloadEvent!=null){
                        listLessResp.setStatus(downloadEvent.getState());
                    }
                }
                adapter.notifyDataSetChanged();
                updateCanDownload();
                view.updateCount();
            }
        });
        subscriptions.add(subscription);
        subscriptions.add(subscription1);
        subscriptions.add(subscription2);
    }

    @Override
    public void downloadItem(int pos) {
        // Records in states 2, 3, 4, 5 or 7 are the ones whose remaining bytes are summed below;
        // their sort order does not affect the sum.
        RealmResults<LessonRealm> lessonRealms = RealmManager.getInstance().getRealm()
                .where(LessonRealm.class)
                .in("state", new Integer[]{2, 3, 4, 5, 7})
                .findAll()
                .sort("startTime", Sort.ASCENDING);
        long dataAvailableBytes = StorageUtil.getDataAvailableBytes(BaseApplication.getApplication());
        long needSize=0;
        for (LessonRealm lessonRealm:lessonRealms){
            // Remaining bytes per record are its expected size minus the bytes already under its
            // download path, e.g. 300 MB expected with 100 MB on disk adds 200 MB.
            needSize+=(lessonRealm.getFileSize()- FileUtil.getFileSize(new File(lessonRealm.getDownloadPath())));
        }
        DownloadListResp item = adapter.getItem(pos);
        int definitionIndex = adapter.getDefinitionIndex();
        DownloadListResp.DefinitionBean definition = item.getDefinition(definitionIndex);
        // Rejects when free space minus pending need minus this definition's size goes negative:
        // 1000 MB free, 400 MB pending and a 700 MB file give -100, so a toast shows and nothing
        // starts.
        if(dataAvailableBytes-needSize-definition.getFileSize()<0){
            ToastUtils.showToastWithIcon("存储空间不足", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getApplication())){
            ToastUtils.showToastWithIcon("网络错误", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        // The non-WiFi warning appears once: setting the static M3u8DownloadManager.debug flag
        // suppresses it on later calls here and in downloadAll, and the download still goes ahead
        // on mobile data.
        if(!M3u8DownloadManager.debug &&!NetworkUtils.isWifiConnected(BaseApplication.getApplication())){
            M3u8DownloadManager.debug = true;
            ToastUtils.showToastWithIcon("当前为非WIFI网络下载请注意流量消耗哦~", null, Toast.LENGTH_SHORT, 1);
        }
        // getDefinition can return a definition other than the requested index; the toast names
        // the substitute through its text resource and the download continues with it.
        if(definition.getDefinitionId()!=definitionIndex){
            ToastUtils.showToastWithIcon("无法下载当前清晰度，已为您下载"+BaseApplication.getApplication().getString(definition.getTextString()), null, Toast.LENGTH_SHORT, 1);
        }
        LessonRealm lessonRealm = buildLessonRealm(item);
        ArrayList<LessonRealm> lessonRealmArrayList = new ArrayList<>();
        lessonRealmArrayList.add(lessonRealm);
        M3u8DownloadManager.getInstance().startTasks(lessonRealmArrayList);
        // buildLessonRealm leaves the row's status unchanged, so this reflects the rows as they
        // were until a state event updates them.
        updateCanDownload();
    }

    @Override
    public void setView(DownloadView view) {
        this.view = view;
    }

    @Override
    public void loadData(final boolean isRefresh) {
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                        .getDownloadApi()
                        .getDownloadList(curriculumId)
                , new BaseSubscriber<List<DownloadListResp>>() {
                    @Override
                    public void onSuccess(List<DownloadListResp> listLessonResps) {
                        List<DownloadListResp> list=listLessonResps;
                        for (DownloadListResp item:list){
                            // Stored records are matched by lesson id alone, taking the first
                            // match regardless of curriculum or definition.
                            LessonRealm lessonRealm = RealmManager.getInstance().getRealm().where(LessonRealm.class)
                                    .equalTo("lessonId", item.getLesson_id())
                                    .findFirst();
                            if(lessonRealm!=null){
                                // Progress is bytes on disk over expected size, e.g. 50 MB of 200
                                // MB gives 0.25.
                                float percent=((float)FileUtil.getFileSize(new File(lessonRealm.getDownloadPath())))/lessonRealm.getFileSize();
                                item.setDownloadPercent(percent);
                                item.setDownloadSize(lessonRealm.getFileSize());
                                item.setStatus(lessonRealm.getState());
                            }
                        }
                        // Clearing first makes a refresh replace the rows instead of appending to
                        // them.
                        adapter.clearItems();
                        adapter.addItems(list);
                        view.onSuccess(list);
                        updateCanDownload();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage, boolean isNetError) {
                        if(isRefresh){
                            ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                        }else{
                            adapter.showErrorState();
                        }
                        view.onFailed(isRefresh);
                    }
                }).baseErrorToast(!isRefresh);
    }

    @Override
    public void downloadAll() {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getApplication())){
            ToastUtils.showToastWithIcon("网络错误，下载失败", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        RealmResults<LessonRealm> lessonRealms = RealmManager.getInstance().getRealm()
                .where(LessonRealm.class)
                .in("state", new Integer[]{2, 3, 4, 5, 7})
                .findAll()
                .sort("startTime", Sort.ASCENDING);
        long dataAvailableBytes = StorageUtil.getDataAvailableBytes(BaseApplication.getApplication());
        long needSize=0;
        for (LessonRealm lessonRealm:lessonRealms){
            needSize+=(lessonRealm.getFileSize()- FileUtil.getFileSize(new File(lessonRealm.getDownloadPath())));
        }
        // Free space is first reduced by what queued records still need, and the remainder is the
        // budget for new rows.
        dataAvailableBytes-=needSize;
        List<DownloadListResp> items = adapter.getItems();
        List<LessonRealm> list=new ArrayList<>();
        int failedCount=0;
        for (int i=0;i<items.size();i++){
            DownloadListResp item = items.get(i);
            // This is the same eligibility test as in updateCanDownload, so the view's canDownload
            // flag matches whether this loop finds candidates before storage is considered.
            if((item.getLesson_state() == 1||item.getLesson_state()==2)&&item.getBroadcast_status()==2&&item.getUploading_status()!=0&&item.getStatus()==0){
                DownloadListResp.DefinitionBean definition = item.getDefinition(adapter.getDefinitionIndex());
                // A row that does not fit is skipped without stopping the loop, so later and
                // smaller rows can still fit: with a 500 MB budget and rows of 300, 400 and 150
                // MB, the first and third are queued, 50 MB is left and failedCount is 1.
                if(dataAvailableBytes<definition.getFileSize()){
                    failedCount++;
                    continue;
                }
                dataAvailableBytes-=definition.getFileSize();
                LessonRealm lessonRealm=buildLessonRealm(item);
                list.add(lessonRealm);
            }
        }
        // An empty list means no row was eligible or none fitted; both cases end here with the
        // storage toast and no tasks started.
        if(list.size()==0){
            ToastUtils.showToastWithIcon("存储空间不足", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        if(failedCount>0){
            ToastUtils.showToastWithIcon("存储空间不足，部分课次下载失败", null, Toast.LENGTH_SHORT, 1);
        }
        M3u8DownloadManager.getInstance().startTasks(list);
        // The same once-only non-WiFi warning as in downloadItem, but checked after the tasks
        // start and posted 500 ms later through a Handler bound to the calling thread's Looper, so
        // this must run on a thread that has one.
        if(!M3u8DownloadManager.debug &&!NetworkUtils.isWifiConnected(BaseApplication.getApplication())){
            M3u8DownloadManager.debug = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastWithIcon("当前为非WIFI网络下载请注意流量消耗哦~", null, Toast.LENGTH_SHORT, 1);
                }
            },500);
        }
        updateCanDownload();
    }

    @Override
    public void init(String curriculumId) {
        this.curriculumId=curriculumId;
        adapter=new DownloadedAdapter(view.getActivity(),curriculumId);
        adapter.setListener(this);
        subscribeEvents();
    }

    @Override
    public DownloadedAdapter getAdapter() {
        return adapter;
    }

    /**
     * Reports true to the view when at least one row passes the downloadAll eligibility test; free
     * storage is not considered here.
     */
    public void updateCanDownload(){
        boolean canDownload=false;
        for (DownloadListResp item:adapter.getItems()){
            if((item.getLesson_state() == 1||item.getLesson_state()==2)&&item.getBroadcast_status()==2&&item.getUploading_status()!=0&&item.getStatus()==0){
                canDownload=true;
                break;
            }
        }

        view.canDownload(canDownload);
    }

    @Override
    public void release() {
        for (Subscription subscription:subscriptions){
            subscription.unsubscribe();
        }
    }
}
