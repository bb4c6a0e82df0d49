/*
 * Shared string keys for the share module. The platform identifiers have values equal to their
 * names, and the result codes are numeric strings such as "200" and "-200". The Intent extra names
 * are the ones MainActivity puts on the panel Intent. A debug switch is also kept here.
 */
package com.mibevo.share.common;

public class ShareConstants {

	public static final String SHARE_PLATFORM = "SHARE_PLATFORM";

	public static final String SHARE_TENCENT = "SHARE_TENCENT";// 腾讯微博

	public static final String SHARE_SINA = "SHARE_SINA";

	public static final String SHARE_RENREN = "SHARE_RENREN";// 人人

	public static final String SHARE_QQ = "SHARE_QQ";// QQ好友

	public static final String SHARE_QZONE = "SHARE_QZONE";// QQ空间

	public static final String SHARE_WEIXIN = "SHARE_WEIXIN";// 微信

	public static final String SHARE_CIRCLE = "SHARE_CIRCLE";// 朋友圈

	public static final String SHARE_SMS = "SHARE_SMS";// 短信

	public static final String SHARE_EMAIL = "SHARE_EMAIL";// 邮件
	/** 分享失败 */
	public static final String SHARE_ERROR = "-200";
	/** 分享成功 */
	public static final String SHARE_SUCCESS = "200";
	/** 授权出错 */
	public static final String OAUTH_ERROR = "-300";
	/** qq appId参数 */
	public final static String SHARE_QQ_APP_ID = "share_qq_app_id";
	/** 分享地址参数 */
	public final static String SHARE_TO_URL = "share_to_url";
	/** 分享icon地址参数 */
	public final static String SHARE_ICON_URL = "share_icon_url";
	/** 分享内容参数 */
	public final static String SHARE_CONTENT = "share_content_";
	/** 需要编辑界面 */
	public final static String NEED_EDIT_PANEL = "need_edit_panel";

	/**
	 * Mutable global switch. When true, the share services show toasts at each step and result;
	 * when false they stay silent, except for the toasts that are not gated on it.
	 */
	public static boolean isDebug = false;
}
