/*
 * Feeds an emoticon picker grid: put adds a drawable resource id with its name, and getView shows
 * each image sized to a third of the given height. setFaceLsitener makes an image insert its face
 * into the attached EditText. The face name kept in the image's tag links what is shown to what is
 * inserted.
 */
package com.pelnevia.im.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.pelnevia.im.R;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class FaceListAdapter extends MyBaseAdapter {
	private EditText et;
	private int height;
	private SpannableString spannableString;

	public FaceListAdapter(BaseActivity context, EditText et, int height) {
		super(context);
		this.et = et;
		// Ten pixels are held back from the given height before rows are sized; a height of 310
		// stores 300.
		this.height = height - 10;
	}

	public void put(int id, String name) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("id", id);
		item.put("name", name);
		this.listItem.add(item);
	}

	private class ViewHolder {
		public ImageView face;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_face, null);
			holder = new ViewHolder();
			holder.face = (ImageView) convertView.findViewById(R.id.item_face_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = this.listItem.get(position);
		// 每项的高度
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (height / 3f));
		// Three rows share the stored height, so 300 gives rows of 100 pixels each.
		convertView.setLayoutParams(param);
		holder.face.setImageResource((Integer) item.get("id"));
		holder.face.setTag(item.get("name"));
		return convertView;
	}

	public void setFaceLsitener(ImageView iv) {
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView iv = (ImageView) v;
				String name = (String) iv.getTag();
				// The inserted text is an img tag holding the face name, so the box's text carries
				// the name while the screen shows the picture.
				String face = "<img src='" + name + "'/>";
				// 获得图片的资源id
				int resource_ID = act.getResources().getIdentifier(name, "drawable", act.getPackageName());
				Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(), resource_ID);
				// 非gif
				ImageSpan imageSpan = new ImageSpan(act, bitmap);
				spannableString = new SpannableString(face);
				// The image span covers the whole tag text, so on screen all of its characters are
				// replaced by the bitmap.
				spannableString.setSpan(imageSpan, 0, face.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				et.append(spannableString);
			}
		});
	}
}
