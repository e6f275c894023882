// Stand-in for the missing com.nzh.cmn library: a tab screen's title bar with one text button on the right.
package com.nzh.cmn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nzh.cmn.R;

public class ViewHeader extends RelativeLayout {
	private final TextView title;
	private final TextView btn;

	public ViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_header, this, true);
		if (getBackground() == null)
			setBackgroundColor(0xFF2B7BD6);
		title = (TextView) findViewById(R.id.view_header_title);
		btn = (TextView) findViewById(R.id.view_header_btn);
	}

	/** The listener gets the button (a TextView) when it is clicked. */
	public void init(String title, String btnText, View.OnClickListener l) {
		this.title.setText(title);
		btn.setText(btnText);
		btn.setOnClickListener(l);
	}

	public void setBtnText(String text) {
		btn.setText(text);
	}
}
