// Stand-in for the missing com.nzh.cmn library: uploads a local file to the image server under its FileURL.
package com.nzh.cmn.action;

import android.content.Context;
import android.graphics.Bitmap;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nzh.cmn.bean.FileURL;
import com.nzh.cmn.img.ByteFactory;

import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.URLEncoder;

public abstract class BaseFileTask {
	protected static AsyncHttpClient client = new AsyncHttpClient();
	private final Context context;
	private final FileURL file;
	private AsyncHttpResponseHandler handler;

	public BaseFileTask(Context context, FileURL file) {
		// The application context: an upload outlives the screen that starts it.
		this.context = context.getApplicationContext();
		this.file = file;
	}

	protected abstract String getImageHost();

	/** The handler that hears how the next upload ends. */
	public void setErrLsitener(AsyncHttpResponseHandler handler) {
		this.handler = handler;
	}

	public void upLoad() {
		byte[] data = null;
		try {
			data = JsonTask.read(new FileInputStream(file.getFilePath()));
		} catch (Exception e) {
			fail(e);
		}
		send(data);
	}

	/** Uploads the picture shrunk to avatar size. */
	public void upLoadAvator() {
		Bitmap bmp = ByteFactory.getAvatorBitmap(file.getFilePath());
		if (bmp == null) {
			upLoad();
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		send(out.toByteArray());
	}

	private void send(byte[] data) {
		if (data == null)
			return;
		try {
			String url = getImageHost() + "ImageUpload?url=" + URLEncoder.encode(file.getUrl(), "UTF-8");
			client.post(context, url, new ByteArrayEntity(data), "application/octet-stream",
					handler != null ? handler : new AsyncHttpResponseHandler());
		} catch (Exception e) {
			fail(e);
		}
	}

	private void fail(Exception e) {
		e.printStackTrace();
		if (handler != null)
			handler.sendFailureMessage(0, null, null, e);
	}
}
