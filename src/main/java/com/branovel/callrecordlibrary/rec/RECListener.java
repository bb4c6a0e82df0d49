/*
 * Base listener that leaves onPrepare and onRecording as no-ops and requires subclasses to handle
 * start, stop and error. Its recording flag is static, so every listener instance reads and writes
 * one shared value.
 */
package com.branovel.callrecordlibrary.rec;

public abstract class RECListener implements IRECCallBack {
    private static boolean isRecording = false;

    @Override
    public abstract void onStart(int mEncodeType);

    @Override
    public void onPrepare() {

    }

    @Override
    public void onRecording(int mEncodeType, byte[] pcm, int pcmOffset, int pcmSize) {

    }

    @Override
    public abstract void onStop(int mEncodeType, String mEncodePath);

    @Override
    public abstract void onError(int mEncodeType, String mEncodePath);

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean isRecording) {
        RECListener.isRecording = isRecording;
    }
}
