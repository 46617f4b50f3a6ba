/*
 * Uploads several image tasks using one upload-info request. start() replays success for tasks
 * already complete, marks the rest as awaiting upload info (state 3) and asks the storage API for
 * as many upload slots as there are pending tasks. The reply is matched to tasks by position,
 * filling each task's file name, object key and bucket. Once the shared OSS endpoint is known
 * (fetched first if empty), each pending task is started; because its file name is now set, it
 * goes straight to compression and upload. A failed request or a count mismatch fails every
 * unfinished task through failAll.
 */
package com.syvatro.live.upload;

import android.text.TextUtils;

import com.syvatro.live.domain.live.monitor.OssSettings;
import com.syvatro.live.domain.storage.UploadInfoBean;
import com.syvatro.live.domain.storage.UuidListBean;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个网络请求，多个上传任务
 */
public class BatchUploadTask extends UploadTaskGroup{
    /**
     * Tasks not yet complete at the last start(), in the order sent to the server. The i-th entry
     * of the reply is applied to the i-th task here, so this order must not change while the
     * request is in flight.
     */
    private List<UploadTask> pendingTasks;
    private int bizType;

    public BatchUploadTask(int bizType,List<UploadTask> tasks){
        super(tasks);
        this.bizType=bizType;
    }

    @Override
    public void start() {
        requestUploadInfos();
    }

    private void configureOssAndUpload(){
        // The endpoint is shared through the OssClientManager singleton. When it is empty it is
        // fetched once for the whole batch, not once per task.
        if (TextUtils.isEmpty(OssClientManager.getInstance().endpoint)) {
            settingsSubscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getStorageApi().getOssSettings(),new BaseSubscriber<OssSettings>() {
                @Override
                public void onSuccess(OssSettings ossSettings) {
                    OssClientManager.getInstance().configureEndpoint(ossSettings.getEndPoint());
                    for (UploadTask task : pendingTasks) {
                        task.start();
                    }
                }

                @Override
                public void onFailed(int errorCode,String msg,boolean isShowMsg) {
                    failAll(errorCode);
                }
            });
        }else{
            // Passing the stored endpoint back only builds the default client if none exists yet;
            // otherwise configureEndpoint returns without change.
            OssClientManager.getInstance().configureEndpoint(OssClientManager.getInstance().endpoint);
            for (UploadTask task : pendingTasks) {
                task.start();
            }
        }
    }

    private BaseSubscriber uploadSubscription;
    private BaseSubscriber settingsSubscription;

    private void requestUploadInfos(){
        List<UploadTask> tasks=getTasks();
        pendingTasks=new ArrayList<>();
        for (UploadTask task : tasks) {
            // Completed tasks are not uploaded again; their listeners get the stored result at
            // once.
            if(task.getState() != 1){ //1: 已完成
                task.setState(3); //3: 请求上传信息中
                for (UploadListener listener : task.listeners) {
                    listener.onStart(task.getTaskId(),0,0);
                }
                pendingTasks.add(task);
            }else{
                for (UploadListener listener : task.listeners) {
                    listener.onSuccess(task.getTaskId(),task.getResult());
                }
            }
        }

        if(pendingTasks.size() > 0){
            uploadSubscription=HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getStorageApi().getUploadInfo(pendingTasks.size(), bizType), new BaseSubscriber<UuidListBean>() {
                @Override
                public void onSuccess(UuidListBean uuidListBean) {
                    // The counts must match exactly because infos are paired with tasks by index;
                    // for 3 pending tasks and 2 infos, every unfinished task fails with -999999.
                    if(uuidListBean != null && pendingTasks.size() == uuidListBean.getInfo_list().size()){
                        for (int i=0;i<pendingTasks.size();i++){
                            UploadInfoBean bean=uuidListBean.getInfo_list().get(i);
                            // This cast requires every pending task to be an ImageUploadTask2,
                            // which is what UploadManager creates in STS mode.
                            ImageUploadTask2 task=(ImageUploadTask2) pendingTasks.get(i);
                            task.fileName=bean.getUid()+".jpg";
                            task.objectKey=bean.getDirectory()+task.fileName;
                            task.bucketName=bean.getBucket_name();
                        }
                        configureOssAndUpload();
                    }else{
                        failAll(-999999);
                    }
                }

                @Override
                public void onFailed(int errorCode,String msg,boolean isShowMsg) {
                    failAll(errorCode);
                }
            });
        }
    }

    /**
     * Marks every task in the group that is not yet complete as failed (state 4) and reports the
     * code to its listeners; completed tasks keep their result.
     */
    private void failAll(int errorCode){
        List<UploadTask> tasks=getTasks();
        for (UploadTask task : tasks) {
            if(task.getState() != 1){ //1: 已完成
                task.setState(4); //4: 失败
                for (UploadListener listener : task.listeners) {
                    listener.onFailure(task.getTaskId(),errorCode);
                }
            }
        }
    }
}
