/*
 * Shows one fixed web page in an in-app WebView under a header with a back button. A loading
 * dialog stays up until a page finishes loading. Umeng page tracking is paired in onResume and
 * onPause.
 */
package com.talrebex.yulu.modules.register;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.webview)
     WebView mWebview;

    /**
     * Bound to the main looper, so a posted task runs on the UI thread whatever thread the WebView
     * callback uses.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String WEBURL = "https://www.terms-service.example/serviceitem.php";

    @Override
    public int getLayoutId() {
        return R.layout.web_view_layout;
    }

    @Override
    public void initData() {
        mHeadTitleBack.setText("服务条款");
        Dialog mDialog = createLoadingDialog(this,"正在加载中...");
        mWebview.loadUrl(WEBURL);
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the local dialog captured from initData by posting to mHandler rather
                // than calling closeDialog directly.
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
         initBackButton(this,mHeadTitleBack);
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
