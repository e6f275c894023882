/*
 * Sends text lines to HostUtil.HOST:PORT over one MINA session shared across the class, and passes
 * each received line to a new Dispatcher. All sends run in order on one background thread, inside
 * the Client.class lock that close() also holds, so connect, write and close never interleave. A
 * missing or disconnected session is replaced before writing. If connecting fails, the data is
 * dropped.
 */
package com.pelnevia.im.mina;

import com.pelnevia.im.action.HostUtil;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.net.Dispatcher;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息通道客户端 (MINA, 按行的UTF-8文本), 发送时未连接则先连接
 */
public class Client {

	/**
	 * 1024 * 1024 = 1,048,576, the longest line the codec accepts in either direction.
	 */
	private static final int MAX_LINE = 1024 * 1024;
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private static NioSocketConnector connector;
	private static IoSession session;

	public static void send(final MyApp app, final String data) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (Client.class) {
					if (session == null || !session.isConnected()) {
						// Disposes of any old connector before a new one is built.
						close();
						if (!connect(app))
							return;
					}
					// MINA's write is asynchronous, so this returns before the line has gone out.
					session.write(data);
				}
			}
		});
	}

	private static boolean connect(final MyApp app) {
		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(10000);
		TextLineCodecFactory codec = new TextLineCodecFactory(Charset.forName("UTF-8"));
		codec.setDecoderMaxLineLength(MAX_LINE);
		codec.setEncoderMaxLineLength(MAX_LINE);
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		connector.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession s, Object message) {
				// Each received line gets a new Dispatcher bound to the session it came in on.
				new Dispatcher(app, s).dispense(message.toString(), s);
			}
		});
		try {
			ConnectFuture future = connector.connect(new InetSocketAddress(HostUtil.HOST, HostUtil.PORT));
			// Blocks the sending thread until the connect attempt ends. getSession throws if the
			// attempt failed, which leads into the catch.
			future.awaitUninterruptibly();
			session = future.getSession();
			return true;
		} catch (Exception e) {
			close();
			return false;
		}
	}

	/**
	 * The null checks let it run when nothing is open; afterwards both fields are null.
	 */
	public static synchronized void close() {
		if (session != null)
			session.closeNow();
		session = null;
		if (connector != null)
			connector.dispose();
		connector = null;
	}
}
