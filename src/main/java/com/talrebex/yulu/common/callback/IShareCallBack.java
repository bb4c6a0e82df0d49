package com.talrebex.yulu.common.callback;

/**
 * Outcome of a share started through ShareUtils.
 */
public interface IShareCallBack {

    void onShareSuccess();

    void onShareFailed();

    void onShareCancel();
}
