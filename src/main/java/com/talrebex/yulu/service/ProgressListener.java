package com.talrebex.yulu.service;

/**
 * Download progress: bytes read so far of total, done once the body has been read to its end.
 */
public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
