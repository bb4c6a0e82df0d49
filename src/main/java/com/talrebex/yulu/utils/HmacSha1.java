/*
 * Computes HMAC-SHA1 signatures of a string under a string key and returns the raw 20-byte MAC.
 * One overload turns key and data into bytes with the platform default charset; the other uses a
 * named encoding.
 */
package com.talrebex.yulu.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1 {

	private static final String ALGORITHM = "HmacSHA1";

	// 第一个参数是要签名的字符串，第二参数是签名用的密钥
	public static byte[] signature(String data, String key) throws NoSuchAlgorithmException, InvalidKeyException {
		// getBytes() uses the platform default charset, so non-ASCII keys or data may sign
		// differently on different platforms.
		SecretKeySpec secret = new SecretKeySpec(key.getBytes(), ALGORITHM);
		Mac mac = Mac.getInstance(ALGORITHM);
		mac.init(secret);
		return mac.doFinal(data.getBytes());
	}

	public static byte[] signature(String data, String key, String encoding) throws NoSuchAlgorithmException, InvalidKeyException,
			IllegalStateException, UnsupportedEncodingException {
		// The same named encoding is applied to key and data; an unknown name throws
		// UnsupportedEncodingException.
		SecretKeySpec secret = new SecretKeySpec(key.getBytes(encoding), ALGORITHM);
		Mac mac = Mac.getInstance(ALGORITHM);
		mac.init(secret);
		return mac.doFinal(data.getBytes(encoding));
	}	
}
