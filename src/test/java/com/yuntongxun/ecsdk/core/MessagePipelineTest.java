/*
 * Checks under Robolectric how the static pieces of the core message pipeline work together.
 * MessageCache entries are shared between transfer progress, status reports and delayed cleanup.
 * Message ids are built from the user id that ConnectParams sets on ClientInfo. Values written to
 * the ClientInfo config store, DeskConfigManager and the private cloud setting are read back
 * through their getters. Listener callbacks arrive through the main looper, so the tests drain it
 * before asserting.
 */
package com.yuntongxun.ecsdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.cache.MessageCache;
import com.yuntongxun.ecsdk.core.client.ClientInfo;
import com.yuntongxun.ecsdk.core.config.ServerEndpoints;
import com.yuntongxun.ecsdk.core.g.ConnectParams;
import com.yuntongxun.ecsdk.core.request.builder.MessageRequestFactory;
import com.yuntongxun.ecsdk.core.version.VersionInfo;

/** The rules of the message pipeline: one cache for all its callers, message ids, the config store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagePipelineTest {

	/**
	 * Runs after every test, so the MessageManager obtained from getInstance in one test is
	 * released before the next.
	 */
	@After
	public void tearDown() {
		MessageManager.release();
	}

	/**
	 * Records each callback as a string, so the order and content of progress and completion can
	 * be checked in one assertion.
	 */
	static class Recorder implements ECChatManager.OnSendMessageListener {
		final List<String> events = new ArrayList<String>();

		@Override
		public void onProgress(String id, int total, int progress) {
			events.add("progress " + progress + "/" + total);
		}

		@Override
		public void onSendMessageComplete(ECError error, ECMessage message) {
			// Reads error.errorCode directly, so this listener expects a non-null error on
			// completion.
			events.add("complete " + error.errorCode + " " + message.getMsgStatus());
		}
	}

	@Test
	public void oneCacheServesProgressReportAndCleanup() throws Exception {
		// The Context constructor is reached by reflection and made accessible, so the test gets a
		// core without the SDK's usual setup.
		Constructor<CoreControlManager> c = CoreControlManager.class.getDeclaredConstructor(android.content.Context.class);
		c.setAccessible(true);
		CoreControlManager core = c.newInstance(RuntimeEnvironment.getApplication());
		Recorder listener = new Recorder();
		// The entry is keyed by the string "7", while onTransferProgress below takes the int 7.
		// For progress to arrive, the core must look the cache up by the id's string form.
		MessageCache.put("7", new MessageCache.CacheEntry(ECMessage.createECMessage(ECMessage.Type.TXT), listener));

		core.onTransferProgress(7, 100, 40);
		// Status 200 for id "7" completes the send, giving complete 200 SUCCESS after the 40 of
		// 100 progress.
		MessageManager.getInstance(core).reportMessageStatus(1, "7", "", 200);
		// Listener calls are posted to the main looper and run only when it is drained.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[progress 40/100, complete 200 SUCCESS]", listener.events.toString());
		// Completion does not drop the entry at once; it stays in the cache until the delayed
		// cleanup runs.
		assertTrue(MessageCache.contains("7"));

		// Advancing the main looper clock by 11 seconds lets the delayed cleanup run, and after
		// that the entry is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(MessageCache.contains("7"));
		// A second report for the same id finds no entry, so the listener hears nothing more and
		// the event count stays at 2.
		MessageManager.getInstance(core).reportMessageStatus(1, "7", "", 200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, listener.events.size());
	}

	@Test
	public void messageIdsJoinTheLoggedInAccountAndTheRequest() {
		HashMap<String, String> init = new HashMap<String, String>();
		init.put(ECInitParams.KEY_USERID, "1001");
		// Creating the params stores the user id in ClientInfo as a side effect, and the id
		// factory then reads it.
		ConnectParams params = ConnectParams.create(init);
		assertEquals("1001", ClientInfo.getUserId());
		// A message id is the user id, a bar and the request id: 1001 and 7 give 1001|7.
		assertEquals("1001|7", MessageRequestFactory.createMsgId("7"));
		// buildMsgId must give the same id as createMsgId for the same request.
		assertEquals(MessageRequestFactory.createMsgId("8"), MessageRequestFactory.buildMsgId("8"));
		assertNotEquals(MessageRequestFactory.createMsgId("7"), MessageRequestFactory.createMsgId("8"));
		// Releasing the params clears the user id back to null.
		params.release();
		assertNull(ClientInfo.getUserId());
	}

	@Test
	public void configStoreReadsBackWhatWasWritten() throws Exception {
		VersionInfo vi = VersionInfo.parse("{\"debugMode\":1,\"logLevel\":3,\"uploadLevel\":2,\"engineLog\":5}");
		// Config key 11 drives isTraceEnabled and key 13 the engine log level, as the assertions
		// below read them.
		ClientInfo.getConfig().set(11, vi.debugMode);
		ClientInfo.getConfig().set(13, vi.engineLog);
		assertTrue(ClientInfo.isTraceEnabled());
		assertEquals(5, ClientInfo.getEngineLogLevel());
		// Writing false to the same key turns tracing off again, so the getter reads the store
		// each time.
		ClientInfo.getConfig().set(11, false);
		assertFalse(ClientInfo.isTraceEnabled());

		// DeskConfigManager writes its value to config key 1, where it is read back as 4.
		DeskConfigManager.getInstance().setValue(4);
		assertEquals(4, ClientInfo.getConfig().get(1));

		// Host and port are joined as host:port and become the only SECOND server address.
		CoreControlManager.setPrivateCloud("localhost", "8090");
		assertArrayEquals(new String[] { "localhost:8090" }, ServerEndpoints.getAddresses(ServerEndpoints.ServerType.SECOND));
	}
}
