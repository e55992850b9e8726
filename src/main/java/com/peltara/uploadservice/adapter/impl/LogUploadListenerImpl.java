/*
 * Binder stub that the agent hands to the upload service for log save and upload. Each remote
 * event is forwarded unchanged to the wrapped LogUploadCallback. Calls from a remote service
 * arrive on binder threads, so the callback does not run on the main thread. A null callback makes
 * every method a no-op.
 */
package com.peltara.uploadservice.adapter.impl;

import android.os.RemoteException;

import com.peltara.uploadservice.adapter.callback.LogUploadCallback;
import com.peltara.uploadservice.aidl.ILogUploadListener;

public class LogUploadListenerImpl extends ILogUploadListener.Stub {

    private LogUploadCallback callback;

    public LogUploadListenerImpl(LogUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() throws RemoteException {
        if (null != callback) callback.onStart();
    }

    @Override
    public void onProgress(String progress) throws RemoteException {
        // Progress arrives as a string and is passed on without parsing.
        if (null != callback) callback.onProgress(progress);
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
