/*
 * Lists users through a paged searchAllUser request. Until the user types, the search term is the
 * preset text 当前在线 ("currently online"). Tapping a row opens that user's card.
 */
package com.pelnevia.im.ui.search;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.AllUserAdapter;

import java.util.Map;

public class SearchAllUserActivity extends SearchBaseActivity {

	@Override
	protected void init() {
		loadList();
	}

	@Override
	protected void skipIn(Map<String, Object> item) {
		// The row's id must be an Integer, otherwise the cast throws.
		UserAction.toCard(act, ((Integer) item.get("id")).intValue());
	}

	@Override
	protected MyBaseAdapter getAdapter() {
		return new AllUserAdapter(this);
	}

	@Override
	protected String getSearch() {
		return "当前在线";
	}

	@Override
	protected String getHint() {
		return "钰讯号，昵称，账号，位置";
	}

	@Override
	protected Action getAction() {
		// start and search are the base class's current paging offset and search term.
		Action action = new Action("searchAllUser", "user");
		action.put("start", start);
		action.put("search", search);
		return action;
	}

	@Override
	protected void setTheme() {
		ThemeUtil.setImgTheme(this, R.layout.activity_search, "查询用户");
	}

}
