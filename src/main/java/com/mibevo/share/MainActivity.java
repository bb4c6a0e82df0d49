/*
 * Demo screen that wires one button per share route. The panel button starts SharePanelActivity
 * with the share data packed as Intent extras. Each platform button gets a ShareServiceFactory for
 * a ShareConstants platform key, sets the target link and icon, and calls doShareContent. Only the
 * Tencent Weibo button passes an IShareCallBack; the others pass null, and the QQ, Qzone and
 * Renren services null-check before every callback. The last button drops stored authorizations
 * through the static cleanAllOauth.
 */
package com.mibevo.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mibevo.share.common.IShareCallBack;
import com.mibevo.share.common.ShareConstants;
import com.mibevo.share.controller.ShareServiceFactory;
import com.mibevo.share.view.SharePanelActivity;
import com.umeng.socom.Log;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_main);
		// Sets the static Log.LOG flag before testShare attaches any listener, so it is already on
		// when the first share runs.
		Log.LOG = true;
		// All click listeners are bound here, once per onCreate; none of them runs until its
		// button is pressed.
		testShare();

	}

	/**
	 * Binds a listener to each button in share_main. No findViewById result is null-checked, so
	 * every id used here must exist in that layout.
	 */
	private void testShare() {
		Button panelShare = (Button) findViewById(R.id.panel);
		panelShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel receives its data through extras keyed by ShareConstants rather than
				// through a service object, so the receiving activity must read these same keys.
				Intent panIntent = new Intent(MainActivity.this, SharePanelActivity.class);
				panIntent.putExtra(ShareConstants.SHARE_TO_URL, "http://www.share-demo.example");
				panIntent.putExtra(ShareConstants.SHARE_ICON_URL, "http://www.share-demo.example/download/logo.png");
				panIntent.putExtra(ShareConstants.SHARE_CONTENT, "分享内容，这是测试内容...");
				// NEED_EDIT_PANEL is the only boolean extra; the other extras are strings.
				panIntent.putExtra(ShareConstants.NEED_EDIT_PANEL, true);

				panIntent.putExtra(ShareConstants.SHARE_QQ_APP_ID, "YOUR_QQ_APP_ID");
				startActivity(panIntent);
			}
		});

		Button sinaSSo = (Button) findViewById(R.id.sina_sso);
		sinaSSo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getShareInstance takes the context, the platform key and the message; the link
				// and icon are set on the returned object afterwards, so they must be set before
				// doShareContent.
				ShareServiceFactory sinaSF = ShareServiceFactory.getShareInstance(MainActivity.this, ShareConstants.SHARE_SINA, "新浪分享内容...");
				// 分享地址
				sinaSF.setToUrl("http://www.share-demo.example");
				// 分享图标
				sinaSF.setIconUrl("http://www.share-demo.example/download/logo.png");

				// With a null callback, no start or result signal reaches this screen.
				sinaSF.doShareContent(null);
			}
		});

		Button txweiboSSo = (Button) findViewById(R.id.tengxu_sso);
		txweiboSSo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareServiceFactory tencentSF = ShareServiceFactory.getShareInstance(MainActivity.this, ShareConstants.SHARE_TENCENT, "腾讯微博分享内容...");
				// 分享地址
				tencentSF.setToUrl("http://www.share-demo.example");
				// 分享图标
				tencentSF.setIconUrl("http://www.share-demo.example/download/logo.png");

				// This is the only button that listens for results: onShareStart and onShare each
				// show a toast, and onShare shows the ShareConstants code, such as 200 or -200.
				tencentSF.doShareContent(new IShareCallBack() {

					@Override
					public void onShareStart() {
						Toast.makeText(MainActivity.this, "回调  onShareStart", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onShare(String eCode, String msg) {
						// eCode is already a string code, so it is shown as given; msg is not
						// displayed.
						Toast.makeText(MainActivity.this, "回调  onShare = " + eCode, Toast.LENGTH_SHORT).show();

					}
				});
			}
		});

		Button qqSSo = (Button) findViewById(R.id.qq_sso);
		qqSSo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareServiceFactory qzoneSF = ShareServiceFactory.getShareInstance(MainActivity.this, ShareConstants.SHARE_QZONE, "QQ分享内容...");
				// The QQ and Qzone services return at once when the app id is null or empty, and
				// they hand activity to the Tencent SDK, so both setters come before
				// doShareContent.
				qzoneSF.setQqAppId("YOUR_QQ_APP_ID");
				qzoneSF.setActivity(MainActivity.this);
				// 分享地址
				qzoneSF.setToUrl("http://www.share-demo.example");
				// 分享图标
				qzoneSF.setIconUrl("http://www.share-demo.example/download/logo.png");

				qzoneSF.doShareContent(null);
			}
		});

		Button qqShare = (Button) findViewById(R.id.qq_share);
		qqShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareServiceFactory qqSF = ShareServiceFactory.getShareInstance(MainActivity.this, ShareConstants.SHARE_QQ, "QQ12344567899分享内容...");
				qqSF.setQqAppId("YOUR_QQ_APP_ID");
				// Same setup as the Qzone button, with SHARE_QQ as the key.
				qqSF.setActivity(MainActivity.this);
				// 分享地址
				qqSF.setToUrl("http://www.share-demo.example");
				// 分享图标
				qqSF.setIconUrl("http://www.share-demo.example/download/logo.png");

				qqSF.doShareContent(null);
			}
		});

		Button weixin = (Button) findViewById(R.id.weixin);
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareServiceFactory weixinSF = ShareServiceFactory.getShareInstance(MainActivity.this, ShareConstants.SHARE_WEIXIN, "微信分享内容...");
				// 分享地址
				weixinSF.setToUrl("http://www.share-demo.example");
				// 分享图标
				weixinSF.setIconUrl("http://www.share-demo.example/download/logo.png");

				weixinSF.doShareContent(null);
			}
		});

		Button wxCircle = (Button) findViewById(R.id.weixin_circle);
		wxCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ShareServiceFactory circleSF = ShareServiceFactory.getShareInstance(MainActivity.this, ShareConstants.SHARE_CIRCLE, "微信朋友圈分享内容...");
				// 分享地址
				circleSF.setToUrl("http://www.share-demo.example");
				// 分享图标
				circleSF.setIconUrl("http://www.share-demo.example/download/logo.png");

				circleSF.doShareContent(null);
			}
		});

		Button sms = (Button) findViewById(R.id.sms);
		sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareServiceFactory smsSF = ShareServiceFactory.getShareInstance(MainActivity.this, ShareConstants.SHARE_SMS, "短信分享内容...");
				// 分享地址
				smsSF.setToUrl("http://www.share-demo.example");
				// 分享图标
				smsSF.setIconUrl("http://www.share-demo.example/download/logo.png");

				smsSF.doShareContent(null);
			}
		});

		Button email = (Button) findViewById(R.id.email);
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareServiceFactory emailSF = ShareServiceFactory.getShareInstance(MainActivity.this, ShareConstants.SHARE_EMAIL, "邮件分享内容...");
				// 分享地址
				emailSF.setToUrl("http://www.share-demo.example");
				// 分享图标
				emailSF.setIconUrl("http://www.share-demo.example/download/logo.png");

				emailSF.doShareContent(null);
			}
		});

		Button cleanOuath = (Button) findViewById(R.id.clear_ouath);
		cleanOuath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Static call with no platform argument, not tied to any factory instance created
				// above.
				ShareServiceFactory.cleanAllOauth();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true keeps the inflated menu shown.
		return true;
	}

}
