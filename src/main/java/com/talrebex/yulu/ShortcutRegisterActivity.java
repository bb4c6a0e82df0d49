/*
 * Collects 11-character phone numbers from the recent-call list, topping up from contacts when
 * fewer than four are found, then picks up to three at random and shows the first with its contact
 * name; with no numbers at all the user is sent to login. Tapping call sends the shown number in a
 * "v4eCall" request, whose reply gives the server number and codes to dial. A call-state listener
 * shows a floating bar while the call is off-hook, and after hang-up removes it and posts message
 * 888 a second later. processMessage then opens login with rdcode and recordno, which the request
 * callback stored in fields shared with the listener.
 */
package com.talrebex.yulu;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrebex.core.CoreActivity;
import com.talrebex.model.UIRunnable;
import com.talrebex.widget.DialFloatView;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.register.RegisterActivity;
import com.talrebex.yulu.modules.register.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ShortcutRegisterActivity extends CoreActivity implements View.OnClickListener {

	/** 第一步布局 */
	private RelativeLayout shortcutRegisterSetup1;

	/** 第二步布局 */
	private RelativeLayout shortcutRegisterSetup2;

	/** 显示获取到的联系人名称 */
	private TextView shortcutRegisterDisplayName;

	/** 显示获取到的联系人电话号码 */
	private TextView shortcutRegisterDisplayPhone;

	/** 调用接口的返回参数，监听电话拨打状态时使用 */
	private String rdcode;
	/**
	 * Record number from the same reply as rdcode, handed to the login screen after the call ends.
	 */
	private String recordno;

	/**
	 * Set only inside the request callback, so the listener checks it for null before
	 * unregistering.
	 */
	private TelephonyManager manager;

	/** 取得所有的联系人号码 */
	private Set<String> allPhones;

	/** 随机出的电话号码集合 */
	private List<String> rmList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut_register);
		shortcutRegisterSetup1 = (RelativeLayout) findViewById(R.id.shortcut_register_setup1);
		shortcutRegisterSetup2 = (RelativeLayout) findViewById(R.id.shortcut_register_setup2);
		shortcutRegisterDisplayName = (TextView) findViewById(R.id.shortcut_register_display_name);
		shortcutRegisterDisplayPhone = (TextView) findViewById(R.id.shortcut_register_display_phone);

		// Insertion order puts call-log numbers ahead of contact numbers, and a number found in
		// both sources is kept once.
		allPhones = new LinkedHashSet<String>();

		// 优先从本地通话记录里面获取号码
		for (String rm : getRecentService().findAllRecentPhone()) {
			// 只添加电话号码
			if (rm.length() == 11) {
				allPhones.add(rm);
			}
		}

		// 如果通话记录中的号码少于4个，则从通讯录中补充
		if (allPhones.size() < 4) {

			// Contact numbers are appended after the call-log ones; duplicates are dropped, so the
			// set can still end with fewer than four entries.
			for (String rm : getContactService().findAllContactPhone()) {
				if (rm.length() == 11) {
					allPhones.add(rm);
				}
			}

		}

		// 如果没有任何号码，则转入登录页面
		if (allPhones.size() == 0) {
			// Stores false under this key, then opens login and finishes so this screen is not
			// left on the back stack.
			getAppContext().getSharedPreferencesUtils().putBoolean("SP_USER_EXPERIENCE", false);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			buildBindData();
		}
	}

	/**
	 * 从所有号码中随机抽取最多3个号码，并显示第一个号码及其联系人名称
	 */
	private void buildBindData() {
		// Draws from a copy, so allPhones stays whole and every later switch draws from all
		// numbers again.
		List<String> tmpRM = new ArrayList<String>();
		for (String rm : allPhones) {
			tmpRM.add(rm);
		}
		rmList = new ArrayList<String>();
		while (tmpRM.size() > 0) {
			// 随机抽取一个下标
			Random random = new Random();
			// With five numbers the index ranges are 0–4, then 0–3, then 0–2, and the loop stops
			// at three picks; with two numbers it ends after two draws because the copy is empty.
			int num = random.nextInt(tmpRM.size());
			String obj = tmpRM.get(num);
			rmList.add(obj);
			// Removes by value; the source set holds no duplicates, so exactly the drawn number
			// goes.
			tmpRM.remove(obj);
			if (rmList.size() >= 3) {
				break;
			}
		}
		for (int i = 0; i < rmList.size(); i++) {
			String phone = rmList.get(i);
			String name = getContactService().getContactName(phone);
			if (TextUtils.isEmpty(name)) {
				name = "未命名";
			}
			// 第一位号码赋值给页面显示内容
			if (i == 0) {
				// A five-character name, for example, is shown as its first three characters
				// followed by "..".
				if (name.length() > 3) {
					name = name.substring(0, 3) + "..";
				}
				shortcutRegisterDisplayName.setText(name);
				shortcutRegisterDisplayPhone.setText(phone);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 点击第一步进入第二步
		if (v.getId() == R.id.shortcut_register_enter_setup2) {
			shortcutRegisterSetup1.setVisibility(View.GONE);
			shortcutRegisterSetup2.setVisibility(View.VISIBLE);
		} else
		// 点击切换联系人
		if (v.getId() == R.id.shortcut_register_switching_contact) {
			// A fresh draw over all numbers, so the number shown may be the same one again.
			buildBindData();
		} else
		// 点击直接登录
		if (v.getId() == R.id.shortcut_register_login1 || v.getId() == R.id.shortcut_register_login2) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else
		// 拨打电话
		if (v.getId() == R.id.shortcut_register_call) {
			// 拨打数组中的第一条数据
			dial(rmList.get(0));
		} else if (v.getId() == R.id.txt_agree_agreement) {
			Intent intent = new Intent(this, WebViewActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.shortcut_register_login3) {
			startActivity(new Intent(ShortcutRegisterActivity.this, RegisterActivity.class));
			finish();
		}
	}

	/**
	 * The network reply is handled on the UI thread, because it starts an activity and registers
	 * the listener.
	 */
	public void dial(final String rm) {

		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("accessid", "YOUR_ACCESS_ID");
		requestParams.put("calltype", "1");
		requestParams.put("username", "");
		requestParams.put("oppno", rm);

		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("sign", "YOUR_SIGN");

		getAppContext().exeNetRequest(this, "v4eCall", requestParams, headerParams, new UIRunnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						rdcode = (String) getInfoContent().get("rdcode");
						recordno = (String) getInfoContent().get("recordno");
						// The dialed URI is "tel:" + serverno + "," + rdcode + "*"; the comma is
						// the dialer's pause, so rdcode is sent as digits once the server number
						// connects.
						String serverno = (String) getInfoContent().get("serverno");
						// 监听电话状态
						manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						// Registered before the call intent starts, so the off-hook change for
						// this call is reported.
						manager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
						// 拨打真实电话号码
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serverno + "," + rdcode + "*")));
					}
				});
			}
		});
	}

	/**
	 * Its state lives in its own fields: inCall, the floating view and the window manager.
	 */
	private PhoneStateListener stateListener = new PhoneStateListener() {
		// 使用状态防止多次去除浮动框
		public Boolean inCall = false;

		private DialFloatView myFV;
		private WindowManager wm;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// 电话空闲=挂断电话
			case TelephonyManager.CALL_STATE_IDLE:
				// An idle state that comes before any off-hook state is ignored, so only a hang-up
				// after a call unregisters, removes the bar and moves on.
				if (inCall) {
					inCall = false;
					if (manager != null) {
						// 取消监听
						manager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
					}
					// 移除浮动框
					if (wm != null && myFV != null) {
						wm.removeView(myFV);
						myFV = null;
					}

					// Handled by processMessage about one second later.
					handler.sendEmptyMessageDelayed(888, 1000);
				}
				break;

			// 通话中
			case TelephonyManager.CALL_STATE_OFFHOOK:

				inCall = true;

				// Only one bar is added while it exists; if the close button removed it, a later
				// off-hook report adds a new one.
				if (myFV == null) {

					wm = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);

					final View view = LayoutInflater.from(getAppContext()).inflate(R.layout.common_diallistener, null);

					ImageView ivClose = (ImageView) view.findViewById(R.id.dial_listener_btn_close);
					ivClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (wm != null && myFV != null) {
								wm.removeView(myFV);
								myFV = null;
							}
						}
					});
					TextView tvMessage = (TextView) view.findViewById(R.id.dial_listener_text);
					tvMessage.setText("您正在通过安存语录与" + incomingNumber + "录音通话中…");

					myFV = new DialFloatView(getAppContext());
					myFV.addView(view);
					WindowManager.LayoutParams wmParams = myFV.getMywmParams();
					// A phone-type overlay drawn over other apps; the flags let touches outside it
					// pass through and keep it from taking focus.
					wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
					wmParams.format = PixelFormat.RGBA_8888;
					wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					wmParams.gravity = Gravity.LEFT | Gravity.TOP;
					wmParams.x = 0;
					wmParams.y = 0;

					wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
					wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

					wm.addView(myFV, wmParams);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void processMessage(Message msg) {

		// 888 is the only code handled, the one posted after hang-up.
		if (msg.what == 888) {
			Bundle bundle = new Bundle();
			bundle.putString("rdcode", rdcode);
			bundle.putString("recordno", recordno);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}

	}

}
