// Stand-in for the missing com.nzh.cmn library: shows a short toast; empty or null texts show nothing.
package com.nzh.cmn.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context context, Object msg) {
		String text = NzhUtil.toString(msg);
		if (text.length() > 0)
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
