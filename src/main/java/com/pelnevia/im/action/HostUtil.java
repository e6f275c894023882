package com.pelnevia.im.action;

public class HostUtil {
	
	// The system properties point the app at another server, such as the stand-in on this machine;
	// pelnevia.web is the web server's host:port, the channel's host by default.
	public static final String HOST = System.getProperty("pelnevia.host", "203.0.113.10");

	public static final int PORT = Integer.getInteger("pelnevia.port", 2016);

	private static final String WEB = System.getProperty("pelnevia.web", HOST);

	public static String getImageHost() {
		return "http://" + WEB + "/PelneviaImage/";
	}

	public static String getPath() {
		return "http://" + WEB + "/Pelnevia/";
	}
}
