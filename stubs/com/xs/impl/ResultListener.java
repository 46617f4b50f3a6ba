// Stand-in for the SingSound speech-scoring SDK com.xs.impl.ResultListener (not on Maven Central): what the engine reports, on its
// own threads.
package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

public interface ResultListener {
    void onReady();

    void onBegin();

    void onResult(JSONObject result);

    void onEnd(ResultBody resultBody);

    void onUpdateVolume(int volume);

    void onRecordingBuffer(byte[] buffer, int size);

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onRecordStop();

    void onRecordLengthOut();

    void onPlayCompeleted();
}
