package com.syvatro.live.control.timu.tiku.pager;

import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.control.timu.tiku.pager.doing.TimuAnswerEntity;
import com.syvatro.live.holder.RouteHolder;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.upload.OssUploader;
import com.syvatro.live.util.FileUtil;

import java.util.ArrayList;

/**
 * Handles the upload result for one image of the question at index. Each task carries one file, so
 * only the first entry of each list is used.
 */
class ImageUploadCallback implements OssUploader.UploadCallback {
    final PortraitExamPagerActivity activity;
    final int index;

    ImageUploadCallback(PortraitExamPagerActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onFileUploaded(OssUploader.UploadedFile result) {
    }

    @Override
    public void onUploadFinished(ArrayList<OssUploader.UploadedFile> success,
                                 ArrayList<String> failed) {
        // A null list counts as empty.
        int successCount = success == null ? 0 : success.size();
        int failedCount = failed == null ? 0 : failed.size();
        if (successCount > 0) {
            TimuAnswerEntity timuAnswerEntity = activity.getTimuAnswerEntity(index);
            String localPath = success.get(0).getLocalPath();
            // The remote URL replaces the local path at the same index, keeping the statuses
            // aligned. The key removed below matches the index + localPath built in the activity.
            for (String path : timuAnswerEntity.getAnswers()) {
                if (path.equals(localPath)) {
                    int position = timuAnswerEntity.getAnswers().indexOf(path);
                    timuAnswerEntity.getStatuses()
                            .set(position, TimuAnswerEntity.AnswerStatus.SUCCESS);
                    timuAnswerEntity.getAnswers().set(position, success.get(0).getUrl());
                    QuestionGuideStore
                            .saveAnswerList(activity.getApplicationContext(), activity.sourceType,
                                    activity.lessonId, timuAnswerEntity.getAnswerKey(),
                                    timuAnswerEntity.getSuccessAnswers());

                    RxBus.getInstance().post(
                            new RouteHolder(index, localPath, success.get(0).getUrl(),
                                    TimuAnswerEntity.AnswerStatus.SUCCESS));

                    activity.uploadTasks.remove(index + localPath);
                    break;
                }
            }
            // The answer sheet is refreshed on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateAnswerSheet(index);
                }
            });
            activity.uploadedImagePaths.remove(localPath);
            // The local copy is deleted only once the upload succeeds. A failed file is kept so it
            // can be uploaded again.
            FileUtil.deleteFile(localPath); // 上传成功，删除缓存
        } else {
            TimuAnswerEntity timuAnswerEntity = activity.getTimuAnswerEntity(index);
            String localPath = failed.get(0);
            for (String path : timuAnswerEntity.getAnswers()) {
                if (path.equals(localPath)) {
                    int position = timuAnswerEntity.getAnswers().indexOf(path);
                    timuAnswerEntity.getStatuses().set(position,
                            TimuAnswerEntity.AnswerStatus.FAILED);
                    RxBus.getInstance().post(
                            new RouteHolder(index, localPath, null, TimuAnswerEntity.AnswerStatus.FAILED));
                    activity.uploadTasks.remove(index + localPath);
                    break;
                }
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateAnswerSheet(index); // 刷新答题卡
                }
            });
        }
    }
}
