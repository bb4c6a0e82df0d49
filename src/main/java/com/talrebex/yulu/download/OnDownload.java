/*
 * A listener for a url's download percentage and the finished file.
 */
package com.talrebex.yulu.download;

import java.io.File;

public interface OnDownload {
	/** 返回文件url和下载百分比 */
	public void onDownloading(String url, int percent);
	/**在该方法进行完成后的后续操作*/
	public void onDownloadFinished(File file);
}
