package com.talrebex.yulu;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrebex.core.CoreActivity;
import com.talrebex.model.UIRunnable;
import com.talrebex.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the screens of the CoreActivity version share, over the application context (it is not
 * the Application itself): their preferences, the account an SMS brought, and network requests to
 * the server (string resource server_url).
 */
public class AppContext extends ContextWrapper {

	private static final int SUCCESS_CODE = 100000;

	private static AppContext instance;

	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.build();
	private final SharedPreferencesUtils sharedPreferencesUtils;

	private String autoCreatePhone;
	private String autoCreatePwd;

	private AppContext(Context base) {
		super(base);
		sharedPreferencesUtils = new SharedPreferencesUtils(base);
	}

	/** The one AppContext of the application the context belongs to. */
	public static synchronized AppContext getAppContext(Context context) {
		if (instance == null) {
			instance = new AppContext(context.getApplicationContext());
		}
		return instance;
	}

	public SharedPreferencesUtils getSharedPreferencesUtils() {
		return sharedPreferencesUtils;
	}

	public void setAutoCreatePhone(String autoCreatePhone) {
		this.autoCreatePhone = autoCreatePhone;
	}

	public void setAutoCreatePwd(String autoCreatePwd) {
		this.autoCreatePwd = autoCreatePwd;
	}

	/**
	 * Sends the request in the background: a form POST of the parameters with the operation in
	 * "icode", the header values as HTTP headers. When the server answers with success the
	 * runnable gets the answer's values by name (nested objects flattened) and runs on the UI
	 * thread; otherwise the activity shows the server's message.
	 */
	public void exeNetRequest(final CoreActivity activity, final String icode, final Map<String, String> params,
			final Map<String, String> headers, final UIRunnable runnable) {
		FormBody.Builder form = new FormBody.Builder();
		form.add("icode", icode);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		Request.Builder request = new Request.Builder().url(getString(R.string.server_url)).post(form.build());
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				request.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		final Request call = request.build();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String json;
				try {
					Response response = client.newCall(call).execute();
					try {
						json = response.body() == null ? "" : response.body().string();
					} finally {
						response.close();
					}
				} catch (IOException e) {
					activity.makeTextLong("网络连接失败，请稍后重试");
					return;
				}
				int code;
				String msg;
				Map<String, Object> content = new HashMap<String, Object>();
				try {
					JsonObject reply = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("response");
					JsonObject info = reply.getAsJsonObject("info");
					code = info.get("code").getAsInt();
					msg = info.get("msg").getAsString();
					flatten(reply.get("content"), content);
				} catch (RuntimeException e) {
					activity.makeTextLong("服务器返回数据有误");
					return;
				}
				if (code != SUCCESS_CODE) {
					activity.makeTextLong(msg);
					return;
				}
				runnable.setInfoContent(content);
				activity.runOnUiThread(runnable);
			}
		}, "exeNetRequest");
		thread.setDaemon(true);
		thread.start();
	}

	/** Puts every plain value of the object, at any depth, into the map under its own name. */
	private static void flatten(JsonElement element, Map<String, Object> out) {
		if (element == null || !element.isJsonObject()) {
			return;
		}
		for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
			JsonElement value = entry.getValue();
			if (value.isJsonObject()) {
				flatten(value, out);
			} else if (value.isJsonPrimitive()) {
				out.put(entry.getKey(), value.getAsString());
			}
		}
	}
}
