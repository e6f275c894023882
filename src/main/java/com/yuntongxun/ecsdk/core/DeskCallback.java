/*
 * Empty marker type; cached listeners are read as this type, then dispatched by instanceof.
 */
package com.yuntongxun.ecsdk.core;

public interface DeskCallback {
}
