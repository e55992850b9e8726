package com.peltara.uploadservice.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.peltara.uploadservice.adapter.OSUploadServiceAgent;
import com.peltara.uploadservice.adapter.callback.LogUploadCallback;
import com.peltara.uploadservice.adapter.callback.ScreenCaptureCallback;
import com.peltara.uploadservice.adapter.callback.ScreenRecordCallback;
import com.peltara.uploadservice.service.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Uses the library as a calling app does, against the stand-in UploadService from stubs/:
 * mvn -q test -Dtest=UploadServiceExample
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceExample {

    @Test
    public void run() {
        // The Android host's part: the stand-in answers for the upload service's component.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.peltara.uploadservice", "com.peltara.uploadservice.service.UploadService"),
                Robolectric.setupService(UploadService.class).onBind(null));

        OSUploadServiceAgent agent = OSUploadServiceAgent.getInstance();
        agent.bindService(app);
        shadowOf(Looper.getMainLooper()).idle();

        agent.oneKeySave("kernel,app", logCallback("save"));
        agent.oneKeyUpload("kernel,app", logCallback("upload"));
        agent.startCaptureScreen(new ScreenCaptureCallback() {
            public void onCaptureSuccess(String picPath) { print("capture", "onCaptureSuccess", picPath); }
            public void onCaptureFail(String errorMsg) { print("capture", "onCaptureFail", errorMsg); }
            public void onUSBSuccess(String path) { print("capture", "onUSBSuccess", path); }
            public void onUSBFail(String errorMsg) { print("capture", "onUSBFail", errorMsg); }
            public void onDiskSuccess(String path) { print("capture", "onDiskSuccess", path); }
            public void onDiskFail(String errorMsg) { print("capture", "onDiskFail", errorMsg); }
        });

        agent.startRecordScreen(3000, recordCallback("record 3 s"));
        print("record 3 s", "isRecording", agent.isRecording());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        agent.startRecordScreen(recordCallback("record"));
        print("record", "isRecording", agent.isRecording());
        agent.stopRecordScreen();
        print("record", "isRecording", agent.isRecording());

        agent.releaseService();
    }

    private static LogUploadCallback logCallback(String job) {
        return new LogUploadCallback() {
            public void onStart() { print(job, "onStart", ""); }
            public void onProgress(String progress) { print(job, "onProgress", progress); }
            public void onSuccess() { print(job, "onSuccess", ""); }
            public void onFail(String errorMsg) { print(job, "onFail", errorMsg); }
        };
    }

    private static ScreenRecordCallback recordCallback(String job) {
        return new ScreenRecordCallback() {
            public void onRecordStart() { print(job, "onRecordStart", ""); }
            public void onRecordSuccess(String videoPath) { print(job, "onRecordSuccess", videoPath); }
            public void onRecordFail(String errorMsg) { print(job, "onRecordFail", errorMsg); }
            public void onUSBSuccess(String path) { print(job, "onUSBSuccess", path); }
            public void onUSBFail(String errorMsg) { print(job, "onUSBFail", errorMsg); }
        };
    }

    private static void print(String job, String event, Object value) {
        System.out.println(job + ": " + event + " " + value);
    }
}
