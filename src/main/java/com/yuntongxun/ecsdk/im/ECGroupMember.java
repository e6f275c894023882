/*
 * Mutable holder for one group member's details. Every field starts as null, false or 0 until its
 * setter runs.
 */
package com.yuntongxun.ecsdk.im;

/**
 * 群组成员信息
 */
public class ECGroupMember {

	/**
	 * Used as named, with no meaning derived here.
	 */
	private String belong;
	private String voipAccount;
	private String displayName;
	private String tel;
	private String email;
	private String remark;
	/**
	 * Defaults to false until setBan is called.
	 */
	private boolean ban;
	/**
	 * Role and sex are raw integer codes that this class does not interpret.
	 */
	private int role;
	private int sex;

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setBan(boolean ban) {
		this.ban = ban;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
