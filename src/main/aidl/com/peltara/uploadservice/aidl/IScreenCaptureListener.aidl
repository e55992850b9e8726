package com.peltara.uploadservice.aidl;

interface IScreenCaptureListener {

    void onCaptureSuccess(String picPath);

    void onCaptureFail(String errorMsg);

    void onUSBSuccess(String picPath);

    void onUSBFail(String errorMsg);

    void onDiskSuccess(String picPath);

    void onDiskFail(String errorMsg);
}
