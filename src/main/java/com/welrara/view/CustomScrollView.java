/*
 * Wraps ScrollView so outside code can observe scrolling: each scroll position change that the
 * framework reports is forwarded, after the default handling, to at most one registered listener.
 */
package com.welrara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义ScrollView：对外提供滚动变化的回调
 *
 */
public class CustomScrollView extends ScrollView {

    private OnScrollChangedListener mOnScrollChangedListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, this behaves as a plain ScrollView, and setting null later removes
        // the callback.
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener mOnScrollChangedListener) {
        this.mOnScrollChangedListener = mOnScrollChangedListener;
    }

    public interface OnScrollChangedListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets, oldl and oldt the previous
         * ones, and who is the view that scrolled.
         */
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }
}
