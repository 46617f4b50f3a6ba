/*
 * Writes the result of a one-path OssUploader batch back into the answer state of whichever exam
 * pager started it. Each constructor sets one host field and leaves the other null, and every
 * helper below picks the host by testing `activity` first. On success, the local path in the
 * question's answers list is replaced by the uploaded URL and marked SUCCESS. The successful
 * answers are then saved, a RouteHolder is posted on RxBus, and the local file is deleted. On
 * failure, only the status becomes FAILED and the event is posted. In both cases the task leaves
 * the host's uploadTasks map under the key position + local path.
 */
package com.syvatro.live.control.timu.tiku.pager;

import android.app.Activity;

import com.syvatro.live.control.timu.tiku.pager.doing.TimuAnswerEntity;
import com.syvatro.live.holder.RouteHolder;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.upload.OssUploader;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles one upload for one question position, for either pager (TimuTikuPagerActivity or
 * PortraitExamPagerActivity). Each uploader gets a single path, so only index 0 of each result
 * list is read.
 */
class ImageUploadCallback implements OssUploader.UploadCallback {
    final TimuTikuPagerActivity activity;
    final PortraitExamPagerActivity examActivity;
    final int position;

    ImageUploadCallback(TimuTikuPagerActivity activity, int position) {
        this.activity = activity;
        this.examActivity = null;
        this.position = position;
    }

    ImageUploadCallback(PortraitExamPagerActivity activity, int index) {
        this.activity = null;
        this.examActivity = activity;
        this.position = index;
    }

    /**
     * Used only to get the application context for QuestionGuideStore.
     */
    private Activity host() {
        return activity != null ? activity : examActivity;
    }

    private TimuAnswerEntity getTimuAnswerEntity() {
        return activity != null ? activity.getTimuAnswerEntity(position) : examActivity.getTimuAnswerEntity(position);
    }

    private HashMap<String, OssUploader> uploadTasks() {
        return activity != null ? activity.uploadTasks : examActivity.uploadTasks;
    }

    /**
     * For TimuTikuPagerActivity the given runnable runs on the UI thread. For the exam pager the
     * runnable is ignored and only this position's answer-sheet item is refreshed.
     */
    private void refresh(Runnable pagerRefresh) {
        if (activity != null) {
            activity.runOnUiThread(pagerRefresh);
        } else {
            examActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    examActivity.updateAnswerSheet(position); // 刷新答题卡
                }
            });
        }
    }

    /**
     * A null list counts as zero entries, and any successful entry sends control down the success
     * branch.
     */
    @Override
    public void onUploadFinished(ArrayList<OssUploader.UploadedFile> successFiles, ArrayList<String> failureFiles) {
        int successNum = successFiles == null ? 0 : successFiles.size();
        int failureNum = failureFiles == null ? 0 : failureFiles.size();
        if (successNum > 0) {
            TimuAnswerEntity answerEntity = getTimuAnswerEntity();
            String filePath = successFiles.get(0).getLocalPath();
            // Matches the first answer equal to the local path and uses its index in the parallel
            // statuses list. If the path is no longer in the answers, the loop changes nothing,
            // but the refresh and file deletion below still run.
            for (String str : answerEntity.getAnswers()) {
                if (str.equals(filePath)) {
                    int ansPos = answerEntity.getAnswers().indexOf(str);
                    answerEntity.getStatuses().set(ansPos, TimuAnswerEntity.AnswerStatus.SUCCESS);
                    // After this swap the answer holds the remote URL, so later autosaves and the
                    // final submit send the URL rather than the device path.
                    answerEntity.getAnswers().set(ansPos, successFiles.get(0).getUrl());
                    QuestionGuideStore.saveAnswerList(host().getApplicationContext(),
                            activity != null ? activity.pageType : examActivity.pageType,
                            activity != null ? activity.lessonId : examActivity.lessonId,
                            answerEntity.getAnswerKey(), answerEntity.getSuccessAnswers());
                    RxBus.getInstance().post(new RouteHolder(position, filePath, successFiles.get(0).getUrl(), TimuAnswerEntity.AnswerStatus.SUCCESS));
                    // The key must match the one built in uploadImage, for example position 3 and
                    // "/x.jpg" give "3/x.jpg".
                    uploadTasks().remove(position + filePath);
                    break;
                }
            }
            refresh(new SuccessRefresh(this));
            (activity != null ? activity.uploadedImagePaths : examActivity.uploadedImagePaths).remove(filePath);
            // The path was dropped from uploadedImagePaths just before, so releaseResources will
            // not try to delete this file again.
            FileUtil.deleteFile(filePath);
        } else {
            TimuAnswerEntity answerEntity = getTimuAnswerEntity();
            // On failure the local file is kept and stays in uploadedImagePaths, so it can be
            // passed to reUploadImage and is still cleaned up when the activity releases its
            // resources.
            String filePath = failureFiles.get(0);
            for (String str : answerEntity.getAnswers()) {
                if (str.equals(filePath)) {
                    int ansPos = answerEntity.getAnswers().indexOf(str);
                    answerEntity.getStatuses().set(ansPos, TimuAnswerEntity.AnswerStatus.FAILED);
                    RxBus.getInstance().post(new RouteHolder(position, filePath, null, TimuAnswerEntity.AnswerStatus.FAILED));
                    uploadTasks().remove(position + filePath);
                    break;
                }
            }
            refresh(new FailureRefresh(this));
        }
    }

    /**
     * Per-file progress is not used; all handling happens once the batch finishes.
     */
    @Override
    public void onFileUploaded(OssUploader.UploadedFile successFile) {

    }
}
