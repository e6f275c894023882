/*
 * Resolves emoticon image sources in HTML text to drawables. The source string is taken as the
 * name of a drawable resource in the app package. The result is bounded to a size-by-size square,
 * where size defaults to 45 and passes through ScreenUtil.translate in both constructors.
 */
package com.pelnevia.im.imggetter;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.nzh.cmn.ui.SuperActivity;
import com.pelnevia.im.utils.ScreenUtil;

/**
 * FaceImageGetter<br>
 * @功能 聊天界面表情获取工具类<br>
 */
public class FaceImageGetter implements Html.ImageGetter {
	private SuperActivity activity;
	private int size =45;
	public FaceImageGetter(SuperActivity activity) {
		super();
		this.activity = activity;
		this.size = ScreenUtil.translate(activity, size);
	}

	public FaceImageGetter(SuperActivity activity, int size) {
		super();
		this.activity = activity;
		this.size = ScreenUtil.translate(activity, size);
	}

	@Override
	public Drawable getDrawable(String arg0) {
		Drawable drawable = null;
		try {
			int id = 0;
			// getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws, so the
			// catch returns null.
			id = activity.getResources().getIdentifier(arg0, "drawable",
					activity.getPackageName());
			drawable = activity.getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());

			
			drawable.setBounds(0, 0, size,size);
		} catch (Exception e) {
			drawable = null;
		}
		return drawable;
	}

}
