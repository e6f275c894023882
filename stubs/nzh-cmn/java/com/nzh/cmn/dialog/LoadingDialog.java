// Stand-in for the missing com.nzh.cmn library: a "please wait" dialog; the caller shows it.
package com.nzh.cmn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.nzh.cmn.R;

public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, String msg) {
		super(context, R.style.nzh_dialog);
		setContentView(R.layout.dialog_pb);
		((TextView) findViewById(R.id.dialog_tv)).setText(msg);
	}
}
