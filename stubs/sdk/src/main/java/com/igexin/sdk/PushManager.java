package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for the Getui SDK (com.igexin.sdk), which can't be had.
 * initialize starts the "SDK": it gives this install a client id (generated once, then kept) and
 * hands it to the registered GTIntentService. There is no push server: a message reaches the service
 * only when the start or a test hands a JSON payload to deliverPayload. Callbacks run on the
 * calling thread.
 */
public class PushManager {

    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "clientid";

    private static PushManager sInstance;

    private Context mContext;
    private String mClientId;
    private GTIntentService mService;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public synchronized void initialize(Context context) {
        mContext = context.getApplicationContext();
        SharedPreferences sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mClientId = sp.getString(KEY_CLIENT_ID, null);
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, mClientId).commit();
        }
        if (mService != null) {
            mService.onReceiveClientId(mContext, mClientId);
        }
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        try {
            GTIntentService service = serviceClass.newInstance();
            service.attach(context.getApplicationContext());
            mService = service;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + serviceClass.getName(), e);
        }
        if (mClientId != null) {
            mService.onReceiveClientId(mContext, mClientId);
        }
    }

    /** The client id given at initialize, or null before it. */
    public synchronized String getClientid(Context context) {
        return mClientId;
    }

    /**
     * Hands a pass-through message (the JSON payload, as UTF-8 bytes) to the registered service.
     * Returns false, delivering nothing, before initialize/registerPushIntentService.
     */
    public synchronized boolean deliverPayload(String json) {
        if (mContext == null || mService == null || json == null) {
            return false;
        }
        mService.onReceiveMessageData(mContext, new GTTransmitMessage(json.getBytes(Charset.forName("UTF-8"))));
        return true;
    }
}
