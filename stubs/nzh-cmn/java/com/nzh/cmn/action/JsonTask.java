// Stand-in for the missing com.nzh.cmn library: posts an action over HTTP and hands back the decoded reply.
package com.nzh.cmn.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.dialog.LoadingDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class JsonTask {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final AtomicInteger RUNNING = new AtomicInteger();
	private final BaseAction action;
	private LoadingDialog dialog;

	public JsonTask(BaseAction action) {
		this.action = action;
	}

	/** Tasks started and not yet reported (XListView waits for them before its own first load). */
	public static int running() {
		return RUNNING.get();
	}

	public void showLoading(Context context, String msg) {
		dialog = new LoadingDialog(context, msg);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void post() {
		start(null);
	}

	public void start(final TaskListener listener) {
		RUNNING.incrementAndGet();
		new Thread(new Runnable() {
			public void run() {
				String raw = null, err = null;
				Map<String, Object> map = null;
				try {
					raw = request();
					try {
						map = JSON.parseObject(action.decrypt(raw));
					} catch (Exception e) {
					}
					if (map == null)
						err = "数据解析错误";
				} catch (Exception e) {
					err = "网络连接错误";
				}
				final String fRaw = raw, fErr = err;
				final Map<String, Object> fMap = map;
				MAIN.post(new Runnable() {
					public void run() {
						try {
							if (dialog != null && dialog.isShowing())
								dialog.dismiss();
						} catch (Exception e) {
						}
						try {
							if (listener != null) {
								if (fMap != null)
									listener.onExecute(fMap);
								else
									listener.onErr(fRaw, fErr);
							}
						} finally {
							RUNNING.decrementAndGet();
						}
					}
				});
			}
		}).start();
	}

	private String request() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(action.getPath() + action.module).openConnection();
		try {
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			String body = "action=" + URLEncoder.encode(action.action, "UTF-8") + "&data=" + action.encrypt();
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (c.getResponseCode() != 200)
				throw new Exception("HTTP " + c.getResponseCode());
			return new String(read(c.getInputStream()), "UTF-8");
		} finally {
			c.disconnect();
		}
	}

	public static byte[] read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** True when the reply's result is "success" (then okMsg is shown unless empty); otherwise shows the result. */
	public static boolean Prompt(Context context, Map<String, Object> map, String okMsg) {
		Object result = map.get("result");
		if ("success".equals(result)) {
			ToastUtil.show(context, okMsg);
			return true;
		}
		ToastUtil.show(context, result);
		return false;
	}
}
