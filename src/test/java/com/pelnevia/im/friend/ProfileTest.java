package com.pelnevia.im.friend;

import android.widget.ListView;
import android.widget.TextView;

import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.user.PersonalActivity;
import com.pelnevia.im.ui.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void profileEditShowsOnTheCard() {
		User u = AppDriver.account("13951500012", "子五");
		AppDriver.signIn(u);
		PersonalActivity p = AppDriver.launch(PersonalActivity.class);
		ListView lv = (ListView) p.findViewById(R.id.personal_listview);
		lv.performItemClick(null, 3, 0);
		FriendTest.edit("新名五");
		lv.performItemClick(null, 4, 0);
		FriendTest.edit("天天向上");
		p.findViewById(com.nzh.cmn.R.id.head_common_btn).performClick();
		FriendTest.toast("修改成功");
		p = AppDriver.launch(PersonalActivity.class);
		((ListView) p.findViewById(R.id.personal_listview)).performItemClick(null, 2, 0);
		UserActivity card = (UserActivity) AppDriver.next(3000);
		assertEquals("新名五", ((TextView) card.findViewById(R.id.view_nick_name)).getText().toString());
		assertEquals("天天向上", ((TextView) card.findViewById(R.id.user_note_content)).getText().toString());
	}
}
