/*
 * Shows the current user's profile as a list under an avatar header and lets the user edit
 * nickname, signature, birthday, region and relationship status. Each edit writes only into the
 * adapter's row maps, which are fixed by position. save() then copies rows 2 to 6 back into the
 * User and sends it with UserAction.editUser. The isEdit flag records whether any editor was
 * opened, so that pressing back offers to save instead of leaving straight away. Tapping the
 * header picks a new avatar, which is applied immediately in onActivityResult.
 */
package com.pelnevia.im.ui.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nzh.cmn.dialog.EditDialog;
import com.nzh.cmn.dialog.ListDialog;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.img.ByteFactory;
import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.PersonListAdapter;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 个人资料界面
 */
public class PersonalActivity extends BaseActivity {

	private PersonalActivity act;
	/**
	 * Set whenever an editor is opened, even if the value is then left unchanged; onKeyDown reads
	 * it and resets it.
	 */
	private boolean isEdit = false;
	private TextView tv_save;
	private User user;
	private PersonListAdapter adapter;
	private ListView listView;
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.act = this;
		this.user = app.getUser_2();
		tv_save = ThemeUtil.setTheme(this, R.layout.activity_personal, "修改资料");
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText("保存");
		initView();
		setListener();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.personal_listview);
		adapter = new PersonListAdapter(this);
		// 头部View
		View headerView = LayoutInflater.from(this).inflate(R.layout.view_personal, null);
		// The header occupies list position 0, so every adapter row sits one position later in
		// click callbacks.
		listView.addHeaderView(headerView);
		iv = (ImageView) headerView.findViewById(R.id.view_persional_iv);

		// Row order sets the indexes used elsewhere: 0 ID, 1 card, 2 nickname, 3 signature, 4
		// birthday, 5 region, 6 relationship status, 7 change password.
		adapter.add("ID", user.getId() + "");
		adapter.add("个人名片", "查看>>");
		adapter.add("昵称", user.getNickname());
		adapter.add("签名/心情", CommonUtil.getString(user.getNote()));
		adapter.add("出生日期", CommonUtil.getString(user.getBirthday()));
		adapter.add("地区", CommonUtil.getString(user.getAdress()));
		adapter.add("情感状况", CommonUtil.getString(user.getEmotion()));

		adapter.add("修改密码", "修改>>");
		// 加载头像
		ImgLoader.loadAvator(this, iv, user.getAvator());
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.toPhotoActivity(act, 1);
			}
		});
	}

	public void setListener() {
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting 1 maps a list position to an adapter row; for example, tapping
				// position 3 reads row 2, the nickname.
				Map<String, Object> map = adapter.getItem(position - 1); // 减去Header
				String title = (String) map.get("title");
				String content = (String) map.get("content");
				// The placeholder text is cleared so the edit dialog opens empty instead of
				// pre-filled with it.
				if (content.equals("未填写")) {
					content = "";
				}
				if (title.contains("昵称")) {
					isEdit = true;
					EditDialog edit = new EditDialog(act, content, "请输入昵称(不超过10个字)", "取消", "确定");
					// The arguments are the row index to write (2) and the character limit (10).
					edit.setOnEditListener(new OnEditListener(2, 10));
				} else if (title.contains("签名")) {
					isEdit = true;
					EditDialog edit = new EditDialog(act, content, "请输入签名(不超过150字)", "取消", "确定");
					edit.setOnEditListener(new OnEditListener(3, 150));
				} else if (title.equals("出生日期")) {
					// 设置出生日期
					isEdit = true;
					Calendar cal = Calendar.getInstance();
					// The picker opens on the stored birthday converted to a Date by
					// CommonUtil.birthdayToTime.
					Date time = CommonUtil.birthdayToTime(user.getBirthday());
					cal.setTime(time);
					DatePickerDialog datePicker = new DatePickerDialog(act, dateListener, cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
					datePicker.show();
				} else if (title.equals("地区")) {
					isEdit = true;
					EditDialog edit = new EditDialog(act, content, "请输入省份城市(不超过20字)", "取消", "确定");
					edit.setOnEditListener(new OnEditListener(5, 20));
				} else if (title.equals("情感状况")) {
					isEdit = true;
					String[] items = { "单身", "有对象", "已婚", "离异" };
					ListDialog listDialog = new ListDialog(act, "请选择", items);
					listDialog.setOnListClickListener(new ListDialog.OnListClickListener() {
						@Override
						public void onClick(String item) {
							// Row 6 holds the relationship status, and the chosen item string is
							// stored as it is.
							adapter.getListItem().get(6).put("content", item);
							adapter.notifyDataSetChanged();
						}
					});
				} else if (title.equals("修改密码")) {
					IntentUtil.to(act, PasswordActivity.class);
					// This screen closes when the password screen opens, so unsaved profile edits
					// are not kept.
					act.finish();
				} else if(title.equals("个人名片")){
					UserAction.toCard(act,user.getId());    // 查看个人名片
				}
			}
		});
	}

	/** 出生日期监听 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, so 1; for example, 1995, 2, 7 becomes "1995-3-7",
			// with no zero padding.
			String birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			adapter.getListItem().get(4).put("content", birthday);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first press event of the back key is handled, so a held key does not open
		// several dialogs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { // 点击返回键
			if (isEdit) {
				saveDialog();
			} else {
				finish();
			}
			// Cleared so a second back press after the dialog finishes the activity.
			isEdit = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** 保存修改对话框 */
	public void saveDialog() {
		SelectDialog dialog = new SelectDialog(this, "你可能对资料进行了修改操作，确认保存吗?");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onConfirm() {
				save();
			}

			@Override
			public void onCancel() {
				finish();
			}
		});
	}

	public void save() {
		List<Map> maps = adapter.getListItem();
		// Reads back the fixed row indexes listed in initView; rows 0, 1 and 7 are display or
		// navigation rows and are not saved.
		user.setNickname((String) maps.get(2).get("content"));
		String note = (String) maps.get(3).get("content");
		user.setNote(note);
		// An unedited signature still holds the placeholder text, and it is sent as null instead.
		if (note.equals("未填写")) {
			user.setNote(null);
		}
		user.setBirthday((String) maps.get(4).get("content"));
		user.setAdress((String) maps.get(5).get("content"));
		user.setEmotion((String) maps.get(6).get("content"));
		UserAction.editUser(user, this);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 6666 carries an image path; the header image is updated locally and the
		// avatar is sent right away, separate from save().
		if (resultCode == 6666) {
			String path = CommonUtil.getPath(data);
			iv.setImageBitmap(ByteFactory.getAvatorBitmap(path));
			UserAction.setAvatar(act, path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class OnEditListener implements EditDialog.OnEditListener {
		private int limit;
		private int index;

		/**
		 * index is the adapter row to update, and limit is the maximum length after line breaks
		 * are removed.
		 */
		public OnEditListener(int index, int limit) {
			this.limit = limit;
			this.index = index;
		}

		@Override
		public void onFinish(String result) {
			// Removes CRLF first, then any lone LF or CR, so multi-line input becomes one line.
			String content = result.replaceAll("\\r\\n", "").replaceAll("\\n", "").replaceAll("\\r", "");
			if (!content.equals("")) {
				// Empty input is ignored silently; otherwise the length limit is checked before
				// the "--" check, and only input that passes both updates the row.
				if (content.length() > limit) {
					Toast.makeText(act, "字数不能超过" + limit + "个!", Toast.LENGTH_SHORT).show();
				} else if (content.contains("--")) {
					Toast.makeText(act, "含有不支持的字符  -- !", Toast.LENGTH_SHORT).show();
				} else {
					adapter.getListItem().get(index).put("content", content);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
