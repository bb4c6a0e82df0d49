/*
 * Holds app-wide constants: integer codes, preference keys, request field names and success codes.
 * It also holds an audio sample rate and an OkHttp media type, both fixed once when the class is
 * first loaded.
 */
package com.talrebex.yulu.common;

import android.os.Build;

import okhttp3.MediaType;

public class Constants {

	/**
	 * A compile-time constant false, so any code guarded by it is settled at build time rather
	 * than switched while the app runs.
	 */
	public static final boolean isDebug = false; //开发模式标签

	/**
	 * Integer codes count up from 0, but the run skips 5 between MSG_FIVE and TIMER_KEEP, and
	 * ALIPAY_MSG uses a value far outside the sequence.
	 */
	public static final int MSG_ONE = 0;
	public static final int MSG_TWO = 1;
	public static final int MSG_THREE = 2;
	public static final int MSG_FOUR = 3;
	public static final int MSG_FIVE = 4;
	public static final int TIMER_KEEP = 6;
	public static final int TIMER_KEEP_START = 7;
	public static final int SEND_CODE = 8;
	public static final int REGISTER = 9;
	public static final int RESET_PWD = 10;
	public static final int LOGIN = 11;
	public static final int VERIFY_CODE = 12;
	public static final int GO_LEADER = 13;
	public static final int GO_LOGIN = 14;
	public static final int CALL_PHONE = 15;
	public static final int RECORD_QUERY = 16;
	public static final int USER_INFO_GET = 17;
	public static final int ACCOUNT_DETAIL = 18;
	public static final int COMBO_INFO_GET = 19;
	public static final int FEED_BACK = 20;
	public static final int GET_DETAIL = 21;
	public static final int UPDATE_REMARK = 22;
	public static final int NOTARY = 23;
	public static final int EXTRACT_CODE = 24;
	public static final int RECORD_PLAY = 25;
	public static final int RECORD_START_PLAY = 26;
	public static final int RECORD_DOWNLOAD = 27;
	public static final int RECORD_PLAY_UPDATE = 28;
	public static final int RECORD_DIALOG = 29;
	public static final int DELETE_RECORD = 30;
	public static final int PACKAGE_LIST = 31;
	public static final int DELETE_MSG = 32;
	public static final int ALIPAY_REQ = 32;
	public static final int ALIPAY_MSG = 11272193;
	public static final int LIVE_RECORD_UPLOAD_APPLY = 33;
	public static final int LIVE_RECORD_UPLOAD = 34;
	public static final int LIVE_RECORD_QUERY = 35;
	public static final int LIVE_RECORD_PLAY = 36;
	public static final int LIVE_RECORD_START_PLAY = 37;
	public static final int LIVE_RECORD_PLAY_UPDATE = 38;
	public static final int LIVE_RECORD_DOWNLOAD = 39;
	public static final int LIVE_DELETE_RECORD = 40;
	public static final int LIVE_REMARK_RECORD = 41;
	public static final int WEIXIN_REQ = 42;
	//SharedPreference存储的key
	public static final String IS_FIRST_GESTURE = "is_first_gesture";
	public static final String IS_PAY_FLAG = "is_pay_flag";
	public static final String SUCCESS_TYPE = "success_type";
	public static final String REGISTER_STATUS = "register_status";
	public static final String ISLOGIN = "is_login";
	public static final String ISFIRST = "is_first";
	public static final String USER_PHONE = "user_phone";
	public static final String USER_PWD = "user_pwd";
	public static final String GESTURE_PASSWORD = "gesture_password";
	public static final String GESTURE_PASSWORD_STATUS = "gesture_password_status";
	public static final String GESTURE_PASSWORD_TRACK_STATUS = "gesture_password_track_status";
	public static final String PRIVACY_AGREEN = "privacy_agreen";//隐私协议
	public static final String SP_VERSION_DATA = "sp_version_data";
	public static final String CALL_REC_DETAIL = "call_rec_detail";

	public static final String WEB_SITE = "web_site";

	/**
	 * Success is signalled by two different numbers, 100000 and 200, so any check must use the
	 * constant that matches the response being read.
	 */
	public static final int REQUEST_SUCCESS_CODE = 100000;
	public static final int REQUEST_RECORD_SUCCESS_CODE = 200;
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	//通用查询参数
	public static final String REQUESTTIME = "requesttime";
	/**
	 * BaseDataHandler fills these two keys from the stored credentials on most of its requests;
	 * its live-recording calls send the same values under yuluid and yulukey instead.
	 */
	public static final String ACCESSID = "accessid";
	public static final String ACCESSKEY = "accesskey";
	public static final String REQLENGTH = "reqlength";
	public static final String FORMAT = "format";
	public static final String SIGN = "sign";
	public static final String SIGNATURE = "signature";
	public static final String CODE = "code";
	public static final String PHONE = "phone";
	public static final String REMARK = "remark";
	public static final String ACTION = "action";
	/**
	 * Key under which each BaseDataHandler request names its operation, such as v4Login.
	 */
	public static final String ICODE = "icode";
	//服务包剩余时间
	public static final String COMBOENDTIME = "combo_end_time";
	public static final int INSERT_NEW_CODE = 100000;

	//全局统一的播放采样率
	public static final int SAMPLE_RATE_IN_HZ =
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 16000 : 8000;
	/**
	 * Parsed once at class load. SAMPLE_RATE_IN_HZ above is likewise fixed then: 16000 on Android
	 * 4.0 (API 14) or later and 8000 below, so a device on API 10 gets 8000.
	 */
	public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream; charset=UTF-8");

}
