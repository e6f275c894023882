/*
 * Searches groups page by page with the searchGroup request, starting from the search text passed
 * in the intent. Tapping a row opens the group data screen with that row serialized as JSON under
 * the "group" extra.
 */
package com.pelnevia.im.ui.search;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.GroupListAdapter;
import com.pelnevia.im.ui.group.GroupDataActivity;

import java.util.Map;

public class SearchGroupActivity extends SearchBaseActivity {

	@Override
	protected void init() {
		loadList();
	}

	@Override
	protected MyBaseAdapter getAdapter() {
		return new GroupListAdapter(this);
	}

	@Override
	protected String getSearch() {
		// The "search" extra, passed through NzhUtil.toString, becomes the term sent by the first
		// loadList call from init.
		return NzhUtil.toString(getIntent().getStringExtra("search"));
	}

	@Override
	protected String getHint() {
		return "输入群组号、名称或类型";
	}

	@Override
	protected Action getAction() {
		Action action = new Action("searchGroup", "group");
		action.put("start", start);
		action.put("search", search);
		return action;
	}

	@Override
	protected void skipIn(Map<String, Object> item) {
		Intent intent = new Intent(act, GroupDataActivity.class);
		intent.putExtra("group", JSON.toJSONString(item));
		// The whole row map is handed over, so the group screen receives exactly the fields
		// returned by searchGroup.
		act.startActivity(intent);
	}

	@Override
	protected void setTheme() {
		ThemeUtil.setImgTheme(this, R.layout.activity_search, "加入群组");
	}
}
