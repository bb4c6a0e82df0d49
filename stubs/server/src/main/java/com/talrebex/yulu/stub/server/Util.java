/*
 * Stand-in for the app's server (the real one can't be had): small shared helpers
 * (JSON building, hashes, times, ids, a silent WAV generator) and the reply/error types.
 */
package com.talrebex.yulu.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class Util {
    static final SecureRandom RND = new SecureRandom();

    private Util() {
    }

    /** A failed call: {@code code} goes into the reply envelope, {@code http} is the HTTP status for downloads. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final int http;

        ApiError(int code, String msg) {
            this(code, msg, 200);
        }

        ApiError(int code, String msg, int http) {
            super(msg);
            this.code = code;
            this.http = http;
        }
    }

    /** A successful call: message plus content (v4) or result (live-recording family). */
    static final class Ok {
        final String msg;
        final JsonElement body;

        Ok(String msg, JsonElement body) {
            this.msg = msg;
            this.body = body == null ? JsonNull.INSTANCE : body;
        }
    }

    /** A successful download: raw bytes sent as the HTTP body. */
    static final class Download {
        final byte[] data;
        final String type;
        final String name;

        Download(byte[] data, String type, String name) {
            this.data = data;
            this.type = type;
            this.name = name;
        }
    }

    /** An uploaded file part of a multipart request. */
    static final class FilePart {
        String field;
        String name;
        byte[] data;
    }

    static Ok ok(String msg, JsonElement body) {
        return new Ok(msg, body);
    }

    /** Builds a JSON object from key/value pairs; values may be String, Number, Boolean, JsonElement or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], val(kv[i + 1]));
        }
        return o;
    }

    static JsonElement val(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    /** Required parameter: present and not blank, else error 110001. */
    static String req(Map<String, String> p, String key) throws ApiError {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(110001, "缺少参数 " + key, 400);
        return v.trim();
    }

    static String opt(Map<String, String> p, String key, String def) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    static int intParam(Map<String, String> p, String key, int def, int min) throws ApiError {
        String v = opt(p, key, null);
        if (v == null) return def;
        try {
            return Math.max(min, Integer.parseInt(v));
        } catch (NumberFormatException e) {
            throw new ApiError(110001, "参数 " + key + " 不是数字", 400);
        }
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    static String compactTime(long ms) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(ms));
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static String digest(String alg, byte[] data) {
        try {
            return hex(MessageDigest.getInstance(alg).digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        return digest("MD5", s.getBytes(StandardCharsets.UTF_8));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return hex(b);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) sb.append((char) ('0' + RND.nextInt(10)));
        return sb.toString();
    }

    /** A valid PCM WAV (8 kHz, 8-bit, mono) of silence, {@code seconds} long (at least one second). */
    static byte[] silentWav(int seconds) {
        int rate = 8000;
        int n = rate * Math.max(1, seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + n).put(ascii("WAVE"));
        b.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put(ascii("data")).putInt(n);
        byte[] out = b.array();
        Arrays.fill(out, 44, out.length, (byte) 0x80);
        return out;
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    static String contentType(String fileName) {
        String n = fileName == null ? "" : fileName.toLowerCase(Locale.US);
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
