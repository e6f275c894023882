// Stand-in for the missing com.nzh.cmn library: downloads an image (call it off the main thread).
package com.nzh.cmn.img;

import android.graphics.Bitmap;

import com.nzh.cmn.action.JsonTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class RomoteResource {
	/** The image at url decoded near w x h, or null. */
	public static Bitmap loadBySize(String url, int w, int h) {
		byte[] data = fetch(url);
		return data == null ? null : ByteFactory.decode(data, w, h);
	}

	static byte[] fetch(String url) {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			return c.getResponseCode() == 200 ? JsonTask.read(c.getInputStream()) : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null)
				c.disconnect();
		}
	}
}
