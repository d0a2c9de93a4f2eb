/*
 * Counts in-flight network requests and reports each change to an optional callback, which can be
 * given by constructor or setter and may stay null. Callers pair requestingNumAdd with
 * requestingNumSub; each change logs the new count, then asks the callback whether this counts as
 * all requests finished and calls exactly one of its two reaction methods.
 */
package com.welrara.base.util;

import android.util.Log;

/**
 * 网络请求总数计数器。已解耦UI交互。
 */
public class NetRequestCounter {
    /**
     * 没有请求进行中
     */
    public static final int NO_REQUESTING = 0;
    /**
     * Not clamped, so an unmatched requestingNumSub drives it below zero.
     */
    private int requestingNum = 0;
    /**
     * 交互接口
     */
    private INetRequestCounter callback;

    public NetRequestCounter() {
    }

    public NetRequestCounter(INetRequestCounter callback) {
        this.callback = callback;
    }

    private void notifyRequestingNumChanged() {
        Log.e("requestingNum====", requestingNum + "");
        // With no callback, a change is only logged.
        if (callback == null) {
            return;
        }
        // No count is passed here, so the callback must read getRequestingNum itself to judge
        // completion.
        if (callback.timingOfAllRequestingFinished()) {
            callback.whenAllRequestingFinished();
        } else {
            callback.whenRequestRunning();
        }
    }

    public int getRequestingNum() {
        return requestingNum;
    }

    public void requestingNumAdd() {
        requestingNum++;
        notifyRequestingNumChanged();
    }

    public void requestingNumSub() {
        requestingNum--;
        notifyRequestingNumChanged();
    }

    /**
     * 设置交互接口
     *
     * @param callback
     */
    public void setINetRequestCounter(INetRequestCounter callback) {
        this.callback = callback;
    }

    /**
     * 当所有网络请求完成时候，UI可做出的应对
     */
    public interface INetRequestCounter {

        /**
         * 返回{@code true}，表示{@link NetRequestCounter#requestingNum}到达此值时所需的时机
         *
         * @return 所有请求结束的时机判断
         */
        boolean timingOfAllRequestingFinished();

        /**
         * 当所有的请求都完成时所做的操作
         */
        void whenAllRequestingFinished();

        /**
         * 当请求还处于进行中时可以做出的操作
         */
        void whenRequestRunning();
    }
}
