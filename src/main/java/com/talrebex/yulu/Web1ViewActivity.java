/*
 * Shows a fixed web page, whose address is held in SERVICE_URL, in a WebView.
 */
package com.talrebex.yulu;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Web1ViewActivity extends BaseActivity {
    private WebView wv_webview;
    private String SERVICE_URL="https://www.service-portal.example/wap/privacy_policy.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        wv_webview = findViewById(R.id.wv_webview);
        wv_webview.loadUrl(SERVICE_URL);

        // Setting an empty WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        wv_webview.setWebViewClient(new WebViewClient() {

        });
    }
}
