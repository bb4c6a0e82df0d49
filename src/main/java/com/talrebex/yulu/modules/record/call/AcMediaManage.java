/*
 * Plays one recording at a time for a list, keyed by row position, and reports progress to a
 * listener. startPlay works as a toggle. For the same position it resumes when paused and pauses
 * when playing; otherwise it releases any older player and prepares the new file asynchronously.
 * onPrepared then starts playback, and dealWithProgress runs a once-a-second timer that pushes the
 * elapsed-time text and player position. isPlay and position form the shared state that
 * CallRecordAdapter reads to draw its rows. stopPlay, onCompletion and onError reset them to 0 and
 * -1 and release the player and timer.
 */
package com.talrebex.yulu.modules.record.call;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.talrebex.yulu.common.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AcMediaManage implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {
    private MediaPlayer mMediaPlayer;
    private Timer mTimer;
    private OnProgressListener mListener;
    /**
     * 当前是否在播放声音 0：停止 1:暂停 2:播放
     */
    private int isPlay;
    /**
     * Elapsed seconds shown to the listener. onPrepared sets it to 1, each tick reports it and
     * then adds one, and speed recomputes it after a seek.
     */
    private int playTime;
    /**
     * Picks the tick's time format, secToTime or intForPlayTime. It is read on each tick, so a
     * change applies from the next one.
     */
    private boolean isLong;
    /**
     * Adapter row of the loaded item, or -1 when nothing is loaded.
     */
    private int position = -1;

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnProgressListener {
        public void onStart();

        public void onPause();

        public void onProgress(String currentTime, int progress);

        public void onFinish();

        public void onError(String errorMsg);
    }

    public static AcMediaManage manage;

    public static AcMediaManage getInstance() {
        if (manage == null) {
            // The string literal is interned, so every caller locks the same object.
            synchronized ("AcMediaManage") {
                if (manage == null) {
                    manage = new AcMediaManage();
                }
            }
        }
        return manage;
    }


    /**
     * A player only exists after startPlay has set mListener, so onFinish has a listener here.
     */
    public synchronized void stopPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mListener.onFinish();
            mMediaPlayer = null;
        }
        if (mTimer != null) {
            // cancel drops the pending tick task; purge clears cancelled tasks from the queue.
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
        isPlay = 0;
        position = -1;
    }

    /**
     * Acts only while playing. Example: progress 30000 with max 60000 gives percent 0.5 and msec
     * 30000, so playTime becomes 30. The seek itself uses progress in milliseconds, which matches
     * the adapter's bar max of duration × 1000.
     */
    public void speed(int progress, int max) {
        if (mMediaPlayer != null && 2 == isPlay) {
            float percent = (float) progress / max;
            double speed = Math.round(percent * 100f) / 100d;
            int msec = (int) (max * speed);
            mMediaPlayer.seekTo(progress);
            playTime = msec / 1000;
        }
    }

    public synchronized void startPlay(OnProgressListener listener, File mFile, int position) {
        this.mListener = listener;
        if (mMediaPlayer == null) {
            init();
        }
        // A stopped manager adopts the requested position first. The pause and resume branches
        // below cannot match while isPlay is 0.
        if (0 == this.isPlay) {
            this.position = position;
        }

        // Each dealWithProgress call cancels the timer made before it, so one ticking timer
        // remains after resume.
        if (1 == isPlay && this.position == position) {
            //暂停状态 播放
            mMediaPlayer.start();
            mListener.onStart();
            dealWithProgress();
            isPlay = 2;
            dealWithProgress();
        } else if (2 == isPlay && this.position == position) {
            //播放状态 暂停
            mMediaPlayer.pause();
            // The timer keeps running while paused, but ticks skip because isPlay is 1, so
            // playTime holds its value.
            isPlay = 1;
            mListener.onPause();
        } else {
            // Switching away from a playing or paused item releases the old player and builds a
            // fresh one before the new source is set.
            if (0 != isPlay && this.position != position) {// 先停止原来的播放
                // Example: row 3 is playing and row 5 is tapped. The old player is released,
                // isPlay drops to 0, position becomes 5, and init builds a new player before the
                // source is set.
                if (-1 != this.position) {//说明原来有播放状态
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    isPlay = 0;
                    this.position = position;
                    init();
                }
            }

            try {
                // A player still preparing an earlier request (state 0) takes no new source
                // until it is reset.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mFile.getPath());
                // Returns at once. onPrepared starts playback on success and onError handles
                // failure. isPlay stays 0 until prepared, so tapping the same row again before
                // that comes back to this branch.
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                // Only IOException is caught. isPlay and position stay as set above.
                mListener.onError("文件异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * Every new player goes through here, so this manager receives all of its completion, error,
     * prepared and seek callbacks.
     */
    private void init() {
        mMediaPlayer = new MediaPlayer();
        //设置播放的声音流
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //监听MediaPlayer的不同状态
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        //音频拖动更新进度条的监听器
        mMediaPlayer.setOnSeekCompleteListener(this);
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPlay = 0;
        playTime = 1;
        position = -1;
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (mMediaPlayer != null) {
            // In the error state the player is released without stop.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mListener != null) {
            mListener.onError("系统异常");
        }
        isPlay = 0;
        playTime = 1;
        position = -1;
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
        isPlay = 0;
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Uses the field rather than mp, so it starts whichever player the manager currently
        // holds.
        mMediaPlayer.start();
        mListener.onStart();
        isPlay = 2;
        playTime = 1;
        dealWithProgress();
    }


    /**
     * Cancels any earlier timer so at most one task ticks. Ticks run every second on the Timer
     * thread, so onProgress is called off the main thread. A tick holds this manager's lock, as
     * startPlay, stopPlay, onCompletion and onError do, so the player is not released mid-tick.
     */
    private void dealWithProgress() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (AcMediaManage.this) {
                    if (mMediaPlayer != null && 2 == isPlay) {
                        int currentPosition = mMediaPlayer.getCurrentPosition();
                        String time = "";
                        if (isLong) {
                            time = TimeUtils.secToTime(playTime);
                        } else {
                            time = TimeUtils.intForPlayTime(playTime);
                        }
                        mListener.onProgress(time, currentPosition);
                        playTime++;
                    }
                }
            }
        };
        // The first tick comes one second after start and reports playTime 1, then raises it to 2
        // for the next tick.
        mTimer.schedule(task, 1000, 1000);
    }

    public void setLongRecordTime(boolean isLong){
        this.isLong = isLong;
    }
}
