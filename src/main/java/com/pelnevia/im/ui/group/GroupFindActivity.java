/*
 * Lets the user type a group search term and opens SearchGroupActivity with it under the "search"
 * extra.
 */
package com.pelnevia.im.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.search.SearchGroupActivity;

/**
 * 查找群组
 * 
 */
public class GroupFindActivity extends BaseActivity {
	private GroupFindActivity act;
	private Button btn;
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		ThemeUtil.setTheme(this, R.layout.activity_group_find, "查找群组");
		btn=(Button) findViewById(R.id.findGroup_btn);
		et=(EditText) findViewById(R.id.findGroup_et);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The input is trimmed first, so text of only whitespace counts as empty and just
				// shows a toast.
				String search=et.getText().toString().trim();
				if(search.equals("")){
					ToastUtil.show(act,"请输入查询信息!");
				}else{
					Intent intent=new Intent();
					intent.putExtra("search",search);
					intent.setClass(act, SearchGroupActivity.class);
					act.startActivity(intent);
				}
			}
		});
	}
}
