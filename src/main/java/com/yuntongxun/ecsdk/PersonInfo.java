/*
 * Holds a user's profile fields as a plain mutable bean with no validation. The string fields
 * start null and version starts at 0, and setSex(null) would store null.
 */
package com.yuntongxun.ecsdk;

/**
 * PersonInfo
 */
public class PersonInfo {

    /**
     * Starts as MALE, so a fresh object reports MALE until setSex changes it.
     */
    private Sex sex = Sex.MALE;
    private String nickName;
    private String birth;
    private String sign;
    private int version;

    public String getBirth() {
        return birth;
    }

    public String getNickName() {
        return nickName;
    }

    public Sex getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public int getVersion() {
        return version;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public enum Sex {
        MALE,
        FEMALE
    }
}
