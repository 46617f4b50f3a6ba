/*
 * Submits one spoken-evaluation result through a chain of asynchronous steps started by
 * handleResult. handleResult parses the result JSON for the score and request id, then copies the
 * ids of the matching buffered question item into commitParam. The chain then asks for two unique
 * upload names, uploads the JSON, uploads the WAV recording, and finally submits commitParam with
 * both URLs. Each step starts the next one only on success. Every failure, empty response or
 * missing file ends with listener.onFinished, while zero question ids end with onSkipped instead
 * of a submit.
 */
package com.syvatro.live.control.live.timu.soundevaluation;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.upload.OssUploader;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.timu.OralCommitParam;
import com.syvatro.live.domain.timu.OralEndBean;
import com.syvatro.live.domain.timu.OralVoiceDetailBean;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.util.LogUtils;
import com.xs.SingEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OralResultSubmitter {

    private String studentId;
    private String classId;
    private String lessonId;
    /**
     * Nothing in this class changes studentName, so it is submitted as an empty string.
     */
    private String studentName = "";
    private JSONObject resultJson;
    /**
     * A private list filled from the caller's list, so removing a matched item here leaves the
     * caller's list unchanged.
     */
    private List<OralVoiceDetailBean> finishedListBuffer = new ArrayList<>();
    private boolean isFinish;

    private float score;
    private OralCommitParam commitParam;
    private String recordKey;
    private SingEngine engine;

    private String resultJsonUrl;
    private String audioUrl;

    private BaseSubscriber signRequest;
    private BaseSubscriber commitRequest;
    private OssUploader audioRequest;
    private OssUploader resultJsonRequest;
    private OralResultListener listener;

    /**
     * Only stores its inputs and creates an empty commitParam; no work starts until handleResult
     * is called.
     */
    public OralResultSubmitter(String studentId,
                               String classId,
                               String lessonId,
                               JSONObject resultJson,
                               String recordKey,
                               boolean isFinish,
                               SingEngine engine,
                               List<OralVoiceDetailBean> finishedList,
                               OralResultListener listener) {
        this.studentId = studentId;
        this.classId = classId;
        this.lessonId = lessonId;
        this.resultJson = resultJson;
        this.recordKey = recordKey;
        this.isFinish = isFinish;
        this.engine = engine;
        this.finishedListBuffer.addAll(finishedList);
        this.commitParam = new OralCommitParam();
        this.listener = listener;
    }

    // Falls back to a file in the recording folder whose name contains the record key
    private String findWavPath() {
        // If the engine's wav path already contains recordKey, it is used as is. Otherwise the
        // first name in the parent folder that contains recordKey is used, in the order
        // folder.list returns, and "" means nothing was found.
        if (engine.getWavPath().contains(recordKey)) {
            return engine.getWavPath();
        }
        File folder = new File(engine.getWavPath()).getParentFile();
        for(String filename : folder.list()){
            if( filename.contains(recordKey)){
                return new File(folder, filename).getPath();
            }
        }
        return "";
    }

    private void uploadResultJson(final String resultJsonText) {
        // Two unique ids are requested: the first names the JSON file and the second names the
        // audio file.
        signRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getUploadApi().getOssUniqueIds(2), new BaseSubscriber<List<String>>() {
            @Override
            public void onSuccess(List<String> response) {
                // With fewer than two ids, nothing is uploaded and the run ends with onFinished.
                if (null != response && response.size() > 1) {
                    String fileName =  response.get(0);
                    String audioName =  response.get(1);
                    uploadResult(resultJsonText, fileName,audioName );
                } else {
                    notifyFinished();
                }
            }

            @Override
            public void onFailed(int code, String message, boolean isRetry) {
                notifyFinished();
            }
        });
    }

    private void notifyFinished() {
        if (null != listener) {
            listener.onFinished();
        }
    }

    private void commitAnswer() {
        commitParam.setStudent_id(studentId);
        commitParam.setClass_id(classId);
        commitParam.setLesson_id(lessonId);
        commitParam.setStudent_name(studentName);
        commitParam.setIs_finish(isFinish);
        LogUtils.logRemote("口语测评", "口语测评提交答案" + new Gson().toJson(commitParam));
        // When both ids are zero, the submit is skipped after both uploads; onSkipped is called
        // and onFinished is not.
        if(commitParam.getQuestion_id() == 0 && commitParam.getQuestion_item_id() == 0) {
            if (null != listener) {
                listener.onSkipped();
            }
            return;
        }
        // The submit reports onFinished on both success and failure, so the listener cannot tell
        // the two apart.
        commitRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getOralApi().submitSpoken(commitParam), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onFailed(int code, String message, boolean isRetry) {
                notifyFinished();
            }

            @Override
            public void onSuccess(EmptyEntity response) {
                notifyFinished();
            }
        });
    }

    private void uploadAudio(final String audioName) {
        // The URL is written into commitParam before commitAnswer runs, so the submit carries both
        // the audio URL and the result JSON URL.
        audioRequest = new OssUploader(findWavPath(), "wav", "spoken", new OssUploader.UploadCallback() {
            @Override
            public void onFileUploaded(OssUploader.UploadedFile uploadedFile) {

            }

            @Override
            public void onUploadFinished(ArrayList<OssUploader.UploadedFile> successList, ArrayList<String> failList) {
                if (successList != null && !successList.isEmpty()) {
                    OssUploader.UploadedFile uploadedFile = successList.get(0);
                    audioUrl = uploadedFile.getUrl();
                    commitParam.setAudio_url(audioUrl);
                    commitAnswer();
                } else {
                    notifyFinished();
                }
            }
        });
        // If no recording file is found, the run ends with onFinished even though the result JSON
        // was already uploaded.
        if (!TextUtils.isEmpty(findWavPath())) {
            audioRequest.setDirectory(audioName + ".wav");
            audioRequest.startUpload(false);
        } else {
            notifyFinished();
        }
    }

    private void uploadResult(final String resultJson, String fileName, final String audioName) {
        // On success, the JSON URL is stored in commitParam and the audio upload begins with the
        // second id.
        resultJsonRequest = new OssUploader(resultJson, "json", "spoken", new OssUploader.UploadCallback() {
            @Override
            public void onFileUploaded(OssUploader.UploadedFile uploadedFile) {

            }

            @Override
            public void onUploadFinished(ArrayList<OssUploader.UploadedFile> successList, ArrayList<String> failList) {
                if (successList != null && !successList.isEmpty()) {
                    OssUploader.UploadedFile uploadedFile = successList.get(0);
                    resultJsonUrl = uploadedFile.getUrl();
                    commitParam.setResult_json_url(resultJsonUrl);
                    uploadAudio(audioName);
                } else {
                    notifyFinished();
                }
            }
        });
        resultJsonRequest.setDirectory(fileName + ".json");
        resultJsonRequest.startUpload(true);
    }

    public void handleResult() {
        String questionText = "";
        // The score comes from result.overall and the question key from params.request.request_id;
        // a missing level leaves questionText as "" and score unchanged.
        OralEndBean oralEndBean = new Gson().fromJson(resultJson.toString(), OralEndBean.class);
        if (null != oralEndBean) {
            OralEndBean.OralDeatilBean body = oralEndBean.result;
            if (null != body) {
                score = body.overall;
                OralEndBean.OralParamBean param = oralEndBean.params;
                if (null != param) {
                    OralEndBean.OralResultBean request = param.request;
                    if (null != request) {
                        questionText = request.request_id;
                    }
                }
            }
        }

        // Items match by comparing question_item_id as text with request_id; for example, item
        // 1024 matches "1024". Only the first match is used, and it is removed from the buffer.
        if (!finishedListBuffer.isEmpty()) {
            for (OralVoiceDetailBean timuBean : finishedListBuffer) {
                if (TextUtils.equals(String.valueOf(timuBean.getQuestion_item_id()), questionText)) {
                    commitParam.setQuestion_id(timuBean.getQuestion_id());
                    commitParam.setQuestion_item_id(timuBean.getQuestion_item_id());
                    commitParam.setScore(score);
                    finishedListBuffer.remove(timuBean);
                    // The break is required because removing from the list while a for-each loop
                    // continues would throw ConcurrentModificationException.
                    break;
                }
            }
        }
        // The call is tracked with recordKey before any upload starts, whatever the later steps
        // do.
        EventTracker.trackSingSoundCall(true, recordKey);
        uploadResultJson(resultJson.toString());
    }

    /**
     * Within this class, each handleResult run reaches exactly one of these calls once its
     * requests report back, and none if the listener is null.
     */
    public interface OralResultListener {
        void onFinished();

        void onSkipped();
    }

}
