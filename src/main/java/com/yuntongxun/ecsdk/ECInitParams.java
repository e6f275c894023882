/*
 * Holds the login parameters as strings in one map, keyed by the KEY_ constants; the fluent
 * setters fill that map and can be chained. validate() then checks that a user ID and an app key
 * are present, and that the credential needed by the chosen auth type is present too. Listeners
 * and the pending intent live in separate fields, and only the map crosses a Parcel.
 * createParams() returns an instance with a cleared map, AUTO mode and NORMAL_AUTH.
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.platformtools.StringUtils;

import java.util.HashMap;

public class ECInitParams implements Parcelable{

	/**
	 * 初始化参数常量
     */
	public static final String KEY_USERID = "ccp_key_userid";
	public static final String KEY_TOKEN = "ccp_key_token";
	public static final String KEY_APPKEY = "ccp_key_appkey";
	public static final String KEY_MODE = "ccp_key_mode";

	public static final String KEY_TIMESTAMP = "ccp_key_timestamp";
	public static final String KEY_SIG = "ccp_key_md5sig";
	public static final String KEY_AUTH_TYPE = "ccp_key_authType";
	public static final String KEY_PWD = "ccp_key_pwd";
	/**
	 * 初始化参数
     */
	private HashMap<String , String> initParams = new HashMap<String, String>();
	
	private OnChatReceiveListener onChatReceiveListener;
    /**
     * reset() does not clear this field, and writeToParcel does not write it, so it survives the
     * first but not the second.
     */
    private PendingIntent pendingIntent;
	private ECDevice.OnECDeviceConnectListener onDeviceConnectListener;

	/**
	 * 登录模式
	 */
	public static enum LoginMode {
		
		/**
		 * 强制登录
         */
		FORCE_LOGIN(1),
		/**
		 * 自动
         */
		AUTO(2) ;

		/**
		 * Stored in the map as a decimal string under KEY_MODE: FORCE_LOGIN gives "1", AUTO gives
		 * "2".
		 */
		private int value = 1;
				
		private LoginMode(int value) {
			this.value = value;
		}
		
		public final int getModeValue() {
			return this.value;
		}
		/**
		 * Scans the constants one by one and returns null for a value no constant has, such as 3.
		 */
		public static LoginMode fromId(int value) {
			for(LoginMode e : LoginMode.values()) {
				if(e.value == value) {
					return e;
				}
			}
			return null;
		}
	}
	
	public static enum LoginAuthType {
		/**
		 * 令牌验证模式
         */
		NORMAL_AUTH(1),
		/**
		 * 密码鉴权模式
         */
		PASSWORD_AUTH(3),
		/**
		 * MD5签名验证
         */
		SIG_AUTH(4);

		/**
		 * The values are 1, 3 and 4, not consecutive, so fromId(2) returns null.
		 */
		private int value = 1;
		private LoginAuthType(int value) {
			this.value = value;
		}
		
		public final int getAuthTypeValue() {
			return this.value;
		}
		public static LoginAuthType fromId(int value) {
			for(LoginAuthType e : LoginAuthType.values()) {
				if(e.value == value) {
					return e;
				}
			}
			return null;
		}
	}

	/**
	 * 校验初始化参数是否完整
	 * @return 参数有效返回true
	 */
	public boolean validate() {
		//基本参数不为空
		if(initParams == null || initParams.isEmpty() || StringUtils.isEmpty(getUserId()) || StringUtils.isEmpty(getAppKey())){
			return false;
		}
		// The stored auth-type string goes through StringUtils.toInt with NORMAL_AUTH's value 1 as
		// the default; a stored "3" resolves to PASSWORD_AUTH.
		LoginAuthType type = LoginAuthType.fromId(StringUtils.toInt(initParams.get(KEY_AUTH_TYPE), LoginAuthType.NORMAL_AUTH.getAuthTypeValue()));
		// Writes the resolved type back into the map, so the map holds the type that was checked.
		setAuthType(type);
		//校验
		boolean useful = false;
		// Each type needs its own credential: a token, a password, or both a signature and a
		// timestamp; any other type leaves the result false.
		if(type == LoginAuthType.NORMAL_AUTH) {
			useful = !StringUtils.isEmpty(getToken());
		} else if(type == LoginAuthType.PASSWORD_AUTH) {
			useful = !StringUtils.isEmpty(getPwd());
		} else if(type == LoginAuthType.SIG_AUTH) {
			useful = !StringUtils.isEmpty(getSig()) &&  !StringUtils.isEmpty(getTimestamp());
		}
		return useful;
	}

	public static ECInitParams createParams() {
		ECInitParams params = new ECInitParams();
		// On a fresh instance this clears the empty map and nulls both listeners; the mode and
		// auth type are then set explicitly.
		params.reset();
		params.setMode(LoginMode.AUTO);
		params.setAuthType(LoginAuthType.NORMAL_AUTH);
		return params;
	}

	/**
	 * 获取AppKey
	 */
	protected String getAppKey() {
		return initParams != null ? initParams.get(KEY_APPKEY) : null;
	}
	
	/**
	 * 获取callPendingIntent
	 */
	public PendingIntent getCallPendingIntent() {
		return pendingIntent;
	}

	public HashMap<String, String> getInitParams() {
		// Fills in missing mode and auth-type defaults in the live map and returns that same map,
		// so a caller who changes it changes this object.
		if(!initParams.containsKey(KEY_MODE)) {
			initParams.put(KEY_MODE, String.valueOf(LoginMode.AUTO.getModeValue()));
		}
		if(!initParams.containsKey(KEY_AUTH_TYPE)) {
			initParams.put(KEY_AUTH_TYPE, String.valueOf(LoginAuthType.NORMAL_AUTH.getAuthTypeValue()));
		}
		return initParams;
	}

	public OnChatReceiveListener getOnChatReceiveListener() {
		return onChatReceiveListener;
	}

	/**
	 * 获取回调接口
	 */
	public ECDevice.OnECDeviceConnectListener getOnDeviceConnectListener() {
		return this.onDeviceConnectListener;
	}

	public String getPwd() {
		return initParams != null ? initParams.get(KEY_PWD) : null;
	}

	public String getSig() {
		return initParams != null ? initParams.get(KEY_SIG) : null;
	}

	/**
	 * 获取时间戳
	 * @return 时间戳
	 */
	protected String getTimestamp() {
		return initParams != null ? initParams.get(KEY_TIMESTAMP) : null;
	}
	
	/**
	 * 获取Token
	 */
	protected String getToken() {
		return initParams != null ? initParams.get(KEY_TOKEN) : null;
	}
	/**
	 * 获取用户帐号
	 */
	public String getUserId() {
		return initParams != null ? initParams.get(KEY_USERID) : null;
	}

	/**
	 * 重置
	 */
	public void reset() {
        if(initParams != null) {
        	initParams.clear();
        }
        onDeviceConnectListener = null;
        this.onChatReceiveListener = null;
	}

	/**
	 * 填写AppKey
	 * @param appKey
	 */
	public ECInitParams setAppKey(String appKey) {
		initParams.put(KEY_APPKEY, appKey);
		return this;
	}

	public ECInitParams setAuthType(LoginAuthType authType){
		// authType must not be null, because calling getAuthTypeValue on null throws a
		// NullPointerException.
		initParams.put(KEY_AUTH_TYPE, String.valueOf(authType.getAuthTypeValue()));
		return this;
	}
	/**
	 * 设置登录模式
	 * @param mode
	 */
	public ECInitParams setMode(LoginMode mode){
		initParams.put(KEY_MODE, String.valueOf(mode.getModeValue()));
		return this;
	}

	public void setOnChatReceiveListener(final OnChatReceiveListener onChatReceiveListener) {
		this.onChatReceiveListener = onChatReceiveListener;
	}

	/**
	 * 设置接口回调函数
	 * @param listener
	 */
	public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener){
		this.onDeviceConnectListener = listener;
	}

	/**
	 * 设置来电通知的PendingIntent
	 * @param pendingIntent
	 */
	public void setPendingIntent(PendingIntent	pendingIntent) {
		this.pendingIntent = pendingIntent;
	}

	public ECInitParams setPwd(String pwd) {
		initParams.put(KEY_PWD, pwd);
		return this;
	}

	public ECInitParams setSig(String sig, String timestamp) {
		// An empty or null argument is skipped rather than stored, so a signature or timestamp set
		// earlier stays in place.
		if(!StringUtils.isEmpty(sig)) {
			initParams.put(KEY_SIG, sig);
		}
		if(!StringUtils.isEmpty(timestamp)) {
			initParams.put(KEY_TIMESTAMP, timestamp);
		}
		return this;
	}

	/**
	 * 填写用户帐号
	 * @param userId
	 */
	public ECInitParams setUserid(String userId){
		initParams.put(KEY_USERID, userId);
		return this;
	}

	public ECInitParams setToken(String token) {
		initParams.put(KEY_TOKEN, token);
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the map is written; after a round trip through a Parcel, the listeners and the
		// pending intent are null.
		dest.writeMap(initParams);
	}

	public static final Parcelable.Creator<ECInitParams> CREATOR = new Parcelable.Creator<ECInitParams>() {
		@Override
		public ECInitParams createFromParcel(Parcel source) {
			return new ECInitParams(source);
		}

		@Override
		public ECInitParams[] newArray(int size) {
			return new ECInitParams[size];
		}
	};

	@SuppressWarnings("unchecked")
	private ECInitParams(Parcel source) {
		// The read must mirror the single writeMap call; the map's entries are String to String as
		// written.
		initParams = source.readHashMap(HashMap.class.getClassLoader());
	}

	/**
	 * Leaves the mode and auth type unset until getInitParams() or validate() fills them.
	 */
	public ECInitParams() {}
}
