/*
 * Caller-side log save or upload events: start, progress text, success, failure.
 */
package com.peltara.uploadservice.adapter.callback;

public interface LogUploadCallback {

    void onStart();

    void onProgress(String progress);

    void onSuccess();

    void onFail(String errorMsg);

}
