// Stand-in for the missing com.nzh.cmn library: a titled list of choices, shown as soon as it is made.
package com.nzh.cmn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nzh.cmn.R;

import java.util.Arrays;
import java.util.List;

public class ListDialog extends Dialog {
	private OnListClickListener listener;

	public ListDialog(Context context, String title, String[] items) {
		this(context, title, Arrays.asList(items));
	}

	public ListDialog(Context context, String title, final List<String> items) {
		super(context, R.style.nzh_dialog);
		setContentView(R.layout.dialog_list);
		((TextView) findViewById(R.id.dialog_list_tv)).setText(title);
		ListView list = (ListView) findViewById(R.id.dialog_list_parent);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null)
					listener.onClick(items.get(position));
			}
		});
		show();
	}

	public void setOnListClickListener(OnListClickListener listener) {
		this.listener = listener;
	}

	public interface OnListClickListener {
		/** The text of the chosen item. */
		void onClick(String text);
	}
}
