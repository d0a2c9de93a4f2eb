package com.welrara.lorrodor.statistic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SlogTest {

    @Test
    public void anEventIsKeptAndOnWifiUploadedToTheServer() throws Exception {
        // an earlier test's manager belongs to that test's application: it stops and is given no
        // more work, and this test waits until its uploader waits for work or rests, or it could
        // read the shared table too and send this event a second time
        final StatLogManager earlier = StatLogManager.mgr;
        if (earlier != null) {
            earlier.isStop.set(true);
            earlier.queue.clear();
            Await.until(() -> uploaders().allMatch(t -> idleIn(t, "take") || idleIn(t, "sleep")));
        }
        StatLogManager.mgr = null;
        final Store store = StubServer.start().store;
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Slog.event("tools_deposit");

        // other screens' records may arrive meanwhile: this one is found by its code; the uploader
        // rests 10 s after each batch, and another screen's batch may have just gone: an interrupt
        // ends the rest, and the uploader goes on to the next kind
        Await.until(() -> {
            uploaders().filter(t -> idleIn(t, "sleep")).forEach(Thread::interrupt);
            return !uploaded(store).isEmpty();
        });
        JSONObject record = (JSONObject) uploaded(store).get(0);
        assertEquals("eventstat", record.getString("kind"));
        assertEquals("tools_deposit", record.getString("code"));
        assertEquals("020100001000001", record.getString("ak"));
        // the uploaded record left the device's table
        Await.until(() -> StatisticDBManager.getInstance(BaseApplication.application)
                .queryLogs(StatLogRecord.LogType.event.getValueInDb(), 10).isEmpty());
        assertEquals(1, uploaded(store).size());
    }

    private static Stream<Thread> uploaders() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof StatLogManager.UploadLogThread);
    }

    /** Whether the uploader's loop itself is in that call (its queue's take, or its rest's sleep). */
    private static boolean idleIn(Thread t, String call) {
        StackTraceElement[] stack = t.getStackTrace();
        for (int i = 1; i < stack.length; i++) {
            if (stack[i].getClassName().endsWith("UploadLogThread") && stack[i].getMethodName().equals("run")) {
                return stack[i - 1].getMethodName().equals(call);
            }
        }
        return false;
    }

    private static List<Object> uploaded(Store store) {
        synchronized (store) {
            return store.table("statLogs").stream()
                    .filter(r -> "tools_deposit".equals(((JSONObject) r).getString("code"))).collect(Collectors.toList());
        }
    }
}
