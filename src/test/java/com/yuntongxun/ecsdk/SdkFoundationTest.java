/*
 * Runs the SDK's foundation helpers under Robolectric with a plain Application and pins their
 * behaviour by assertion. It covers the ECError builders and their aliases, the StringUtils
 * string, index and time rules, Parcel round trips of message bodies and voice meeting objects,
 * and the thread on which ECHandlerHelper runs posted work. The handler test drains the main
 * looper by hand, so work posted there runs only when the test says so.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/** The rules the SDK's foundation carries: errors, string helpers, parcelled bodies, threads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkFoundationTest {

	@Test
	public void errorsCarryTheCodeAndAliasesAgree() {
		// buildError, toError and parseInt are three entry points that must all put the given
		// number into errorCode unchanged.
		assertEquals(170012, StringUtils.buildError(170012).errorCode);
		assertEquals(200, StringUtils.toError(200).errorCode);
		assertEquals(590010, StringUtils.parseInt(590010).errorCode);
		// A null message is stored as the empty string, so callers can read errorMsg without a
		// null check.
		ECError e = StringUtils.buildErrorWithMessage(170000, null);
		assertEquals("", e.errorMsg);
		assertEquals("kick", StringUtils.createError(175004, "kick").errorMsg);
		assertEquals(SdkErrorCode.SDK_NOT_INIT, StringUtils.buildNotReadyError().errorCode);
	}

	@Test
	public void stringRules() {
		// isNullOrNil treats a single space as non-empty, so these emptiness checks do not trim.
		assertTrue(StringUtils.isEmpty(null) && StringUtils.isNullOrEmpty("") && !StringUtils.isNullOrNil(" "));
		assertTrue(StringUtils.isEmptyArray(new String[0]) && !StringUtils.isEmptyArray(new String[] { "a" }));
		assertEquals("", StringUtils.nullAsNil(null));
		assertFalse(StringUtils.nullAsFalse(null));
		// A string that is not a number falls back to the given default: "x4" gives 4 from the
		// second argument, not from the digit in the text.
		assertEquals(4, StringUtils.toInt("x4", 4));
		// Surrounding spaces are ignored: " 3 " parses to 3 and the default 1 is not used.
		assertEquals(3, StringUtils.toInt(" 3 ", 1));
		assertEquals(0, StringUtils.toInt((Integer) null));
		// Both "true" and "1" count as true, while "off" is false.
		assertTrue(StringUtils.toBoolean("true") && StringUtils.toBoolean("1") && !StringUtils.toBoolean("off"));
		// With a size of 7, a negative index is raised to 0 and an index past the end is lowered
		// to 6, the last valid position.
		assertEquals(0, StringUtils.clampIndex(7, -2));
		assertEquals(6, StringUtils.clampIndex(7, 9));
		// With a bound of 3, 0 becomes 1 and 8 becomes 3, so values are pulled into 1..3.
		assertEquals(1, StringUtils.normalizeIndex(3, 0));
		assertEquals(3, StringUtils.normalizeIndex(3, 8));
		// In the two cases checked, toFlag gives the second argument when it equals the first and
		// 1 otherwise: (2,2) gives 2 and (2,5) gives 1.
		assertEquals(2, StringUtils.toFlag(2, 2));
		assertEquals(1, StringUtils.toFlag(2, 5));
		assertEquals("a,b", StringUtils.join(new String[] { "a", "b" }, ","));
		// The extension comes only from the last dot of the file name: the dot in the folder x.y
		// is ignored, so a name with no dot gives "".
		assertEquals("amr", StringUtils.getFileExt("/x.y/voice.amr"));
		assertEquals("", StringUtils.getFileExt("/x.y/voice"));
		// The query string after ? is dropped before the last path segment is taken.
		assertEquals("a.jpg", StringUtils.getFileNameFromUrl("http://h/f/a.jpg?t=1"));
		// An empty first argument falls back to the second, and a non-empty one wins.
		assertEquals("me", StringUtils.resolveReceiver("", "me"));
		assertEquals("g1", StringUtils.resolveReceiver("g1", "me"));
		// A numeric string is taken as the value, and an unparseable one returns the default 7. A
		// date-time string parses to some value above the default.
		assertEquals(1500L, StringUtils.parseTime("1500", 7));
		assertEquals(7L, StringUtils.parseTime("soon", 7));
		assertTrue(StringUtils.parseTime("2020-01-02 03:04:05", 7) > 7);
		// encode returns Base64 text that decodes back to the same characters.
		assertEquals("用户", new String(Base64.decode(StringUtils.encode("用户"), Base64.DEFAULT)));
		// A fresh sequence number must be smaller than a fresh local id.
		assertTrue(StringUtils.nextMsgSeq() < StringUtils.generateLocalId());
	}

	@Test
	public void messageBodiesSurviveAParcel() {
		ECImageMessageBody image = new ECImageMessageBody();
		image.setRemoteUrl("http://h/a.jpg");
		image.setThumbnailFileUrl("http://h/a.jpg_thum");
		image.setFileName("a.jpg");
		ECImageMessageBody imageBack = (ECImageMessageBody) throughParcel(image).getBody();
		assertEquals("http://h/a.jpg", imageBack.getRemoteUrl());
		assertEquals("http://h/a.jpg_thum", imageBack.getThumbnailFileUrl());

		// The wrapper message is always typed IMAGE, yet the voice and text bodies come back as
		// their own classes. So the body's class is restored from the parcel, not from the message
		// type.
		assertEquals("/sd/v.amr", ((ECVoiceMessageBody) throughParcel(new ECVoiceMessageBody("/sd/v.amr")).getBody()).getLocalUrl());
		assertEquals("你好", ((ECTextMessageBody) throughParcel(new ECTextMessageBody("你好")).getBody()).getMessage());
	}

	@Test
	public void meetingForbidOptionsSurviveAParcel() {
		ECVoiceMeetingMemberForbidOpt opt = new ECVoiceMeetingMemberForbidOpt();
		opt.setMember("10086");
		opt.setForbid(new ECVoiceMeetingMsg.ForbidOptions(0, 1));
		// All three objects share one Parcel and are written in order. Each CREATOR must read
		// exactly what its writeToParcel wrote, or the next object would be read from the wrong
		// offset.
		Parcel p = Parcel.obtain();
		opt.writeToParcel(p, 0);
		ECVoiceMeetingJoinMsg join = new ECVoiceMeetingJoinMsg();
		join.setWhos(new String[] { "10086" });
		join.setForbid(new ECVoiceMeetingMsg.ForbidOptions(1, 0));
		join.writeToParcel(p, 0);
		ECVoiceMeetingMember member = new ECVoiceMeetingMember();
		member.setForbid(new ECVoiceMeetingMsg.ForbidOptions(0, 0));
		member.writeToParcel(p, 0);
		// Rewind before reading; the reads then go in the same order as the writes.
		p.setDataPosition(0);
		ECVoiceMeetingMemberForbidOpt optBack = ECVoiceMeetingMemberForbidOpt.CREATOR.createFromParcel(p);
		// ForbidOptions(0, 1) gives inSpeak 0 here, and ForbidOptions(1, 0) gives inListen 0
		// below. This pins the first argument as speak and the second as listen.
		assertEquals("10086 0", optBack.getMember() + " " + optBack.getForbid().inSpeak);
		assertEquals(0, ECVoiceMeetingJoinMsg.CREATOR.createFromParcel(p).getForbid().inListen);
		assertEquals(0, ECVoiceMeetingMember.CREATOR.createFromParcel(p).getForbid().inSpeak);
		p.recycle();
	}

	/**
	 * Wraps any body in a received, successful IMAGE message, round-trips it through a fresh
	 * Parcel and returns the copy read back.
	 */
	private static ECMessage throughParcel(ECMessageBody body) {
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
		msg.setBody(body);
		msg.setDirection(ECMessage.Direction.RECEIVE);
		msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
		Parcel p = Parcel.obtain();
		msg.writeToParcel(p, 0);
		// Writing leaves the position at the end, so it must be reset to 0 before createFromParcel
		// reads.
		p.setDataPosition(0);
		ECMessage back = ECMessage.CREATOR.createFromParcel(p);
		// The Parcel is recycled only after the copy has been fully read from it.
		p.recycle();
		return back;
	}

	@Test
	public void handlerHelperPostsToTheMainThreadAndItsOwnThread() throws Exception {
		// Holds the looper the posted Runnable ran on. It is an AtomicReference because a callback
		// writes it and the test thread reads it.
		final AtomicReference<Looper> ran = new AtomicReference<Looper>();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts from a background thread, so the test shows the work moves to the main
				// thread rather than running where it was posted.
				ECHandlerHelper.postRunnOnUI(new Runnable() {
					@Override
					public void run() {
						ran.set(Looper.myLooper());
					}
				});
			}
		});
		worker.start();
		// Joining first makes sure the post has happened before the main looper is drained.
		worker.join();
		// Runs what is queued on the main looper now; without this the Runnable would not have run
		// when ran is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(Looper.getMainLooper(), ran.get());

		// The helper is itself the worker thread here: the assertion below expects the Runnable's
		// current thread to be the helper object.
		ECHandlerHelper helper = new ECHandlerHelper();
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<Thread> thread = new AtomicReference<Thread>();
		helper.postRunnOnThead(new Runnable() {
			@Override
			public void run() {
				thread.set(Thread.currentThread());
				done.countDown();
			}
		});
		// Waits at most five seconds for the helper's thread to run the task, and a timeout fails
		// the test.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertSame(helper, thread.get());
		// Stops the helper's thread so it does not outlive the test.
		helper.quit();
	}
}
