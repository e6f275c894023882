/*
 * Runs one group's chat on top of DlgBaseActivity. The group is read from GroupData before the
 * base setup, and its "groupChat" messages are shown from dbMsg and marked read on create, on each
 * handler message and on pause. A new message is added to the adapter, the message table and the
 * session list in one step, with a random UUID as its id. The red-packet picker opens
 * MoneyActivity, and a successful result is stored as a type 8 message with state 2 without being
 * sent through send. The handler is registered with the app under NAME in onCreate and removed in
 * onDestroy.
 */
package com.pelnevia.im.ui.msg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.pelnevia.im.R;
import com.pelnevia.im.adapter.MessageListAdapter;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.db.DBSession;
import com.pelnevia.im.listener.PickerListener;
import com.pelnevia.im.model.Group;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.model.Session;
import com.pelnevia.im.ui.group.GroupDataActivity;
import com.pelnevia.im.ui.money.MoneyActivity;
import com.pelnevia.im.utils.ExitApplication;
import com.pelnevia.im.utils.TimestampUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DlgGroupActivity extends DlgBaseActivity {

    public static final String NAME = "DlgGroupActivity";
    private Group group;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            initList();

            dbMsg.markMsg(group.getId(), "groupChat");

            // 刷新列表
            int pos = listView.getLastVisiblePosition();
            int cnt = listView.getCount() - 2;

            if (cnt == pos) {
                listView.setSelection(pos);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ExitApplication.getInstance().push(this);
        // Read before super.onCreate so the group is already set when the base class runs initView
        // and setAdminListener.
        group = GroupData.getGroup(this);

        super.onCreate(savedInstanceState);
        app.register(NAME, handler);

        tv_title.setText(group.getName());

        adapter = new MessageListAdapter(this, MessageListAdapter.GROUP_MESSAGE);
        listView.setAdapter(adapter);
        dbMsg.markMsg(group.getId(), "groupChat");

        initList();
        listView.setSelection(adapter.getListItem().size() - 1);

        initPickerListener();
    }

    @Override
    protected void onResume() {

        // Re-read on every resume so genarateMsg and the header button use the latest group data.
        group = GroupData.getGroup(this);
        super.onResume();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        initList();
    }

    @Override
    public Msg genarateMsg(String content, int type, String tag) {

        // New messages default to state 0; the base class stores 1 on failure, and red-packet
        // messages use 2.
        return genarateMsg(content, type, tag, 0);
    }

    /** 生成消息体 */
    public Msg genarateMsg(String content, int type, String tag, int state) {

        long date = System.currentTimeMillis();
        int sender = user.getId();
        String senderName = user.getNickname();

        Msg msg = new Msg();
        String uuid = UUID.randomUUID().toString();
        msg.setId(uuid);
        msg.setGroupId(group.getId());
        msg.setGroupName(group.getName());
        msg.setAvator(user.getAvator());
        msg.setContent(content);
        msg.setState(state);
        msg.setTag(tag);
        msg.setType(type);
        msg.setDate(date);
        msg.setDescription("groupChat");
        msg.setSender(sender);
        msg.setSenderName(senderName);

        // To list
        Map<String, Object> item = JSON.parseObject(JSON.toJSONString(msg));
        adapter.getListItem().add(item);
        // The row is shown at once, before it is stored or sent; send later updates its stored
        // state through updateState.
        listView.setSelection(adapter.getListItem().size() - 1);

        // To db
        TimestampUtil.addTimestamp(msg, app, dbMsg);
        dbMsg.addMessage(msg);
        //添加到会话
        Session session = new Session(msg);
        // Each new message also creates or updates a session entry built from the same Msg.
        new DBSession(this).addSession(session);
        return msg;
    }

    @Override
    protected void onPause() {

        // 设置已读
        dbMsg.markMsg(group.getId(), "groupChat");
        super.onPause();
    }

    @Override
    public void initList() {

        // Replaces the adapter's contents with every stored "groupChat" message for this group.
        adapter.getListItem().clear();
        List<Map<String, Object>> list = dbMsg.getGroupMsg(group.getId(),
                "groupChat");
        adapter.getListItem().addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {

        app.unRegister(NAME);
        ExitApplication.getInstance().pop();
        super.onDestroy();
    }

    @Override
    public void setAdminListener() {

        iv_admin.setVisibility(View.VISIBLE);
        iv_admin.setImageResource(R.drawable.msg_group);
        iv_admin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(act, GroupDataActivity.class);
                intent.putExtra("group", JSON.toJSONString(group));
                act.startActivity(intent);
            }
        });
    }

    @Override
    public void onSendExcute(Map<String, Object> msg) {

    }

    private void initPickerListener() {

        inputView.getInputPicker().init(true);
        // Only sendMoney has an action; the voice, video and coin callbacks do nothing on this
        // screen.
        inputView.getInputPicker().setPickerListener(new PickerListener() {

            // 发红包
            @Override
            public void sendMoney() {

                sendMoneyTo();
            }

            @Override
            public void requestVoice() {

            }

            @Override
            public void requestVideo() {

            }

            @Override
            public void giveCoin() {

            }

            @Override
            public void askCoin() {

            }
        });
    }

    /** 发送 money */
    private void sendMoneyTo() {

        Intent intent = new Intent(act, MoneyActivity.class);
        // Opens MoneyActivity with type "2" and the group id as a string, using request code 0.
        intent.putExtra("moneyType", "2");
        intent.putExtra("accepter", group.getId() + "");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the result code is checked. The returned content becomes the message text and
        // moneyId its tag, and the base class then still checks the same result for its camera,
        // gallery and location cases.
        if (resultCode == MoneyActivity.GROUP_MONEY_OK) {

            String moneyId = data.getStringExtra("moneyId");
            String tip = data.getStringExtra("content");
            genarateMsg(tip, 8, moneyId, 2);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
