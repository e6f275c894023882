/*
 * Supplies message pictures for HTML text as drawables, keyed by the image host plus the source
 * path. The memory cache is tried first, then the ".pelnevia" file cache. A hit is saved back to
 * memory, and when neither cache has the image a bundled default picture is shown.
 */
package com.pelnevia.im.imggetter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import com.nzh.cmn.img.FileCache;
import com.nzh.cmn.img.ImageOption;
import com.nzh.cmn.img.MemoryChache;
import com.pelnevia.im.R;
import com.pelnevia.im.action.HostUtil;
import com.pelnevia.im.utils.ScreenUtil;

/**
 * MessageImageGetter<br>
 * @功能 聊天界面消息图片获取工具类<br>
 */
public class MessageImageGetter implements Html.ImageGetter {
	private Activity activity;
	private int size;
	private String path = HostUtil.getImageHost();
	public MessageImageGetter(Activity activity) {
		super();
		this.activity = activity;
		// The drawable's width; its height follows from the bitmap's aspect ratio.
		this.size = ScreenUtil.translate(activity, 128.0F);
		
		
	}
	
	@Override
	public Drawable getDrawable(String arg0) {
		BitmapDrawable bitmapDrawable=null;
		try {
			Bitmap bmp=null;
			ImageOption op = new ImageOption();//先读内存缓存
			op.setWidth(size);
			op.setHeight(size);
			op.setLimipidH(100);
			op.setLimipidW(100);
			bmp = MemoryChache.load(path + arg0, op);
			// Then the ".pelnevia" disk cache, decoded to size by size.
			if(bmp==null){//硬盘缓存。
				bmp=FileCache.loadBySize(".pelnevia", path + arg0, size, size);
				Log.d("nzh","tetasdfasdf");
			}
			if(bmp==null){//硬盘缓存。
				bmp=FileCache.loadBySize(".pelnevia", path + arg0, size, size);
			}
			
			if (bmp != null) {
				MemoryChache.save(path + arg0, op, bmp);
				bitmapDrawable = new BitmapDrawable(activity.getResources(), bmp);
				float width=bmp.getWidth();
				float height=bmp.getHeight();
				// The height keeps the bitmap's aspect ratio. For example, with size 256 and a
				// 400x200 bitmap, 256*200/400 gives 128.
				int height2 = (int) ((float)size*height/width);
				bitmapDrawable.setBounds(0, 0, size,height2);
				
				
			} else {
				bmp=BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_msg_image);
				bitmapDrawable = new BitmapDrawable(activity.getResources(), bmp);
				
				// The placeholder is drawn as a size-by-size square.
				bitmapDrawable.setBounds(0, 0, size,size);
			}
			
		} catch (Exception e) {
			// Any error in loading or decoding returns null instead of a drawable.
			bitmapDrawable = null;
		}
		return bitmapDrawable;
	}

}
