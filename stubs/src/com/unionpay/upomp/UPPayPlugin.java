/*
 * Stand-in for the UnionPay mobile payment plug-in (a screen started for a result), which no
 * registry serves: payment is not rebuilt. It takes the order's request XML (extra "xml") and
 * answers the merchant's order as unpaid (respCode 9999) in the reply XML of its result.
 */
package com.unionpay.upomp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UPPayPlugin extends Activity {

    public static final int REQUEST_CODE = 10;

    private static final Pattern MERCHANT = Pattern.compile("<(merchant\\w*)>[^<]*</\\1>");

    /** Opens the plug-in with the bundle's "xml" order; its reply comes to onActivityResult. */
    public static void startPay(Activity activity, Bundle bundle) {
        activity.startActivityForResult(new Intent(activity, UPPayPlugin.class).putExtras(bundle), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] order = getIntent().getByteArrayExtra("xml");
        StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<upomp application=\"LanchPay.Rsp\" version=\"1.0.0\">");
        Matcher m = MERCHANT.matcher(order == null ? "" : new String(order, StandardCharsets.UTF_8));
        while (m.find()) {
            reply.append(m.group());
        }
        reply.append("<respCode>9999</respCode><respDesc>未支付</respDesc></upomp>");
        setResult(RESULT_OK, new Intent().putExtra("xml", reply.toString().getBytes(StandardCharsets.UTF_8)));
        finish();
    }
}
