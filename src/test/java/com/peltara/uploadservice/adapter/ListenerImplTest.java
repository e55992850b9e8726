/*
 * Checks that each listener implementation passes every event of its AIDL listener interface on to
 * the app-side callback method of the same name and argument, and that an implementation built
 * with a null callback drops events. recorder builds a dynamic proxy of a callback interface whose
 * every call appends one line to a shared list. event formats that line, and it also builds the
 * expected lists, so both sides use one format. serviceResultReachesCommonCallback drives one
 * listener by hand, while forward walks every declared method of all four listener interfaces by
 * reflection. OSUploadServiceAgentTest reuses recorder.
 */
package com.peltara.uploadservice.adapter;

import static org.junit.Assert.assertEquals;

import com.peltara.uploadservice.adapter.callback.CommonCallback;
import com.peltara.uploadservice.adapter.callback.LogUploadCallback;
import com.peltara.uploadservice.adapter.callback.ScreenCaptureCallback;
import com.peltara.uploadservice.adapter.callback.ScreenRecordCallback;
import com.peltara.uploadservice.adapter.impl.CommonListenerImpl;
import com.peltara.uploadservice.adapter.impl.LogUploadListenerImpl;
import com.peltara.uploadservice.adapter.impl.ScreenCaptureListenerImpl;
import com.peltara.uploadservice.adapter.impl.ScreenRecordListenerImpl;
import com.peltara.uploadservice.aidl.ICommonListener;
import com.peltara.uploadservice.aidl.ILogUploadListener;
import com.peltara.uploadservice.aidl.IScreenCaptureListener;
import com.peltara.uploadservice.aidl.IScreenRecordListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerImplTest {

    /** A callback that writes each call into events, as "method" or "method(argument)". */
    static <T> T recorder(Class<T> type, List<String> events) {
        // Every proxy call goes through this handler and is recorded, including toString, equals
        // and hashCode inherited from Object.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> events.add(event(method, args))));
    }

    private static String event(Method method, Object[] args) {
        // Proxy passes null args for a method without parameters, which gives the bare name;
        // otherwise only the first argument is shown, e.g. onFail("disk full") becomes
        // "onFail(disk full)".
        return method.getName() + (null == args ? "" : "(" + args[0] + ")");
    }

    @Test
    public void serviceResultReachesCommonCallback() throws Exception {
        List<String> events = new ArrayList<>();
        // asInterface takes the implementation as an IBinder and gives the ICommonListener that a
        // service would call; the events must then arrive in call order.
        ICommonListener listener = ICommonListener.Stub.asInterface(
                new CommonListenerImpl(recorder(CommonCallback.class, events)));
        listener.onSuccess();
        listener.onFail("disk full");
        assertEquals(Arrays.asList("onSuccess", "onFail(disk full)"), events);
    }

    @Test
    public void eachEventReachesCallbackOfSameNameAndNullCallbackDropsIt() throws Exception {
        // One listener interface per line, each with its implementation and the callback type that
        // the implementation's constructor takes.
        forward(ICommonListener.class, CommonListenerImpl.class, CommonCallback.class);
        forward(ILogUploadListener.class, LogUploadListenerImpl.class, LogUploadCallback.class);
        forward(IScreenCaptureListener.class, ScreenCaptureListenerImpl.class, ScreenCaptureCallback.class);
        forward(IScreenRecordListener.class, ScreenRecordListenerImpl.class, ScreenRecordCallback.class);
    }

    private <T> void forward(Class<?> listenerType, Class<?> impl, Class<T> callbackType) throws Exception {
        List<String> events = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        // Both instances need a public constructor that takes exactly the callback type: this one
        // records into events, and the next one gets a null callback.
        Object listener = impl.getConstructor(callbackType).newInstance(recorder(callbackType, events));
        // The (Object) cast passes null as the single constructor argument; without it, varargs
        // would take null as the whole argument array.
        Object silent = impl.getConstructor(callbackType).newInstance((Object) null);
        // Only methods the interface itself declares are called, not inherited ones. Their order
        // is unspecified, but expected is filled in the same loop, so the comparison does not
        // depend on it.
        for (Method method : listenerType.getDeclaredMethods()) {
            // Assumes every listener method has no parameter or exactly one String. The argument
            // carries the method name, e.g. onFail gets "onFail text", so a call forwarded to the
            // wrong callback shows up.
            Object[] args = 0 == method.getParameterCount() ? null : new Object[]{method.getName() + " text"};
            method.invoke(listener, args);
            // The silent instance must neither throw nor record; any event from it would make
            // events longer than expected.
            method.invoke(silent, args);
            expected.add(event(method, args));
        }
        assertEquals(expected, events);
    }
}
