package com.talrebex.yulu;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.utils.MD5Utils;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.register.entity.RegisterInfo;
import com.talrebex.yulu.stub.server.YuluServer;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the server stand-in at the app's own server_url, waiting for replies, a stored login. */
public final class TestSupport {

    private static final String SERVER_KEY = "yulu.test.server";
    private static YuluServer server;
    private static int phoneSeq;

    private TestSupport() {
    }

    /**
     * The server stand-in on the port of the app's server_url setting, started once per Robolectric sandbox; a sandbox
     * of another test configuration in this JVM stops the previous one's server (registered in the system properties).
     */
    public static synchronized YuluServer server() throws Exception {
        java.util.Properties jvm = System.getProperties();
        if (server == null || jvm.get(SERVER_KEY) != server) {
            Object other = jvm.get(SERVER_KEY);
            if (other != null) {
                other.getClass().getMethod("stop").invoke(other);
            }
            server = null;
            Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url));
            long end = System.currentTimeMillis() + 600000;
            while (server == null) {
                try {
                    server = YuluServer.start(url.getPort());
                } catch (java.net.BindException busy) {
                    // another test JVM on this machine holds the port: wait for it
                    assertTrue("port " + url.getPort() + " stays busy", System.currentTimeMillis() < end);
                    Thread.sleep(500);
                }
            }
            jvm.put(SERVER_KEY, server);
        }
        return server;
    }

    /** Runs the main looper's due messages. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A phone number not used before in this JVM (accounts live as long as the server). */
    public static synchronized String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + (++phoneSeq)) % 100000000L);
    }

    /** Makes one BaseDataHandler call with the callback given and waits: the reply, or null when none came. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CommonResultBean<RegisterInfo> reply(Consumer<BaseCallBack> call) throws Exception {
        final Object[] out = new Object[1];
        call.accept(new BaseCallBack<CommonResultBean<RegisterInfo>>() {
            @Override
            protected void onSuccess(Call c, Response response, CommonResultBean<RegisterInfo> result) {
                out[0] = result;
            }

            @Override
            protected void onFailure(Call c, Exception e) {
                out[0] = e;
            }
        });
        waitFor(() -> out[0] != null);
        return out[0] instanceof CommonResultBean ? (CommonResultBean<RegisterInfo>) out[0] : null;
    }

    /** Whether the server takes the stored accessid/accesskey (v4infoGet through BaseDataHandler answers 100000). */
    public static boolean sessionValid() throws Exception {
        CommonResultBean<RegisterInfo> r = reply(cb -> BaseDataHandler.getInstance().userInfoGet(cb));
        return r != null && r.getResponse().getInfo().getCode() == 100000;
    }

    /** Signs the phone up as the app does: v4scodeGet, the code the server texted, v4Signup. */
    public static RegisterInfo.V4info signUp(String phone, String password) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("actype", "1");
        YuluServer server = server();
        reply(cb -> BaseDataHandler.getInstance().sendCode(new HashMap<>(map), cb));
        map.put("authcode", server.getLastCode(phone));
        map.put("password", MD5Utils.Md5(password));
        CommonResultBean<RegisterInfo> r = reply(cb -> BaseDataHandler.getInstance().signUp(map, cb));
        assertTrue(r == null ? "no reply" : r.getResponse().getInfo().getMsg(), r != null && r.getResponse().getContent() != null);
        return r.getResponse().getContent().getV4info();
    }

    /** Logs the account ("secret123") in once more, as another phone would: the login the app holds ends. */
    public static void expireLogin(String phone) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("username", phone);
        map.put("sign", MD5Utils.Md5("secret123"));
        reply(cb -> BaseDataHandler.getInstance().login(map, cb));
    }

    /** Signs a new account up and stores its login as LoginActivity does after v4Login. */
    public static String loggedIn() throws Exception {
        String phone = newPhone();
        RegisterInfo.V4info info = signUp(phone, "secret123");
        Context ctx = BaseApplication.getContext();
        SharedPreferenceUtils.setAccessId(ctx, info.getAccessid());
        SharedPreferenceUtils.setAccessKey(ctx, info.getAccesskey());
        SharedPreferenceUtils.setUserPhone(ctx, phone);
        SharedPreferenceUtils.setUserPwd(ctx, MD5Utils.Md5("secret123"));
        SharedPreferenceUtils.setPrivacyAgreen(ctx, true);
        return phone;
    }

    /** Logs in as the older (VO) screens do: ApiService.v4Login; gives its V4InfoVO, or the error text. */
    public static Object voLogin(String phone, String password) throws Exception {
        final Object[] out = new Object[1];
        com.talrebex.yulu.service.ApiService.v4Login(phone, password,
                new com.talrebex.yulu.service.HttpCallback<com.talrebex.yulu.beans.V4InfoVO>() {
                    @Override
                    public void success(com.talrebex.yulu.beans.V4InfoVO result) {
                        out[0] = result;
                    }

                    @Override
                    public void failure(int status, String error) {
                        out[0] = error;
                    }
                });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /** A new account logged in through voLogin (CacheData.user set, password "secret123" stored). */
    public static String voLoggedIn() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret123");
        Object user = voLogin(phone, "secret123");
        assertTrue(String.valueOf(user), user instanceof com.talrebex.yulu.beans.V4InfoVO);
        return phone;
    }

    /** Shows the fragment in a plain support FragmentActivity, as its host screen would. */
    public static <F extends android.support.v4.app.Fragment> F host(F fragment) {
        android.support.v4.app.FragmentActivity a = org.robolectric.Robolectric.buildActivity(
                android.support.v4.app.FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
