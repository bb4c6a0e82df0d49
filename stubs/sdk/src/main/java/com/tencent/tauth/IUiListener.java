/*
 * Stand-in for com.tencent.tauth.IUiListener of the QQ open SDK, which no public Maven
 * repository serves: the result listener of a Tencent call.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
