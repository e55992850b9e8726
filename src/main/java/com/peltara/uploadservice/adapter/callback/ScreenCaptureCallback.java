/*
 * Caller-side screen capture results: the picture path or an error, plus separate USB and disk
 * outcomes.
 */
package com.peltara.uploadservice.adapter.callback;

public interface ScreenCaptureCallback {

    void onCaptureSuccess(String picPath);

    void onCaptureFail(String errorMsg);

    void onUSBSuccess(String path);

    void onUSBFail(String errorMsg);

    void onDiskSuccess(String path);

    void onDiskFail(String errorMsg);

}
