package com.peltara.uploadservice.aidl;

interface ILogUploadListener {

    void onStart();

    void onProgress(String progress);

    void onSuccess();

    void onFail(String errorMsg);
}
