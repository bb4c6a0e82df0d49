/*
 * Robolectric tests of the activity listing the current phone's local scene recordings. save()
 * inserts rows the way saving locally does, with or without the audio file, and open() builds the
 * activity over them. Row helpers let the main looper run 50 ms so the RecyclerView binds again,
 * then read the first child, which is the newest row. Tests click row controls and dialogs, then
 * check the adapter, the stored rows, the files and the shared player, which tearDown stops.
 */
package com.talrebex.yulu.modules.record.scene;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.modules.home.HomeActivity;
import com.talrebex.yulu.modules.record.call.AcMediaManage;
import com.talrebex.yulu.modules.record.scene.entity.LocalRecordInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local (not uploaded) scene recordings: list, expand, play, seek, remark, upload, delete, refresh. */
@RunWith(RobolectricTestRunner.class)
public class SceneRecordListActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private String phone;
    /**
     * The scene folder on external storage, where the recordings' files are written.
     */
    private File dir;
    private SceneRecordListActivity list;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        phone = TestSupport.loggedIn();
        dir = new File(Environment.getExternalStorageDirectory(), "talrebex/record/scene");
        // Created up front because save() writes files straight into it.
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        AcMediaManage.getInstance().stopPlay();
    }

    /** Stores a recording of the current phone as "save locally" does; its file exists if asked. */
    private File save(String name, int status, boolean withFile) throws Exception {
        File f = new File(dir, name);
        // The file's content only needs to exist; its text is not audio.
        if (withFile) Files.write(f.toPath(), ("audio of " + name).getBytes("UTF-8"));
        LocalRecordInfo info = new LocalRecordInfo();
        info.setFileName(name);
        info.setLocalUrl(f.getPath());
        info.setRemark("remark " + name);
        info.setDuration(10);
        info.setUploadStatus(status);
        // The row is tied to whichever phone is set in preferences at this moment, which lets a
        // test store another user's row.
        LocalRecordDataHandler.getInstance().insertLocalRecordInfo(info);
        return f;
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so the list is loaded when
        // this returns.
        list = Robolectric.buildActivity(SceneRecordListActivity.class).setup().get();
    }

    private RecyclerView recycler() {
        return list.findViewById(R.id.recycler_view);
    }

    /** Lets a layout pass run so changed rows are bound again. */
    private static void frame() {
        // 50 ms of main-looper time is enough for posted binds and layout to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View row(int id) {
        frame();
        // Child 0 is the top row on screen after that pass.
        return recycler().getChildAt(0).findViewById(id);
    }

    private String rowName() {
        return ((TextView) row(R.id.name_tv)).getText().toString();
    }

    private static void clickOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_back).performClick();
        frame();
    }

    private int stored() {
        // Counts the rows the data handler returns for its current page.
        return LocalRecordDataHandler.getInstance().getLocalRecordInfoByCurPage().size();
    }

    @Test
    public void homeOpensListOfThisPhonesRecordingsWithMissingFilesDropped() throws Exception {
        // The first row is stored under a new phone, then the phone is switched back, so that row
        // belongs to another user.
        SharedPreferenceUtils.setUserPhone(ctx, TestSupport.newPhone());
        save("other.mp3", 0, true);
        SharedPreferenceUtils.setUserPhone(ctx, phone);
        save("gone.mp3", 0, false);
        save("sent.mp3", 1, true);
        save("kept.mp3", 0, true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.my_record_rl).performClick();
        // The records tab's button starts the list; its intent is replayed so the activity is
        // opened as the app opens it.
        home.findViewById(R.id.to_scene_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        list = Robolectric.buildActivity(SceneRecordListActivity.class, next).setup().get();
        // Of four stored rows only kept.mp3 is shown: the other phone's row, the row without a
        // file and the uploaded row are left out.
        assertEquals(1, recycler().getAdapter().getItemCount());
        assertEquals("remark kept.mp3", rowName());
        assertEquals(2, LocalRecordDataHandler.getInstance().getRecordInfoCount()); // the row of gone.mp3 is deleted
    }

    @Test
    public void rowExpandsPlaysAndSeeks() throws Exception {
        File f = save("play.mp3", 0, true);
        // Gives the shadow player a 10 s duration for this file, so progress can reach 6000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        open();
        // Tapping the row's more area shows the expanded part with the player controls.
        row(R.id.scene_more_rl).performClick();
        assertEquals(View.VISIBLE, row(R.id.scene_more_ll).getVisibility());
        row(R.id.scene_play_btn).performClick();
        frame();
        assertEquals(2, AcMediaManage.getInstance().getIsPlay());
        assertTrue(row(R.id.scene_play_btn).isSelected());

        SeekBar bar = (SeekBar) row(R.id.scene_seek_bar);
        bar.setProgress(6000);
        // Seeking happens when touch tracking stops, so the listener is called by hand after
        // moving the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Moving the bar back to 0 means only a later progress tick from the player can show 6000
        // again.
        bar.setProgress(0);
        // the next progress tick of the player shows the position sought
        long end = System.currentTimeMillis() + 5000;
        // Polls real time for up to 5 s, idling the looper on each check through row().
        while (((SeekBar) row(R.id.scene_seek_bar)).getProgress() < 6000 && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertTrue(((SeekBar) row(R.id.scene_seek_bar)).getProgress() >= 6000);
    }

    @Test
    public void removingRowsKeepsPlaybackOnItsOwnRow() throws Exception {
        File f = save("play.mp3", 0, true);
        save("top.mp3", 0, true); // newest: the top row
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        open();
        frame();
        // play.mp3 is second in the list, so its play button is reached through the view holder at
        // adapter position 1.
        recycler().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.scene_play_btn).performClick();
        frame();
        // The top row is not the one playing, so its seek bar must stay disabled.
        assertFalse(row(R.id.scene_seek_bar).isEnabled()); // a row not playing can't seek the playback
        row(R.id.scene_delete_rl).performClick();
        frame();
        clickOk();
        // the playing row moved up; the next progress tick lands on it
        int before = ((SeekBar) row(R.id.scene_seek_bar)).getProgress();
        long end = System.currentTimeMillis() + 5000;
        // Progress must rise on the row now at the top, showing that ticks follow the playing
        // recording after the row above it is removed.
        while (((SeekBar) row(R.id.scene_seek_bar)).getProgress() <= before && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertTrue(((SeekBar) row(R.id.scene_seek_bar)).getProgress() > before);
        assertTrue(row(R.id.scene_play_btn).isSelected());
        row(R.id.scene_delete_rl).performClick(); // the playing row itself
        frame();
        clickOk();
        // Deleting the playing row itself stops playback.
        assertEquals(0, AcMediaManage.getInstance().getIsPlay());
    }

    @Test
    public void remarkIsEdited() throws Exception {
        save("a.mp3", 0, true);
        open();
        row(R.id.scene_remark_rl).performClick();
        frame();
        TextView remark = ShadowDialog.getLatestDialog().findViewById(R.id.remark_et);
        assertEquals("remark a.mp3", remark.getText().toString());
        // In the remark dialog this id is the save button; saving an unchanged remark only shows
        // the no-change toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_and_upload_btn).performClick();
        assertEquals("备注信息未做任何修改", ShadowToast.getTextOfLatestToast());
        remark.setText("会议");
        ShadowDialog.getLatestDialog().findViewById(R.id.save_and_upload_btn).performClick();
        frame();
        assertEquals("会议", rowName());
        // An edited remark shows on the row and is stored.
        assertEquals("会议", LocalRecordDataHandler.getInstance().getLocalRecordInfoByCurPage().get(0).getRemark());
    }

    @Test
    public void uploadMovesTheRecordingToTheServer() throws Exception {
        save("up.mp3", 0, true);
        open();
        row(R.id.scene_upload_rl).performClick();
        frame();
        clickOk(); // upload over mobile data
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content_tv) != null);
        assertEquals("上传成功,查看路径:我的录音->现场录音",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString());
        // An uploaded recording leaves the list, and an empty list shows the no-data view.
        assertEquals(0, recycler().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_rl).getVisibility());
        Cursor c = BaseApplication.getDbHepler().getReadableDatabase().rawQuery(
                "select uploadStatus, fileId from local_record_info where phone = ?", new String[]{phone});
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        // The stored fileId from the server is 32 characters long.
        assertEquals(32, c.getString(1).length());
        c.close();
        clickOk();
        assertEquals("com.talrebex.yulu.UPDATE_UPLOAD_RECORD",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void uploadErrorsKeepTheRecording() throws Exception {
        save("up.mp3", 0, true);
        open();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // With no active network the upload stops at the network-settings toast; the saved mobile
        // network is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(R.id.scene_upload_rl).performClick();
        assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(mobile);

        // With an expired login the upload reaches the server and ends in the login-expired toast.
        TestSupport.expireLogin(phone);
        row(R.id.scene_upload_rl).performClick();
        frame();
        clickOk();
        TestSupport.waitFor(() -> "登录信息已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, recycler().getAdapter().getItemCount());
        // A failed upload keeps the row both in the list and in storage.
        assertEquals(1, stored());
    }

    @Test
    public void deleteRemovesFileAndRowAndTheRowBelowMovesUp() throws Exception {
        save("below.mp3", 0, true);
        File f = save("del.mp3", 0, true); // newest: the top row
        open();
        row(R.id.scene_delete_rl).performClick();
        frame();
        clickOk();
        assertFalse(f.exists());
        assertEquals(1, stored());
        // The row below moved to position 0; its remark dialog must show its own remark, not the
        // deleted row's.
        recycler().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scene_remark_rl).performClick();
        frame();
        assertEquals("remark below.mp3",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.remark_et)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        row(R.id.scene_delete_rl).performClick();
        frame();
        clickOk();
        assertEquals(0, stored());
        // Deleting the last row leaves nothing stored and shows the no-data view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_rl).getVisibility());
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        File old = save("old.mp3", 0, true);
        open();
        old.delete();
        save("new.mp3", 0, true);
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called as a pull would call it.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        assertEquals(1, recycler().getAdapter().getItemCount());
        assertEquals("remark new.mp3", rowName());
        // Reloading drops the row whose file was deleted and shows the row added after the list
        // opened.
        assertEquals(1, stored());
    }
}
