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

import java.lang.reflect.Proxy;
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
        // Delivers the posted onServiceConnected; without it the agent has no proxy, and each job
        // below would fail at once, as OSUploadServiceAgentTest shows.
        shadowOf(Looper.getMainLooper()).idle();

        agent.oneKeySave("kernel,app", printer(LogUploadCallback.class, "save"));
        agent.oneKeyUpload("kernel,app", printer(LogUploadCallback.class, "upload"));
        agent.startCaptureScreen(printer(ScreenCaptureCallback.class, "capture"));

        // 3000 ms maximum; isRecording prints true until the looper clock moves on.
        agent.startRecordScreen(3000, printer(ScreenRecordCallback.class, "record 3 s"));
        print("record 3 s", "isRecording", agent.isRecording());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        agent.startRecordScreen(printer(ScreenRecordCallback.class, "record"));
        print("record", "isRecording", agent.isRecording());
        // The manual stop ends the untimed recording, so the next print shows false.
        agent.stopRecordScreen();
        print("record", "isRecording", agent.isRecording());

        agent.releaseService();
    }

    /** A callback of the given type that prints each event under the job's name. */
    private static <T> T printer(Class<T> type, String job) {
        // Prints only the first argument, or an empty string when Proxy passes null args for a
        // method without parameters.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            print(job, method.getName(), null == args ? "" : args[0]);
            return null;
        }));
    }

    private static void print(String job, String event, Object value) {
        // One line per event, e.g. "save: onProgress 1/2".
        System.out.println(job + ": " + event + " " + value);
    }
}
