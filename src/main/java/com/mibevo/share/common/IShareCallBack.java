/*
 * Receives share progress: a start signal, then a result code with a message.
 */
package com.mibevo.share.common;

public interface IShareCallBack {

	void onShare(String eCode, String msg);

	void onShareStart();
}
