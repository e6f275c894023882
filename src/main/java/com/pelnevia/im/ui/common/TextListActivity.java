/*
 * Shows a list of strings passed in as a JSON array under the "list" extra and lets the user pick
 * one. Tapping a row returns the chosen text to the caller under the "text" extra and closes the
 * screen.
 */
package com.pelnevia.im.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.pelnevia.im.R;
import com.pelnevia.im.adapter.TextAdapter;

import java.util.List;

/**
 * 文字列表
 */
@SuppressWarnings("unchecked")
public class TextListActivity extends BaseActivity {

	private TextListActivity act;
	private ListView listView;
	private TextAdapter adapter;
	
	public static final int HOBBY_OK = 666;
	public static final int ROLE_OK = 888;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		setContentView(R.layout.activity_common);
		initView();
	}
	
	private void initView() {
		listView = (ListView) findViewById(R.id.common_listview);
		adapter = new TextAdapter(this);
		listView.setAdapter(adapter);
		
		// The extra must hold a JSON array of strings, and each element becomes one row in the
		// same order.
		String json = getIntent().getStringExtra("list"); 
		List<String> list = JSON.parseArray(json, String.class);
		// Rows are appended to the adapter's own list, so notifyDataSetChanged is needed before
		// the view redraws them.
		adapter.getListItem().addAll(list);
		adapter.notifyDataSetChanged();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String text = adapter.getItem(position);
				returnResult(text);
			}
		});
		
	}
	
	private void returnResult(String text) {
		Intent i = new Intent();
		i.putExtra("text", text);
		// The result code is ROLE_OK whichever list was shown.
		act.setResult(ROLE_OK, i);
		act.finish();
	}
	
	
}
