/*
 * Runs app-level actions on behalf of one activity: it refreshes user info over the network,
 * consumes one-shot auto-login preference flags, prompts for a password change and places calls. A
 * call either dials the number directly or goes through a "v4Call" request. That request's UI
 * callback marks two cached content screens for refresh, stores the converted number, and then
 * dials the number read from "serverno". Every method relies on the activity passed to the
 * constructor, which supplies the app context, the preferences and the dialog host.
 */
package com.talrebex.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talrebex.core.Constant;
import com.talrebex.core.CoreActivity;
import com.talrebex.core.CoreScrollContent;
import com.talrebex.model.UIRunnable;
import com.talrebex.utils.PasswordVerityUtils;
import com.talrebex.utils.SharedPreferencesUtils;
import com.talrebex.utils.StringUtils;
import com.talrebex.yulu.ChangePasswordActivity;
import com.talrebex.yulu.R;
import com.talrebex.yulu.content.RecentContent;
import com.talrebex.yulu.content.RecordingManagerContent;

import java.util.HashMap;
import java.util.Map;

public class AppService {
	/**
	 * Used as the dialog owner, as the context for starting intents and as the route to the app
	 * context, so it must be non-null before any method runs.
	 */
	private CoreActivity currentActivity;

	public AppService(CoreActivity activity) {
		currentActivity=activity;
	}

	public void refreshUserInfo() {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("accessid",Constant.ACCESSID );
        UIRunnable runnable = new UIRunnable() {
            @Override
            public void run() {
            
            }
        };
        // Sends "v4infoGet" with only the access id, and the callback is empty, so nothing runs on
        // the UI thread when the response arrives.
        currentActivity.getAppContext().exeNetRequest(currentActivity, "v4infoGet", requestParams, null,runnable);
    }
	
	public void shortcutRegister(Handler handler,int code){
		SharedPreferencesUtils sharedPre = currentActivity.getAppContext().getSharedPreferencesUtils();
    	boolean SP_USEREXPERIENCEAUTOLOGIN =sharedPre.getBoolean("SP_USEREXPERIENCEAUTOLOGIN", false);
		// When the auto-login flag is set, the handler gets an empty message with the caller's
		// code after 500 ms; clearing the flag afterwards makes this fire once per setting.
		if(SP_USEREXPERIENCEAUTOLOGIN==true){
    		handler.sendEmptyMessageDelayed(code, 500);
    		// reset the flag once the delayed message is scheduled
    	 	sharedPre.putBoolean("SP_USEREXPERIENCEAUTOLOGIN", false);
		}
	    // The experience flag is cleared on every call, whether or not a message was scheduled.
	    sharedPre.putBoolean("SP_USER_EXPERIENCE", false);
	}
	
	public void passwordSecurity(Bundle bundle){
		if(bundle!=null){
			String password = bundle.getString("password");
			// A null bundle or a missing or empty "password" value shows no dialog.
			if(!TextUtils.isEmpty(password)){
				// The dialog appears only when PasswordVerityUtils.verify rejects the password,
				// and it is not cancelable, so the user must press one of the two buttons.
				if(!PasswordVerityUtils.verify(null, password)){
					new AlertDialog.Builder(currentActivity)
					.setCancelable(false)
				   .setIcon(android.R.drawable.ic_dialog_info)
				   .setMessage(R.string.password_change_message)
				   .setPositiveButton("立即修改",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								currentActivity.startActivity(new Intent(currentActivity, ChangePasswordActivity.class));
							}
						})
				.setNegativeButton("以后再说",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					    dialog.dismiss();
					}
				}).show();
				}
			}
		}
	}

	public void sendNoLoginMessage(){
	}

	@Deprecated
	public void sendNoLoginActivityMessage(){
	}

	public void registerFromAndroidClientAndNoRecording(){
	}

	public void sendMessage1(){
	}
	
	public void inAppDial(String dial){
		// Delegates unchanged to inAppDial2.
		this.inAppDial2(dial);
	}
	public void inAppDial2(String dial){
		// Numbers contained in Constant.noCall are called at once with ACTION_CALL and skip the
		// network request entirely.
		if(Constant.noCall.contains(dial)){
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + dial));
        	currentActivity.startActivity(intent);
        	return;
		}
		Map<String, String> requestParams = new HashMap<String, String>();
    	// Declared final so the callback can store the converted number once the request
    	// completes.
    	final String phone =  StringUtils.convertPhone(dial);
        requestParams.put("accessid", Constant.ACCESSID);
        requestParams.put("calltype", "1");
        requestParams.put("oppno",phone);
        //请求网络
         UIRunnable runnable = new UIRunnable() {
             @Override
             public void run() {
            	 
                 ((RecentContent) CoreScrollContent.getContentcache().get(RecentContent.class)).isOpenRefreshData = true;
                 ((RecordingManagerContent) CoreScrollContent.getContentcache().get(RecordingManagerContent.class)).isOpenRefreshData = true;
                 // The entered number is remembered under "SP_CALL_DIAL", while the actual call
                 // goes to the server-provided number.
                 currentActivity.getAppContext().getSharedPreferencesUtils().putString("SP_CALL_DIAL", phone);
                 String serverno = (String) getInfoContent().get("serverno");
                 Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + serverno));
                 currentActivity.startActivity(intent);
             }
         };
         currentActivity.getAppContext().exeNetRequest(currentActivity, "v4Call", requestParams, null,runnable);
	}
}
