// Stand-in for the missing com.nzh.cmn library: a confirm/cancel question, shown as soon as it is made.
package com.nzh.cmn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nzh.cmn.R;

public class SelectDialog extends Dialog implements View.OnClickListener {
	private OnSelectListener listener;

	public SelectDialog(Context context, String message) {
		this(context, "提示", message, "取消", "确定");
	}

	public SelectDialog(Context context, String title, String message, String cancel, String confirm) {
		super(context, R.style.nzh_dialog);
		setContentView(R.layout.dialog_select);
		((TextView) findViewById(R.id.dialog_select_title)).setText(title);
		((TextView) findViewById(R.id.dialog_select_content)).setText(message);
		TextView left = (TextView) findViewById(R.id.dialog_select_tvleft);
		TextView right = (TextView) findViewById(R.id.dialog_select_tvright);
		left.setText(cancel);
		right.setText(confirm);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		show();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		dismiss();
		if (listener == null)
			return;
		if (v.getId() == R.id.dialog_select_tvright)
			listener.onConfirm();
		else
			listener.onCancel();
	}

	public interface OnSelectListener {
		void onConfirm();

		void onCancel();
	}
}
