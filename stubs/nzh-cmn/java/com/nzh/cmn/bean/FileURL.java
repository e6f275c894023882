// Stand-in for the missing com.nzh.cmn library: a local file and the new server name it is uploaded under.
package com.nzh.cmn.bean;

import java.util.UUID;

public class FileURL {
	private final String url;
	private final String filePath;

	/** type is the server folder (avator, theme, msg); the name is <type>/<uuid>.<ext>. */
	public FileURL(String type, String filePath) {
		this.filePath = filePath;
		String ext = "jpg";
		if (filePath != null) {
			String name = filePath.substring(filePath.lastIndexOf('/') + 1);
			String e = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			if (name.contains(".") && e.matches("[a-z0-9]{1,5}"))
				ext = e;
		}
		url = type + "/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}
}
