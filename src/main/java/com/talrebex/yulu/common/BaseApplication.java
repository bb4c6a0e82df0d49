package com.talrebex.yulu.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talrebex.yulu.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局 Context，提供数据库和待关闭页面的登记。
 */
public class BaseApplication extends Application {

    private static Context sContext;
    /** Set when the call record list must be reloaded the next time it is shown. */
    public static boolean isUpdateRecord = false;
    /** Activities registered before leaving for a payment app, closed together afterwards. */
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        com.igexin.sdk.PushManager.getInstance().initialize(this);
        com.igexin.sdk.PushManager.getInstance().registerPushIntentService(this, com.talrebex.yulu.modules.mine.push.PushIntentService.class);
    }

    public static Context getContext() {
        return sContext;
    }

    public static DBHelper getDbHepler() {
        return DBHelper.instance(sContext);
    }

    public static void addActivity(Activity activity) {
        synchronized (sActivities) {
            if (activity != null && !sActivities.contains(activity)) {
                sActivities.add(activity);
            }
        }
    }

    /** Finishes every activity registered with addActivity and forgets them. */
    public static void finishAllActivity() {
        List<Activity> activities;
        synchronized (sActivities) {
            activities = new ArrayList<>(sActivities);
            sActivities.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
