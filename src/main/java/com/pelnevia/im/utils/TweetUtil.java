/*
 * Fills list-item layouts for posts: a grid of square thumbnails, three per row, that open the
 * full image on tap, and a block of sub-replies headed by a reply count. Both methods first remove
 * existing children and hide the layout when there is no data, so a layout reused for another item
 * never keeps earlier content.
 */
package com.pelnevia.im.utils;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.imggetter.SImageGetter;

import java.util.Map;

/**
 * 动态的图片与楼层子回复
 */
public class TweetUtil {

	/** images ('|'分隔) 每行3张, 宽度width */
	public static void setImageLayout(LinearLayout layout, final Activity act, Map<String, Object> item, float width) {
		layout.removeAllViews();
		String images = CommonUtil.getString(item.get("images"));
		if (images.length() == 0) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Each cell is a square one third of the given width.
		int size = (int) (width / 3);
		LinearLayout row = null;
		// The pipe is wrapped in a character class because a bare "|" in a regex means
		// alternation.
		String[] urls = images.split("[|]");
		for (int i = 0; i < urls.length; i++) {
			// A new row is started at indices 0, 3, 6 and so on, so five URLs make one row of
			// three and one row of two.
			if (i % 3 == 0) {
				row = new LinearLayout(act);
				layout.addView(row);
			}
			final String url = urls[i];
			ImageView iv = new ImageView(act);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setPadding(2, 2, 2, 2);
			row.addView(iv, new LinearLayout.LayoutParams(size, size));
			ImgLoader.width(act).limpid(100, 100).load(iv, url);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap passes the stored URL, and toImage adds the image host when the URL
					// is relative.
					IntentUtil.toImage(act, url);
				}
			});
		}
	}

	/** 子回复: 0号为回复数, 其后每条以其map为tag */
	public static void addPostChild(LinearLayout layout, Map<String, Object> item, Activity act) {
		layout.removeAllViews();
		String child = (String) item.get("child");
		if (child == null || child.length() == 0) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView count = new TextView(act);
		// The header shows childCount from the item, not the number of entries parsed from child.
		count.setText("共" + CommonUtil.getInt(item.get("childCount")) + "条回复");
		layout.addView(count);
		// child is a JSON array of objects; each is shown as a coloured nickname followed by its
		// content.
		for (Map map : JSON.parseArray(child, Map.class)) {
			TextView tv = new TextView(act);
			// The content is rendered as HTML, and SImageGetter supplies any images it embeds.
			tv.setText(Html.fromHtml("<font color='#3b5998'>" + CommonUtil.getString(map.get("nickname")) + "</font>: "
					+ CommonUtil.getString(map.get("content")), new SImageGetter(act), null));
			// The reply map is kept as the view's tag so that it can be read back from the view
			// later.
			tv.setTag(map);
			layout.addView(tv);
		}
	}
}
