package com.talrebex.yulu.modules.record.scene;

import android.app.Dialog;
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
import com.talrebex.yulu.modules.home.HomeActivity;
import com.talrebex.yulu.modules.record.call.AcMediaManage;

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
import java.security.MessageDigest;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scene recording on home tab 3: record, pause, continue, the MP3, audition, save, upload, delete. */
@RunWith(RobolectricTestRunner.class)
public class SceneRecordFragmentTest {

    /** Samples the host "microphone" gives each AudioRecord: half a second of a 440 Hz tone, then nothing. */
    static final int SEGMENT = 8000;

    private String phone;
    private HomeActivity home;
    private SceneRecordFragment fragment;

    @Before
    public void setUp() throws Exception {
        long t0 = System.currentTimeMillis();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Map<AudioRecord, int[]> fed = new IdentityHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> {
            synchronized (fed) {
                if (!fed.containsKey(record)) fed.put(record, new int[1]);
            }
            final int[] done = fed.get(record);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
                    int n = Math.min(len, SEGMENT - done[0]);
                    for (int i = 0; i < n; i++, done[0]++)
                        buf[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * done[0] / 16000.0));
                    if (n == 0) sleep(2);
                    return n;
                }
            };
        });
        phone = TestSupport.loggedIn();
        System.out.println("DBG login " + (System.currentTimeMillis() - t0));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.scene_record_rl).performClick();
        idle();
        System.out.println("DBG home " + (System.currentTimeMillis() - t0));
        fragment = (SceneRecordFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SceneRecordFragment).findFirst().get();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run, a second at a time (each tick posts the next one). */
    static void seconds(int n) {
        for (int i = 0; i < 2 * n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String time() {
        return ((TextView) view(R.id.scene_record_time_tv)).getText().toString();
    }

    /** Taps the record button; on a pause, waits for the recorder thread to finish its encode. */
    private void tapRecord() throws Exception {
        Field f = SceneRecordFragment.class.getDeclaredField("mSceneRecorder");
        f.setAccessible(true);
        Thread recorder = (Thread) f.get(fragment);
        view(R.id.scene_record_btn).performClick();
        idle();
        if (recorder != null && recorder == f.get(fragment)) recorder.join(20000);
    }

    private void recordAndPause(int seconds) throws Exception {
        tapRecord();
        seconds(seconds);
        tapRecord();
    }

    private File mp3() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "talrebex/record/scene")
                .listFiles((d, n) -> n.matches("scene_\\d{14}\\.mp3"));
        assertEquals(1, files.length);
        return files[0];
    }

    /** Walks the MPEG-2 layer III frames (16 kHz, 128 kbit/s) to the end of the file; returns the samples they hold. */
    static int mp3Samples(byte[] b) {
        int pos = 0, frames = 0;
        while (pos < b.length) {
            assertTrue("frame sync at " + pos, pos + 4 <= b.length && (b[pos] & 0xff) == 0xff && (b[pos + 1] & 0xfe) == 0xf2);
            assertEquals("128 kbit/s, 16 kHz", 0xc8, b[pos + 2] & 0xfc);
            pos += 72 * 128000 / 16000 + ((b[pos + 2] >> 1) & 1);
            frames++;
        }
        assertEquals(b.length, pos);
        return frames * 576;
    }

    private Dialog openSaveDialog() {
        view(R.id.save_iv).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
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
        assertTrue(firstSamples + "", firstSamples >= SEGMENT && firstSamples <= SEGMENT + 4 * 576);

        tapRecord(); // continue
        seconds(2);
        assertEquals("00:00:05", time());
        tapRecord();
        assertEquals(first, mp3());
        // the second segment is added to the first (LAME's delay and padding stay the same)
        int added = mp3Samples(Files.readAllBytes(first.toPath())) - firstSamples;
        assertTrue(added + "", Math.abs(added - SEGMENT) < 576);
    }
}
