package com.yuntongxun.ecsdk.core.callback.listener;

/**
 * 所有回调接口的基类
 */
public interface ECBaseListener {
}
