package com.talrebex.yulu.service;

import android.media.MediaPlayer;
import android.os.Handler;

import java.io.File;

/**
 * Plays one record file at a time. The handler gets message 3 when the file is ready (the caller
 * then calls start) and message 5 when playback ended or failed.
 */
public class MediaService {

    private static final int MSG_PREPARED = 3;
    private static final int MSG_STOP = 5;

    private final Handler handler;
    private MediaPlayer mediaPlayer;

    public MediaService(Handler handler) {
        this.handler = handler;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Stops whatever plays and prepares the file; message 3 follows once it can start.
     */
    public synchronized void startPlay(File file) {
        destoryMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                handler.sendEmptyMessage(MSG_PREPARED);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.sendEmptyMessage(MSG_STOP);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.sendEmptyMessage(MSG_STOP);
                return true;
            }
        });
        mediaPlayer = player;
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    /**
     * Starts the prepared file.
     */
    public synchronized void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Stops and releases the player, if any.
     */
    public synchronized void destoryMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
