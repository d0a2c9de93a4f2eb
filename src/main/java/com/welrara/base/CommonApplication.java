/*
 * Abstract Application base that exposes itself through the static self, set in both the
 * constructor and onCreate. It keeps app-wide state: a Handler, the EventBus default instance, the
 * current CommonActivity and cached screen metrics. The constructor also sets the default time
 * zone to Asia/Shanghai and asks Arrays to sort objects with the legacy merge sort before anything
 * else runs.
 */
package com.welrara.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.welrara.base.util.PhoneUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("NewApi")
public abstract class CommonApplication extends Application {

    public static CommonApplication self = null;
    /**
     * Created with the application object, so it posts to the looper of the thread that constructs
     * it.
     */
    public Handler handler = new Handler();

    public EventBus controlBus;

    public CommonActivity currentActivity;

    public CommonApplication() {
        super();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        setApplication(this);
    }

    public static void setApplication(CommonApplication application) {
        self = application;

    }

    public CommonActivity getCurrentActivity() {
        return currentActivity;
    }

    public abstract String getSDPath();

    /**
     * get screen brightness
     */
    public int getScreenBrightness() {

        // Stays 0 when the brightness setting cannot be found.
        int value = 0;
        ContentResolver contentResolver = self.getContentResolver();
        try {
            value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * the density of the screen
     */
    private float screenDensity = 0;

    public float getScreenDensity() {
        return screenDensity;
    }

    private int screenHeight = 0;

    // the height of the screen
    public int getScreenHeight() {
        // A value of 0 (never set) or 1 triggers PhoneUtils.initScreenProperty; the field is
        // returned afterwards whether or not that call changed it.
        if (screenHeight <= 1) {
            PhoneUtils.initScreenProperty();
        }
        return screenHeight;
    }

    // the width of the screen
    private int screenWidth = 0;

    public int getScreenWidth() {
        if (screenWidth <= 1) {
            PhoneUtils.initScreenProperty();
        }
        return screenWidth;
    }

    List<View> list = new ArrayList<View>();

    @Override
    public void onCreate() {
        super.onCreate();
        self = this;
        // controlBus is null until onCreate runs.
        controlBus = EventBus.getDefault();
    }

    public void setCurrentActivity(CommonActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setScreenDensity(float screenDensity) {
        this.screenDensity = screenDensity;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

}
