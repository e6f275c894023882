/*
 * Supplies the image-message row for BaseHolder. The base constructor first calls the hook that
 * inflates the left or right image layout, so view is set before initView finds the image view
 * inside it.
 */
package com.pelnevia.im.holder;

import android.view.LayoutInflater;
import android.widget.ImageView;

import com.nzh.cmn.ui.SuperActivity;
import com.pelnevia.im.R;

import java.util.Map;

/**
 * ImageHolder<br>
 * @功能 图片消息类型的holder<br>
 */
public class ImageHolder extends BaseHolder {
	public ImageView iv_img;

	public ImageHolder(Map<String, Object> data, SuperActivity act) {
		super(data, act);
	}

	@Override
	protected void initView(SuperActivity act) {
		iv_img = (ImageView) view.findViewById(R.id.msg_img);
	}

	@Override
	protected void initRight(SuperActivity act) {
		view = LayoutInflater.from(act).inflate(R.layout.msg_img_right, null);
	}

	@Override
	protected void initLeft(SuperActivity act) {
		view = LayoutInflater.from(act).inflate(R.layout.msg_img_left, null);
	}
}
