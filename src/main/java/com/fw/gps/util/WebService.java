/*
 * Runs one call of the service per instance. The constructor fixes the method name, a type tag and
 * the wait option. execute() shows an optional non-cancelable dialog, posts the parameters as a
 * form on a new thread, then returns to the main thread to close the dialog. There it either
 * passes the body to the callback or, on any failure, shows a network-error toast instead. The
 * type is handed back unchanged, so one callback can tell its requests apart.
 */
package com.fw.gps.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fw.acsh.cyj.R;
import com.fw.acsh.cyj.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls one method of the tracking service over HTTP: the parameters go as form fields, the
 * response body is the reply. The reply is handed to the callback on the main thread.
 */
public class WebService {

	public interface Callback {
		void onResult(String method, int type, String response);
	}

	private final Context context;
	private final int type;
	/**
	 * A String, Boolean.TRUE, or anything else, including null, which means no dialog.
	 */
	private final Object wait;
	private final String method;
	private Callback callback;
	/**
	 * Created only when wait asks for it and closed when the reply arrives.
	 */
	private ProgressDialog waitDialog;

	/**
	 * @param wait null or false for no wait dialog, true for the loading text, or the dialog's text
	 */
	public WebService(Context context, int type, Object wait, String method) {
		this.context = context;
		this.type = type;
		this.wait = wait;
		this.method = method;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void execute(final HashMap<String, Object> params) {
		// Boolean.TRUE.equals also accepts null and returns false for it.
		if (wait instanceof String || Boolean.TRUE.equals(wait)) {
			waitDialog = new ProgressDialog(context);
			waitDialog.setMessage(wait instanceof String ? (String) wait : context.getString(R.string.loading));
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
		// The method name is appended directly to the server_url string, so that string must end
		// where the method name can follow.
		final String url = context.getString(R.string.server_url) + method;
		// Bound to the main looper, so the dialog and the callback are handled on the UI thread
		// whatever thread called execute().
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null on any exception, including HTTP error statuses and timeouts, and
				// that null is what selects the error toast.
				String reply = null;
				try {
					reply = post(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String response = reply;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
						// On failure the callback is not called at all, so a caller sees only the
						// toast.
						if (response == null) {
							ToastUtil.show(context, context.getString(R.string.network_error));
						} else if (callback != null) {
							callback.onResult(method, type, response);
						}
					}
				});
			}
		}).start();
	}

	private static String post(String url, Map<String, Object> params) throws Exception {
		StringBuilder body = new StringBuilder();
		// HashMap order is unspecified, so fields may arrive in any order. Each value goes through
		// String.valueOf, so 1 is sent as "1" and null as "null".
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting may take up to 10 seconds, and each read may wait up to 30.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For an HTTP error status, getInputStream throws, so that reply counts as a failure.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which stops the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// Runs whether the call succeeds or throws, freeing the connection either way.
			connection.disconnect();
		}
	}
}
