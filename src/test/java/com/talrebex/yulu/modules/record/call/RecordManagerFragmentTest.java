/*
 * Robolectric tests for the records tab of HomeActivity, run against the HTTP server exposed by
 * TestSupport.server(). Call records and uploaded scene recordings are seeded there, the tab is
 * opened, and rows are driven by clicks, long presses and confirm dialogs. setUp logs in, sets the
 * pay flag to "1", mounts external storage and tells every new ShadowMediaPlayer to reject calls
 * made in a wrong state. tearDown stops AcMediaManage and clears its static instance. Child
 * screens are opened by taking the next started intent off HomeActivity and building that
 * activity, and results are handed back through receiveResult. Each cache file is given a fake
 * media length with ShadowMediaPlayer.addMediaInfo, keyed by its path.
 */
package com.talrebex.yulu.modules.record.call;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.modules.home.HomeActivity;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.pay.PayActivity;
import com.talrebex.yulu.modules.record.call.entity.CallRecordInfo;
import com.talrebex.yulu.modules.record.scene.entity.TransferResultInfo;
import com.talrebex.yulu.stub.server.TestPayments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "My records" (home tab 4) and the screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordManagerFragmentTest {

    /**
     * Application context, used for preferences, string resources and the clipboard.
     */
    private final Context ctx = BaseApplication.getContext();
    private String phone;
    private HomeActivity home;
    /**
     * Kept so a test can destroy HomeActivity and then inspect the receivers left registered.
     */
    private ActivityController<HomeActivity> homeController;
    /**
     * Set by openHome() after the records tab is clicked; null until then.
     */
    private RecordManagerFragment tab;

    @Before
    public void setUp() throws Exception {
        phone = TestSupport.loggedIn();
        // "1" is the pay flag for the normal runs; freePlanGetsUpgradePromptLeadingToPay overrides
        // it with "2".
        SharedPreferenceUtils.setpayFlag(ctx, "1");
        // Downloaded records are cached under external storage, so it has to read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // players object to calls in a wrong state as a phone's do
        ShadowMediaPlayer.setCreateListener((p, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    @After
    public void tearDown() {
        AcMediaManage.getInstance().stopPlay();
        // The static manage field survives between tests in the same JVM, so it is reset after
        // playback stops.
        AcMediaManage.manage = null;
    }

    // ---- call records ----

    @Test
    public void callListPagesTwentyRefreshesAndLoadsMore() throws Exception {
        // Seeds 25 records numbered 13800000010 to 13800000034, which is five more than the first
        // page of 20 holds.
        for (int i = 0; i < 25; i++) TestSupport.server().addCallRecord(phone, "138000000" + (10 + i), 30);
        RecyclerView rv = openTab();
        assertEquals(20, rv.getAdapter().getItemCount());
        // Scrolling far past the end triggers the load-more request that brings in the remaining 5
        // rows.
        rv.scrollBy(0, 100000);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 25);
        click(row(rv, 22), R.id.detail_rl);                       // chooses a row past the first page
        TestSupport.server().addCallRecord(phone, "13900000000", 30);
        pull(view(R.id.swipe_refresh_layout));
        // A refresh reloads only the first page, so the count drops back to 20, with the record
        // added last at the top.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 20);
        assertEquals("13900000000", text(row(rv, 0), R.id.name_tv));
        home.findViewById(R.id.mine_rl).performClick();          // hiding the tab reads the chosen row
        // No assertion follows: the test passes if the tab switch completes although the chosen
        // index 22 now lies past the 20 reloaded rows.
        idle();
    }

    @Test
    public void emptyAccountShowsNoDataAndClosesLoadingDialog() throws Exception {
        openHome();
        // With no records the no-data panel replaces the list, and the loading dialog shown for
        // the request must be dismissed as well.
        TestSupport.waitFor(() -> view(R.id.no_data_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.recycler_view).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playDownloadsWithProgressThenPlaysAndTimeFollows() throws Exception {
        // No preparation delay, so the player is ready as soon as the download ends.
        File file = tenMinuteCallRecord("13800000001", 0);
        RecyclerView rv = openTab();
        click(row(rv, 0), R.id.play_btn);
        confirm(); // mobile network: load anyway
        // As these asserts use it, getIsPlay() is 2 while playing and 1 after a pause.
        TestSupport.waitFor(() -> AcMediaManage.getInstance().getIsPlay() == 2);
        // A ProgressDialog was shown during the download and is gone by the time playback runs.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(file.length() > 44);
        assertTrue(row(rv, 0).findViewById(R.id.play_btn).isSelected());
        // The elapsed-time text moves off 00:00 once playback has advanced.
        TestSupport.waitFor(() -> !"00:00".equals(text(row(rv, 0), R.id.start_record_tv)));
        click(row(rv, 0), R.id.play_btn);                         // pause
        assertEquals(1, AcMediaManage.getInstance().getIsPlay());
        // The paused progress is kept so the transcript screen can be checked to open at the same
        // position.
        int progress = ((SeekBar) row(rv, 0).findViewById(R.id.seek_bar)).getProgress();
        assertTrue(progress > 100);
        click(row(rv, 0), R.id.call_convert_txt_rl);               // the transcript screen keeps the position
        confirm();
        assertEquals(progress, ((SeekBar) open(ConvertTextActivity.class).findViewById(R.id.seek_bar)).getProgress());
    }

    @Test
    public void secondPlayTapWhileLoadingStillPlays() throws Exception {
        // A 3000 ms preparation delay keeps the player preparing after the download, which is the
        // window the second tap lands in.
        tenMinuteCallRecord("13800000009", 3000);
        RecyclerView rv = openTab();
        click(row(rv, 0), R.id.play_btn);
        confirm();
        TestSupport.waitFor(() -> AcMediaManage.getInstance().getPosition() == 0); // downloaded, still preparing
        click(row(rv, 0), R.id.play_btn);
        // Four virtual seconds cover the 3 s preparation. The second tap must not have cancelled
        // the pending start, so the state ends at playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, AcMediaManage.getInstance().getIsPlay());
    }

    @Test
    public void detailShowsDurationInHoursMinutesSeconds() throws Exception {
        TestSupport.server().addCallRecord(phone, "13800000002", 3725);
        click(row(openTab(), 0), R.id.detail_rl);
        Activity detail = open(RecordDetailActivity.class);
        // 3725 s splits as 3600 + 120 + 5, so the shown length is 1 hour, 2 minutes and 5 seconds.
        assertEquals("1时2分5秒", text(detail.getWindow().getDecorView(), R.id.record_length_tv));
        assertEquals("13800000002", text(detail.getWindow().getDecorView(), R.id.called_number_tv));
    }

    @Test
    public void remarkIsSavedAndShownOnReturn() throws Exception {
        TestSupport.server().addCallRecord(phone, "13800000003", 30);
        RecyclerView rv = openTab();
        click(row(rv, 0), R.id.remark_rl);
        Activity remark = open(RecordRemarksActivity.class);
        ((EditText) remark.findViewById(R.id.add_content)).setText("客户确认");
        // Commit saves the remark and the screen finishes itself; returnOk then makes the tab
        // reload the row with the new remark.
        remark.findViewById(R.id.commit).performClick();
        TestSupport.waitFor(remark::isFinishing);
        returnOk(remark);
        TestSupport.waitFor(() -> "客户确认".equals(text(row(rv, 0), R.id.remark_tv)));
    }

    @Test
    public void extractCodeAppliesFetchesCopiesSharesAndCancels() throws Exception {
        // The account gets a paid package on the server before the record is added, so the
        // extract-code and notary actions proceed instead of prompting.
        TestPayments.givePaidPackage(TestSupport.server(), phone);
        TestSupport.server().addCallRecord(phone, "13800000004", 30);
        RecyclerView rv = openTab();
        click(row(rv, 0), R.id.extract_code_rl);
        confirm();
        // Once the apply call succeeds, the row icon switches to extract_yes_code; the icon is
        // identified by the resource its drawable was created from.
        TestSupport.waitFor(() -> icon(row(rv, 0), R.id.extract_code_img) == R.mipmap.extract_yes_code);
        Activity code = open(ExtractCodeActivity.class); // accstatus now "1": fetches the code
        TextView content = code.findViewById(R.id.extract_code_content);
        // The code loads asynchronously and must read as a URL ending in /acc/ followed by six
        // digits.
        TestSupport.waitFor(() -> content.getText().toString().matches("http.*/acc/\\d{6}"));
        code.findViewById(R.id.copy_extract_code).performClick();
        // Copying puts exactly the shown text on the clipboard.
        assertEquals(content.getText().toString(),
                ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        code.findViewById(R.id.share).performClick();
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Cancelling the code finishes the screen, and after returnOk the row icon is back to
        // extract_code.
        code.findViewById(R.id.unapply_extract_code).performClick();
        TestSupport.waitFor(code::isFinishing);
        returnOk(code);
        TestSupport.waitFor(() -> icon(row(rv, 0), R.id.extract_code_img) == R.mipmap.extract_code);
    }

    @Test
    public void notariseTogglesAndProcessOpens() throws Exception {
        TestPayments.givePaidPackage(TestSupport.server(), phone);
        TestSupport.server().addCallRecord(phone, "13800000005", 30);
        RecyclerView rv = openTab();
        click(row(rv, 0), R.id.notary_rl);
        confirm();
        TestSupport.waitFor(() -> icon(row(rv, 0), R.id.notary_img) == R.mipmap.notary_yes_icon);
        Activity notary = open(NotarizationApplyActivity.class); // applied: cerflag "2"
        // For an applied record the button offers withdrawal, using the unapply_notary string.
        assertEquals(ctx.getString(R.string.unapply_notary), text(notary.getWindow().getDecorView(), R.id.notary_btn));
        notary.findViewById(R.id.apply_process).performClick();
        // The process screen is built only to check that it starts from the intent the click
        // fired.
        Robolectric.buildActivity(NortaryProcessActivity.class, shadowOf(notary).getNextStartedActivity()).setup();
        notary.findViewById(R.id.notary_btn).performClick();
        TestSupport.waitFor(notary::isFinishing);
        returnOk(notary);
        TestSupport.waitFor(() -> icon(row(rv, 0), R.id.notary_img) == R.mipmap.notary_icon);
    }

    @Test
    public void transcribeShowsTextAndSavesEdit() throws Exception {
        TestSupport.server().addCallRecord(phone, "13800000006", 30);
        openTab();
        click(row(list(), 0), R.id.call_convert_txt_rl);
        confirm();
        Activity text = open(ConvertTextActivity.class);
        EditText et = text.findViewById(R.id.et_trasnfer_content);
        assertEquals("", et.getText().toString()); // nothing recognised yet
        // The first commit is made with empty text. The screen stays usable, since the edit and
        // the second commit follow on the same activity.
        text.findViewById(R.id.btn_commit).performClick();
        et.setText("你好，改过");
        text.findViewById(R.id.btn_commit).performClick();
        TestSupport.waitFor(text::isFinishing);
        click(row(list(), 0), R.id.call_convert_txt_rl);
        confirm();
        // Reopening hands the record over in the RECORD_INFO extra, so the saved edit is checked
        // on that intent rather than on a screen.
        TransferResultInfo info = next(ConvertTextActivity.class).getParcelableExtra("RECORD_INFO");
        assertEquals("你好，改过", info.getData().getContent());
    }

    @Test
    public void deleteKeepsListAndChosenRowConsistent() throws Exception {
        for (int i = 0; i < 3; i++) TestSupport.server().addCallRecord(phone, "1380000002" + i, 30);
        RecyclerView rv = openTab();
        // Row 1's number is kept to check later that, once row 0 is deleted, the row moving up
        // acts on its own record.
        String kept = text(row(rv, 1), R.id.name_tv);
        longPressAndConfirm(row(rv, 2));                          // the last row
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        home.findViewById(R.id.mine_rl).performClick();          // hiding the tab reads the chosen row
        idle();
        home.findViewById(R.id.my_record_rl).performClick();
        idle();
        tab.onSeekBarChange(1000);                                // so does releasing a seek bar
        longPressAndConfirm(row(rv, 0));
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        click(row(rv, 0), R.id.detail_rl);                        // the moved-up row acts on itself
        assertEquals(kept, ((CallRecordInfo.Reclist.Recinfo) next(RecordDetailActivity.class)
                .getParcelableExtra("call_rec_detail")).getCalledno());
        longPressAndConfirm(row(rv, 0));
        // Deleting the last remaining row switches the tab to the no-data panel.
        TestSupport.waitFor(() -> view(R.id.no_data_rl).getVisibility() == View.VISIBLE);
    }

    @Test
    public void freePlanGetsUpgradePromptLeadingToPay() throws Exception {
        SharedPreferenceUtils.setpayFlag(ctx, "2");
        TestSupport.server().addCallRecord(phone, "13800000007", 30);
        openTab();
        // With pay flag "2", both the extract-code action and the notary action lead to
        // PayActivity once their prompt is confirmed.
        for (int id : new int[]{R.id.extract_code_rl, R.id.notary_rl}) {
            click(row(list(), 0), id);
            confirm();
            assertNotNull(next(PayActivity.class));
        }
    }

    @Test
    public void expiredLoginLeadsToLogin() throws Exception {
        // The login is expired before the home screen opens, so the first records request fails.
        // HomeActivity then finishes, starts LoginActivity and shows the expiry toast.
        TestSupport.expireLogin(phone);
        openHome();
        TestSupport.waitFor(home::isFinishing);
        assertNotNull(next(LoginActivity.class));
        assertEquals("登录信息已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedHomeLeavesNoUploadReceiver() throws Exception {
        openHome();
        // The test requires that no receiver for the upload broadcast remains registered once
        // HomeActivity is destroyed.
        homeController.destroy();
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.talrebex.yulu.UPDATE_UPLOAD_RECORD")).isEmpty());
    }

    // ---- uploaded scene recordings ----

    @Test
    public void sceneListReloadsOnUploadBroadcast() throws Exception {
        upload("第一条", "a.wav");
        RecyclerView rv = openSceneTab();
        assertEquals(1, rv.getAdapter().getItemCount());
        upload("第二条", "b.wav");
        // upload() only talks to the server, so the broadcast is sent by hand; receiving it makes
        // the scene list reload.
        home.sendBroadcast(new Intent("com.talrebex.yulu.UPDATE_UPLOAD_RECORD"));
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // The list is newest first, so the second upload is row 0.
        assertEquals("第二条", text(row(rv, 0), R.id.name_tv));
    }

    @Test
    public void sceneRecordPlaysThenCallRecordSeeksByItsOwnLength() throws Exception {
        // A call record is seeded as well, for the second half of the test.
        tenMinuteCallRecord("13800000010", 0);
        String name = "s" + System.nanoTime() + ".wav";
        File file = new File(Environment.getExternalStorageDirectory(), "talrebex/record/scene/" + name);
        // The nanoTime name keeps the cache path unique, and the 5000 ms length registered for it
        // lets playback end within the later 6 s idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        byte[] audio = upload("现场", name);
        RecyclerView srv = openSceneTab();
        click(row(srv, 0), R.id.scene_play_btn);
        confirm();
        TestSupport.waitFor(() -> AcMediaManage.getInstance().getIsPlay() == 2);
        // The downloaded cache file must be the same size as the uploaded bytes.
        assertEquals(audio.length, file.length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // to its end
        // When playback reaches its end, the scene seek bar is disabled.
        TestSupport.waitFor(() -> !row(srv, 0).findViewById(R.id.scene_seek_bar).isEnabled());
        view(R.id.call_record_btn).performClick();
        RecyclerView rv = list();
        click(row(rv, 0), R.id.play_btn);
        confirm();
        TestSupport.waitFor(() -> AcMediaManage.getInstance().getIsPlay() == 2);
        SeekBar bar = row(rv, 0).findViewById(R.id.seek_bar);
        bar.setProgress(45000);
        ((CallRecordAdapter) rv.getAdapter()).onStopTrackingTouch(bar); // let go at 45 s: 7.5% of 600 s, rounded to 8%
        TestSupport.waitFor(() -> text(row(rv, 0), R.id.start_record_tv).startsWith("00:4"));
        // 8% of 600 s is 48 s, so the shown time must start with 00:4 and be at least 00:48. The
        // seek follows the call record's 600 s rather than the scene record's 5 s.
        assertTrue(text(row(rv, 0), R.id.start_record_tv).compareTo("00:48") >= 0);
    }

    @Test
    public void sceneRemarkIsSavedThroughRecordDialog() throws Exception {
        upload("旧备注", "r.wav");
        RecyclerView rv = openSceneTab();
        click(row(rv, 0), R.id.scene_remark_rl);
        // The remark is edited in a dialog rather than a separate activity.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.remark_et)).setText("新备注");
        d.findViewById(R.id.save_and_upload_btn).performClick();
        TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row keeps its old text until a refresh reloads the list.
        pull(view(R.id.scene_swipe_refresh_layout));
        TestSupport.waitFor(() -> "新备注".equals(text(row(rv, 0), R.id.name_tv)));
    }

    @Test
    public void sceneDeleteRemovesRowsDownToNoData() throws Exception {
        upload("一", "d1.wav");
        upload("二", "d2.wav");
        upload("三", "d3.wav");
        RecyclerView rv = openSceneTab();
        // Uploads are newest first, so row 2 is "一", and the next top-row delete removes "三",
        // leaving "二".
        click(row(rv, 2), R.id.scene_delete_rl);
        confirm();
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        home.findViewById(R.id.mine_rl).performClick();          // hiding the tab reads the chosen row
        idle();
        home.findViewById(R.id.my_record_rl).performClick();
        click(row(rv, 0), R.id.scene_delete_rl);                  // the top row
        confirm();
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        click(row(rv, 0), R.id.scene_remark_rl);                  // the moved-up row shows its own remark
        assertEquals("二", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.remark_et));
        ShadowDialog.getLatestDialog().dismiss();
        click(row(rv, 0), R.id.scene_delete_rl);
        confirm();
        TestSupport.waitFor(() -> view(R.id.scene_no_data_rl).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sceneTranscriptScreenPlaysTheSceneRecord() throws Exception {
        String name = "t" + System.nanoTime() + ".wav";
        File file = new File(Environment.getExternalStorageDirectory(), "talrebex/record/scene/" + name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        upload("转写", name);
        click(row(openSceneTab(), 0), R.id.scene_convert_txt_rl);
        confirm();
        Activity text = open(ConvertTextActivity.class);
        text.findViewById(R.id.record_play).performClick();
        confirm();
        // The first play tap only downloads the file, as the toast and the file's existence show;
        // a second tap starts the playback.
        TestSupport.waitFor(() -> "现场录音开始播放！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.exists());
        text.findViewById(R.id.record_play).performClick(); // downloaded: plays
        TestSupport.waitFor(() -> AcMediaManage.getInstance().getIsPlay() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // to its end
        // Once the 5 s media length has played out, the play button is deselected.
        TestSupport.waitFor(() -> !text.findViewById(R.id.record_play).isSelected());
    }

    @Test
    public void sceneSharePopupOpensAndSmsWithoutAnAppOnlyToasts() throws Exception {
        upload("分享", "sh.wav");
        click(row(openSceneTab(), 0), R.id.scene_share_rl);
        PopupWindow share = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so the share code's not-found path runs.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes the SMS type
        share.getContentView().findViewById(R.id.short_msg_rl).performClick();
        // The popup closes, and only a toast follows.
        assertFalse(share.isShowing());
        assertEquals("未找到短信应用", ShadowToast.getTextOfLatestToast());
    }

    // ---- opened from "mine" ----

    @Test
    public void packageDetailAndUsageLogOpenFromMine() throws Exception {
        TestSupport.server().addCallRecord(phone, "13800000008", 30);
        openHome();
        home.findViewById(R.id.mine_rl).performClick();
        idle();
        home.findViewById(R.id.package_days_rl).performClick();
        Activity pkg = open(PackageDetailActivity.class);
        RecyclerView prv = pkg.findViewById(R.id.recycler_view);
        // The package screen loads asynchronously and should list one package.
        TestSupport.waitFor(() -> prv.getAdapter() != null && prv.getChildCount() == 1);
        assertEquals("免费套餐", text(prv.getChildAt(0), R.id.title_tv));
        home.findViewById(R.id.record_length_rl).performClick();
        Activity usage = open(UsageLogActivity.class);
        RecyclerView urv = usage.findViewById(R.id.recycler_view);
        // The usage log has two entries in this order: the call recording, then the package taking
        // effect.
        TestSupport.waitFor(() -> urv.getAdapter() != null && urv.getChildCount() == 2);
        assertEquals("通话录音,主叫录音", text(urv.getChildAt(0), R.id.title));
        assertEquals("套餐生效,免费套餐", text(urv.getChildAt(1), R.id.title));
    }

    // ---- helpers ----

    /** A 600 s call record on the server; its cache file plays on the player after the preparation delay (ms). */
    private File tenMinuteCallRecord(String number, int preparationDelay) throws Exception {
        // The server returns the record's file number, which names its cache file under
        // talrebex/record/acyulu.
        String fileno = TestSupport.server().addCallRecord(phone, number, 600);
        File file = new File(Environment.getExternalStorageDirectory(), "talrebex/record/acyulu/" + fileno);
        // 600000 ms matches the 600 s duration given to the server, so seek arithmetic uses the
        // same length on both sides.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(600000, preparationDelay));
        return file;
    }

    private void openHome() throws Exception {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        // The records fragment exists only after its button is clicked and the queued transaction
        // has run, so tab is looked up after idling.
        home.findViewById(R.id.my_record_rl).performClick();
        idle();
        // Keeps the last RecordManagerFragment found.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordManagerFragment) tab = (RecordManagerFragment) f;
        }
    }

    private RecyclerView openTab() throws Exception {
        openHome();
        RecyclerView rv = list();
        // Waits for an adapter and at least one laid-out row, so openTab needs a seeded record;
        // the empty-account test uses openHome instead.
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return rv;
    }

    private RecyclerView openSceneTab() throws Exception {
        openHome();
        view(R.id.scene_record_btn).performClick();
        RecyclerView rv = (RecyclerView) view(R.id.scene_recycler_view);
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return rv;
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.recycler_view);
    }

    private <T extends View> T view(int id) {
        return tab.getView().findViewById(id);
    }

    private static int icon(View row, int id) {
        // The icon is identified by the resource its drawable was created from, so checks compare
        // against R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        // Advances the main looper by 100 ms of virtual time, running the tasks due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(RecyclerView rv, int i) {
        // Scrolling first gets position i laid out, because findViewHolderForAdapterPosition
        // returns null for a row that has no view.
        rv.scrollToPosition(i);
        idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the OK button of the confirm dialog now showing. */
    private static void confirm() {
        idle();
        // Idles first so the dialog is showing; the newest dialog must have an ok_back button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_back).performClick();
        idle();
    }

    private void longPressAndConfirm(View row) {
        // The long-press listener sits on the row's parent_ll, not on the row view itself.
        row.findViewById(R.id.parent_ll).performLongClick();
        confirm();
    }

    /** Pulls the list down: the refresh the SwipeRefreshLayout reports on a pull. */
    private static void pull(SwipeRefreshLayout s) throws Exception {
        // Calls the listener kept in SwipeRefreshLayout's private mListener directly, skipping the
        // gesture and the animation.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
    }

    /** Waits for the next started activity of the class, skipping others (e.g. the update check). */
    private Intent next(Class<?> cls) throws Exception {
        // A one-element array lets the lambda store the match.
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            // Each pass drains started intents until one of the wanted class appears; every intent
            // skipped on the way is consumed and cannot be fetched again.
            for (Intent i; found[0] == null && (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private <T extends Activity> T open(Class<T> cls) throws Exception {
        // Builds the child activity from the exact intent that was started, so its extras are the
        // ones the tab sent.
        return Robolectric.buildActivity(cls, next(cls)).setup().get();
    }

    /** The screen opened for a result finished with RESULT_OK: hand it back to the tab. */
    private void returnOk(Activity child) {
        // child.getIntent() is the intent the tab started, which is what receiveResult matches to
        // the pending request.
        shadowOf(home).receiveResult(child.getIntent(), Activity.RESULT_OK, null);
        idle();
    }

    /** Uploads a scene recording as the scene tab's upload does (apply, then the file); returns its bytes. */
    private byte[] upload(String remark, String name) throws Exception {
        // The audio is 2048 random bytes. Their SHA-1 goes into the apply request as the
        // signature, and the applyid from the reply ties the multipart file upload to that apply.
        byte[] audio = new byte[2048];
        new java.util.Random().nextBytes(audio);
        StringBuilder sha = new StringBuilder();
        // %02x keeps leading zeros, so each byte gives two hex characters, 40 in all.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(audio)) sha.append(String.format("%02x", b));
        OkHttpClient http = new OkHttpClient();
        String url = TestSupport.server().getBaseUrl();
        FormBody apply = new FormBody.Builder().add("icode", "liverecording_uploadapply")
                .add("yuluid", SharedPreferenceUtils.getAccessId(ctx)).add("yulukey", SharedPreferenceUtils.getAccessKey(ctx))
                .add("name", name).add("signature", sha.toString()).add("remark", remark)
                .add("recordingtime", "20240101120000").add("duration", "5").build();
        String reply = http.newCall(new Request.Builder().url(url).post(apply).build()).execute().body().string();
        // The applyid is read from response.result.data in the apply reply.
        String applyid = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("response")
                .getAsJsonObject("result").getAsJsonObject("data").get("applyid").getAsString();
        MultipartBody file = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("icode", "liverecording_upload").addFormDataPart("applyid", applyid)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("audio/wav"), audio)).build();
        // The reply is not read, but close() releases the connection.
        http.newCall(new Request.Builder().url(url).post(file).build()).execute().close();
        Thread.sleep(5); // uploads are listed newest first
        return audio;
    }
}
