/*
 * Stand-in for com.tencent.tauth.UiError of the QQ open SDK, which no public Maven repository
 * serves: the error a Tencent call reports to its IUiListener.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;

    public String errorMessage;

    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: "
                + errorDetail;
    }
}
