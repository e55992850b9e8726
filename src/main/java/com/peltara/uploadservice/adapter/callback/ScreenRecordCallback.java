/*
 * Caller-side screen recording events: start, video path or error, and USB outcome.
 */
package com.peltara.uploadservice.adapter.callback;

public interface ScreenRecordCallback {

    void onRecordStart();

    void onRecordSuccess(String videoPath);

    void onRecordFail(String errorMsg);

    void onUSBSuccess(String path);

    void onUSBFail(String errorMsg);

}
