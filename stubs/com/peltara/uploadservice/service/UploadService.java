/*
 * Stand-in for the device's upload service (package com.peltara.uploadservice, another app), for
 * the tests and the example only: it is not part of the library. Its screen is blank, it has no
 * USB device, and uploading takes the same steps as saving, as there is no server here.
 */
package com.peltara.uploadservice.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import com.peltara.uploadservice.aidl.ILogUploadListener;
import com.peltara.uploadservice.aidl.IScreenCaptureListener;
import com.peltara.uploadservice.aidl.IScreenRecordListener;
import com.peltara.uploadservice.aidl.IUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadService extends Service {

    private static final String NO_USB = "no USB device";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IScreenRecordListener recordListener;
    private int captures;
    private int records;

    private final IUploadService.Stub binder = new IUploadService.Stub() {

        @Override
        public void oneKeySave(String logTypes, ILogUploadListener listener) throws RemoteException {
            takeSteps(logTypes, listener);
        }

        @Override
        public void oneKeyUpload(String logTypes, ILogUploadListener listener) throws RemoteException {
            takeSteps(logTypes, listener);
        }

        @Override
        public void startCaptureScreen(IScreenCaptureListener listener) throws RemoteException {
            DisplayMetrics screen = getResources().getDisplayMetrics();
            String picPath;
            try {
                picPath = writeFile("capture_" + ++captures + ".png",
                        Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888));
            } catch (IOException e) {
                listener.onCaptureFail(e.getMessage());
                return;
            }
            listener.onCaptureSuccess(picPath);
            listener.onUSBFail(NO_USB);
            listener.onDiskSuccess(picPath);
        }

        @Override
        public void startRecordScreen(IScreenRecordListener listener) throws RemoteException {
            if (null != recordListener) {
                listener.onRecordFail("already recording");
                return;
            }
            recordListener = listener;
            listener.onRecordStart();
        }

        @Override
        public void startRecordScreenMaxTime(IScreenRecordListener listener, long maxRecordTime) throws RemoteException {
            startRecordScreen(listener);
            if (recordListener == listener) handler.postDelayed(stopOnTime, maxRecordTime);
        }

        @Override
        public void stopRecordScreen() throws RemoteException {
            if (null == recordListener) return;
            IScreenRecordListener listener = recordListener;
            recordListener = null;
            handler.removeCallbacks(stopOnTime);
            try {
                listener.onRecordSuccess(writeFile("record_" + ++records + ".mp4", null));
            } catch (IOException e) {
                listener.onRecordFail(e.getMessage());
                return;
            }
            listener.onUSBFail(NO_USB);
        }

        @Override
        public boolean isRecording() {
            return null != recordListener;
        }
    };

    private final Runnable stopOnTime = () -> {
        try {
            binder.stopRecordScreen();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // logTypes lists the log types, comma-separated: one progress step "k/n" for each.
    private void takeSteps(String logTypes, ILogUploadListener listener) throws RemoteException {
        if (null == logTypes || logTypes.isEmpty()) {
            listener.onFail("no log types");
            return;
        }
        String[] types = logTypes.split(",");
        listener.onStart();
        for (int k = 1; k <= types.length; k++) {
            listener.onProgress(k + "/" + types.length);
        }
        listener.onSuccess();
    }

    // Writes the picture as PNG, or an empty file when there is none (the blank video).
    private String writeFile(String name, Bitmap picture) throws IOException {
        File file = new File(getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (null != picture) picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
