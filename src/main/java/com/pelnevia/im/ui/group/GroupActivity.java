/*
 * Shows the groups of the user returned by app.getUser_2() in a pull-to-refresh XListView, and
 * opens a group or the create screen on tap. onCreate builds the view, starts a server request
 * through loadList, and then fills the adapter from the list cached under "myGroups". When the
 * request returns, loadList clears the adapter, hands the response to the list view and rewrites
 * that cache. The cache lets earlier results appear before the server answers. Pull-down goes
 * through refresh, and pull-up calls loadList with the current offset.
 */
package com.pelnevia.im.ui.group;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.GroupListAdapter;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.IntentUtil;

import java.util.List;
import java.util.Map;

/**
 * 我的群组列表
 */
public class GroupActivity extends BaseActivity {

    private GroupActivity act;

    /**
     * Offset sent as "start" with each list request; refresh sets it back to 0, and nothing shown
     * here raises it.
     */
    private int start;// 起始
    private XListView listView;
    private GroupListAdapter adapter;

    private TextView tv_create;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme returns the header's text view, which is reused as the "创建" (create) button.
        tv_create = ThemeUtil.setTheme(this, R.layout.activity_common, "我的群组");
        tv_create.setText("创建");

        act = this;

        // 初始化视图
        initView();

        // 加载数据
        loadList();

        //获取缓存
        List<Map> list = UserData.getList(this, "myGroups");
        // These cached rows are added after loadList has been started; when its onExecute runs it
        // clears the adapter, so the server result replaces them.
        if (list != null && list.size() > 0) {
            adapter.getListItem().addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {

        listView = (XListView) findViewById(R.id.common_listview);

        adapter = new GroupListAdapter(act);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(Color.TRANSPARENT);

        /** 设置listview 可上拉和下拉 */
        listView.setXListViewListener(new XListView.IXListViewListener() {

            // 下拉刷新
            @Override
            public void onRefresh() {
                refresh();
            }

            // 加载更多
            @Override
            public void onLoadMore() {
                loadList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // 列表有头部，位置需减一
                Map<String, Object> map = adapter.getItem(position - 1);
                //缓存group
                GroupData.setGroup(JSON.toJSONString(map),act);
                IntentUtil.toGroup(act, (String) map.get("name"));
            }
        });

        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IntentUtil.to(act, GroupCreateActivity.class);
            }
        });

    }

    /**
     * Restarts paging from offset 0 and reloads the list from the server.
     */
    public void refresh() {
        start = 0;
        loadList();
    }

    /**
     * 读取列表数据
     */
    private void loadList() {
        Action action = new Action("loadMyGroupList", "group");
        action.put("id", app.getUser_2().getId());
        action.put("start", start);

        JsonTask task = new JsonTask(action);
        task.start(new TaskListener() {

            @Override
            public void onExecute(Map<String, Object> data) {
                adapter.getListItem().clear();
                adapter.notifyDataSetChanged();//每次加载都清空listview，这一步需放在成功数据的onFinish方法之前

                listView.onFinish(data, start, "没有更多了", "你还没有加入任何群组哦^_^");
                // With a size of 0 the "myGroups" cache is set to null. Otherwise the "list" JSON
                // string is parsed into maps and cached under the same key that onCreate reads
                // back.
                int size = (Integer) data.get("size");
                if (size == 0) {
                    GroupData.setList(act, "myGroups", null);//清空缓存
                } else {
                    List<Map> list = JSON.parseArray((String) data.get("list"), Map.class);
                    //缓存Group
                    GroupData.setList(act, "myGroups", list);
                }
            }

            @Override
            public void onErr(String json, String errInfo) {
                // On failure the error text is shown and onErrFinish ends the list's pending
                // refresh or load-more state.
                ToastUtil.show(act, errInfo);
                listView.onErrFinish();
            }
        });
    }

}
