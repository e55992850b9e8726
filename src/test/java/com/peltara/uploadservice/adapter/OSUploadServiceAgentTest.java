package com.peltara.uploadservice.adapter;

import static com.peltara.uploadservice.adapter.ListenerImplTest.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.Parcel;

import com.peltara.uploadservice.adapter.callback.LogUploadCallback;
import com.peltara.uploadservice.adapter.callback.ScreenCaptureCallback;
import com.peltara.uploadservice.adapter.callback.ScreenRecordCallback;
import com.peltara.uploadservice.service.UploadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OSUploadServiceAgentTest {

    private static final ComponentName SERVICE =
            new ComponentName("com.peltara.uploadservice", "com.peltara.uploadservice.service.UploadService");

    private final List<String> events = new ArrayList<>();
    private Application app;
    private ShadowApplication android;
    private OSUploadServiceAgent agent;

    @Before
    public void joinStandInAndForgetAgent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        android = shadowOf(app);
        android.setComponentNameAndServiceForBindService(SERVICE,
                Robolectric.setupService(UploadService.class).onBind(null));
        Field instance = OSUploadServiceAgent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the agent's static instance before getInstance(), so no binding or proxy left by
        // an earlier test carries into this one.
        instance.set(null, null);
        agent = OSUploadServiceAgent.getInstance();
    }

    private void connect() {
        assertTrue(agent.bindService(app));
        // bindService only posts onServiceConnected to the main looper; idle() runs it, after
        // which the agent has its service proxy.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void releaseUnbindsOnlyWhenConnected() {
        assertTrue(agent.bindService(app));
        // This runs before the posted onServiceConnected, so the agent is not yet connected and
        // nothing is unbound.
        agent.releaseService();
        assertTrue(android.getUnboundServiceConnections().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // After idle() the connection has arrived despite the earlier release, so this release
        // unbinds exactly that one connection.
        agent.releaseService();
        assertEquals(1, android.getUnboundServiceConnections().size());
    }

    @Test
    public void saveReportsProgressForEachLogType() {
        connect();
        agent.oneKeySave("kernel,app", recorder(LogUploadCallback.class, events));
        assertEquals(Arrays.asList("onStart", "onProgress(1/2)", "onProgress(2/2)", "onSuccess"), events);
    }

    @Test
    public void uploadReportsProgressForEachLogType() {
        connect();
        agent.oneKeyUpload("kernel", recorder(LogUploadCallback.class, events));
        assertEquals(Arrays.asList("onStart", "onProgress(1/1)", "onSuccess"), events);
    }

    @Test
    public void captureWritesPictureToDisk() {
        connect();
        agent.startCaptureScreen(recorder(ScreenCaptureCallback.class, events));
        // Takes the path out of the first event, e.g. "onCaptureSuccess(X)" gives "X", so the test
        // does not depend on where the files directory lies.
        String picPath = events.get(0).replaceAll("^onCaptureSuccess\\((.*)\\)$", "$1");
        // A non-empty file shows that the picture was actually written, not only reported.
        assertTrue(new File(picPath).length() > 0);
        assertEquals(Arrays.asList("onCaptureSuccess(" + picPath + ")", "onUSBFail(no USB device)",
                "onDiskSuccess(" + picPath + ")"), events);
    }

    @Test
    public void recordUntilStoppedGivesVideo() {
        connect();
        agent.startRecordScreen(recorder(ScreenRecordCallback.class, events));
        assertTrue(agent.isRecording());
        agent.stopRecordScreen();
        assertFalse(agent.isRecording());
        assertEquals(Arrays.asList("onRecordStart", "onRecordSuccess(" + new File(app.getFilesDir(), "record_1.mp4") + ")",
                "onUSBFail(no USB device)"), events);
    }

    @Test
    public void recordWithMaxTimeStopsByItself() {
        connect();
        agent.startRecordScreen(5000, recorder(ScreenRecordCallback.class, events));
        // The paused looper runs the delayed stop only when its clock reaches 5000 ms, so
        // recording continues at 4999 ms and one more millisecond ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertTrue(agent.isRecording());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(agent.isRecording());
        assertEquals("onRecordSuccess(" + new File(app.getFilesDir(), "record_1.mp4") + ")", events.get(1));
    }

    /**
     * Each of the five calls must fail at once with exactly one event that carries errorMsg,
     * listed in call order.
     */
    private void assertEachJobFailsWith(String errorMsg) {
        agent.oneKeySave("kernel", recorder(LogUploadCallback.class, events));
        agent.oneKeyUpload("kernel", recorder(LogUploadCallback.class, events));
        agent.startCaptureScreen(recorder(ScreenCaptureCallback.class, events));
        agent.startRecordScreen(recorder(ScreenRecordCallback.class, events));
        agent.startRecordScreen(5000, recorder(ScreenRecordCallback.class, events));
        String m = "(" + errorMsg + ")";
        assertEquals(Arrays.asList("onFail" + m, "onFail" + m, "onCaptureFail" + m, "onRecordFail" + m, "onRecordFail" + m), events);
    }

    @Test
    public void callWithoutProxyFailsAtOnceAndBindsAgain() {
        // Bound but never idled, so the agent has no proxy during the calls below.
        assertTrue(agent.bindService(app));
        assertEachJobFailsWith("服务未绑定");
        agent.stopRecordScreen();
        assertFalse(agent.isRecording());
        // 8 connections: the first bindService, then one more bind for each call made without a
        // proxy, that is the five jobs, stopRecordScreen and isRecording (1 + 5 + 1 + 1).
        assertEquals(8, android.getBoundServiceConnections().size());
    }

    @Test
    public void deadServiceFailsEachCall() {
        // A plain Binder, not an IUploadService.Stub, so each of the agent's calls goes through
        // transact into this onTransact and throws.
        android.setComponentNameAndServiceForBindService(SERVICE, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws DeadObjectException {
                throw new DeadObjectException();
            }
        });
        connect();
        // The expected text is how a DeadObjectException without a message prints, which is its
        // class name.
        assertEachJobFailsWith("android.os.DeadObjectException");
    }

    @Test
    public void disconnectBindsAgain() {
        connect();
        // Plays the system reporting that the service is gone; the agent binds again at once,
        // which adds a second connection.
        android.getBoundServiceConnections().get(0).onServiceDisconnected(SERVICE);
        assertEquals(2, android.getBoundServiceConnections().size());
        // Delivers the new connection, so the recording below starts instead of failing.
        shadowOf(Looper.getMainLooper()).idle();
        agent.startRecordScreen(recorder(ScreenRecordCallback.class, events));
        assertEquals(Arrays.asList("onRecordStart"), events);
    }
}
