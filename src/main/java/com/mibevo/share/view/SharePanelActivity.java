/*
 * Presents a grid of share platforms and runs the share for the one tapped, through
 * ShareServiceFactory. The link, icon URL, message, QQ app id and edit setting come from the
 * launching intent's extras and are kept in static fields. For three platforms with editing
 * enabled, it opens ShareActivity and stays alive with its panel hidden. The edited text comes
 * back as a package-local broadcast, which mReceiver turns into the share. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.mibevo.share.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mibevo.share.common.ResourceFactory;
import com.mibevo.share.common.ShareConstants;
import com.mibevo.share.common.ShareInfo;
import com.mibevo.share.controller.ShareServiceFactory;

import java.util.ArrayList;

/**
 * 分享平台选择弹出框界面
 */
public class SharePanelActivity extends Activity {

	private GridView gridView;
	private LinearLayout layout;
	/**
	 * Labels in grid order. getSharePlatformList pairs each one with the drawable at the same
	 * index, so both lists must keep the same order.
	 */
	private String[ ] titles=   
		{  "新浪微博",   "腾讯微博",  "QQ空间",  "微信",  "朋友圈", "短信",  "邮件"   };  

	/**
	 * Extra key that carries the platform code to ShareActivity, which uses it to pick one of the
	 * three actions below for its broadcast.
	 */
	public static final String SHARE_PLATFORM_FLAG = "share_platform_type_";
	public static final String SHARE_WEIXIN= "com.mibevo.share.action.QQ_WEIXIN";
	public static final String SHARE_QQ_ZONE = "com.mibevo.share.action.QQ_ZONE";
	public static final String SHARE_WEIXIN_CIRCLE= "com.mibevo.share.action.QQ_WEIXINCIRLCE";
	/**
	 * Extra key for the edited text inside those broadcasts.
	 */
	public static final String SHARE_TEXT= "share_text_";
	
	/**
	 * Codes stored under SHARE_PLATFORM_FLAG; ShareActivity's switch relies on these exact values.
	 */
	public static final Integer SHARE_PLATFORM_QQ_ZONE = 2;
	public static final Integer SHARE_PLATFORM_WEI_XIN= 1;
	public static final Integer SHARE_PLATFORM_WEI_XIN_CIRCLE = 3;
	
	/**
	 * These fields are static, so their values outlive this activity: a later launch without
	 * extras reuses the previous link, icon, text, app id and edit setting.
	 */
	private static String clickToUrl;
	private static String iconUrl;
	private static String shareContent;
	private static String qqAppId = null;				// 腾讯平台需要使用
	private static boolean isNeedEditPanel = true;
	
	public Context mContext;
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action builds the share from the broadcast text, while the link and icon come
			// from the static fields. Only the QQ zone path also needs this activity and the QQ
			// app id.
			if(intent.getAction()!=null && intent.getAction().equals(SHARE_QQ_ZONE)){
				String shareMsg=intent.getStringExtra(SHARE_TEXT);
				ShareServiceFactory qqSF= ShareServiceFactory.getShareInstance(SharePanelActivity.this, "SHARE_QZONE", shareMsg);
				qqSF.setToUrl(clickToUrl);
				qqSF.setIconUrl(iconUrl);
				qqSF.setActivity(SharePanelActivity.this);
				qqSF.setQqAppId(qqAppId);
				qqSF.doShareContent(null);
			}else if(intent.getAction()!=null && intent.getAction().equals(SHARE_WEIXIN)){
				String shareMsg=intent.getStringExtra(SHARE_TEXT);
				ShareServiceFactory weixinSF= ShareServiceFactory.getShareInstance(SharePanelActivity.this, "SHARE_WEIXIN", shareMsg);
				weixinSF.setToUrl(clickToUrl);
				weixinSF.setIconUrl(iconUrl);
				weixinSF.doShareContent(null);
			}else if(intent.getAction()!=null && intent.getAction().equals(SHARE_WEIXIN_CIRCLE)){
				String shareMsg=intent.getStringExtra(SHARE_TEXT);
				ShareServiceFactory circleSF= ShareServiceFactory.getShareInstance(SharePanelActivity.this, "SHARE_CIRCLE", shareMsg);
				circleSF.setToUrl(clickToUrl);
				circleSF.setIconUrl(iconUrl);
				circleSF.doShareContent(null);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceFactory.getIdByName(this, "layout", "share_activity_main"));
		mContext =this;
		
		gridView = (GridView) findViewById(ResourceFactory.getIdByName(this, "id","gridView"));
		layout = (LinearLayout) findViewById(ResourceFactory.getIdByName(this, "id","popLayout"));

		ArrayList<ShareInfo> platform = getSharePlatformList(this);
		ShareAdapter mShareAdapter = new ShareAdapter(platform,this);
		
		if(null != getIntent() && null != getIntent().getExtras()){
			clickToUrl =getIntent().getExtras().getString("share_to_url");
			iconUrl = getIntent().getExtras().getString("share_icon_url");
			shareContent = getIntent().getExtras().getString("share_content_");
			// Editing defaults to on when this extra is absent.
			isNeedEditPanel = getIntent().getExtras().getBoolean("need_edit_panel",true);
			qqAppId = getIntent().getExtras().getString("share_qq_app_id");
		}
		
		gridView.setAdapter(mShareAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// One intent is reused for every click; putExtra overwrites the same two keys each
			// time, so earlier values do not carry over.
			Intent intent = new Intent(SharePanelActivity.this, ShareActivity.class);
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Positions follow the order of titles and drawables, so reordering either list
				// changes which service a cell starts.
				switch(position){
				case 0:
					layout.setVisibility(View.INVISIBLE);
					ShareServiceFactory.getShareInstance(SharePanelActivity.this, "SHARE_SINA",shareContent).doShareContent(null);
					
					break;
				case 1:
					layout.setVisibility(View.INVISIBLE);
					ShareServiceFactory.getShareInstance(SharePanelActivity.this, "SHARE_TENCENT",shareContent).doShareContent(null);
					
					break;
				case 2:
						// With editing on, the text goes to ShareActivity and the share happens
						// later in mReceiver; otherwise it is shared at once with the stored text.
						if(isNeedEditPanel){
							intent.putExtra(SHARE_PLATFORM_FLAG, SHARE_PLATFORM_QQ_ZONE);
							intent.putExtra(ShareActivity.MSG_KEY, shareContent);
							startActivity(intent);
						} else {
							ShareServiceFactory qqSF= ShareServiceFactory.getShareInstance(SharePanelActivity.this, "SHARE_QZONE", shareContent);
							qqSF.setToUrl(clickToUrl);
							qqSF.setIconUrl(iconUrl);
							qqSF.setActivity(SharePanelActivity.this);
							qqSF.setQqAppId(qqAppId);
							qqSF.doShareContent(null);
						}
					// The panel is hidden rather than finished, so this activity and its receiver
					// stay alive to catch the broadcast from ShareActivity.
					layout.setVisibility(View.INVISIBLE);
					break;
				case 3:
					if(isNeedEditPanel){
						intent.putExtra(SHARE_PLATFORM_FLAG, SHARE_PLATFORM_WEI_XIN);
						intent.putExtra(ShareActivity.MSG_KEY, shareContent);
						startActivity(intent);
					} else {
						ShareServiceFactory weixinSF= ShareServiceFactory.getShareInstance(SharePanelActivity.this, "SHARE_WEIXIN", shareContent);
						weixinSF.setToUrl(clickToUrl);
						weixinSF.setIconUrl(iconUrl);
						weixinSF.doShareContent(null);
					}
					layout.setVisibility(View.INVISIBLE);
					break;
				case 4:
					if(isNeedEditPanel){
						intent.putExtra(SHARE_PLATFORM_FLAG, SHARE_PLATFORM_WEI_XIN_CIRCLE);
						intent.putExtra(ShareActivity.MSG_KEY, shareContent);
						startActivity(intent);
					} else {
						ShareServiceFactory circleSF= ShareServiceFactory.getShareInstance(SharePanelActivity.this, "SHARE_CIRCLE", shareContent);
						circleSF.setToUrl(clickToUrl);
						circleSF.setIconUrl(iconUrl);
						circleSF.doShareContent(null);
					}
					layout.setVisibility(View.INVISIBLE);
					break;
				case 5:
					layout.setVisibility(View.INVISIBLE);
					ShareServiceFactory.getShareInstance(SharePanelActivity.this, "SHARE_SMS",shareContent).doShareContent(null);
					
					break;
				case 6:
					layout.setVisibility(View.INVISIBLE);
					ShareServiceFactory.getShareInstance(SharePanelActivity.this, "SHARE_EMAIL",shareContent).doShareContent(null);
					
					break;
				case 7:
					layout.setVisibility(View.INVISIBLE);
					ShareServiceFactory.getShareInstance(SharePanelActivity.this, "SHARE_RENREN",shareContent).doShareContent(null);
					break;
				};
			}
		});
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The hint toast shows only in debug mode. Clicks on the panel are consumed either
				// way, so they never reach onTouchEvent.
				if (ShareConstants.isDebug)
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
				
			}
		});
		addFilter();
	}
	
	/**
	 * Receives touches that no view handled, such as taps outside the panel, and closes the
	 * picker.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	private ArrayList<ShareInfo> getSharePlatformList(Context ctx){
		int[] images = new int[] { 
				ResourceFactory.getIdByName(ctx, "drawable", "share_btn_sina_selector"), 
				ResourceFactory.getIdByName(ctx, "drawable", "share_btn_tencent_selector"), 
				ResourceFactory.getIdByName(ctx, "drawable", "share_btn_qqzone_selector"), 
				ResourceFactory.getIdByName(ctx, "drawable", "share_btn_weixin_selector"), 
				ResourceFactory.getIdByName(ctx, "drawable", "share_btn_circle_selector"), 
				ResourceFactory.getIdByName(ctx, "drawable", "share_btn_sms_selector"), 
				ResourceFactory.getIdByName(ctx, "drawable", "share_btn_email_selector"), 
		};
		
		ArrayList<ShareInfo> list = new ArrayList<ShareInfo>();
		// The loop runs over images.length and indexes titles with the same i, so titles must have
		// at least as many entries as images.
		for(int i = 0;i < images.length;i++){
			ShareInfo platform = new ShareInfo();;
			platform.setResourceId(images[i]);
			platform.setTitleName(titles[i]);
			list.add(platform);
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		// Drops the receiver registered in addFilter before the activity is torn down.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * The same receiver is registered once per action, and onReceive tells the broadcasts apart by
	 * their intent action.
	 */
	private void addFilter(){
		IntentFilter qqZoneFilter=new IntentFilter();
		qqZoneFilter.addAction(SHARE_QQ_ZONE);
		IntentFilter weiXinFilter=new IntentFilter();
		weiXinFilter.addAction(SHARE_WEIXIN);
		IntentFilter circleFilter=new IntentFilter();
		circleFilter.addAction(SHARE_WEIXIN_CIRCLE);
		registerAppReceiver(qqZoneFilter);
		registerAppReceiver(weiXinFilter);
		registerAppReceiver(circleFilter);
	}

	private void registerAppReceiver(IntentFilter filter){
		// Android 13 and later accept an export flag here. RECEIVER_NOT_EXPORTED lets only this
		// app's broadcasts reach the receiver, matching ShareActivity's setPackage sends.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}
}
