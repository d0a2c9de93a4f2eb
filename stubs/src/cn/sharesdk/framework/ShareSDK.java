/*
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), which no registry serves:
 * sharing and third-party sign-in are not rebuilt. Only the members the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
