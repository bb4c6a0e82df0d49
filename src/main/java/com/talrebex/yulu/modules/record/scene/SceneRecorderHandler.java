package com.talrebex.yulu.modules.record.scene;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.callback.ISceneRecordCallBack;
import com.talrebex.yulu.common.utils.StringUtils;
import com.csf.lame4android.utils.FLameUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records microphone PCM into a raw file beside the MP3 (filePath + ".raw"), then encodes it to
 * MP3 at filePath. The recorder, flag, callback and path are static, so every instance shares one
 * recording state.
 */
public class SceneRecorderHandler extends Thread {
    private String TAG = SceneRecorderHandler.class.getSimpleName();
    private int minBufferSize = 0;
    private static AudioRecord mAudioRecord = null;
    public static volatile boolean isScencRecorder = false;
    @SuppressWarnings("unused")
    protected FileOutputStream out;
    @SuppressWarnings("unused")
    private static ISceneRecordCallBack mRecordCallBack;
    private static String filePath;
    /** The recorder thread last started; pauseRun and stopRun wait for it to finish. */
    private static Thread mRecordThread;
    public static final int SAMPLE_RATE = 16000;
    public static final int BITRATE = 128;
    public static final int NUM_CHANNELS = 1;

    /**
     * Opens the microphone with the minimum buffer size for mono 16-bit PCM. setFilePath must run
     * before the thread starts, because run() does nothing while out is null.
     */
    public SceneRecorderHandler(Context mContext, ISceneRecordCallBack recordCallBack, String filePath) {
        mRecordCallBack = recordCallBack;
        minBufferSize = AudioRecord.getMinBufferSize(Constants.SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Constants.SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        setFilePath(filePath);
        if (mRecordCallBack != null)
            mRecordCallBack.onStart(minBufferSize, mAudioRecord.getSampleRate());
    }

    public void startRun() {
        // A Thread can be started only once, so each recording needs a new instance.
        if (!isScencRecorder) {
            mRecordThread = this;
            start();
        }
    }

    @Override
    public void run() {
        if (out != null) {
            byte[] tempBuffer = new byte[minBufferSize];
            short[] sampleBuffer = new short[minBufferSize];
            // stopRun() releases and nulls the recorder, so a later run builds a new one here.
            if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED)
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Constants.SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            // 得到录音状态
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) { //录音判断没有权限
                if (mRecordCallBack != null)
                    mRecordCallBack.onError("录音通道打开失败,请前往设置是否打开麦克风权限", mAudioRecord.getState());
            } else {
                try {
                    mAudioRecord.startRecording();
                } catch (IllegalStateException e) {
                    if (mRecordCallBack != null)
                        mRecordCallBack.onError("录音启动出现异常 ", -1);
                }
                // pauseRun(), stopRun() and a failed write of the raw file clear this flag, which
                // ends both loops below.
                isScencRecorder = true;
                FLameUtils lameUtils = new FLameUtils(NUM_CHANNELS, SAMPLE_RATE, BITRATE);
                // One raw file per recording; each continue after a pause appends to it.
                File pcmFile = new File(filePath + ".raw");
                while (isScencRecorder) {
                    DataOutputStream dos = null;
                    try {
                        // writeShort stores each sample high byte first, and the raw file is
                        // passed to the encoder in that byte order.
                        dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(pcmFile, true)));
                        while (isScencRecorder) {
                            // 从MIC保存数据到缓冲区
                            int bufferReadResult = mAudioRecord.read(sampleBuffer, 0, tempBuffer.length);
                            // A negative read result, meaning an error, makes this loop write
                            // nothing.
                            for (int i = 0; i < bufferReadResult; i++) {
                                dos.writeShort(sampleBuffer[i]);
                            }
                        }
                    } catch (IOException e) {
                        isScencRecorder = false;
                        if (mRecordCallBack != null)
                            mRecordCallBack.onError("录音出现异常 ", -3);
                    } finally {
                        // Close sits in a nested finally so it still runs when flush throws.
                        if (dos != null) {
                            try {
                                dos.flush();
                            } catch (IOException e) {
                            } finally {
                                try {
                                    dos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }

                mAudioRecord.stop();

                // Nothing is written through out. It is closed here before raw2mp3 writes the MP3
                // to filePath, the file it holds open.
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mRecordCallBack != null)
                        mRecordCallBack.onError("录音出现异常 ", -3);
                }
                lameUtils.raw2mp3(pcmFile.getAbsolutePath(), filePath);
            }
        }
    }

    public static String getFilePath() {
        return filePath;
    }

    /**
     * An empty path leaves out null and keeps the previous static filePath. A failed createNewFile
     * is ignored, and opening the stream then reports -4.
     */
    private void setFilePath(String path) {
        if (!StringUtils.isEmpty(path)) {
            filePath = path;
            File file = new File(filePath);
            try {
                if (!file.exists())
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                    }
                out = new FileOutputStream(file, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (mRecordCallBack != null)
                    mRecordCallBack.onError("文件创建失败 ", -4);
            }
        }
    }

    /**
     * Clearing the flag lets run() leave its loop, stop the recorder and encode the MP3; once it
     * has, the recorder is released and nulled here and the finished MP3 is reported.
     */
    public static void stopRun() {
        isScencRecorder = false;
        awaitRun();
        mAudioRecord.release();
        mAudioRecord = null;
        if (mRecordCallBack != null) {
            mRecordCallBack.onFinish(SceneRecorderHandler.getFilePath());
        }
    }

    /**
     * Unlike stopRun(), this keeps the recorder, so a new instance can reuse it. The pause is
     * reported once the MP3 holds everything recorded so far.
     */
    public static void pauseRun() {
        isScencRecorder = false;
        awaitRun();
        if (mRecordCallBack != null)
            mRecordCallBack.onPause(SceneRecorderHandler.getFilePath());
    }

    /**
     * Waits until the recorder thread has stopped the recorder and encoded the MP3. run() sets the
     * flag once recording starts, so a pause that comes before that clears it again here.
     */
    private static void awaitRun() {
        while (mRecordThread != null && mRecordThread.isAlive()) {
            isScencRecorder = false;
            try {
                mRecordThread.join(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
