/*
 * Binder stub that the agent passes to the upload service for both recording variants, with and
 * without a time limit. Each remote event is forwarded unchanged to the wrapped
 * ScreenRecordCallback. Calls from a remote service arrive on binder threads, so the callback does
 * not run on the main thread. A null callback makes every method a no-op.
 */
package com.peltara.uploadservice.adapter.impl;

import android.os.RemoteException;

import com.peltara.uploadservice.adapter.callback.ScreenRecordCallback;
import com.peltara.uploadservice.aidl.IScreenRecordListener;

public class ScreenRecordListenerImpl extends IScreenRecordListener.Stub {

    private ScreenRecordCallback callback;

    public ScreenRecordListenerImpl(ScreenRecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Start is reported separately, before either the success or the failure event.
     */
    @Override
    public void onRecordStart() throws RemoteException {
        if (null != callback) callback.onRecordStart();
    }

    @Override
    public void onRecordSuccess(String videoPath) throws RemoteException {
        if (null != callback) callback.onRecordSuccess(videoPath);
    }

    @Override
    public void onRecordFail(String errorMsg) throws RemoteException {
        if (null != callback) callback.onRecordFail(errorMsg);
    }

    @Override
    public void onUSBSuccess(String path) throws RemoteException {
        if (null != callback) callback.onUSBSuccess(path);
    }

    @Override
    public void onUSBFail(String errorMsg) throws RemoteException {
        if (null != callback) callback.onUSBFail(errorMsg);
    }
}
