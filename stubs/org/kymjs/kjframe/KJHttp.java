/*
 * Stand-in for KJFrame's KJHttp (org.kymjs.kjframe): sends a GET or a form POST on its own thread
 * with HttpURLConnection and calls back onSuccess(headers, body) for a 2xx answer, otherwise
 * onFailure(status or -1, message), on the main thread. Answers are not cached.
 */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KJHttp {

	private final HttpConfig config;

	public KJHttp(HttpConfig config) {
		this.config = config;
	}

	public void get(String url, HttpCallBack callBack) {
		send(url, null, callBack);
	}

	public void post(String url, HttpParams params, HttpCallBack callBack) {
		send(url, params.toForm(), callBack);
	}

	/**
	 * The useCache flag is ignored in this stub, so this overload sends the same request as the
	 * one without it; KJFrame's KJHttp uses the flag to decide whether the answer may come from or
	 * go to its cache.
	 */
	public void post(String url, HttpParams params, boolean useCache, HttpCallBack callBack) {
		send(url, params.toForm(), callBack);
	}

	private void send(final String url, final String form, final HttpCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(config.timeOut);
				conn.setReadTimeout(config.timeOut);
				if (form != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form.getBytes("UTF-8"));
					}
				}
				final int code = conn.getResponseCode();
				if (code < 200 || code > 299) {
					final String msg = conn.getResponseMessage();
					conn.disconnect();
					main.post(() -> callBack.onFailure(code, msg));
					return;
				}
				final Map<String, String> headers = new HashMap<String, String>();
				for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
					if (e.getKey() != null && !e.getValue().isEmpty()) {
						headers.put(e.getKey(), e.getValue().get(0));
					}
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						body.write(buf, 0, n);
					}
				}
				conn.disconnect();
				final byte[] t = body.toByteArray();
				main.post(() -> callBack.onSuccess(headers, t));
			} catch (final Exception e) {
				main.post(() -> callBack.onFailure(-1, e.toString()));
			}
		}).start();
	}
}
