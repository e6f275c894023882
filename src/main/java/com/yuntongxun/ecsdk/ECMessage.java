/*
 * Represents one message: its database ID, session, type, direction, body, unique message ID,
 * time, sender and receiver IDs, user data, status and version. createECMessage fixes only the
 * type; every other field is filled afterwards through setters. writeToParcel and the Parcel
 * constructor move the fields in the same fixed order, with enums written as ordinals and the body
 * as a nested Parcelable. clone() copies fields through Object.clone, so the copy shares the same
 * body object.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单条消息对象
 * <p>
 * 在消息体中包含了消息通道以及当前消息类型等 <br/>
 * 具体的数据请在 {@link #getBody()}</br>中获取
 */
public class ECMessage implements Parcelable, Cloneable {

    private static final String TAG = "ECSDK." + ECMessage.class.getSimpleName();
    /**
     * 消息ID
     */
    private long id;

    /**
     * 消息所在的会话
     */
    private String sessionId;

    /**
     * 消息类型
     */
    private Type type;

    /**
     * 消息方向，{@link Direction#SEND} 发送</br>
     * {@link Direction#RECEIVE} 接受
     */
    private Direction direction;

    /**
     * 消息内容
     */
    private ECMessageBody body;

    /**
     * 消息唯一标识
     */
    private String msgId;
    /**
     * 消息时间
     */
    private long msgTime;

    /**
     * 发送端ID
     */
    private String form;

    /**
     * 接收端ID
     */
    private String to;

    /**
     * 自定义数据
     */
    private String userData;

    private MessageStatus msgStatus;

    /**
     * Not written to the Parcel, so a message rebuilt from a Parcel has version 0.
     */
    private int version;


    public MessageStatus getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(MessageStatus msgStatus) {
        this.msgStatus = msgStatus;
    }

    public static enum Type {

        /**
         * The position of each constant is what is parcelled, so reordering constants changes the
         * meaning of parcelled data; VOICE is written as 2.
         */
        NONE, TXT, VOICE, VIDEO, IMAGE, LOCATION, FILE;

    }

    public enum  MessageStatus {
        SENDING, SUCCESS, FAILED, RECEIVE
    }

    public static enum Direction {
        /** 发送 */
        SEND,
        /**
         * 接收
         */
        RECEIVE,
        /**
         * 草稿
         */
        DRAFT;

    }

    /**
     * direction and msgStatus stay null until they are set, and writeToParcel needs both.
     */
    private ECMessage(Type type) {
        this.type = type;
    }

    /**
     * 创建指定类型的消息
     * @param type 消息类型
     */
    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }


    /**
     * 获取消息ID
     */
    public long getId() {
        return id;
    }

    /**
     * 获取当前消息的会话
     */
    public String getSessionId() {
        return sessionId;
    }

    public Type getType() {
        return type;
    }

    /**
     * 获取当前消息的方向
     */
    public Direction getDirection() {
        return direction;
    }

    /**
     * 获取消息内容
     */
    public ECMessageBody getBody() {
        return body;
    }

    /**
     * 消息唯一标识
     */
    public String getMsgId() {
        return msgId;
    }

    /**
     * 消息时间
     */
    public long getMsgTime() {
        return msgTime;
    }

    /**
     * 获得消息发送端ID 可用于聊天消息中，显示是谁发的消息
     */
    public String getForm() {
        return form;
    }

    /**
     * 接收端
     */
    public String getTo() {
        return to;
    }

    /**
     * 设置消息ID
     * 
     * @param id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 设置当前消息的会话
     * 
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 设置消息类型
     * @param type
     *            {@link com.yuntongxun.ecsdk.ECMessage.Type#TXT}
     * @see com.yuntongxun.ecsdk.ECMessage.Type#TXT
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * 设置当前消息的方向
     * 
     * @param direction
     */
    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * 设置消息内容
     * 
     * @param body
     */
    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    /**
     * 设置消息唯一标识
     * 
     * @param msgId
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * 设置消息时间
     * 
     * @param msgTime
     */
    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * 设置消息的发送端ID
     */
    public void setForm(String form) {
        this.form = form;
    }

    /**
     * 设置当前消息的接收端
     * 
     * @param to
     */
    public void setTo(String to) {
        this.to = to;
    }


    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getUserData() {
        return userData;
    }

    protected int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(sessionId);
        // type, direction and msgStatus must be non-null here, because ordinal() on null throws a
        // NullPointerException.
        dest.writeInt(type.ordinal());
        dest.writeInt(direction.ordinal());
        // writeParcelable records the body's class along with its data, so the reader can rebuild
        // the concrete ECMessageBody subclass.
        dest.writeParcelable(body, flags);
        dest.writeString(msgId);
        dest.writeLong(msgTime);
        dest.writeString(form);
        dest.writeString(to);
        dest.writeString(userData);
        dest.writeInt(msgStatus.ordinal());
    }

    /**
     * Reads must follow the exact order of writeToParcel; a field added to one method has to go in
     * the same position in the other.
     */
    private ECMessage(Parcel source) {
        id = source.readLong();
        sessionId = source.readString();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException; for
        // Direction, a written 1 maps back to RECEIVE.
        type = Type.values()[source.readInt()];
        direction = Direction.values()[source.readInt()];
        body = source.readParcelable(ECMessageBody.class.getClassLoader());
        msgId = source.readString();
        msgTime = source.readLong();
        form = source.readString();
        to  = source.readString();
        userData = source.readString();
        msgStatus = MessageStatus.values()[source.readInt()];
    }

    public static final Creator<ECMessage> CREATOR = new Creator<ECMessage>() {
        @Override
        public ECMessage createFromParcel(Parcel source) {
            return new ECMessage(source);
        }

        @Override
        public ECMessage[] newArray(int size) {
            return new ECMessage[size];
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
