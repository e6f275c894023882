package com.yuntongxun.kitsdk.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {

	private Map<String, String> mMimeTypes = new HashMap<String, String>();
	private Map<String, Integer> mIcons = new HashMap<String, Integer>();

	public void put(String mimeType, String extension, int icon) {
		put(mimeType, extension);
		// Icons are keyed by the extension as passed, not lowercased, so getIcon must be called
		// with the same case.
		mIcons.put(extension, icon);
	}

	public void put(String mimeType, String extension) {
		extension = extension.toLowerCase();
		mMimeTypes.put(extension, mimeType);
	}

	public String getMimeType(String filename) {
		String extension = FileUtils.getExtension(filename);
		String mimetype;
		if (extension.length() > 0) {
			// substring(1) drops the first character of what FileUtils.getExtension returns before
			// Android is asked. The local map below is queried with the full returned string,
			// lowercased.
			mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension.substring(1));
			if (mimetype != null) {
				return mimetype;
			}
		}

		extension = extension.toLowerCase();
		mimetype = mMimeTypes.get(extension);
		if (mimetype == null) {
			mimetype = "*/*";
		}
		return mimetype;
	}

	public int getIcon(String extension) {
		Integer icon = mIcons.get(extension);
		// An extension with no icon gives 0.
		return (icon == null) ? 0 : icon;
	}
}
