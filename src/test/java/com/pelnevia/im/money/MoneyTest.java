package com.pelnevia.im.money;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.action.MessageAction;
import com.pelnevia.im.adapter.MessageListAdapter;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.ui.common.MainActivity;
import com.pelnevia.im.ui.common.MyTabActivity;
import com.pelnevia.im.ui.money.MoneyActivity;
import com.pelnevia.im.ui.money.MoneyResultActivity;
import com.pelnevia.im.ui.msg.DlgPrivilegeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	private static final MyApp APP = MyApp.getApp(RuntimeEnvironment.getApplication());

	@After
	public void unpaid() {
		PayTask.paidForTest = false;
	}

	/** Starts the app from its launcher, signed in as the user: the main tab screen. */
	private static Activity start(User me) {
		AppDriver.signIn(me);
		Activity tab = AppDriver.follow(AppDriver.launch(MainActivity.class), 3000);
		assertTrue(tab instanceof MyTabActivity);
		return tab;
	}

	private static DlgPrivilegeActivity chat(User me, User friend) {
		IntentUtil.toPrivilege(start(me), friend.getId(), friend.getNickname(), "");
		return (DlgPrivilegeActivity) AppDriver.next(1000);
	}

	private static String toast(String expected) {
		AppDriver.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	/** From the chat's picker: fills the packet form, submits it and waits for the payment's toast. */
	private static MoneyActivity send(Activity chat, String amount, String count, String content, String toast) {
		ShadowToast.reset();
		chat.findViewById(R.id.view_inputpicker_money).performClick();
		MoneyActivity m = (MoneyActivity) AppDriver.next(1000);
		((EditText) m.findViewById(R.id.money_amount)).setText(amount);
		if (count != null)
			((EditText) m.findViewById(R.id.money_count)).setText(count);
		((EditText) m.findViewById(R.id.money_content)).setText(content);
		m.findViewById(R.id.money_submit).performClick();
		assertEquals(toast, toast(toast));
		return m;
	}

	private static int moneyRows(Activity chat) {
		int n = 0;
		ListView l = (ListView) chat.findViewById(R.id.message_listview);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((Map<?, ?>) l.getAdapter().getItem(i)).get("type").equals(8))
				n++;
		return n;
	}

	@Test
	public void unpaidPacketIsNotSent() {
		User a = AppDriver.account("13990090001", "甲"), b = AppDriver.account("13990090002", "乙");
		DlgPrivilegeActivity chat = chat(a, b);
		MoneyActivity m = send(chat, "5", null, "新年快乐", "支付失败");
		assertFalse(m.isFinishing());
		assertEquals(0, moneyRows(chat));
		assertFalse(AppDriver.call("msg", "loadAllMessage", "id", b.getId()).containsKey("privilege"));
		assertEquals(0, AppDriver.call("money", "loadSendMoneyLog", "sender", a.getId()).getIntValue("size"));
	}
}
