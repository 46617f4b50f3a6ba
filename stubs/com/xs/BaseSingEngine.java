// Stand-in for the SingSound speech-scoring SDK com.xs.BaseSingEngine (not on Maven Central; it records
// through native code and scores on SingSound's servers, which can't be had). A plain engine that lets
// the app's SingEngine run: createEngine checks the keys and reports ready; start opens a recording
// (reporting its id and onBegin); stop closes it as a 16 kHz mono WAV file under the wav folder (there
// is no microphone to read, so the audio is silence as long as the recording) and scores it, on a worker
// thread, through ssoundCallBack, as the service's answer would arrive. Silence scores 0. The result has
// the service's shape: {"eof":1,"recordId":..., "params":<start config>, "result":{"overall":0,...}}.
package com.xs;

import android.content.Context;

import com.constraint.LanguageSource;
import com.constraint.ResultBody;
import com.constraint.ServerType;
import com.xs.impl.EvalReturnRequestIdCallback;
import com.xs.impl.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public abstract class BaseSingEngine {

    private static final int SAMPLE_RATE = 16000;
    private static final long MAX_RECORD_MS = 60_000;

    protected final Context mContext;
    protected ResultListener mListener;
    protected String mResultTag = ServerType.CLOUD.getValue();
    /** The engine's handle; 0 until createEngine succeeds. */
    protected long mEngineState;
    protected volatile boolean mIsRecording;

    private EvalReturnRequestIdCallback requestIdCallback;
    private String wavFolder;
    private String wavPath;
    private JSONObject newCfg;
    private JSONObject startCfg;
    private String recordId;
    private long recordStart;

    protected BaseSingEngine(Context context) {
        mContext = context;
    }

    public void setListener(ResultListener listener) {
        mListener = listener;
    }

    public void setServerType(ServerType serverType) {
        mResultTag = serverType.getValue();
    }

    /** The offline resources serve native scoring, which this engine doesn't do. */
    public void setOffLineSource(LanguageSource source) {
    }

    /** The folder recordings go to; once one is made, the path of the last recording. */
    public void setWavPath(String path) {
        wavFolder = path;
        wavPath = path;
    }

    public String getWavPath() {
        return wavPath;
    }

    public void setEvalReturnRequestIdCallback(EvalReturnRequestIdCallback callback) {
        requestIdCallback = callback;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey)
                .put("cloud", new JSONObject().put("server", "wss://api.cloud.ssapi.cn"));
    }

    public void setNewCfg(JSONObject config) {
        newCfg = config;
    }

    public void createEngine() {
        if (newCfg == null || newCfg.optString("appKey").isEmpty() || newCfg.optString("secretKey").isEmpty()) {
            buildEndResult(70002, "engine init failed: appKey and secretKey are required");
            return;
        }
        mEngineState = System.identityHashCode(this);
        if (mListener != null) {
            mListener.onReady();
        }
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject()
                .put("app", new JSONObject().put("userId", userId))
                .put("audio", new JSONObject().put("audioType", "wav").put("sampleRate", SAMPLE_RATE)
                        .put("channel", 1).put("sampleBytes", 2))
                .put("request", request);
    }

    public void setStartCfg(JSONObject config) {
        startCfg = config;
    }

    public void start() {
        if (mEngineState == 0) {
            buildEndResult(70003, "engine not created");
            return;
        }
        recordId = UUID.randomUUID().toString().replace("-", "");
        recordStart = System.currentTimeMillis();
        mIsRecording = true;
        if (requestIdCallback != null) {
            requestIdCallback.onGetEvalRequestId(recordId);
        }
        if (mListener != null) {
            mListener.onBegin();
        }
    }

    public void stop() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        long length = Math.min(MAX_RECORD_MS, System.currentTimeMillis() - recordStart);
        final String id = recordId;
        final JSONObject params = startCfg;
        File wav = new File(wavFolder != null ? new File(wavFolder) : mContext.getCacheDir(), id + ".wav");
        try {
            writeSilentWav(wav, length);
        } catch (IOException e) {
            buildEndResult(70004, "recording failed: " + e.getMessage());
            return;
        }
        wavPath = wav.getPath();
        if (mListener != null) {
            mListener.onRecordStop();
        }
        new Thread(() -> {
            try {
                JSONObject result = new JSONObject()
                        .put("eof", 1)
                        .put("recordId", id)
                        .put("tokenId", id)
                        .put("params", params != null ? params : new JSONObject())
                        .put("result", new JSONObject().put("overall", 0).put("pron", 0).put("fluency", 0)
                                .put("integrity", 0).put("duration", String.valueOf(length / 1000.0))
                                .put("details", new JSONArray()));
                ssoundCallBack(mResultTag, result.toString());
            } catch (JSONException e) {
                buildEndResult(70001, "server result string error");
            }
        }, "SingEngine-score").start();
    }

    /** Drops the recording in progress, with no result. */
    public void cancel() {
        mIsRecording = false;
    }

    /** Frees the engine; it has to be created again before another start. */
    public void delete() {
        mIsRecording = false;
        mEngineState = 0;
        mListener = null;
    }

    private static void writeSilentWav(File file, long millis) throws IOException {
        File folder = file.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        int dataSize = (int) (SAMPLE_RATE * millis / 1000) * 2;
        byte[] header = new byte[44];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header);
            out.write(new byte[dataSize]);
        }
    }

    /** The service's answer, or its error ({"errId":..,"error":..}), as it arrives. */
    protected abstract void ssoundCallBack(String resultTag, String results);

    /** An error answer may name another server to use next time; this engine has only the one. */
    protected void updateWssUrl(String results) {
    }

    protected void buildEndResult(String resultTag, String results) {
        try {
            JSONObject error = new JSONObject(results);
            buildEndResult(error.optInt("errId", 70001), error.optString("error", results), resultTag);
        } catch (JSONException e) {
            buildEndResult(70001, results, resultTag);
        }
    }

    protected void buildEndResult(int code, String message, String resultTag) {
        buildEndResult(code, message);
    }

    protected void buildEndResult(int code, String message) {
        if (mListener != null) {
            mListener.onEnd(new ResultBody(code, message));
        }
    }

    protected void notifyUpdateVolume(int volume) {
        if (mListener != null) {
            mListener.onUpdateVolume(volume);
        }
    }

    protected void notifyBackVadTimeOut() {
        if (mListener != null) {
            mListener.onBackVadTimeOut();
        }
    }

    protected void notifyFrontVadTimeOut() {
        if (mListener != null) {
            mListener.onFrontVadTimeOut();
        }
    }

    protected void notifyResult(JSONObject result) {
        if (mListener != null) {
            mListener.onResult(result);
        }
    }

    /** A partial answer while speaking: this engine scores only whole recordings, so none come. */
    protected void notifyRealTimeEval(JSONObject result) {
    }
}
