// Stand-in for the missing com.nzh.cmn library: sets a screen's layout under the common title bar (head_common).
package com.nzh.cmn.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nzh.cmn.R;

public class ThemeUtil {
	/** Returns the bar's right-hand text button, hidden until the screen shows it. */
	public static TextView setTheme(Activity act, int layout, String title) {
		bar(act, layout, title);
		return (TextView) act.findViewById(R.id.head_common_btn);
	}

	/** Returns the bar's right-hand image button, hidden until the screen shows it. */
	public static ImageView setImgTheme(Activity act, int layout, String title) {
		bar(act, layout, title);
		return (ImageView) act.findViewById(R.id.head_common_iv);
	}

	private static void bar(Activity act, int layout, String title) {
		LinearLayout root = new LinearLayout(act);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(act.getLayoutInflater().inflate(R.layout.head_common, root, false));
		root.addView(act.getLayoutInflater().inflate(layout, root, false),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		act.setContentView(root);
		setTitle(act, title);
		setBack(act.findViewById(R.id.head_common_back), act);
	}

	public static void setTitle(Activity act, String title) {
		((TextView) act.findViewById(R.id.head_common_title)).setText(title);
	}

	/** The view finishes the activity when clicked. */
	public static void setBack(View back, final Activity act) {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				act.finish();
			}
		});
	}
}
