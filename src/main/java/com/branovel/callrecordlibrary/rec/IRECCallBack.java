/*
 * Lifecycle callbacks for a recording, keyed by encode type; stop and error also receive the
 * output path.
 */
package com.branovel.callrecordlibrary.rec;

public interface IRECCallBack {
    void onPrepare();

    void onStart(int mEncodeType);

    void onRecording(int mEncodeType, byte[] pcm, int pcmOffset, int pcmSize);

    void onStop(int mEncodeType, String mEncodePath);

    void onError(int mEncodeType, String mEncodePath);

}
