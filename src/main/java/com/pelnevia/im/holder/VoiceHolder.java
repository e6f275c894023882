/*
 * Supplies the voice-message row for BaseHolder. The base constructor first calls the hook that
 * inflates the left or right voice layout, and initView then finds the content text, image and
 * parent layout in that view. The other message holders wire up the same way.
 */
package com.pelnevia.im.holder;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nzh.cmn.ui.SuperActivity;
import com.pelnevia.im.R;

import java.util.Map;

/**
 * VoiceHolder<br>
 * @功能 语音消息类型的holder<br>
 */
public class VoiceHolder extends BaseHolder {
	public ImageView iv_img;
	public TextView tv_content;
	public RelativeLayout lay_parent;

	public VoiceHolder(Map<String, Object> data, SuperActivity act) {
		super(data,act);
	}
	@Override
	protected void initView(SuperActivity act) {
		tv_content = (TextView) view.findViewById(R.id.msg_content);
		iv_img = (ImageView) view.findViewById(R.id.msg_img);
		lay_parent=(RelativeLayout) view.findViewById(R.id.msg_parent);
	}
	
	@Override
	protected void initRight(SuperActivity act) {
		view = LayoutInflater.from(act).inflate(R.layout.msg_voice_right,
				null);
	}

	@Override
	protected void initLeft(SuperActivity act) {
		view = LayoutInflater.from(act).inflate(R.layout.msg_voice_left,
				null);
	}
}
