package com.yuntongxun.ecsdk;

import android.os.Parcelable;

/**
 * 消息体数据抽象类
 * 
 * 区分不同类型消息 <br/>
 * {@link ECMessage#createECMessage(ECMessage.Type)}
 * 
 */
public abstract class ECMessageBody implements Parcelable {
}
