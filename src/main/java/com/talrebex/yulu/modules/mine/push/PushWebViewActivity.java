/*
 * Shows a pushed message's web page in a WebView. handleIntent reads the url from the
 * Constants.WEB_SITE extra that PushMessageAdapter sets, and initData loads it behind a loading
 * dialog. Every link the page follows opens inside the same view. Page scripts get an object named
 * android whose callJavaScriptMethod can send the user to the home screen or to payment.
 */
package com.talrebex.yulu.modules.mine.push;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.modules.home.HomeActivity;
import com.talrebex.yulu.modules.pay.PayActivity;
import com.umeng.analytics.MobclickAgent;

public class PushWebViewActivity extends BaseActivity {

    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.webview)
    WebView mWebview;
    private String WEBURL;
    private Handler mHandler;

    @Override
    public int getLayoutId() {
        return R.layout.push_webview_layout;
    }


    public PushWebViewActivity() {
        // Created in the constructor on the main looper so that WebView callbacks can hand UI work
        // back to the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Bundle.getString returns null when the extra is absent.
        WEBURL = getIntentExtra().getString(Constants.WEB_SITE);
    }

    @Override
    public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.message));
        final Dialog mDialog = createLoadingDialog(this, "正在加载中...");
        mWebview.loadUrl(WEBURL);
        mWebview.getSettings().setJavaScriptEnabled(true);

        // Page scripts reach the bridge through this name, for example
        // android.callJavaScriptMethod(0).
        mWebview.addJavascriptInterface(new JsInteration(), "android");

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this view and returning true keeps followed links inside the
                // app instead of passing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closing the dialog is posted to the main looper so it runs on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog(mDialog);
                    }
                });
            }

        });


    }

    @Override
    public void initClick() {
        initBackButton(this, mHeadTitleBack);

    }

    public class JsInteration {
        @JavascriptInterface
        public String callJavaScriptMethod(int flag) {
            // Flag 0 opens HomeActivity with NEW_TASK and CLEAR_TASK, which empties the back
            // stack, and returns "0". Flag 1 opens PayActivity and returns "1". Both of these
            // branches finish this screen. Any other flag does nothing and returns "-1".
            String result = "-1";
            if (flag == 0) {
                Intent intent = new Intent(PushWebViewActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                result = "0";
            } else if (flag == 1) {
                startActivity(PayActivity.class);
                finish();
                result = "1";
            }
            return result;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
