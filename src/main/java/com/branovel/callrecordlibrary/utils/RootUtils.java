/*
 * Root and audio-device probes. getRootAhth runs su, sends exit and treats exit code 0 as root
 * available. tryGetRoot runs that blocking check on a new thread and passes the result to a
 * callback. isQCDriver decides from the existence and readability of device nodes under /dev.
 */
package com.branovel.callrecordlibrary.utils;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;

public class RootUtils {

    public static synchronized boolean getRootAhth() {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            // waitFor blocks until su ends; a nonzero exit or any exception, such as su failing to
            // launch, yields false.
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.i("*** DEBUG ***", "Unexpected error - Here is what I know: "
                    + e.getMessage());
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                // If exec threw, process is still null here; the resulting exception is caught and
                // printed by the inner catch.
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public interface IRootCallback {
        public void onRootCallback(boolean has_root);
    }

    public static synchronized void tryGetRoot(final IRootCallback callback) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean has_root = getRootAhth();
                // The callback runs on the worker thread, not the caller's, so UI work inside it
                // must be posted back.
                callback.onRootCallback(has_root);
            }
        };
        thread.start();
    }

    public static boolean isQCDriver() {
        File audio_pcm = new File("/dev/msm_pcm_in");
        File audio_amr = new File("/dev/msm_amr_in");
        File audio_amrnb = new File("/dev/msm_amrnb_in");
        File voice_memo = new File("/dev/msm_voicememo");

        // Returns false unless at least one of the pcm, amr or amrnb nodes exists; the voicememo
        // node alone is not enough.
        if (!(audio_pcm.exists() || audio_amr.exists() || audio_amrnb.exists()))
            return false;

        boolean can_amr = false;
        if ((audio_amr.exists() && audio_amr.canRead())
                || (audio_amrnb.exists() && audio_amrnb.canRead())
                || voice_memo.exists())
            can_amr = true;

        // every existing device node must be readable
        if ((audio_pcm.exists() && !audio_pcm.canRead()))
            return false;
        else if ((audio_amr.exists() && !audio_amr.canRead()))
            return false;
        else if ((audio_amrnb.exists() && !audio_amrnb.canRead()))
            return false;
        // Reached when at least one node exists and every existing one of the three is readable;
        // for example, a readable pcm node with no amr nodes returns true.
        return true;
    }

}
