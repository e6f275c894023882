/*
 * Declares the core native bridge: connecting to and disconnecting from the server, keep-alive,
 * messages, person info, file upload and download, tracing, encryption helpers and an AMR-NB
 * codec. loadLibrary loads the serphone library. That has to happen before any native method here
 * is called, otherwise the call throws UnsatisfiedLinkError.
 */
package com.yuntongxun.ecsdk.core.jni;

public class NativeInterface {

	public native static String setPersonInfo(String account, int sex,
			String nickname, String extra);

	public native static String sendMessage(int type, String receiver,
			String message, String extraType1, String extraValue1);

	public native static int reportDeviceInfo(String deviceToken, String os,
			String manufacturer, String model, int platform, int sdkVersion);

	public native static void setNetworkType(int connected, int pingState,
			String ssid, String bssid);

	/**
	 * HeartAlarm calls this on every alarm broadcast and ignores the returned int.
	 */
	public native static int sendKeepAlive();

	public native static void setPrivateCloud(String masterDnsName,
			String masterPort);

	public native static int unInitialize();


	public native static int encryptBase64Tool(byte[] inPut, String inCode,
			String inKey);

	public native static int decryptBase64Tool(byte[] inPut, String inCode,
			String inKey);

	public native static int syncMessage(String syncID);

	public native static int setEncryptEnabled(boolean enabled);

	public native static int setCycleKeepAlive(boolean enabled);

	public native static String getPersonInfo(String account);

	public native static void setCallBackParams(Object object,
			String thirdAccount, String thirdToken);

	public native static int setServerArr(String host, String port,
			int httpProtocol);

	public native static void setTraceFlag(boolean enabled, String prefix,
			int maxSize, String filePath, String fileName, int maxFileCount,
			int version);

	public native static int setTimeOutAckResp(int waitTime, int count);

	public native static String getVersion();

	public native static String connectToCCP(String accid,String accttoken, String appId, int transPort,
			String voipPwd, int httpProtocol, int iceProtocol,int timeOut,String  verBose);
	
	public native static int initialize();

	
	public native static String downloadFile(String url, String filename,String hostApp, int MsgIDFlag, int formType);
	public native static String uploadFile(String url, String filename,String filedata,String fileext,String filehead,String appID,String accid,int loadType,int timeOut,int formType);

	public native static int disConnectToCCP();
	
	public native static String AmrNBVersion();
	public native static int AmrNBFreeDec();
	public native static int AmrNBCreateDec();
	public native static int AmrNBEncoderInit(int bitrate);
	public native static int AmrNBFreeEnc();
	public native static int AmrNBCreateEnc();
	/**
	 * Reads from indata starting at offset and writes into the caller-supplied outdata array.
	 */
	public native static int AmrNBDecode(byte[] indata, int offset,byte[] outdata);
	/**
	 * Like decode, but the bitrate is passed on every call as well as at encoder init.
	 */
	public native static int AmrNBEncode(byte[] indata, int offset,byte[] outdata, int bitrate);

	public static void loadLibrary() {
		// System.loadLibrary maps the name to the platform file, such as libserphone.so on
		// Android, and throws UnsatisfiedLinkError if it is not found; loading it again in the
		// same class loader has no further effect.
		System.loadLibrary("serphone");
	}
}
