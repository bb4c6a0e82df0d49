/*
 * Shows one button from share_layout; its click asks ShareServiceFactory for a Sina share with a
 * fixed text, so sharing can be tried without the platform panel.
 */
package com.mibevo.share.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mibevo.share.R;
import com.mibevo.share.controller.ShareServiceFactory;

public class TestActivity extends Activity {

	private Button sinaBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_layout);

		sinaBtn = (Button) findViewById(R.id.sina_btn);

		initListenr();

	}

	private void initListenr() {
		if (sinaBtn != null) {
			sinaBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new share instance is requested on every click, and null is passed
					// straight to doShareContent.
					ShareServiceFactory.getShareInstance(TestActivity.this, "SHARE_SINA", "新浪分享").doShareContent(null);
				}

			});
		}

	}
}
