/*
 * Shows a user's display name with optional vip, wealth and role tags, all read from a map. Each
 * setText call first hides every tag, so a reused view never keeps tags from an earlier item. The
 * remark replaces the nickname whenever it is non-empty.
 */
package com.pelnevia.im.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.im.R;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.ScreenUtil;

import java.util.Map;

public class NickView extends RelativeLayout {

	private Activity act;
	private TextView tv_name;
	private TextView tv_vip;
	private TextView tv_coin;
	private TextView tv_role;

	public NickView(Context c) {
		super(c);
	}

	public NickView(Context c, AttributeSet as, int defStyle) {
		super(c, as, defStyle);
	}

	public NickView(Context c, AttributeSet as) {
		super(c, as);
		act = (Activity) c;
		View view = LayoutInflater.from(c).inflate(R.layout.view_nick, this);
		tv_name = (TextView) view.findViewById(R.id.view_nick_name);
		tv_vip = (TextView) view.findViewById(R.id.view_nick_vip);
		tv_coin = (TextView) view.findViewById(R.id.view_nick_coin);
		tv_role = (TextView) view.findViewById(R.id.view_nick_role);
	}

	/**
	 * Uses dark grey as the name color for non-vip users.
	 */
	public void setText(Map item) {
		setText(item, Color.DKGRAY);
	}
	
	public void setText(Map item, int color) {
		tv_vip.setVisibility(View.GONE);
		if (item.get("vip") != null) {
			// Numeric entries are cast to int, so they must be Integer values. A vip above 0 uses
			// a fixed name color in place of the given one. When "vip" is absent, the name color
			// is left unchanged.
			int vip = (int) item.get("vip");
			if (vip <= 0) {
				tv_name.setTextColor(color);
				tv_vip.setVisibility(View.GONE);
			} else {
				tv_vip.setVisibility(View.VISIBLE);
				tv_name.setTextColor(0xFFDE2156);
				tv_vip.setText(CommonUtil.getVip(vip));
			}
		}
		tv_coin.setVisibility(View.GONE);
		if (item.get("value") != null) {
			// Values above 3000 show the " 豪 " tag: 3000 keeps it hidden, while 3001 shows it.
			if ((int) item.get("value") <= 3000) {
				tv_coin.setVisibility(View.GONE);
			} else {
				tv_coin.setVisibility(View.VISIBLE);
				tv_coin.setText(" 豪 ");
			}
		}
		tv_role.setVisibility(View.GONE);
		Object role = item.get("role");
		if (role != null && !"".equals(role.toString())) {
			tv_role.setVisibility(View.VISIBLE);
			tv_role.setText(role.toString());
		}
		String remark = CommonUtil.getString(item.get("remark"));// 群昵称
		String nickname = CommonUtil.getString(item.get("nickname"));// 真实昵称
		if (remark.length() == 0) {
			tv_name.setText(nickname);
		} else {
			tv_name.setText(remark);
		}

	}
	
	public void setText(int nicksize,int color , Map item) {
		// The size is passed through ScreenUtil.translate and applied in raw pixels before the
		// text is filled in.
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.translate(act, nicksize));
		setText(item, color);
	}
}
