/*
 * Pairs a phone number with a nickname for a VoIP call participant as a mutable bean. With the
 * no-arg constructor, both fields start null.
 */
package com.yuntongxun.ecsdk;

/**
 * VoIPCallUserInfo
 */
public class VoIPCallUserInfo {

    /**
     * 用户电话号码
     */
    private String phoneNumber;
    /**
     * 用户昵称
     */
    private String nickName;

    public VoIPCallUserInfo() {}

    /**
     * Stores both arguments as given, including null.
     */
    public VoIPCallUserInfo(String phoneNumber, String nickName) {
        this.phoneNumber = phoneNumber;
        this.nickName = nickName;
    }
    /**
     * 用户昵称
     */
    public String getNickName() {
        return nickName;
    }

    /**
     *获取上传用户注册手机号码
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 用户昵称
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     *  设置用户注册手机号码
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
