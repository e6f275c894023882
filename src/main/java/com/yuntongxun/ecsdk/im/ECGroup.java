/*
 * Holds a group's details. Scope and Permission are nested enums whose declaration order fixes
 * their ordinals, and both default to NONE.
 */
package com.yuntongxun.ecsdk.im;

/**
 * 群组信息；范围与权限以序号传给引擎
 */
public class ECGroup {

	/**
	 * Ordinals run from NONE 0 to SUPER 5, so inserting or reordering constants shifts every later
	 * value.
	 */
	public enum Scope {
		NONE, TEMP, NORMAL, NORMAL_SENIOR, HIGHER, SUPER
	}

	/**
	 * Ordinals run from NONE 0 to PRIVATE 3.
	 */
	public enum Permission {
		NONE, AUTO_JOIN, NEED_AUTH, PRIVATE
	}

	private String groupId;
	private String name;
	/**
	 * A raw integer code that this class does not interpret.
	 */
	private int groupType;
	private String province;
	private String city;
	private String declare;
	private String groupDomain;
	/**
	 * NONE until set, so a group built without a scope or permission reports NONE rather than
	 * null.
	 */
	private Scope scope = Scope.NONE;
	private Permission permission = Permission.NONE;
	private boolean dismiss;
	private String owner;
	private int count;
	/**
	 * The creation date is kept as the text it arrived in, not parsed.
	 */
	private String dateCreated;
	private boolean isNotice;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDeclare() {
		return declare;
	}

	public void setDeclare(String declare) {
		this.declare = declare;
	}

	public String getGroupDomain() {
		return groupDomain;
	}

	public void setGroupDomain(String groupDomain) {
		this.groupDomain = groupDomain;
	}

	public Scope getScope() {
		return scope;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public Permission getPermission() {
		return permission;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
	}

	public boolean isDismiss() {
		return dismiss;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setIsNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}
}
