/*
 * Singleton entry point that starts one of three recorder thread types and stops them. Each rec
 * method builds a fresh thread and stores it in a static field. It starts that thread after a
 * two-second pause, but only when the thread class's static isRecording flag is false. recStop
 * stops whichever threads are held and clears every field, so it applies no matter which start
 * method was used.
 */
package com.branovel.callrecordlibrary.rec;

import android.content.Context;
import android.os.SystemClock;

import com.branovel.callrecordlibrary.core.AudioRecordThread;
import com.branovel.callrecordlibrary.core.MediaRecorderThread;
import com.branovel.callrecordlibrary.core.MicRecorderThread;
import com.branovel.callrecordlibrary.utils.CZLogUtil;

public class RECFactory {

    private String TAG = "RECFactory";
    private static RECFactory mRECFactory;
    private static AudioRecordThread mAudioRecordThread;
    private static MediaRecorderThread mMediaRecorderThread;
    private static MicRecorderThread mMicRecorderThread;

    private RECFactory() {
    }

    /**
     * The instance carries no state of its own; the recorder threads live in static fields shared
     * across all calls.
     */
    public static RECFactory getInstance() {
        if (null == mRECFactory) {
            mRECFactory = new RECFactory();
        }
        return mRECFactory;
    }

    /**
     * 利用AudioRecord来录制mp3
     */
    public void recMp3Record(String name, String path, RECListener recListener) {
        CZLogUtil.d("recMp3Record run ...");

        // The new thread is assigned before the isRecording check, so it replaces the stored
        // reference whether or not it is started.
        mAudioRecordThread = new AudioRecordThread();
        mAudioRecordThread.initAudioRecordParam(name, path, recListener);
        if (!AudioRecordThread.isRecording) {
            // Blocks the caller for 2000 ms before the thread starts, so this call should not run
            // on a thread that must stay responsive.
            SystemClock.sleep(2000);
            mAudioRecordThread.startRun();
        }
    }

    /**
     * 利用MediaRecorder来录制amr格式的
     */
    public void recAmrRecord(String name, String path, RECListener recListener) {
        CZLogUtil.d("recAmrRecord run ...");

        mMediaRecorderThread = new MediaRecorderThread();
        mMediaRecorderThread.initMediaRecordParam(name, path, recListener);
        // Same pattern as recMp3Record: the thread starts only when no MediaRecorderThread is
        // flagged as recording.
        if (!MediaRecorderThread.isRecording) {
            SystemClock.sleep(2000);
            mMediaRecorderThread.startRun();
        }
    }

    /**
     * 通过麦克风来录制
     */
    public void recAmrMicRecord(Context mContext, String path, RECListener recListener) {
        CZLogUtil.d("recAmrMicRecord run ...");

        mMicRecorderThread = new MicRecorderThread(mContext);
        mMicRecorderThread.initMicRecordParam(path, recListener);
        // Checks MicRecorderThread's own static flag, independent of the other two recorder types.
        if (!MicRecorderThread.isRecording) {
            SystemClock.sleep(2000);
            mMicRecorderThread.startRun();
        }
    }


    /**
     * Stops and drops each of the three thread references in turn; null fields are skipped, so
     * calling it with nothing running only logs.
     */
    public void recStop() {
        CZLogUtil.d("recStop run ...");
        if (mAudioRecordThread != null) {
            mAudioRecordThread.stopRun();
        }
        mAudioRecordThread = null;

        if (mMediaRecorderThread != null) {
            mMediaRecorderThread.stopRun();
        }
        mMediaRecorderThread = null;

        if (mMicRecorderThread != null) {
            mMicRecorderThread.stopRun();
        }
        mMicRecorderThread = null;
    }


}
