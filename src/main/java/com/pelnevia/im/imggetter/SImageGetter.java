/*
 * Resolves image sources in HTML text to size-by-size drawables, with size taken from
 * ScreenUtil.translate of 32. Sources beginning with "/msg/" get a fixed placeholder icon, and
 * every other source is looked up as a drawable resource name in the app package.
 */
package com.pelnevia.im.imggetter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.pelnevia.im.R;
import com.pelnevia.im.utils.ScreenUtil;

/**
 * SImageGetter<br>
 * @功能 从resouces下面读取图片<br>
 */
public class SImageGetter implements Html.ImageGetter {
	private Activity activity;
	private int size;

	public SImageGetter(Activity activity) {
		super();
		this.activity = activity;
		this.size = ScreenUtil.translate(activity,32.0F);
		
		
	}
	
	@Override
	public Drawable getDrawable(String arg0) {
		Drawable drawable = null;
		try {
			
			// Paths under "/msg/" are not loaded; the default icon stands in for them.
			if(arg0.startsWith("/msg/")){
				Bitmap bmp=BitmapFactory.decodeResource(activity.getResources(), R.drawable.image_default_icon);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
				drawable = bitmapDrawable;
				drawable.setBounds(0, 0, size,size);
			}else{
				// An unknown name gives id 0, and getDrawable then throws, so the catch returns
				// null.
				int id=activity.getResources().getIdentifier(arg0, "drawable", activity.getPackageName());
				drawable=activity.getResources().getDrawable(id);
				drawable.setBounds(0, 0, size,size);
			}
		} catch (Exception e) {
			drawable = null;
		}
		return drawable;
	}

}
