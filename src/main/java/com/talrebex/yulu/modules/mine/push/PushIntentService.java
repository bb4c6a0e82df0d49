/*
 * Handles callbacks from the igexin push SDK service. A transparent message payload is parsed from
 * JSON into a PushMessageInfo, saved through PushDataHandler, shown as a system notification and
 * then announced by the com.talrebex.yulu.notification broadcast, which the open message list
 * listens for so it can reload. A client id from the SDK is reported to the backend through
 * BaseDataHandler, but only when both an access id and an access key are stored. The remaining SDK
 * callbacks are empty.
 */
package com.talrebex.yulu.modules.mine.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.mine.push.entity.PushMessageInfo;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

public class PushIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

        // Without a payload nothing is stored, shown or broadcast.
        byte[] payload = gtTransmitMessage.getPayload();
        if (payload != null) {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            Gson gson = new Gson();
            // A payload that is not valid JSON makes Gson throw here, before anything is stored or
            // shown.
            PushMessageInfo info = gson.fromJson(data, PushMessageInfo.class);
            // Saved before the notification and the broadcast so that a list reloading on the
            // broadcast already finds the new row.
            PushDataHandler.getInstance().insertPushInfo(info);
            showNotificationMessage(context, info);
            LogUtils.e("receive getui data = " + data);
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.e("clientId = " + clientid);

        // The id is reported only when both stored credentials are non-empty; otherwise it is only
        // logged.
        if (!StringUtils.isEmpty(SharedPreferenceUtils.getAccessId(BaseApplication.getContext())) &&
                !StringUtils.isEmpty(SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()))) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("clientid", clientid);
            // Failures are ignored and success is only logged, so a report that does not get
            // through is not retried here.
            BaseDataHandler.getInstance().clientIdReport(map, new BaseCallBack<CommonResultBean>() {
                @Override
                protected void onFailure(Call call, Exception e) {

                }

                @Override
                protected void onSuccess(Call call, Response response, CommonResultBean commonResultBean) {
                    LogUtils.e("response code = " + commonResultBean.getResponse().getInfo().getCode());
                }
            });
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }


    /**
     * 展示通知消息
     *
     * @param messageInfo
     */

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showNotificationMessage(Context context, PushMessageInfo messageInfo) {

        NotificationManager mNManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, PushMessageActivity.class);
        // A random request code gives each notification its own PendingIntent instead of reusing
        // an earlier one that has the same request code and intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the notification opens the message list, plays the default sound and, through
        // auto-cancel, removes the notification.
        Notification.Builder builder = new Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setTicker(context.getString(R.string.app_name))
                .setContentTitle(messageInfo.getTitle())
                .setContentText(messageInfo.getDescription())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true);
        // Because the notification id is fixed, each new push replaces the previous notification
        // instead of adding another.
        Notification notification = builder.build();
        //发起通知，id=0
        mNManager.notify(0, notification);

        // This action string must match the filter that PushMessageActivity registers, or the open
        // list will not reload.
        sendBroadcast(new Intent("com.talrebex.yulu.notification"));
    }
}
