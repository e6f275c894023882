package com.pelnevia.im.action;

public class HostUtil {
	
	public static final String HOST = "203.0.113.10";

	public static final int PORT = 2016;

	public static String getImageHost() {
		return "http://" + HostUtil.HOST + "/PelneviaImage/";
	}

	public static String getPath() {
		return "http://" + HostUtil.HOST + "/Pelnevia/";
	}
}
