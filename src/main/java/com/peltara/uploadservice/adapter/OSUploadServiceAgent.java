/*
 * Binds to a fixed remote upload service component and forwards log save and upload, screen
 * capture and screen recording requests to it through the IUploadService binder proxy. One shared
 * instance from getInstance holds the context, the proxy and the connection flag. bindService must
 * run first so the ServiceConnection can fill in the proxy. The methods that take a callback wrap
 * it in a listener stub so the service can report back across processes. When the proxy is null, a
 * request starts a rebind and fails at once instead of waiting.
 */
package com.peltara.uploadservice.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.peltara.uploadservice.adapter.callback.LogUploadCallback;
import com.peltara.uploadservice.adapter.callback.ScreenCaptureCallback;
import com.peltara.uploadservice.adapter.callback.ScreenRecordCallback;
import com.peltara.uploadservice.adapter.impl.LogUploadListenerImpl;
import com.peltara.uploadservice.adapter.impl.ScreenCaptureListenerImpl;
import com.peltara.uploadservice.adapter.impl.ScreenRecordListenerImpl;
import com.peltara.uploadservice.aidl.IUploadService;

/**
 * 功能描述: UploadService AIDL服务代理类
 */

public class OSUploadServiceAgent {

    private static final String TAG = OSUploadServiceAgent.class.getName();

    /**
     * Replaced on every bindService call, even when already connected; reBindService and
     * releaseService use the latest one.
     */
    private Context context;
    /**
     * Null until onServiceConnected runs, and cleared again by reBindService and releaseService;
     * every request checks it before calling the service.
     */
    private IUploadService iUploadService;
    /**
     * Set only in onServiceConnected, so it stays false between a bind request and the actual
     * connection.
     */
    private boolean isConnected = false;

    private static OSUploadServiceAgent instance;
    /**
     * Creates the instance lazily, checking for null both outside and inside the class lock so
     * only the first caller constructs it.
     */
    public static OSUploadServiceAgent getInstance() {
        if (null == instance) {
            synchronized (OSUploadServiceAgent.class) {
                if (null == instance) {
                    instance = new OSUploadServiceAgent();
                }
            }
        }
        return instance;
    }

    /**
     * A true result only means the bind request was accepted; the proxy arrives later in
     * onServiceConnected, so a request made right after can still see null and fail.
     */
    public boolean bindService(Context context) {
        Log.i(TAG, "bindService() ");
        this.context = context;
        // The context is stored before this early return, so a later rebind uses the newest
        // context.
        if (isConnected) return true;

        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.peltara.uploadservice", "com.peltara.uploadservice.service.UploadService");
        intent.setComponent(componentName);
        boolean result = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "result = " + result);
        return result;
    }

    /**
     * Clears both fields first so bindService does not return early on isConnected; without a
     * stored context no rebind happens.
     */
    private void reBindService() {
        Log.i(TAG, "reBindService()");
        isConnected = false;
        iUploadService = null;
        if (null != context) {
            bindService(context);
        }
    }

    /**
     * The same instance must be passed to bindService and unbindService for the unbind to match
     * the binding.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service){
            Log.i(TAG, "onServiceConnected()");
            iUploadService = IUploadService.Stub.asInterface(service);
            isConnected = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.i(TAG, "onServiceDisconnected()");
            // Rebinds right away after the service process goes away, so the proxy comes back once
            // the service restarts.
            reBindService();
        }
    };

    /**
     * Does nothing while isConnected is false, including the time between a bind request and its
     * connection.
     */
    public void releaseService() {
        if (isConnected) {
            context.unbindService(mConnection);
            isConnected = false;
            iUploadService = null;
        }
    }

    // 一键保存log
    public void oneKeySave(String logTypes, LogUploadCallback callback) {
        // Starts a rebind and then reports failure synchronously; the caller has to retry once the
        // connection is back.
        if (null == iUploadService) {
            reBindService();
            callback.onFail("服务未绑定");
            return;
        }
        try {
            // Results come back asynchronously through the listener wrapper, not from this call.
            iUploadService.oneKeySave(logTypes, new LogUploadListenerImpl(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed remote call is passed to the same failure method as an unbound service,
            // with the exception text as the message.
            callback.onFail(e.toString());
        }
    }

    // 一键上传log
    public void oneKeyUpload(String logTypes, LogUploadCallback callback) {
        if (null == iUploadService) {
            reBindService();
            callback.onFail("服务未绑定");
            return;
        }
        try {
            iUploadService.oneKeyUpload(logTypes, new LogUploadListenerImpl(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.onFail(e.toString());
        }
    }

    // 开始截屏
    public void startCaptureScreen(ScreenCaptureCallback callback) {
        if (null == iUploadService) {
            reBindService();
            // Capture failures go to onCaptureFail, not to the USB or disk failure methods.
            callback.onCaptureFail("服务未绑定");
            return;
        }
        try {
            iUploadService.startCaptureScreen(new ScreenCaptureListenerImpl(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.onCaptureFail(e.toString());
        }
    }

    // 开始录屏
    public void startRecordScreen(ScreenRecordCallback callback) {
        if (null == iUploadService) {
            reBindService();
            // Recording failures go to onRecordFail, not to onUSBFail.
            callback.onRecordFail("服务未绑定");
            return;
        }
        try {
            iUploadService.startRecordScreen(new ScreenRecordListenerImpl(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.onRecordFail(e.toString());
        }
    }

    // 开始录屏。 录屏可配置时长
    public void startRecordScreen(long maxRecordTime, ScreenRecordCallback callback) {
        if (null == iUploadService) {
            reBindService();
            callback.onRecordFail("服务未绑定");
            return;
        }
        try {
            // maxRecordTime is forwarded unchanged, and the listener comes before the time in the
            // remote call's argument order.
            iUploadService.startRecordScreenMaxTime(new ScreenRecordListenerImpl(callback), maxRecordTime);
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.onRecordFail(e.toString());
        }
    }

    // 停止录屏
    public void stopRecordScreen() {
        // With no callback to notify, an unbound service is only logged.
        if (null == iUploadService) {
            reBindService();
            Log.i(TAG, "stopRecordScreen() error 服务未绑定");
            return;
        }
        try {
            iUploadService.stopRecordScreen();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 查询录屏状态
    public boolean isRecording() {
        if (null == iUploadService) {
            reBindService();
            Log.i(TAG, "isRecording() error 服务未绑定");
            return false;
        }
        try {
            return iUploadService.isRecording();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // False is also returned when the remote call throws, so it does not tell an idle recorder
        // apart from a failed query.
        return false;
    }
}
