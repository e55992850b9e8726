package com.peltara.uploadservice.aidl;

import com.peltara.uploadservice.aidl.ILogUploadListener;
import com.peltara.uploadservice.aidl.IScreenCaptureListener;
import com.peltara.uploadservice.aidl.IScreenRecordListener;

interface IUploadService {

    void oneKeySave(String logTypes, ILogUploadListener listener);

    void oneKeyUpload(String logTypes, ILogUploadListener listener);

    void startCaptureScreen(IScreenCaptureListener listener);

    void startRecordScreen(IScreenRecordListener listener);

    void startRecordScreenMaxTime(IScreenRecordListener listener, long maxRecordTime);

    void stopRecordScreen();

    boolean isRecording();
}
