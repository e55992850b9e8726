/*
 * Binder stub that the agent passes to the upload service for screen capture. It forwards all six
 * remote events to the wrapped ScreenCaptureCallback under the same method names. Calls from a
 * remote service arrive on binder threads, so the callback does not run on the main thread. A null
 * callback turns every method into a no-op.
 */
package com.peltara.uploadservice.adapter.impl;

import android.os.RemoteException;

import com.peltara.uploadservice.adapter.callback.ScreenCaptureCallback;
import com.peltara.uploadservice.aidl.IScreenCaptureListener;

public class ScreenCaptureListenerImpl extends IScreenCaptureListener.Stub {

    private ScreenCaptureCallback callback;

    public ScreenCaptureListenerImpl(ScreenCaptureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCaptureSuccess(String picPath) throws RemoteException {
        if (null != callback) callback.onCaptureSuccess(picPath);
    }

    @Override
    public void onCaptureFail(String errorMsg) throws RemoteException {
        if (null != callback) callback.onCaptureFail(errorMsg);
    }

    /**
     * The parameter is named picPath here but fills the path argument of the callback's
     * onUSBSuccess; the value is not changed.
     */
    @Override
    public void onUSBSuccess(String picPath) throws RemoteException {
        if (null != callback) callback.onUSBSuccess(picPath);
    }

    @Override
    public void onUSBFail(String errorMsg) throws RemoteException {
        if (null != callback) callback.onUSBFail(errorMsg);
    }

    /**
     * As with the USB result, the path is forwarded to onDiskSuccess unchanged.
     */
    @Override
    public void onDiskSuccess(String picPath) throws RemoteException {
        if (null != callback) callback.onDiskSuccess(picPath);
    }

    @Override
    public void onDiskFail(String errorMsg) throws RemoteException {
        if (null != callback) callback.onDiskFail(errorMsg);
    }
}
