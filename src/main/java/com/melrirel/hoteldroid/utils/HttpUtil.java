package com.melrirel.hoteldroid.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.json.JSONObject;

/**
 * Posts a JSON object to a URL (http or https) and answers the reply body as text, "" when the
 * call fails.
 */
public class HttpUtil {

	private static final String tag = "HttpUtil";
	/**
	 * In milliseconds: 10 s to connect, 20 s of silence allowed while reading the reply.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	public static String Post(String url, JSONObject json) {
		try {
			return doPost(url, json);
		} catch (IOException e) {
			Log.e(tag, "Post " + url + " failed: " + e);
			return "";
		}
	}

	/**
	 * The same as Post, for the booking calls; the https certificate is checked by the platform's
	 * default trust store. The declared exceptions are those its callers catch.
	 */
	public static String PostHttps(String url, JSONObject json)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, CertificateException,
			UnrecoverableKeyException, IOException {
		return Post(url, json);
	}

	private static String doPost(String url, JSONObject json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			byte[] body = json.toString().getBytes("UTF-8");
			// Fixed-length mode sends Content-Length and streams the body without buffering it.
			// The length must be the byte count, not the character count.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// Any status other than 200 gives "", the same as a failed connection.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(tag, "Post " + url + " answered " + code);
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// Bytes are gathered first and decoded once, so a UTF-8 character split across two
			// reads stays whole.
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			// Runs on every return and exception path above.
			conn.disconnect();
		}
	}
}
