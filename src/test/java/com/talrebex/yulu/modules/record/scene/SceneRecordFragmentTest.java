/*
 * Robolectric tests that drive the scene-recording fragment inside HomeActivity and check the MP3
 * it writes, its clock, its buttons and what saving, uploading and deleting leave behind. setUp
 * replaces every AudioRecord's input with a counted tone, logs in, opens the scene tab and keeps
 * the fragment. Tests tap the record button, move the main looper's clock with seconds() and join
 * the recorder thread read by reflection. They then read the one MP3 under the scene folder by
 * walking its frame headers. tearDown resets the static recording flag, the audio source and the
 * shared player, because they outlive each test.
 */
package com.talrebex.yulu.modules.record.scene;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.download.DownloadCallBack;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.zip.Deflater;

import static com.talrebex.yulu.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scene recording on home tab 3: record, pause, continue, the MP3, audition, save, upload, delete. */
@RunWith(RobolectricTestRunner.class)
public class SceneRecordFragmentTest {

    /** Samples the host "microphone" gives each AudioRecord: half a second of a 440 Hz tone, then nothing. */
    static final int SEGMENT = 8000;

    /** How long (ms) a read of the spent "microphone" takes. */
    private volatile long quiet = 2;
    /**
     * Phone number of the logged-in user, used to pick this user's rows from the database.
     */
    private String phone;
    private HomeActivity home;
    private SceneRecordFragment fragment;

    @Before
    public void setUp() throws Exception {
        // The fragment needs mounted external storage to write the recording under the scene
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Keyed by identity so each AudioRecord the fragment creates, one per record or continue,
        // gets its own sample counter and its own fresh half second of tone.
        final Map<AudioRecord, int[]> fed = new IdentityHashMap<>();
        // The lock keeps a single counter per record even if the provider is called concurrently
        // for the same record.
        ShadowAudioRecord.setSourceProvider(record -> {
            synchronized (fed) {
                if (!fed.containsKey(record)) fed.put(record, new int[1]);
            }
            final int[] done = fed.get(record);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
                    // Hands out at most what is left of the segment; with len 1024 and 7500
                    // already given, n is 500, and every later read gets 0.
                    int n = Math.min(len, SEGMENT - done[0]);
                    for (int i = 0; i < n; i++, done[0]++)
                        buf[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * done[0] / 16000.0));
                    // Once the tone is spent, each empty read waits quiet ms, so the recorder
                    // thread neither spins nor notices a pause sooner than that.
                    if (n == 0) sleep(quiet);
                    return n;
                }
            };
        });
        phone = TestSupport.loggedIn();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opens the scene-recording tab; idle() then lets the fragment transaction run before the
        // fragment is looked up.
        home.findViewById(R.id.scene_record_rl).performClick();
        idle();
        fragment = (SceneRecordFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SceneRecordFragment).findFirst().get();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException clears.
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the clock run, a second at a time (each tick posts the next one). */
    static void seconds(int n) {
        // Two 500 ms steps per second; each step runs the tick posted for that moment, which posts
        // the next one.
        for (int i = 0; i < 2 * n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String time() {
        return ((TextView) view(R.id.scene_record_time_tv)).getText().toString();
    }

    @After
    public void tearDown() {
        // A static flag survives the test instance, so a test left recording would otherwise leak
        // into the next.
        SceneRecorderHandler.isScencRecorder = false;
        ShadowAudioRecord.clearSource();
        // The player is a singleton shared across tests, so any audition or list playback is
        // stopped here.
        AcMediaManage.getInstance().stopPlay();
    }

    private Thread recorder() throws Exception {
        // The fragment's recorder thread is private, so it is read by reflection; it may be null
        // before the first recording.
        Field f = SceneRecordFragment.class.getDeclaredField("mSceneRecorder");
        f.setAccessible(true);
        return (Thread) f.get(fragment);
    }

    /** Taps the record button; on a pause, waits for the recorder thread to finish its encode. */
    private void tapRecord() throws Exception {
        // The thread is taken before the tap so that a pause can be told apart from a start.
        Thread recorder = recorder();
        view(R.id.scene_record_btn).performClick();
        idle();
        // If the field still holds the same thread after the tap, the tap paused it, so the test
        // waits up to 20 s for its encode to finish. A start leaves a new thread or none to join.
        if (recorder != null && recorder == recorder()) recorder.join(20000);
    }

    private void recordAndPause(int seconds) throws Exception {
        tapRecord();
        seconds(seconds);
        tapRecord();
    }

    private File mp3() {
        // Matches scene_ plus 14 digits plus .mp3, so the .mp3.raw working file is not counted.
        File[] files = new File(Environment.getExternalStorageDirectory(), "talrebex/record/scene")
                .listFiles((d, n) -> n.matches("scene_\\d{14}\\.mp3"));
        // Exactly one recording must exist, and a continued recording must reuse it.
        assertEquals(1, files.length);
        return files[0];
    }

    /** Walks the MPEG-2 layer III frames (16 kHz, 128 kbit/s) to the end of the file; returns the samples they hold. */
    static int mp3Samples(byte[] b) {
        int pos = 0, frames = 0;
        while (pos < b.length) {
            // Checks that a 4-byte header fits and begins with the frame sync and the bits for
            // MPEG-2 layer III; the protection bit is ignored.
            assertTrue("frame sync at " + pos, pos + 4 <= b.length && (b[pos] & 0xff) == 0xff && (b[pos + 1] & 0xfe) == 0xf2);
            assertEquals("128 kbit/s, 16 kHz", 0xc8, b[pos + 2] & 0xfc);
            // Frame length is 72 × bitrate / sample rate plus the padding bit: 72 × 128000 / 16000
            // = 576 bytes, or 577 when padded.
            pos += 72 * 128000 / 16000 + ((b[pos + 2] >> 1) & 1);
            frames++;
        }
        // The last frame must end exactly at the end of the file, with no stray trailing bytes.
        assertEquals(b.length, pos);
        // the tone recorded packs well; the same samples read in the wrong byte order are noise and do not
        Deflater d = new Deflater(9);
        d.setInput(b);
        d.finish();
        // Compressing at level 9 must shrink the file below half its size.
        assertTrue(d.deflate(new byte[2 * b.length]) < b.length / 2);
        // Each MPEG-2 layer III frame holds 576 samples.
        return frames * 576;
    }

    /** Pauses after some seconds, taps save and picks a button of the save dialog. */
    private File recordAndSave(int seconds, int button) throws Exception {
        recordAndPause(seconds);
        view(R.id.save_iv).performClick();
        idle();
        File mp3 = mp3();
        // The file is looked up before the dialog button is clicked, so the delete test can still
        // check a file that is gone afterwards.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
        return mp3;
    }

    private static void clickOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_back).performClick();
        idle();
    }

    private void assertReset() {
        assertEquals("00:00:00", time());
        // Reset means the clock is back to zero and neither save nor audition can be tapped.
        assertFalse(view(R.id.save_iv).isEnabled() || view(R.id.audition_iv).isEnabled());
    }

    @Test
    public void recordPauseContinueWritesWholeMp3AndCountsTime() throws Exception {
        tapRecord();
        assertTrue(view(R.id.scene_record_btn).isSelected());
        assertFalse(view(R.id.save_iv).isEnabled());
        seconds(3);
        assertEquals("00:00:03", time());
        tapRecord();
        assertTrue(view(R.id.audition_iv).isEnabled() && view(R.id.save_iv).isEnabled());
        seconds(2);
        assertEquals("00:00:03", time());
        File first = mp3();
        int firstSamples = mp3Samples(Files.readAllBytes(first.toPath()));
        // The first segment must hold all 8000 samples, plus at most four frames (2304 samples) of
        // encoder delay and padding.
        assertTrue(firstSamples + "", firstSamples >= SEGMENT && firstSamples <= SEGMENT + 4 * 576);

        tapRecord(); // continue
        seconds(2);
        assertEquals("00:00:05", time());
        tapRecord();
        assertEquals(first, mp3());
        // the second segment is added to the first (LAME's delay and padding stay the same)
        int added = mp3Samples(Files.readAllBytes(first.toPath())) - firstSamples;
        // Continuing appends to the same file; the growth must be one segment, give or take less
        // than one frame.
        assertTrue(added + "", Math.abs(added - SEGMENT) < 576);
    }

    @Test
    public void continueWithinTheSecondOfThePauseKeepsOneTick() throws Exception {
        tapRecord();
        seconds(1);
        tapRecord();
        tapRecord();
        seconds(2);
        assertEquals("00:00:03", time());
    }

    @Test
    public void pauseThenSaveAtOnceStoresTheWholeMp3() throws Exception {
        // With a one-second wait on each empty read, pause, save and save-to-local are clicked
        // with no idling in between, so saving must still wait for the whole encode.
        quiet = 1000; // the recorder thread sees the pause only a second late
        tapRecord();
        seconds(1);
        view(R.id.scene_record_btn).performClick();
        view(R.id.save_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_to_local_btn).performClick();
        idle();
        File f = mp3();
        assertTrue(mp3Samples(Files.readAllBytes(f.toPath())) >= SEGMENT);
        // The stored file size, kept as text, must equal the length of the finished MP3.
        assertEquals(f.length() + "", LocalRecordDataHandler.getInstance().getLocalRecordInfoByCurPage().get(0).getFileSize());
    }

    @Test
    public void rawFileThatCannotBeWrittenIsReported() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "talrebex/record/scene");
        long now = System.currentTimeMillis();
        // Creates folders at the raw-file names for the next five seconds, so whichever timestamp
        // the recording takes, its raw file cannot be created.
        for (int i = 0; i < 5; i++) // a folder stands where the raw file of the recording goes
            new File(dir, "scene_" + new SimpleDateFormat("yyyyMMddHHmmss").format(now + 1000 * i) + ".mp3.raw").mkdirs();
        tapRecord();
        // The recording must fail with the recording-error toast instead of silently going on.
        TestSupport.waitFor(() -> "录音出现异常 ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void auditionPlaysAndAPausedOneIsStoppedOnHideOrSave() throws Exception {
        recordAndPause(1);
        // Registers a 600 ms duration with no preparation delay for the recorded file, so the
        // shadow player can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3().getPath()), new ShadowMediaPlayer.MediaInfo(600, 0));
        view(R.id.audition_iv).performClick();
        idle();
        assertEquals(2, AcMediaManage.getInstance().getIsPlay());
        // The record button stays disabled while the audition is playing.
        assertFalse(view(R.id.scene_record_btn).isEnabled());
        view(R.id.audition_iv).performClick(); // pause
        idle();
        home.findViewById(R.id.my_record_rl).performClick(); // the records tab plays from a free player
        idle();
        // Switching tabs releases a paused audition, so the player's position is -1 again.
        assertEquals(-1, AcMediaManage.getInstance().getPosition());
        home.findViewById(R.id.scene_record_rl).performClick();
        view(R.id.audition_iv).performClick();
        idle();
        view(R.id.audition_iv).performClick(); // pause, then save: the next audition starts afresh
        idle();
        view(R.id.save_iv).performClick();
        // Saving also resets a paused audition, so the position must be -1 right after the save
        // tap.
        assertEquals(-1, AcMediaManage.getInstance().getPosition());
    }

    @Test
    public void saveLocallyStoresRowAndOpensLocalList() throws Exception {
        File f = recordAndSave(2, R.id.save_to_local_btn);
        LocalRecordInfo row = LocalRecordDataHandler.getInstance().getLocalRecordInfoByCurPage().get(0);
        // A fresh row gets the default remark with index 0, points at the MP3 and keeps the 2
        // recorded seconds with upload status 0.
        assertEquals("现场录音0", row.getRemark());
        assertEquals(f.getPath(), row.getLocalUrl());
        assertEquals(f.getName(), row.getFileName());
        assertEquals(2, row.getDuration());
        assertEquals(0, row.getUploadStatus());
        assertReset();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Saving locally then opens the list of local recordings.
        assertEquals(SceneRecordListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void saveAndUploadSendsTheFileAndKeepsUploadedRow() throws Exception {
        File f = recordAndSave(2, R.id.save_and_upload_btn);
        // Accepts the prompt to upload over mobile data; the result dialog then appears
        // asynchronously.
        clickOk(); // upload over mobile data
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content_tv) != null);
        assertEquals("上传成功,查看路径:我的录音->现场录音",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString());
        Cursor c = BaseApplication.getDbHepler().getReadableDatabase().rawQuery(
                "select uploadStatus, fileId, duration from local_record_info where phone = ?", new String[]{phone});
        assertTrue(c.moveToFirst());
        // After a successful upload the row stays with uploadStatus 1 and its duration, and its
        // fileId is read for the download below.
        assertEquals(1, c.getInt(0));
        assertEquals(2, c.getInt(2));
        String fileId = c.getString(1);
        c.close();
        assertReset();
        clickOk();
        // Success also sends the update broadcast, checked as the first broadcast the application
        // sent.
        assertEquals("com.talrebex.yulu.UPDATE_UPLOAD_RECORD",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // the server holds the recording byte for byte
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy.mp3");
        final String[] end = new String[1];
        Map<String, String> map = new HashMap<>();
        map.put("fileid", fileId);
        // Downloads the uploaded file by its fileId into the cache; whichever callback ends it
        // writes end[0], which the wait below polls.
        BaseDataHandler.getInstance().liveRecDownload(map, copy, new DownloadCallBack() {
            public void onStart() {
            }

            public void onProgress(int p) {
            }

            public void onError(String msg) {
                end[0] = msg;
            }

            public void onFinish(File file) {
                end[0] = "ok";
            }
        });
        TestSupport.waitFor(() -> end[0] != null);
        assertEquals("ok", end[0]);
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void uploadRefusedWhenTheFileNoLongerMatchesItsSha1() throws Exception {
        File f = recordAndSave(1, R.id.save_and_upload_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_back).performClick(); // upload over mobile data
        // only the apply runs: it goes out with the SHA-1 of the file as it is now; the file then changes
        shadowOf(Looper.getMainLooper()).runOneTask();
        Files.write(f.toPath(), new byte[]{1}, StandardOpenOption.APPEND);
        TestSupport.waitFor(() -> "文件校验失败，请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        // A failed check stores no row and leaves the recording ready to save again.
        assertEquals(0, LocalRecordDataHandler.getInstance().getRecordInfoCount());
        assertTrue(view(R.id.save_iv).isEnabled());
    }

    @Test
    public void deleteRemovesTheRecording() throws Exception {
        File f = recordAndSave(1, R.id.delete_btn);
        assertFalse(f.exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertReset();
    }

    @Test
    public void hidingTheTabPausesRecording() throws Exception {
        tapRecord();
        seconds(2);
        // Switching to another tab pauses the recording; the thread is joined so its encode is
        // finished before the checks.
        home.findViewById(R.id.call_plate_rl).performClick();
        idle();
        recorder().join(20000);
        assertFalse(SceneRecorderHandler.isScencRecorder);
        seconds(2);
        // The clock stays at 2 s while hidden, and the paused recording can still be saved with
        // the whole segment in its MP3.
        assertEquals("00:00:02", time());
        assertTrue(view(R.id.save_iv).isEnabled());
        assertTrue(mp3Samples(Files.readAllBytes(mp3().toPath())) >= SEGMENT);
    }
}
