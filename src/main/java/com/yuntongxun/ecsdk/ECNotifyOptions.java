/*
 * A plain holder of notification switches, an action string and a class, all as public fields.
 */
package com.yuntongxun.ecsdk;

/**
 * 通知设置
 */
public class ECNotifyOptions {

    //关闭或开启消息通知
    public boolean enable ;
    //启用或禁用新消息响铃
    public boolean mNewMsgSound;
    //启用或禁用新消息震动
    public boolean mNewMsgShake;
    //通知的Action
    public String mAction;
    public Class<?> clazz;
}
