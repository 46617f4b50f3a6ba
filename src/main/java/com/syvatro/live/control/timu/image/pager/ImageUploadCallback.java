/*
 * Handles the result of one photo upload started by TimuImagePagerActivity.startUpload for the
 * question at position. Only the first entry of the uploaded or failed list is read, since each
 * uploader is given a single path. On success the matching UploadItem is marked SUCCESS, the
 * answer record is saved, RxBus is notified and the local file is deleted. On failure it is only
 * marked FAILED. Both paths drop the task from activity.uploadTasks and refresh the answer-sheet
 * row on the UI thread.
 */
package com.syvatro.live.control.timu.image.pager;

import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.holder.PositionedItem;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.upload.OssUploader;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.util.FileUtil;

import java.util.ArrayList;

class ImageUploadCallback implements OssUploader.UploadCallback {
    final TimuImagePagerActivity activity;
    final int position;

    ImageUploadCallback(TimuImagePagerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onUploadFinished(ArrayList<OssUploader.UploadedFile> uploaded, ArrayList<String> failed) {
        int succeed = uploaded == null ? 0 : uploaded.size();
        int failedCount = failed == null ? 0 : failed.size();
        if (succeed > 0) {
            AnswerSheetItem answerSheetItem = activity.getTimuAnswerEntity(position);
            String uploadFilePath = uploaded.get(0).getLocalPath();
            for (AnswerSheetItem.UploadItem uploadItem : answerSheetItem.getUploads()) {
                // Items are matched by local path and the loop breaks on the first match.
                if (!uploadItem.getLocalPath().equals(uploadFilePath)) continue;
                int indexOf = answerSheetItem.getUploads().indexOf(uploadItem);
                uploadItem.setStatus(AnswerSheetItem.UploadStatus.SUCCESS);
                // After this the item's localPath holds the uploaded URL, so a later callback for
                // the same file finds no match.
                uploadItem.setLocalPath(uploaded.get(0).getUrl());
                uploadItem.setUrl(uploaded.get(0).getStorageId());
                QuestionGuideStore.saveAnswerRecord(activity.getApplicationContext(), activity.pageType,
                        activity.lessonId, answerSheetItem.getId(), answerSheetItem.buildUploadRequest());
                // 通知上传成功
                RxBus.getInstance().post(new PositionedItem(position, uploadItem));
                // The key must be built exactly as in startUpload, for example position 2 and
                // "/a.jpg" give "2/a.jpg".
                activity.uploadTasks.remove(position + uploadFilePath);
                break;
            }
            // Refresh the answer sheet on the UI thread
            activity.runOnUiThread(new UploadSuccessRunnable(this));
            activity.uploadedFilePaths.remove(uploadFilePath);
            // Only a successful upload deletes the file. A failed one stays on disk and in
            // uploadedFilePaths so reUploadImage can send the same path again, until
            // releaseResources removes it.
            FileUtil.delete(uploadFilePath);
        }else{
            AnswerSheetItem answerSheetItem = activity.getTimuAnswerEntity(position);
            String uploadFilePath = failed.get(0);
            for (AnswerSheetItem.UploadItem uploadItem : answerSheetItem.getUploads()) {
                if (!uploadItem.getLocalPath().equals(uploadFilePath)) continue;
                int indexOf = answerSheetItem.getUploads().indexOf(uploadItem);
                uploadItem.setStatus(AnswerSheetItem.UploadStatus.FAILED);
                RxBus.getInstance().post(new PositionedItem(position, uploadItem));
                activity.uploadTasks.remove(position + uploadFilePath);
                break;
            }
            activity.runOnUiThread(new UploadFailureRunnable(this));
        }
    }

    @Override
    public void onFileUploaded(OssUploader.UploadedFile file) {
    }
}
