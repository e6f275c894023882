/*
 * A Runnable holding a KeepAwakeLock; when run, it logs its own hash code and that of the lock's
 * inner wake lock, then unlocks it.
 */
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.core.log.LogUtil;

/** 
 * 专门用来做时间保护睡眠锁时间的handler 
 */  
final class WakeLockReleaser implements Runnable {  
	
    final KeepAwakeLock lock;  
    
    WakeLockReleaser(KeepAwakeLock wl) {
        lock = wl;  
    }  
    
    @Override
    public void run() {  
        LogUtil.w(KeepAwakeLock.TAG, 
        		"unlock by fucking handler! [%d,%d]",  
                Integer.valueOf(super.hashCode()),  
                Integer.valueOf(lock.wakeLock.hashCode()));  
        lock.unlock();
    }  
}
