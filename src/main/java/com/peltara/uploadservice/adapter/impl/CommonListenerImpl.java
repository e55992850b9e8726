/*
 * Binder stub for ICommonListener that forwards each remote success or failure to a plain
 * CommonCallback. A null callback is allowed; each method then does nothing and the remote call is
 * dropped.
 */
package com.peltara.uploadservice.adapter.impl;

import android.os.RemoteException;

import com.peltara.uploadservice.adapter.callback.CommonCallback;
import com.peltara.uploadservice.aidl.ICommonListener;

public class CommonListenerImpl extends ICommonListener.Stub {

    private CommonCallback callback;

    public CommonListenerImpl(CommonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() throws RemoteException {
        if (null != callback) callback.onSuccess();
    }

    @Override
    public void onFail(String errorMsg) throws RemoteException {
        if (null != callback) callback.onFail(errorMsg);
    }

}
