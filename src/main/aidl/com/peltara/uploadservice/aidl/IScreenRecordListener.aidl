package com.peltara.uploadservice.aidl;

interface IScreenRecordListener {

    void onRecordStart();

    void onRecordSuccess(String videoPath);

    void onRecordFail(String errorMsg);

    void onUSBSuccess(String path);

    void onUSBFail(String errorMsg);
}
