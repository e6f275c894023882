/*
 * Searches friends page by page with the searchFriend request, starting with an empty term, and
 * opens the tapped user's card.
 */
package com.pelnevia.im.ui.search;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.CommonUserAdapter;

import java.util.Map;

public class SearchUserActivity extends SearchBaseActivity {

	@Override
	protected void init() {
		loadList();
	}

	@Override
	protected void skipIn(Map<String, Object> item) {
		// Requires the row's id to be an Integer, otherwise the cast throws.
		UserAction.toCard(act, ((Integer) item.get("id")).intValue());
	}

	@Override
	protected MyBaseAdapter getAdapter() {
		return new CommonUserAdapter(this);
	}

	@Override
	protected String getSearch() {
		// With an empty term, the first load from init sends search as an empty string.
		return "";
	}

	@Override
	protected String getHint() {
		return "请输入钰讯号或昵称";
	}

	@Override
	protected Action getAction() {
		Action action = new Action("searchFriend", "user");
		action.put("start", start);
		action.put("search", search);
		return action;
	}

	@Override
	protected void setTheme() {
		ThemeUtil.setImgTheme(this, R.layout.activity_search, "查询好友");
	}

}
