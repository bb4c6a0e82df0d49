/*
 * Shows an editable share message for one of three platforms and hands the final text back to the
 * platform panel by broadcast. SharePanelActivity starts it with a platform code and the preset
 * text. On confirm, the code picks the broadcast action, and SharePanelActivity's receiver
 * performs the actual share. Each text edit posts a message to mHandler, which shows how many of
 * 140 characters remain. Touches that no view consumes close the screen.
 */
package com.mibevo.share.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevo.share.common.ResourceFactory;

public class ShareActivity extends Activity {

	private LinearLayout panelLayout;
	private Button shareCancelBtn;
	private Button shareComfirmBtn;
	private EditText shareContentEt;
	public static String MSG_KEY = "share_msg_key";
	private TextView msgCountTv;
	/**
	 * Platform code from the launching intent: 1, 2 or 3, matching SharePanelActivity's
	 * SHARE_PLATFORM_WEI_XIN, SHARE_PLATFORM_QQ_ZONE and SHARE_PLATFORM_WEI_XIN_CIRCLE. It stays 0
	 * when no extras arrive, and confirm then does nothing.
	 */
	private int flag;
	
	private Handler mHandler = new Handler() {
		 public void handleMessage(android.os.Message msg) {
			 super.handleMessage(msg); 
			 switch (msg.what) {
			case 1:
				Integer inStr = (Integer) msg.obj;
				// The remaining count is 140 minus the text length and may go negative: 25
				// characters show 115, and 150 characters show -10.
				int mCount = 140 - inStr;
				msgCountTv.setText(new StringBuilder(mCount+"").toString());
				break;

			default:
				break;
			}
			 
		 };
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(ResourceFactory.getIdByName(this, "layout", "share_layout"));
		shareCancelBtn = (Button) findViewById(ResourceFactory.getIdByName(this, "id","share_cancel_btn"));
		shareComfirmBtn = (Button) findViewById(ResourceFactory.getIdByName(this, "id","share_comfirm_btn"));
		shareContentEt = (EditText) findViewById(ResourceFactory.getIdByName(this, "id","share_et_input"));
		msgCountTv = (TextView)findViewById(ResourceFactory.getIdByName(this, "id","share_tv_count"));
		panelLayout = (LinearLayout) findViewById(ResourceFactory.getIdByName(this, "id","popLayout"));
		initListenr();

	}

	private void initListenr() {
		if (shareCancelBtn != null) {
			shareCancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}

			});
			
			Intent mIntent = getIntent();
			if(null!=mIntent && null!=mIntent.getExtras()){
				flag = mIntent.getIntExtra(SharePanelActivity.SHARE_PLATFORM_FLAG, 0);
			}

		}

		if (panelLayout != null) {
			// Clicks on the panel are consumed here, so they show a hint instead of reaching
			// onTouchEvent and closing the screen.
			panelLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();

				}

			});
		}

		if (shareComfirmBtn != null) {
			shareComfirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (flag) {
					case 1:
						Intent weiXinIntent = new Intent(SharePanelActivity.SHARE_WEIXIN);
						// setPackage limits the broadcast to this app, where SharePanelActivity's
						// receiver shares the edited text; finish then returns to the hidden
						// panel.
						weiXinIntent.setPackage(getPackageName());
						weiXinIntent.putExtra(SharePanelActivity.SHARE_TEXT,shareContentEt.getText()+"");
						sendBroadcast(weiXinIntent);
						finish();
						break;
					case 2:
						Intent qqIntent=new Intent(SharePanelActivity.SHARE_QQ_ZONE);
						qqIntent.setPackage(getPackageName());
						qqIntent.putExtra(SharePanelActivity.SHARE_TEXT,shareContentEt.getText()+"");
						sendBroadcast(qqIntent);
						finish();
						break;
					case 3:
						Intent circleIntent=new Intent(SharePanelActivity.SHARE_WEIXIN_CIRCLE);
						circleIntent.setPackage(getPackageName());
						circleIntent.putExtra(SharePanelActivity.SHARE_TEXT,shareContentEt.getText()+"");
						sendBroadcast(circleIntent);
						finish();
						break;
					default:
						break;
					}

				}

			});
		}
		
		if(null!=shareContentEt){
			shareContentEt.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if(null!=s && !"".equals(s)){
						String inStr= s.toString();
						Message msg = new Message();
						msg.what = 1;
						msg.obj = inStr.length();
						mHandler.sendMessage(msg);
					}
				}
				
			});
			
		}
		// The preset message is filled in after the watcher is attached, so afterTextChanged fires
		// and the counter reflects the preset text right away.
		if(null!=getIntent() && null!=getIntent().getExtras())
			shareContentEt.setText(getIntent().getExtras().getString(MSG_KEY));
	}

	/**
	 * Called for touches no child view handles, such as taps outside the panel; returning true
	 * marks the touch as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
