/*
 * Creates and tracks upload tasks of one type: STS-backed ImageUploadTask2 or ImageUploadTask.
 * Every new task also gets this manager as a listener, so a successful STS upload moves from
 * activeTasks into a static 200-entry LRU cache keyed by path plus bizType. Later requests for the
 * same pair get a completed copy instead of a new upload. activeTasks maps task ids to tasks so
 * they can be cancelled singly or all at once.
 */
package com.syvatro.live.upload;

import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上传管理类,接收自定义UploadTask对象,管理这些任务，提供和STS匹配到功能
 */
public class UploadManager implements UploadListener {
    public enum UploadType{TYPE_STS,TYPE_URL}

    //上传类型
    private UploadType uploadType;
    /**
     * Static, so every UploadManager shares this cache. The key is the path followed by bizType;
     * for example, /a.jpg with 3 gives /a.jpg3.
     */
    private static LruCache<String,UploadTask> taskCache=new LruCache<>(200);

    public UploadManager(UploadType uploadType){
        this.uploadType=uploadType;
    }

    private Map<String,UploadTask> activeTasks=new HashMap<>();

    public UploadTask getTask(String path,int bizType){
        return obtainTask(path,bizType,null);
    }

    /**
     * 获取一个独立任务，缓存中已有相同 path bizType 的任务时复制一份，否则生成一个新任务
     * @param path 图片路径
     * @param bizType 业务类型
     * @return 上传任务
     */
    public UploadTask obtainTask(String path, int bizType, UploadListener listener){
        UploadTask uploadTask=taskCache.get(path+bizType);
        if(uploadTask==null){
            uploadTask=createTask(path,bizType,listener);
        }else{
            // On a cache hit the copy is already complete, so the listener gets success at once.
            // The copy is not given this manager as a listener, so it leaves activeTasks only
            // through cancelAll.
            uploadTask=uploadTask.copyWith(listener);
            if(listener!=null){
                listener.onSuccess(uploadTask.getTaskId(),uploadTask.getResult());
            }
        }
        activeTasks.put(uploadTask.getTaskId(),uploadTask);
        return uploadTask;
    }

    private UploadTask createTask(String path,int bizType,UploadListener listener){
        UploadTask uploadTask=null;
        if (uploadType == UploadType.TYPE_STS) {
            uploadTask = new ImageUploadTask2(path, bizType,listener);
        } else {
            uploadTask = new ImageUploadTask(path, listener);
        }
        uploadTask.addListener(this);
        return uploadTask;
    }

    public void cancelTask(String taskId){
        UploadTask uploadTask=activeTasks.get(taskId);
        if(uploadTask!=null){
            uploadTask.cancel();
        }
    }

    /**
     * 创建一个批量上传任务组，仅STS类型支持
     * @return 任务组，非STS类型时为null
     */
    public UploadTaskGroup createGroup(List<String> paths, int bizType){
        List<UploadTask> tasks=new ArrayList<>();
        for (String path:paths) {
            // Tasks are created with no listener and entered in activeTasks even when no group is
            // returned.
            tasks.add(getTask(path,bizType));
        }

        UploadTaskGroup taskGroup=null;
        if (uploadType == UploadType.TYPE_STS) {
            taskGroup=new BatchUploadTask(bizType,tasks);
        }
        return taskGroup;
    }

    public void cancelAll(){
        Iterator<Map.Entry<String,UploadTask>> it=activeTasks.entrySet().iterator();
        // Removing through the iterator avoids a ConcurrentModificationException while the map is
        // being cleared.
        while(it.hasNext()){
            Map.Entry<String,UploadTask> entry=it.next();
            entry.getValue().cancel();
            it.remove();
        }
    }

    @Override
    public void onSuccess(String taskId, UploadRecord result) {
        UploadTask uploadTask=activeTasks.remove(taskId);
        if(uploadTask != null && uploadType == UploadType.TYPE_STS){
            // result.bizType is the bizType given to ImageUploadTask2, so this key matches the
            // one obtainTask looks up. URL tasks carry no bizType, so they are not cached.
            taskCache.put(result.path+result.bizType,uploadTask);
        }
    }

    /**
     * Failed tasks stay in activeTasks, so cancelTask and cancelAll can still reach them.
     */
    @Override
    public void onFailure(String taskId, int errCode) {

    }

    @Override
    public void onProgress(String taskId, long currentSize, long totalSize) {

    }

    @Override
    public void onStart(String taskId, long currentSize, long totalSize) {

    }
}
