/*
 * Drives an image upload grid: it owns the adapter, listens to its add, click and delete events,
 * and turns picked files into upload tasks from an UploadManager. bindRecyclerView must run before
 * any add or delete event, since it creates the uploader those handlers use. Picked images become
 * tasks that are added to the adapter and started. Tapping an item in state 1 opens a preview
 * whose returned path list rebuilds the grid, and tapping one in state 4 restarts its upload.
 * Results, completion checks and cancellation are passed through to the adapter and the uploader.
 */
package com.syvatro.live.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.domain.live.monitor.OssSettings;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.upload.OssClientManager;
import com.syvatro.live.upload.UploadManager;
import com.syvatro.live.upload.UploadRecord;
import com.syvatro.live.upload.UploadTask;
import com.syvatro.live.upload.UploadTaskGroup;
import com.syvatro.live.util.ImagePickDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传管理器
 */

public class UploadPicPresenter implements UploadPicAdapter.UploadPicListener {

    private final UploadPicAdapter adapter;
    private RecyclerView recyclerView;
    private UploadManager uploader;
    private ImagePickDialog mediaSelector;
    private Context context;
    private final int uploadType;

    public UploadPicPresenter(Context context,int uploadType) {
        this.context = context;
        this.uploadType = uploadType;
        adapter = new UploadPicAdapter(this.context);
        adapter.setActionListener(this);
        initOssEndpoint();
    }

    private void initOssEndpoint() {
        // When no endpoint is stored yet, it is fetched from the server settings and applied on
        // success, and a failed fetch leaves it unset; otherwise the stored endpoint is applied
        // again.
        if(TextUtils.isEmpty(OssClientManager.getInstance().endpoint)){
            HttpManager.subscribeWith(
                    HttpManager.getInstance().getMainService().getMonitorApi().getOssSettings(),
                    new BaseSubscriber<OssSettings>() {
                        @Override
                        public void onSuccess(OssSettings result) {
                            OssClientManager.getInstance().configureEndpoint(result.getEndPoint());
                        }

                        @Override
                        public void onFailed(int errorCode, String msg, boolean isShowMsg) {
                        }
                    }).baseErrorToast(false);
        }else {
            OssClientManager.getInstance().configureEndpoint(OssClientManager.getInstance().endpoint);
        }
    }

    @Override
    public void onItemClick(final int position, final UploadTask task) {
        // State 1 items open the preview over all local paths at the tapped position; state 4
        // items restart their upload; other states do nothing.
        if(task.getState() == 1){
            final BaseActivity topActivity = ActivityStack.getInstance().getTopActivity();
            final int requestCode = 1051;
            TimuImagesPreviewActivity.startForResult(topActivity,
                    (ArrayList<String>) adapter.getLocalPaths(), position,
                    1);

            // The observer is registered on the same top activity right after the launch and
            // checks the same request code before acting.
            topActivity.registerActivityResultObserver(requestCode,
                    new BaseActivity.ActivityResultObserver() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            if(requestCode == 1051 ){
                                if(resultCode == Activity.RESULT_OK){
                                    ArrayList<String> deletePaths = data.getStringArrayListExtra("path_list");
                                    if(deletePaths != null ){
                                        // The adapter is cleared and the returned paths are added
                                        // back as tasks, which addImagePaths does not start.
                                        adapter.clearItems();
                                        addImagePaths(deletePaths);
                                    }
                                }
                            }
                        }
                    });

        }else if(task.getState() == 4){
            task.start();
        }
    }

    @Override
    public void onAddClick() {
        if(mediaSelector == null){
            mediaSelector = new ImagePickDialog();
        }
        // Requests only the free slots: maxCount 9 with 4 images asks for at most 5.
        mediaSelector.show(adapter.getMaxCount() - adapter.getCount(), null
                ,null ,new ImagePickDialog.ImagePickListener() {
                    @Override
                    public void onImageTaken(String path) {
                        UploadTask task = uploader.getTask(path, uploadType);
                        adapter.addItem(task);
                        task.start();
                    }

                    @Override
                    public void onImagesSelected(List<String> paths) {
                        UploadTaskGroup group = uploader.createGroup(paths, uploadType);
                        for (UploadTask task : group.getTasks()) {
                            adapter.addItem(task);
                        }
                        // The group starts only after all its tasks are in the adapter, so each
                        // row exists before its first progress callback.
                        group.start();
                    }
                });
    }

    @Override
    public void onItemDelete(int position, UploadTask task) {
        // The adapter has already removed the row; this only stops the upload by task id.
        uploader.cancelTask(task.getTaskId());
    }

    public void addImagePaths(List<String> paths){
        for (String path : paths) {
            UploadTask task = uploader.getTask(path, uploadType);
            adapter.addItem(task);
        }
        // A full refresh is needed because callers such as the preview result clear the adapter
        // without notifying it; paths beyond maxCount are dropped by addItem.
        adapter.notifyDataSetChanged();
    }

    public void addImageItems(List<String> paths){
        UploadTaskGroup group = uploader.createGroup(paths, uploadType);
        for (UploadTask task : group.getTasks()) {
            adapter.addItem(task);
        }
        group.start();
    }

    public void bindRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        // Three images per row; the adapter puts the add cell in the slot after the last image.
        this.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        this.recyclerView.setAdapter(adapter);
        uploader = new UploadManager(UploadManager.UploadType.TYPE_STS);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Change animations are off so the frequent notifyItemChanged calls from progress updates
        // rebind in place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        this.recyclerView.setItemAnimator(itemAnimator);
    }

    public List<UploadRecord> getAllUrls(){
        return adapter.getAllUrls();
    }

    public List<UploadRecord> getSuccessUrls(){
        return adapter.getSuccessUrls();
    }

    public boolean isAllUploaded(){
        return adapter.isAllUploaded();
    }

    public void release(){
        // uploader is null if bindRecyclerView never ran.
        if(uploader !=null){
            uploader.cancelAll();
        }
    }

    public void setStateListener(UploadPicAdapter.UploadStateListener listener){
        adapter.setStateListener(listener);
    }

    public void setMaxCount(int maxCount) {
        adapter.setMaxCount(maxCount);
    }

}
