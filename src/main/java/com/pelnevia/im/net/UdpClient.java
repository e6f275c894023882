/*
 * Keeps a static accepting flag shared by all callers, set through setAccepting and cleared by
 * unBind, plus fixed local and remote port numbers.
 */
package com.pelnevia.im.net;

import com.pelnevia.im.myapp.MyApp;

public class UdpClient {
	private static boolean accepting = false;
	private static final int LOCAL_PORT = 8889;
	public static final int REMOTE_PORT = 1212;

	public static boolean isAccepting() {
		return accepting;
	}

	public static void setAccepting(boolean accep) {
		accepting = accep;
	}

	public static void bind(MyApp app) {
	}

	public static void sendToServer(MyApp app){
	}

	public static void sendToClient(String content, String host,int port, MyApp app){
	}

	public static void accept(final MyApp app) throws Exception{
	}

	public static void unBind() {
		accepting = false;
	}
}
