/*
 * Completes a new account by requiring an avatar, a nickname and a birthday. The avatar is chosen
 * through the photo activity, and onActivityResult records its path and uploads it at once. The
 * finish button checks the fields in order: avatar path, nickname, then birthday. It then saves
 * the user remotely with UserAction.editUser and locally as JSON, and moves on to the main tab
 * screen.
 */
package com.pelnevia.im.ui.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.img.ByteFactory;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.common.MyTabActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Calendar;

/**
 * 注册成功: 填写头像、昵称和生日
 */
public class RegSuccActivity extends BaseActivity {

	private RegSuccActivity act;
	private EditText et_nickname;
	private Button btn_finish;
	private TextView tv_birthday;
	private TextView tv_setBirthday;
	private User user;
	private ImageView iv_avator;
	/**
	 * Stays empty until an avatar result arrives, and the finish button checks it first.
	 */
	private String path = ""; // 头像路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeUtil.setTheme(this, R.layout.activity_regsucc, "注册成功");
		this.act = this;
		this.user = app.getUser_2();
		et_nickname = (EditText) findViewById(R.id.regsucc_nickname);
		btn_finish = (Button) findViewById(R.id.regsucc_btn_finish);
		tv_birthday = (TextView) findViewById(R.id.regsucc_tv_birthday);
		tv_setBirthday = (TextView) findViewById(R.id.regsucc_tv_setBirthday);
		iv_avator = (ImageView) findViewById(R.id.regsucc_iv_avator);

		tv_setBirthday.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 加下划线
		et_nickname.setText(user.getNickname());
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String birthday = tv_birthday.getText().toString();
				// The checks run in order and only the first failure is reported: avatar, then
				// nickname, then birthday.
				if (path.equals("")) {
					Toast.makeText(act, "上传一个好看的头像可以增加人气喔", Toast.LENGTH_SHORT).show();
				} else {
					String nickname = et_nickname.getText().toString().trim();
					if (nickname.length() == 0) {
						ToastUtil.show(act, "请填写昵称");
					} else if (birthday.equals("1990-0-1")) {
						Toast.makeText(act, "你还没设置生日!", Toast.LENGTH_SHORT).show();
					} else {
						user.setBirthday(birthday);
						user.setNickname(nickname);
						UserAction.editUser(user, act); // 保存数据
						// The updated user is also stored locally as JSON before the main screen
						// opens and this one closes.
						UserData.setUser(JSON.toJSONString(user), act);
						IntentUtil.to(act, MyTabActivity.class);
						finish();
					}
				}
			}
		});
		iv_avator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.toPhotoActivity(act, 1);
			}
		});

		tv_setBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar date = Calendar.getInstance();
				// The picker opens 18 years before today; for example, the current date minus 18
				// years keeps the same month and day.
				date.add(Calendar.YEAR, -18);

				DatePickerDialog datePicker = new DatePickerDialog(act, dateListener, date.get(Calendar.YEAR),
						date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
				datePicker.show();
			}
		});
	}

	/** 出生日期监听 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, so January 5, 2000 becomes "2000-1-5", with no zero
			// padding.
			String birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			tv_birthday.setText(birthday);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 6666) { // success
			// Setting path here is what lets the finish button's avatar check pass.
			path = CommonUtil.getPath(data);
			iv_avator.setImageBitmap(ByteFactory.getAvatorBitmap(path));
			UserAction.setAvatar(act, path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
