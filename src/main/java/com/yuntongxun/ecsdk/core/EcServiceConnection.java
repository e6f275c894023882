/*
 * Completes ECSdkManager.initialize once the service binds. It writes the binder, core manager,
 * media manager and feature managers straight into the owner's package-visible fields and then
 * calls the init listener. If the binder has no core manager, it fetches the binder's error,
 * resets the owner through onServiceDisconnected and reports that error. The same reset runs when
 * the system reports a lost connection, so initialize can be called again afterwards.
 */
package com.yuntongxun.ecsdk.core;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.yuntongxun.ecsdk.ECClientService;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.core.log.LogUtil;

final class EcServiceConnection implements ServiceConnection {

    EcServiceConnection(ECSdkManager outer, Intent intent, ECDevice.InitListener listener) {
        this.owner = outer;
        this.intent = intent;
        this.listener = listener;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The flags flip before the core manager is checked. The failure branch below resets them
        // to false.
        this.owner.initializing = false;
        this.owner.initialized = true;
        // Starting the service as well as binding it keeps the service alive when the binding goes
        // away.
        owner.context.startService(intent);

        // The cast works only for the local binder that ECClientService returns in the same
        // process.
        this.owner.serviceBinder = (ECClientService.ECServiceBinder) binder;
        this.owner.coreControlManager = this.owner.serviceBinder.getCoreControlManager();
        this.owner.mediaManager = this.owner.serviceBinder.getMediaManager();

        if (this.owner.coreControlManager != null) {
            this.owner.managers = new ECSdkManager.ManagerHolder();
            this.owner.managers.loadManagers(this.owner.serviceBinder);
            LogUtil.debug(ECSdkManager.TAG, "ECSDK initialize ok.");
            this.listener.onInitialized();
        } else {
            LogUtil.error(ECSdkManager.TAG, "[onServiceDisconnected] mControlManager: null");
            // The error is read before the reset below, which does not clear serviceBinder.
            Exception error = this.owner.serviceBinder.getError();
            // Resets flags and references, so initialize can be called again.
            onServiceDisconnected(name);
            this.listener.onError(error);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Clears the flags, the core manager, the feature managers and the context. serviceBinder
        // and mediaManager are left as they are.
        this.owner.initializing = false;
        this.owner.initialized = false;
        this.owner.coreControlManager = null;

        if (this.owner.managers != null) {
            this.owner.managers.clearManagers();
        }
        this.owner.context = null;
    }

    final ECSdkManager owner;
    final Intent intent;
    final ECDevice.InitListener listener;
}
