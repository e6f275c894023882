/*
 * Points the base file task at the image host from HostUtil, and adds delByUrl, which posts an
 * ImageDel request for an image URL through the shared client.
 */
package com.pelnevia.im.action;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nzh.cmn.action.BaseFileTask;
import com.nzh.cmn.bean.FileURL;

public class FileTask extends BaseFileTask {

	public FileTask(Context context, FileURL fileURLs) {
		super(context, fileURLs);
	}

	@Override
	protected String getImageHost() {
		return HostUtil.getImageHost();
	}

	public static void delByUrl(String url, AsyncHttpResponseHandler handler) {
		String path = HostUtil.getImageHost() + "ImageDel?url=" + url;
		// A null handler is allowed, because a plain AsyncHttpResponseHandler takes its place.
		client.post(path, handler != null ? handler : new AsyncHttpResponseHandler());
	}
}
