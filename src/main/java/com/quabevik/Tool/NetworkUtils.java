/*
 * isNetworkAvailable and isWifi both read the active NetworkInfo through active(). That value is
 * null when there is no active network, so both methods return false then. request turns the
 * name/value pairs into a URL-encoded form body, POSTs it, and returns the reply body as a UTF-8
 * string, throwing IOException on any status other than 200.
 */
package com.quabevik.Tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The state of the phone's active network connection, and the later version's plain form POST.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = active(context);
		// Only the type is checked here, so an active Wi-Fi network that is not yet connected
		// still gives true.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** POSTs params as a form to url and returns the reply's body; a failed request or a reply other than 200 throws. */
	public static String request(String url, List<NameValuePair> params) throws IOException {
		// Pairs are joined in list order with "&", and names and values are encoded with
		// URLEncoder. For example, id=7 and q="a b" give "id=7&q=a+b". A null value becomes the
		// text "null".
		StringBuilder form = new StringBuilder();
		for (NameValuePair p : params) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and each read wait at most 10 seconds, after which an exception is thrown.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		// The body is always decoded as UTF-8, whatever charset the reply declares.
		return body.toString("UTF-8");
	}

	private static NetworkInfo active(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}
}
