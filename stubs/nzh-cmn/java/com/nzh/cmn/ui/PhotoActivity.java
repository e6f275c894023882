// Stand-in for the missing com.nzh.cmn library: picks up to "max" images of the device; result 6666, extra "photos".
package com.nzh.cmn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.R;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends SuperActivity {
	private static final int RESULT = 6666;
	private final List<String> paths = new ArrayList<String>();
	private ListView list;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = getIntent().getIntExtra("max", 1);
		TextView done = ThemeUtil.setTheme(this, R.layout.activity_photo, "选择图片");
		for (String dir : new String[] { Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM,
				Environment.DIRECTORY_DOWNLOADS })
			scan(Environment.getExternalStoragePublicDirectory(dir));
		list = (ListView) findViewById(R.id.photo_list);
		list.setEmptyView(findViewById(R.id.photo_empty));
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list.getCheckedItemCount() > max) {
					list.setItemChecked(position, false);
					ToastUtil.show(PhotoActivity.this, "最多选择" + max + "张");
				}
			}
		});
		done.setText("完成");
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<String> chosen = new ArrayList<String>();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				for (int i = 0; i < paths.size(); i++)
					if (checked.get(i))
						chosen.add(paths.get(i));
				if (chosen.isEmpty()) {
					ToastUtil.show(PhotoActivity.this, "请选择图片");
					return;
				}
				setResult(RESULT, new Intent().putExtra("photos", JSON.toJSONString(chosen)));
				finish();
			}
		});
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				scan(f);
			else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)"))
				paths.add(f.getAbsolutePath());
		}
	}
}
