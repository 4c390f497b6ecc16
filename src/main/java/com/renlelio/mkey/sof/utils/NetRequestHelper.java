package com.renlelio.mkey.sof.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import app.crypto.config.ConfigConstants;
import app.crypto.config.NetResultCode;

import com.google.gson.Gson;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 与手机证书服务器的请求：参数以 JSON 提交（附 timestamp），回参为 Base64 编码的 JSON（NetResultVo），
 * resultCode "0000" 为成功。
 */
public class NetRequestHelper {

	/**
	 * A null context, or no ConnectivityManager, counts as offline.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String currentTimestamp() {
		// Fourteen digits to the second, in the device's default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * Runs on a new thread and delivers on the main looper, so callbacks may touch views. callBack
	 * must not be null, and context is not read.
	 */
	public static void requestAsync(Context context, final String url, final Map<String, Object> params,
			final NetResultCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final NetResultVo result = request(url, params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only "0000" is success. Local failures such as timeout, empty body or
						// decode errors go to getFailureResult.
						if (NetResultCode.NET_SUCCESS.getCode().equals(result.getResultCode())) {
							callBack.getSuccessResult(result);
						} else {
							callBack.getFailureResult(result);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Blocks the calling thread. On the main thread Android refuses network access.
	 */
	public static NetResultVo requestSync(Context context, String url, Map<String, Object> params) {
		return request(url, params);
	}

	private static NetResultVo request(String url, Map<String, Object> params) {
		// The TreeMap sorts the keys, so the JSON field order is stable. timestamp overwrites any
		// caller key of the same name, and a null params map throws here.
		Map<String, Object> body = new TreeMap<>(params);
		body.put("timestamp", currentTimestamp());
		// netOvertime is taken as milliseconds for both the connect and the read timeout. A
		// non-numeric value throws before the try.
		int timeout = Integer.parseInt(ConfigConstants.netOvertime);
		String text;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(new Gson().toJson(body).getBytes("UTF-8"));
			out.close();
			// For status 400 and above the error body is read instead, so it is still decoded.
			// That stream can be null, and the loop then reads nothing.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; in != null && (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
			conn.disconnect();
			// Trimmed so that a body of only whitespace counts as empty below.
			text = buf.toString("UTF-8").trim();
		} catch (SocketTimeoutException e) {
			// A timeout, and any other error (which is also logged with the URL), both come back
			// as NET_OVERTIME.
			return failure(NetResultCode.NET_OVERTIME);
		} catch (Exception e) {
			LogUtils.logInfo("NetRequestHelper", url + " " + e);
			return failure(NetResultCode.NET_OVERTIME);
		}
		// Checked in order: empty, then Base64, then JSON. Each stage has its own code, so the
		// caller can tell them apart.
		if (text.isEmpty()) {
			return failure(NetResultCode.NET_RESPONSE_NULL);
		}
		byte[] json;
		try {
			json = Base64Utils.decodeBase64(text);
		} catch (Exception e) {
			return failure(NetResultCode.NET_BASE64_DECODE_FAILURE);
		}
		try {
			return new Gson().fromJson(new String(json, "UTF-8"), NetResultVo.class);
		} catch (Exception e) {
			return failure(NetResultCode.NET_JSON_TO_OBJECT_FAILURE);
		}
	}

	/**
	 * Only the code and description are set; the other NetResultVo fields stay unset.
	 */
	private static NetResultVo failure(NetResultCode code) {
		NetResultVo vo = new NetResultVo();
		vo.setResultCode(code.getCode());
		vo.setResultDesc(code.getDescription());
		return vo;
	}
}
