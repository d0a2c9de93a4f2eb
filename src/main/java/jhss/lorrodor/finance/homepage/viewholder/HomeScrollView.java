/*
 * A NestedScrollView that passes every scroll position change to one optional listener, after the
 * superclass has handled it, with the new and old horizontal and vertical offsets. Intercepted
 * touch events are only logged and then left to the default handling.
 */
package jhss.lorrodor.finance.homepage.viewholder;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HomeScrollView extends NestedScrollView {
    OnHomeScrollListener listener;


    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("scrolltrace", "ev=========" + ev.getAction());
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener != null){
            listener.onHomeScroll(l,t,oldl,oldt);
        }
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnHomeScrollListener(OnHomeScrollListener listener){
        this.listener = listener;
    }

    public interface OnHomeScrollListener{
        void onHomeScroll(int l, int t, int oldl, int oldt);
    }
}
