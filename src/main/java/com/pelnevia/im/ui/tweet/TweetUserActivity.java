/*
 * Shows the posts of one user in a pull-to-refresh XListView titled with that user's nickname. The
 * user arrives as JSON under the user intent extra. Posts come from the loadMyThemeList action
 * with this user's id and are paged by the offset start: refresh resets it to 0, and load-more
 * continues from it. The user is also written to the saved state as JSON and read back on restore.
 */
package com.pelnevia.im.ui.tweet;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.TweetListAdapter;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;

/**
 * 用户动态界面
 */
public class TweetUserActivity extends BaseActivity {
    private TweetUserActivity act;
    private XListView listView;
    private TweetListAdapter adapter;
    private User user;
    private int start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String s = getIntent().getStringExtra("user");
        // The extra must be present and parse to a User, since its nickname and id are used
        // straight away.
        user = JSON.parseObject(s, User.class);
        ThemeUtil.setTheme(this, R.layout.page_tweet, user.getNickname());
        start = 0;
        // act must be set before initView, which hands it to the adapter and the click handler.
        act = this;
        initView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle saveInstanceState) {
        // Android calls this after onCreate, so the first load has already used the intent's user;
        // the restored copy serves later loads.
        if (saveInstanceState != null) {
            String s = saveInstanceState.getString("user");
            user = JSON.parseObject(s, User.class);
        }
        super.onRestoreInstanceState(saveInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("user", JSON.toJSONString(user));
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.tweet_listview);
        adapter = new TweetListAdapter(act);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Map<String, Object> map = adapter.getItem(pos);
                IntentUtil.putItemTo(act, PostListActivity.class, map);
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                start = 0;
                loadList();
            }

            @Override
            public void onLoadMore() {
                loadList();
            }
        });
        loadList();
    }

    /**
     * 加载动态列表
     */
    private void loadList() {
        Action action = new Action("loadMyThemeList", "theme");
        action.put("id", user.getId());
        action.put("start", start);
        JsonTask task = new JsonTask(action);
        task.start(new TaskListener() {
            public void onExecute(Map<String, Object> map) {
                // Each successful page moves start on by the count onFinish returns, so the next
                // load-more asks for the rows after it.
                start += listView.onFinish(map, start, "Ta还没有发布任何动态喔^_^");
            }

            public void onErr(String json, String err) {
                listView.onErrFinish();
            }
        });
    }

}
