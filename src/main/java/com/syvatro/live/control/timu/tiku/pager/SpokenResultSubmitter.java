/*
 * Sends one scored spoken answer to the server through a chain of asynchronous steps. submit
 * parses the engine's answer JSON for the overall score and request ids, reports status -1 with
 * that score, and copies the question ids of the matching voice detail into commitParam. It then
 * requests two upload ids, uploads the JSON under the first, uploads the wav under the second, and
 * finally submits commitParam carrying both URLs. Each step starts only from the previous step's
 * success callback; any failure reports status -2 with overall -1 and ends the chain, and a
 * successful commit reports status 1 and then onCommitted.
 */
package com.syvatro.live.control.timu.tiku.pager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.upload.OssUploader;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.timu.AfterSpokenCommitParam;
import com.syvatro.live.domain.timu.OralEndBean;
import com.syvatro.live.domain.timu.OralVoiceDetailBean;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.util.LogUtils;
import com.xs.SingEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpokenResultSubmitter {
    
    private String audioUrl;
    private String resultJsonUrl;

    private String lessonId;
    /**
     * Stays 0 when the answer JSON has no result block.
     */
    private float overallScore;
    /**
     * Filled in step by step (question ids and score, result JSON URL, audio URL, lesson id) so it
     * is complete only when commitResult sends it.
     */
    private AfterSpokenCommitParam commitParam;
    private SingEngine singEngine;
    /**
     * A private copy, so removing a matched entry leaves the caller's list untouched.
     */
    private List<OralVoiceDetailBean> voiceDetails = new ArrayList<>();
    private JSONObject answerJson;
    /**
     * Gates submit and selects the wav file by name.
     */
    private String recordKey;
    private OssUploader wavUploader;
    private OssUploader jsonUploader;
    private BaseSubscriber commitCall;
    private BaseSubscriber uploadUrlsCall;
    private SubmitListener resultListener;

    /**
     * onScoreResult carries status -1 with the parsed score, -2 with overall -1 on any failure, or
     * 1 with overall -1 after a successful commit.
     */
    public interface SubmitListener {
        void onScoreResult(String requestId, int status, float overall, String parentRequestId);
        void onCommitted(String requestId);
    }

    public SpokenResultSubmitter(String lessonId,
                                 JSONObject answerJson,
                                 String recordKey,
                                 SingEngine singEngine,
                                 List<OralVoiceDetailBean> voiceDetails,
                                 SubmitListener resultListener) {
        this.lessonId = lessonId;
        this.answerJson = answerJson;
        this.recordKey = recordKey;
        this.singEngine = singEngine;
        // addAll copies the elements; a null list passed in would throw here.
        this.voiceDetails.addAll(voiceDetails);
        commitParam = new AfterSpokenCommitParam();
        this.resultListener = resultListener;
    }

    /**
     * Returns the engine's wav path when it contains recordKey. Otherwise returns the full path of
     * the first entry in the same directory whose name contains recordKey, or "" if none does.
     */
    private String findWavFile() {
        // If the engine's path already names this recording it is used directly; otherwise its
        // directory is searched by name.
        if (!singEngine.getWavPath().contains(recordKey)) {
            File file = new File(singEngine.getWavPath());
            file = file.getParentFile();
            for (String path : file.list()) {
                if (path.contains(recordKey)) {
                    return new File(file, path).getAbsolutePath();
                }
            }
            return "";
        } else {
            return singEngine.getWavPath();
        }
    }

    private void fetchUploadUrls(final String json, final String requestId, final String parentRequestId) {
        // Asks for two ids: list.get(0) names the JSON object and list.get(1) the wav object.
        uploadUrlsCall = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getFileService().getOssUniqueIds(2),
                new BaseSubscriber<List<String>>() {
                    @Override
                    public void onFailed(int errorNo, String strMsg, boolean isNetworkError) {
                        if (resultListener != null) {
                            resultListener.onScoreResult(requestId, -2, -1, parentRequestId);
                        }
                    }

                    @Override
                    public void onSuccess(List<String> list) {
                        // Fewer than two ids ends the chain with status -2.
                        if (list != null && list.size() > 1) {
                            uploadJson(json, list.get(0), list.get(1), requestId, parentRequestId);
                        } else {
                            if (resultListener != null) {
                                resultListener.onScoreResult(requestId, -2, -1, parentRequestId);
                            }
                        }
                    }
                });
    }

    private void commitResult(final String requestId, final String parentRequestId) {
        LogUtils.logRemote("口语测评", "口语测评提交答案" + new Gson().toJson(commitParam));
        commitParam.setLesson_id(lessonId);
        // Sent only after both uploads succeeded, so commitParam holds both URLs.
        commitCall = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getSpokenService().submitAfterClassSpoken(commitParam),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onFailed(int errorNo, String strMsg, boolean isNetworkError) {
                        if (resultListener != null) {
                            resultListener.onScoreResult(requestId, -2, -1, parentRequestId);
                        }
                    }

                    @Override
                    public void onSuccess(EmptyEntity entity) {
                        if (resultListener != null) {
                            // Status 1 and onCommitted are both skipped when no listener is set.
                            resultListener.onScoreResult(requestId, 1, -1, parentRequestId);
                            resultListener.onCommitted(requestId);
                        }
                    }
                });
    }

    private void uploadWav(final String wavName, final String requestId, final String parentRequestId) {
        // findWavFile runs again in the check below, so the directory is scanned twice; the
        // uploader is built even when no file is found.
        wavUploader = new OssUploader(findWavFile(), "wav", "spoken", new OssUploader.UploadCallback() {

            @Override
            public void onUploadFinished(ArrayList<OssUploader.UploadedFile> list, ArrayList<String> arrayList) {
                if (null != list && !list.isEmpty()) {
                    OssUploader.UploadedFile uploadedFile = list.get(0);
                    audioUrl = uploadedFile.getUrl();
                    commitParam.setAudio_url(audioUrl);
                    commitResult(requestId, parentRequestId);
                } else {
                    if (resultListener != null) {
                        resultListener.onScoreResult(requestId, -2, -1, parentRequestId);
                    }
                }
            }

            @Override
            public void onFileUploaded(OssUploader.UploadedFile uploadedFile) {

            }
        });
        // When no wav file is found the upload does not start and the listener gets status -2.
        if (!TextUtils.isEmpty(findWavFile())) {
            // The object name is the second upload id plus .wav.
            wavUploader.setDirectory(wavName + ".wav");
            wavUploader.startUpload(false);
        } else if (resultListener != null) {
            resultListener.onScoreResult(requestId, -2, -1, parentRequestId);
        }
    }

    private void uploadJson(String json, final String jsonName, final String wavName, final String requestId, final String parentRequestId) {
        // The answer JSON string itself is handed to the uploader as the content to store.
        jsonUploader = new OssUploader(json, "json", "spoken", new OssUploader.UploadCallback() {
            @Override
            public void onUploadFinished(ArrayList<OssUploader.UploadedFile> list, ArrayList<String> arrayList) {
                if (null != list && !list.isEmpty()) {
                    OssUploader.UploadedFile uploadedFile = list.get(0);
                    resultJsonUrl = uploadedFile.getUrl();
                    commitParam.setResult_json_url(resultJsonUrl);
                    // The wav upload starts only once the JSON URL is known, so a commit never
                    // goes out without it.
                    uploadWav(wavName, requestId, parentRequestId);
                } else {
                    if (resultListener != null) {
                        resultListener.onScoreResult(requestId, -2, -1, parentRequestId);
                    }
                }
            }

            @Override
            public void onFileUploaded(OssUploader.UploadedFile uploadedFile) {

            }
        });
        jsonUploader.setDirectory(jsonName + ".json");
        jsonUploader.startUpload(true);
    }

    /**
     * Runs synchronously only up to fetchUploadUrls; later steps happen in network and upload
     * callbacks.
     */
    public void submit() {
        // Returns without any callback when recordKey is empty or the engine has no wav path.
        if(TextUtils.isEmpty(recordKey) || singEngine == null || TextUtils.isEmpty(singEngine.getWavPath())){
            return;
        }
        // answerJson must be non-null; its text is parsed into OralEndBean to read score and ids.
        OralEndBean bean = new Gson().fromJson(answerJson.toString(), OralEndBean.class);
        String requestId = "";
        String parentRequestId = "";
        // Both ids stay empty strings when params or request are missing, and then no status -1
        // report is sent.
        if (bean != null && bean.result != null) {
            overallScore = bean.result.overall;
            if (bean.params != null && bean.params.request != null) {
                requestId = bean.params.request.request_id;
                parentRequestId = bean.params.request.parent_request_id;
                if (resultListener != null) {
                    resultListener.onScoreResult(requestId, -1, overallScore, parentRequestId);
                }
            }
        }

        if (!voiceDetails.isEmpty()){
            for (OralVoiceDetailBean detailBean : voiceDetails) {
                // Compares the item id as text with the request id, so item 1024 matches request
                // id 1024; when nothing matches, commitParam gets no question ids or score.
                if (TextUtils.equals(String.valueOf(detailBean.getQuestion_item_id()), requestId)) {
                    commitParam.setQuestion_id(detailBean.getQuestion_id());
                    commitParam.setQuestion_item_id(detailBean.getQuestion_item_id());
                    commitParam.setScore((int)overallScore);
                    // Breaking right after the removal matters, since continuing the for-each loop
                    // over a modified ArrayList would throw ConcurrentModificationException.
                    voiceDetails.remove(detailBean);
                    break;
                }
            }
        }

        EventTracker.trackSingSoundCall(true, recordKey);

        final String finalRequestId = requestId;
        final String finalParentRequestId = parentRequestId;


        // The upload and commit chain starts with the raw answer JSON text.
        fetchUploadUrls(answerJson.toString(), finalRequestId, finalParentRequestId);
    }
}
