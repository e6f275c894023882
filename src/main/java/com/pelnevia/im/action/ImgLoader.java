/*
 * Binds the base image loader to the image host from HostUtil and to the ".pelnevia" cache path.
 * width is the factory that starts each chain of settings.
 */
package com.pelnevia.im.action;

import android.app.Activity;
import android.widget.ImageView;

import com.nzh.cmn.img.BaseImgLoader;
import com.pelnevia.im.R;

public class ImgLoader extends BaseImgLoader {

	public static final String CACHE_PATH = ".pelnevia";

	protected ImgLoader(Activity context) {
		super(context);
	}

	@Override
	protected String getPath() {
		return HostUtil.getImageHost();
	}

	public static BaseImgLoader width(Activity context) {
		return new ImgLoader(context);
	}

	@Override
	protected String getCachePath() {
		return CACHE_PATH;
	}

	public static void loadAvator(Activity context, ImageView iv, Object url,
			int defIMg) {
		// Shows the avatar as a circle, scaled to 72 by 72. The same default image covers load
		// errors and a null url, and a separate image covers a missing SD card.
		width(context).circle().errImg(defIMg).noSdImg(R.drawable.no_sdcard)
				.nullImg(defIMg).limpid(50, 50).size(72, 72).load(iv, url);
	}

	public static void loadAvator(Activity context, ImageView iv, Object url) {
		// Without a default, the avator drawable is used.
		loadAvator(context, iv, url, R.drawable.avator);
	}
}
