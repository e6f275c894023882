/*
 * Shows a read-only ranking list fetched once with a loadRank action. A loading dialog covers the
 * screen until the request succeeds or fails. Tapping a row opens that user's card.
 */
package com.pelnevia.im.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.LoadingDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.RankListAdapter;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

public class RankActivity extends BaseActivity {

    private RankActivity act;
    private XListView listView;
    private LoadingDialog dialog;
    private RankListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setTheme(this,R.layout.activity_common,"等级排行榜");
        act = this;
        initView();
        dialog = new LoadingDialog(this, "正在加载");
        dialog.show();
    }

    private void initView(){
        listView = (XListView) findViewById(R.id.common_listview);
        adapter = new RankListAdapter(this);
        listView.setAdapter(adapter);
        // Loading more is turned off, and pull-to-refresh stops at once without fetching again, so
        // the list holds only the first response.
        listView.setPullLoadable(false);
        loadList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one past the adapter row, so it is reduced by 1 before the
                // lookup; the row's "id" must be an Integer for the cast.
                Map<String,Object> map = adapter.getItem(position-1);
                UserAction.toCard(act,(Integer)map.get("id"));
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                listView.stopLoadMore();
            }
        });
    }

    /** 加载列表 */
    private void loadList(){
        Action action = new Action("loadRank","user");
        JsonTask task = new JsonTask(action);
        task.start(new TaskListener() {
            @Override
            public void onExecute(Map<String, Object> map) {
                // Both callbacks dismiss the dialog, so it closes whether the request succeeds or
                // fails.
                dialog.dismiss();
                listView.onFinish(map,0,"");
            }

            @Override
            public void onErr(String errKey, String errTip) {
                dialog.dismiss();
                Toast.makeText(act, errTip, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
