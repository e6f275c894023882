/*
 * Per-group message setting: a fixed group id plus a rule and a push choice, each defaulting to
 * NONE.
 */
package com.yuntongxun.ecsdk.im;

/**
 * 群组消息接收规则；规则与推送方式以序号传给引擎
 */
public class ECGroupOption {

	/**
	 * Ordinals run NONE 0, NORMAL 1, SILENCE 2, so their order matters.
	 */
	public enum Rule {
		NONE, NORMAL, SILENCE
	}

	/**
	 * Ordinals run NONE 0, PUSH 1, NOT_PUSH 2.
	 */
	public enum ApplePush {
		NONE, PUSH, NOT_PUSH
	}

	private final String groupId;
	/**
	 * NONE until a setter runs.
	 */
	private Rule rule = Rule.NONE;
	private ApplePush push = ApplePush.NONE;

	public ECGroupOption(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public ApplePush getPush() {
		return push;
	}

	public void setPush(ApplePush push) {
		this.push = push;
	}
}
