// Stand-in for the missing com.nzh.cmn library: a disk cache of images in a folder of external storage.
package com.nzh.cmn.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.nzh.cmn.action.JsonTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCache {
	/** The folder's path, made if missing. */
	public static String getDirectory(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		return dir.getPath();
	}

	/** A key is a server url or a full image url; both name the same file, its last segment. */
	static File file(String dir, String key) {
		if (key == null || key.length() == 0)
			return null;
		return new File(getDirectory(dir), key.substring(key.lastIndexOf('/') + 1));
	}

	public static Bitmap loadFullSize(String dir, String key) {
		File f = file(dir, key);
		return f != null && f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	public static Bitmap loadBySize(String dir, String key, int w, int h) {
		File f = file(dir, key);
		return f != null && f.isFile() ? ByteFactory.decode(f.getPath(), w, h) : null;
	}

	/** Saves bmp under key; an existing file is kept unless overwrite. */
	public static void save(String dir, Bitmap bmp, String key, boolean overwrite) {
		File f = file(dir, key);
		if (bmp == null || f == null || (f.exists() && !overwrite))
			return;
		try {
			FileOutputStream out = new FileOutputStream(f);
			bmp.compress(key.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
					90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Copies a local image into the cache under key. */
	public static void savaLocalBitmap(String dir, String localPath, String key) {
		File f = file(dir, key);
		if (f == null || localPath == null)
			return;
		try {
			write(f, JsonTask.read(new FileInputStream(localPath)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void write(File f, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}
}
