package com.talrebex.yulu.common.callback;

/**
 * Events of a scene recording made by SceneRecorderHandler.
 */
public interface ISceneRecordCallBack {

    /**
     * The recorder is set up with this buffer size (bytes) and sample rate (Hz).
     */
    void onStart(int bufferSize, int hz);

    void onRecording(byte[] bytes, int byteCount);

    /**
     * Recording paused; path is the file written so far.
     */
    void onPause(String path);

    /**
     * Recording stopped; path is the finished file.
     */
    void onFinish(String path);

    void onError(String msg, int code);
}
