package com.csf.lame4android.utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for the native LAME wrapper com.csf.lame4android.utils.FLameUtils, which can't be had
 * (a JNI library that is not served anywhere). It keeps the members the app calls and really
 * encodes, handing on to the pure-Java LAME port de.sciss:jump3r. jump3r needs javax.sound.sampled,
 * which the JVM host has and an Android runtime does not.
 *
 * Input is a headerless raw file of signed 16-bit PCM, big-endian (SceneRecorderHandler writes each
 * sample with DataOutputStream.writeShort), at the channel count and sample rate given to the
 * constructor. The MP3 is constant bit rate and replaces whatever the target file held.
 */
public class FLameUtils {
    private final int numChannels;
    private final int sampleRate;
    private final int bitRate;

    /**
     * @param numChannels 1 for mono, 2 for interleaved stereo
     * @param sampleRate  samples per second of the raw input, kept in the MP3
     * @param bitRate     MP3 bit rate in kbit/s
     */
    public FLameUtils(int numChannels, int sampleRate, int bitRate) {
        this.numChannels = numChannels;
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
    }

    /**
     * Encodes the raw PCM file at raw into an MP3 file at mp3, synchronously.
     *
     * @return true when the whole input was encoded and written, false on any read/write error
     */
    public boolean raw2mp3(String raw, String mp3) {
        AudioFormat source = new AudioFormat(sampleRate, 16, numChannels, true, true);
        LameEncoder encoder = new LameEncoder(source, bitRate,
                numChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(raw));
            out = new BufferedOutputStream(new FileOutputStream(mp3, false));
            // Whole sample frames per chunk, so a sample is never split between two calls.
            int frameBytes = 2 * numChannels;
            byte[] pcm = new byte[8192 / frameBytes * frameBytes];
            // LAME's worst case for n samples is 1.25 * n + 7200 bytes of MP3.
            byte[] encoded = new byte[pcm.length / 2 * 5 / 4 + 7200];
            int filled = 0;
            int n;
            while ((n = in.read(pcm, filled, pcm.length - filled)) != -1) {
                filled += n;
                if (filled < pcm.length)
                    continue;
                out.write(encoded, 0, encoder.encodeBuffer(pcm, 0, filled, encoded));
                filled = 0;
            }
            // A trailing odd byte is not a sample and is dropped.
            filled -= filled % frameBytes;
            if (filled > 0)
                out.write(encoded, 0, encoder.encodeBuffer(pcm, 0, filled, encoded));
            out.write(encoded, 0, encoder.encodeFinish(encoded));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            encoder.close();
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
