package com.peltara.uploadservice.aidl;

interface ICommonListener {

    void onSuccess();

    void onFail(String errorMsg);
}
