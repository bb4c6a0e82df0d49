/*
 * Callbacks for one download: start, integer progress, an error message, and the finished file.
 */
package com.talrebex.yulu.download;

import java.io.File;

public interface DownloadCallBack {
	public void onStart();
	public void onProgress(int currentProgress);
	public void onError(String msg);
	public void onFinish(File file);
}
