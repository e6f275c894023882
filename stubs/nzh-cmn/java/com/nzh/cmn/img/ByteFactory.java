// Stand-in for the missing com.nzh.cmn library: decodes local image files at a bounded size (null when unreadable).
package com.nzh.cmn.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ByteFactory {
	public static Bitmap getAvatorBitmap(String path) {
		return decode(path, 200, 200);
	}

	public static Bitmap getBreviaryBitmap(String path) {
		return decode(path, 300, 300);
	}

	public static Bitmap getOriginalBitmap(String path) {
		return decode(path, 1600, 1600);
	}

	static Bitmap decode(String path, int w, int h) {
		if (path == null || path.length() == 0)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sample(opts, w, h);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	static Bitmap decode(byte[] data, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = sample(opts, w, h);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	/** The power of two that brings the image near w x h without going under it. */
	private static int sample(BitmapFactory.Options opts, int w, int h) {
		int s = 1;
		while (w > 0 && h > 0 && opts.outWidth / (s * 2) >= w && opts.outHeight / (s * 2) >= h)
			s *= 2;
		return s;
	}
}
