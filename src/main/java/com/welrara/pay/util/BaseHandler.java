/*
 * An Android Handler that refers to its target only through a WeakReference.
 */
package com.welrara.pay.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class BaseHandler<T> extends Handler {
	public WeakReference<T> ctx;

	public BaseHandler(T ctx) {
		this.ctx = new WeakReference<T>(ctx);
	}
}
