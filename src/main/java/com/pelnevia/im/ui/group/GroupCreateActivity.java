/*
 * Creates a group or edits an existing one, depending on whether the starting intent carries a
 * "group" JSON extra. initView loads that group, if any, into the form and wires the avatar
 * picker, the finish button and length limits on the three fields. A picked avatar arrives in
 * onActivityResult, and its path is kept as the image view's tag. The finish button reads that tag
 * through createGroup or editGroup after check passes. Both send an Action through JsonTask,
 * upload the avatar with FileTask only after the server answers "success", and set
 * ContactsActivity.groupRefresh. The group field survives recreation through onSaveInstanceState
 * and onRestoreInstanceState as JSON.
 */
package com.pelnevia.im.ui.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.bean.FileURL;
import com.nzh.cmn.img.ByteFactory;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.FileTask;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.model.Group;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.common.ContactsActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.ExitApplication;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;

/**
 * 创建或修改群组
 *
 */
public class GroupCreateActivity extends BaseActivity {

    private GroupCreateActivity act;

    private Button btn_finish;// 完成
    private EditText et_type;// 类型
    private EditText et_intro;// 简介
    private EditText et_name;// 名称
    private ImageView iv_avator;//头像

    /**
     * Null means create mode; non-null holds the group being edited and supplies its id and old
     * avatar URL.
     */
    private Group group;//群组对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //使活动可以退出
        ExitApplication.getInstance().push(this);

        ThemeUtil.setTheme(this, R.layout.activity_group_create, "创建群组");

        act = this;

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //使活动可退出
        ExitApplication.getInstance().pop();
    }

    public void initView() {
        //获取控件
        iv_avator = (ImageView) findViewById(R.id.group_edit_avator);
        et_name = (EditText) findViewById(R.id.group_edit_name);
        et_type = (EditText) findViewById(R.id.group_edit_type);
        et_intro = (EditText) findViewById(R.id.group_edit_intro);
        btn_finish = (Button) findViewById(R.id.group_edit_finish);

        String avator = "";//默认为空

        Intent intent = getIntent();
        // Only when this extra is present does the screen switch to edit mode: the fields are
        // prefilled, the button reads "修改", and finish calls editGroup instead of createGroup.
        if (intent.getStringExtra("group") != null) {
            String v_group = intent.getStringExtra("group");
            group = JSON.parseObject(v_group, Group.class);
            avator = group.getAvator();

            // 设置初始化数据
            et_name.setText(group.getName());
            et_intro.setText(group.getIntro());
            et_type.setText(group.getType());
            btn_finish.setText("修改");
        }

        //获取默认的头像的BitMap对象（结果未使用）
        BitmapFactory.decodeResource(getResources(), R.drawable.group_avator);
        //加载头像
        ImgLoader.loadAvator(this, iv_avator, avator, R.drawable.group_avator);

        // 更改头像
        iv_avator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The picked image comes back through onActivityResult.
                IntentUtil.toPhotoActivity(act, 1);
            }
        });

        // 修改或创建
        btn_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String name = et_name.getText().toString().trim();//此处需trim
                String intro = et_intro.getText().toString().trim();
                String type = et_type.getText().toString().trim();
                // Text is trimmed first, so a name of only spaces becomes empty and is rejected by
                // check.
                if (check(name, intro, type)) {
                    if (group == null) {
                        createGroup(name, intro, type);
                    } else {
                        editGroup(name, intro, type);
                    }
                }
            }
        });

        // 限制输入长度
        et_name.addTextChangedListener(new TextLimitListener(et_name));
        et_intro.addTextChangedListener(new TextLimitListener(et_intro));
        et_type.addTextChangedListener(new TextLimitListener(et_type));

    }

    /**
     * 通过BitMap来修改图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 6666 is handled. The picked file's path is both shown and stored in the
        // tag, and an empty tag later means no new avatar was chosen.
        if (resultCode == 6666) {
            String path = CommonUtil.getPath(data);
            Bitmap bitmap = ByteFactory.getAvatorBitmap(path);
            iv_avator.setImageBitmap(bitmap);
            iv_avator.setTag(path);//设置Tag,为项目文件路径,可作为图片的全局变量名
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 修改群组
     */
    private void editGroup(String name, String intro, String type) {
        // An empty path means the avatar was not changed. In that case no "avator" key is sent and
        // nothing is uploaded or deleted.
        final String path = CommonUtil.toString(iv_avator.getTag());//通过图片的Tag可以得到图片所在项目的路径
        final FileURL fileUrl = new FileURL("avator", path);

        Action action = Action.build(app, "editGroup", "group");
        action.put("intro", intro);
        action.put("type", type);
        action.put("groupId", group.getId());
        action.put("name", name);
        if (!"".equals(path)) {
            action.put("avator", fileUrl.getUrl());
        }

        JsonTask task = new JsonTask(action);
        task.showLoading(this, "正在修改");
        task.start(new TaskListener() {

            @Override
            public void onExecute(Map<String, Object> data) {
                String result = (String) data.get("result");

                // Any result other than "success" is shown to the user as the message text.
                if (!result.equals("success")) {
                    ToastUtil.show(act, result);
                } else {
                    if (!"".equals(path)) {
                        // The old avatar is deleted by its URL before the new file is uploaded to
                        // the URL already sent in the request.
                        FileTask.delByUrl(group.getAvator(), null);
                        FileTask task = new FileTask(act, fileUrl);
                        task.upLoadAvator();
                    }
                    ToastUtil.show(act, "修改成功");
                    ContactsActivity.groupRefresh = true;
                    // Closes the screen through the exit stack rather than finish, after flagging
                    // the contacts list to reload groups.
                    ExitApplication.getInstance().exitFromStack();
                }

            }

            @Override
            public void onErr(String json, String errInfo) {
                ToastUtil.show(act, errInfo);
            }
        });


    }

    /**
     * 创建群组
     */
    private void createGroup(String name, String intro, String type) {
        // Unlike editing, creating requires an avatar, so a missing tag stops here before any
        // request.
        String path = CommonUtil.toString(iv_avator.getTag());
        if ("".equals(path)) {
            ToastUtil.show(this, "你还没有设置头像");
            return;
        }

        final FileURL fileUrl = new FileURL("avator", path);

        Action action = Action.build(act, "createGroup", "group");
        action.put("intro", intro);
        action.put("type", type);
        action.put("name", name);
        action.put("avator", fileUrl.getUrl());

        JsonTask task = new JsonTask(action);
        task.showLoading(act, "正在创建群组");
        task.start(new TaskListener() {

            @Override
            public void onExecute(Map<String, Object> data) {
                String result = (String) data.get("result");

                if (!"success".equals(result)) {
                    ToastUtil.show(act, result);
                    return;
                }

                // The upload runs only after the server accepted the group, using the same FileURL
                // whose URL was sent as "avator".
                FileTask task = new FileTask(act, fileUrl);
                task.upLoadAvator();

                ToastUtil.show(act, "创建成功!");
                ContactsActivity.groupRefresh = true;
                // groupRefresh is set just before this so the contacts screen reloads its groups.
                act.finish();
            }

            @Override
            public void onErr(String json, String errInfo) {
                ToastUtil.show(act, errInfo);
            }
        });

    }

    /**
     * 校验数据
     */
    private boolean check(String name, String intro, String type) {
        // Name and type are required, while intro may be empty. For example, name "abc" with an
        // empty type shows the type message and returns false.
        if (name.length() == 0) {
            ToastUtil.show(this, "你还没有填写群组的名称");
            return false;
        } else if (type.length() == 0) {
            ToastUtil.show(this, "你还没有填写群组类型");
            return false;
        }
        return true;
    }

    /**
     * 监听文字变化，限制输入文字个数
     */
    private class TextLimitListener implements TextWatcher {

        private EditText et;

        public TextLimitListener(EditText et) {
            this.et = et;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Each branch cuts the text to its limit: 10 characters for the name, 4 for the type
            // and 150 for the intro. Pasting 12 characters into the name keeps the first 10.
            // Resetting the text fires this method again, but the text is then within the limit,
            // so it stops.
            String text = et.getText().toString();
            if (et.getId() == R.id.group_edit_name) {
                if (text.length() > 10) {
                    text = text.substring(0, 10);
                    et.setText("");
                    et.append(text);
                }
            } else if (et.getId() == R.id.group_edit_type) {
                if (text.length() > 4) {
                    text = text.substring(0, 4);
                    et.setText("");
                    et.append(text);
                }
            } else if (et.getId() == R.id.group_edit_intro) {
                if (text.length() > 150) {
                    text = text.substring(0, 150);
                    et.setText("");
                    et.append(text);
                }
            }
        }
    }

    /**
     * 当Activity意外死亡时调用（系统销毁时）
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so a saved group replaces the one initView parsed from the
        // intent.
        if (savedInstanceState != null) {//保存的group对象还在
            String v_group = savedInstanceState.getString("group");
            group = JSON.parseObject(v_group, Group.class);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 保存当前Activity的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The group is saved as JSON so create or edit mode and the group id survive when the
        // system recreates the activity.
        outState.putString("group", JSON.toJSONString(group));
        super.onSaveInstanceState(outState);
    }

}
