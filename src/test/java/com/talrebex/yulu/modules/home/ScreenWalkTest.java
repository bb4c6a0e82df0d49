package com.talrebex.yulu.modules.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.modules.calllog.CallLogFrament;
import com.talrebex.yulu.modules.contact.ContactsFragment;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.mine.MineFragment;
import com.talrebex.yulu.modules.record.call.entity.CallRecordInfo;
import com.talrebex.yulu.modules.record.call.RecordManagerFragment;
import com.talrebex.yulu.modules.record.scene.SceneRecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logs in against the server stand-in, then opens each tab and every main-version screen with its caller's extras. */
@RunWith(RobolectricTestRunner.class)
public class ScreenWalkTest {

    /** Builds the started activity of {@code from} and returns it after its first layout. */
    private static Activity follow(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Class<?> cls, Intent intent) {
        Activity a = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        TestSupport.idle();
        assertFalse(cls.getSimpleName() + " closed itself", a.isFinishing());
        return a;
    }

    private static Activity open(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(BaseApplication.getContext(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return open(cls, intent);
    }

    private static Fragment shownFragment(Activity home, Class<?> cls) {
        for (Fragment f : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                assertTrue(f.isAdded() && !f.isHidden());
                return f;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    @Test
    public void loginOpensHomeAndEveryScreenOpens() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.server().addAccount(phone, "secret123");
        String fileno = TestSupport.server().addCallRecord(phone, "13800138000", 65);
        SharedPreferenceUtils.setPrivacyAgreen(BaseApplication.getContext(), true);

        final Activity login = open(LoginActivity.class, (Bundle) null);
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_et)).setText("secret123");
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = follow(login, HomeActivity.class);

        shownFragment(home, ContactsFragment.class);
        int[] tabs = {R.id.call_log_rl, R.id.scene_record_rl, R.id.my_record_rl, R.id.mine_rl, R.id.call_plate_rl};
        Class<?>[] fragments = {CallLogFrament.class, SceneRecordFragment.class, RecordManagerFragment.class,
                MineFragment.class, ContactsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            TestSupport.idle();
            shownFragment(home, fragments[i]);
        }

        // the screens MineFragment opens
        home.findViewById(R.id.mine_rl).performClick();
        TestSupport.idle();
        View mine = shownFragment(home, MineFragment.class).getView();
        int[] entries = {R.id.seting_rl, R.id.record_length_rl, R.id.package_days_rl, R.id.recharge_btn,
                R.id.message_rl, R.id.rechargeable_card_btn};
        Class<?>[] screens = {com.talrebex.yulu.modules.setting.SettingActivity.class,
                com.talrebex.yulu.modules.record.call.UsageLogActivity.class,
                com.talrebex.yulu.modules.record.call.PackageDetailActivity.class,
                com.talrebex.yulu.modules.pay.PayActivity.class,
                com.talrebex.yulu.modules.mine.push.PushMessageActivity.class,
                com.talrebex.yulu.modules.mine.RechargeCardActivity.class};
        Activity setting = null;
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            Activity a = follow(home, screens[i]);
            if (i == 0) {
                setting = a;
            }
        }

        // the screens SettingActivity opens
        int[] settingEntries = {R.id.use_intro, R.id.about_us, R.id.feed_back, R.id.gesture_pwd};
        Class<?>[] settingScreens = {com.talrebex.yulu.modules.setting.UseInstructionActivity.class,
                com.talrebex.yulu.modules.setting.AboutUsActivity.class,
                com.talrebex.yulu.modules.setting.FeedBackActivity.class,
                com.talrebex.yulu.modules.setting.GesturePasswordNavigateActivity.class};
        for (int i = 0; i < settingEntries.length; i++) {
            setting.findViewById(settingEntries[i]).performClick();
            follow(setting, settingScreens[i]);
        }
        Bundle gesture = new Bundle();
        gesture.putBoolean("is_first_gesture", true);
        open(com.talrebex.yulu.modules.setting.GesturePasswordActivity.class, gesture);

        // the record screens, with the record RecordManagerFragment hands them
        Bundle record = new Bundle();
        record.putParcelable("call_rec_detail", firstRecord());
        assertEquals(fileno, ((CallRecordInfo.Reclist.Recinfo) record.getParcelable("call_rec_detail")).getFileno());
        Class<?>[] recordScreens = {com.talrebex.yulu.modules.record.call.RecordDetailActivity.class,
                com.talrebex.yulu.modules.record.call.RecordRemarksActivity.class,
                com.talrebex.yulu.modules.record.call.ExtractCodeActivity.class,
                com.talrebex.yulu.modules.record.call.NotarizationApplyActivity.class,
                com.talrebex.yulu.modules.record.call.NortaryProcessActivity.class};
        for (Class<?> cls : recordScreens) {
            open(cls, record);
        }
        record.putInt("RECORD_TYPE", 1);
        record.putParcelable("RECORD_INFO", new Gson().fromJson(
                "{\"data\":{\"transferid\":\"1\",\"content\":\"\"}}",
                com.talrebex.yulu.modules.record.scene.entity.TransferResultInfo.class));
        open(com.talrebex.yulu.modules.record.call.ConvertTextActivity.class, record);

        // the remaining screens, with the extras their callers give
        Bundle register = new Bundle();
        register.putBoolean("register_status", false);
        open(com.talrebex.yulu.modules.register.RegisterActivity.class, register);
        register.putString("phone", phone);
        register.putString("code", "123456");
        open(com.talrebex.yulu.modules.register.RegisterConfirmActivity.class, register);
        Bundle success = new Bundle();
        success.putInt("success_type", 1);
        open(com.talrebex.yulu.modules.login.SucceessActivity.class, success);
        open(com.talrebex.yulu.modules.register.WebViewActivity.class, (Bundle) null);
        Bundle web = new Bundle();
        web.putString("web_site", "about:blank");
        open(com.talrebex.yulu.modules.mine.push.PushWebViewActivity.class, web);
        home.findViewById(R.id.my_record_rl).performClick();
        TestSupport.idle();
        home.findViewById(R.id.to_scene_btn).performClick();
        follow(home, com.talrebex.yulu.modules.record.scene.SceneRecordListActivity.class);
        open(com.talrebex.yulu.wxapi.WXPayEntryActivity.class, (Bundle) null);
        open(com.talrebex.yulu.modules.mine.RechargeCardConfirmActivity.class, (Bundle) null);
        open(com.talrebex.yulu.test.CallActivity.class, (Bundle) null);
        open(com.talrebex.yulu.test.CallLogListActivity.class, (Bundle) null);
    }

    /** The first record of v4recQry, as RecordManagerFragment reads it. */
    private static CallRecordInfo.Reclist.Recinfo firstRecord() throws Exception {
        final CallRecordInfo[] info = new CallRecordInfo[1];
        Map<String, String> map = new HashMap<>();
        map.put("currentpage", "1");
        com.talrebex.yulu.common.BaseDataHandler.getInstance().recordQuery(map,
                new com.talrebex.yulu.http.BaseCallBack<com.talrebex.yulu.http.CommonResultBean<CallRecordInfo>>() {
                    @Override
                    protected void onSuccess(okhttp3.Call call, okhttp3.Response response,
                                             com.talrebex.yulu.http.CommonResultBean<CallRecordInfo> result) {
                        Gson gson = new Gson();
                        info[0] = gson.fromJson(gson.toJson(result.getResponse().getContent()), CallRecordInfo.class);
                    }

                    @Override
                    protected void onFailure(okhttp3.Call call, Exception e) {
                        throw new AssertionError(e);
                    }
                });
        TestSupport.waitFor(() -> info[0] != null);
        return info[0].getReclist().get(0).getRecinfo();
    }
}
