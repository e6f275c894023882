// Stand-in for the missing com.nzh.cmn library: asks for one line of text, shown as soon as it is made.
package com.nzh.cmn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nzh.cmn.R;

public class EditDialog extends Dialog implements View.OnClickListener {
	private final EditText et;
	private OnEditListener listener;

	public EditDialog(Context context, String title) {
		this(context, "", title, "取消", "确定");
	}

	public EditDialog(Context context, String text, String title, String cancel, String confirm) {
		super(context, R.style.nzh_dialog);
		setContentView(R.layout.dialog_edit);
		((TextView) findViewById(R.id.dialog_edit_title)).setText(title);
		et = (EditText) findViewById(R.id.dialog_edit_et);
		et.setText(text);
		TextView left = (TextView) findViewById(R.id.dialog_edit_tvleft);
		TextView right = (TextView) findViewById(R.id.dialog_edit_tvright);
		left.setText(cancel);
		right.setText(confirm);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		show();
	}

	public void setOnEditListener(OnEditListener listener) {
		this.listener = listener;
	}

	/** Confirm hands the text (even "") to the listener; cancel only closes. */
	public void onClick(View v) {
		dismiss();
		if (listener != null && v.getId() == R.id.dialog_edit_tvright)
			listener.onFinish(et.getText().toString());
	}

	public interface OnEditListener {
		void onFinish(String text);
	}
}
