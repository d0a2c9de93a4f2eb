package com.welrara.lorrodor.statistic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SlogTest {

    @Test
    public void anEventIsKeptAndOnWifiUploadedToTheServer() throws Exception {
        final JSONArray stored = StubServer.start().store.table("statLogs");
        final int before = stored.size();
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Slog.event("tools_deposit");

        Await.until(() -> stored.size() > before);
        JSONObject record = stored.getJSONObject(stored.size() - 1);
        assertEquals("eventstat", record.getString("kind"));
        assertEquals("tools_deposit", record.getString("code"));
        assertEquals("020100001000001", record.getString("ak"));
        // the uploaded record left the device's table
        Await.until(() -> StatisticDBManager.getInstance(BaseApplication.application)
                .queryLogs(StatLogRecord.LogType.event.getValueInDb(), 10).isEmpty());
        assertEquals(before + 1, stored.size());
    }
}
