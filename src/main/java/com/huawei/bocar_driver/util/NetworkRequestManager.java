/*
 * Asks the map route service for a driving route between two points over HTTPS, on a new thread
 * for each call, and hands the raw reply text to the listener on the main thread; parsing the
 * routes is left to the listener.
 */
package com.huawei.bocar_driver.util;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图驾车路线规划请求（路线服务）
 */
public class NetworkRequestManager {

	private static final String DRIVING_URL = "https://mapapi.cloud.huawei.com/mapApi/v1/routeService/driving";

	/**
	 * 路线服务API Key
	 */
	private static final String API_KEY = "YOUR_MAP_API_KEY";

	/**
	 * Used for both connecting and each read, so each may wait up to 10 seconds.
	 */
	private static final int TIMEOUT = 10000;

	public interface OnNetworkListener {
		void requestSuccess(String result);

		void requestFail(String errorMsg);
	}

	/**
	 * Posts origin and destination to the driving route service on a background thread; the
	 * listener gets the reply text (HTTP 200) or an error message, on the main thread.
	 */
	public static void getDrivingRoutePlanningResult(final LatLng origin, final LatLng destination,
			final OnNetworkListener listener) {
		// Bound to the main looper, so callbacks reach the main thread even when the caller is a
		// background thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String result = null;
				String error = null;
				HttpURLConnection connection = null;
				try {
					JSONObject body = new JSONObject();
					// JSONObject.put throws JSONException for NaN or infinite coordinates, which
					// ends in requestFail.
					body.put("origin", new JSONObject().put("lat", origin.latitude).put("lng", origin.longitude));
					body.put("destination",
							new JSONObject().put("lat", destination.latitude).put("lng", destination.longitude));

					// The key goes in the query string, URL-encoded so reserved characters in it
					// stay intact.
					URL url = new URL(DRIVING_URL + "?key=" + URLEncoder.encode(API_KEY, "UTF-8"));
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();

					int code = connection.getResponseCode();
					// A failed status is read from the error stream, which can be null when there
					// is no body; read() turns that into "".
					String text = read(code == HttpURLConnection.HTTP_OK ? connection.getInputStream()
							: connection.getErrorStream());
					if (code == HttpURLConnection.HTTP_OK) {
						result = text;
					} else {
						// e.g. "HTTP 403: " followed by the body text.
						error = "HTTP " + code + ": " + text;
					}
				} catch (IOException | JSONException e) {
					// Timeouts arrive as SocketTimeoutException, an IOException, so they also
					// reach requestFail with the exception text.
					error = e.toString();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				// Exactly one of the two is non-null, so exactly one callback runs.
				final String success = result;
				final String failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							listener.requestSuccess(success);
						} else {
							listener.requestFail(failure);
						}
					}
				});
			}
		}.start();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int count;
		while ((count = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, count);
		}
		in.close();
		// The body is decoded only after every byte is in, so a multibyte character split across
		// 4096-byte chunks stays whole.
		return buffer.toString("UTF-8");
	}
}
