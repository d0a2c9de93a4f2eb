/*
 * A RecyclerView that watches each touch gesture before normal dispatch and tells a registered
 * listener whether pull-down should be allowed. On down it records the start point. On each move
 * it compares the sideways and vertical distance from that point and turns pull-down off while the
 * gesture is more sideways than vertical. On up or cancel it turns pull-down back on, and the last
 * offsets stay readable through the getters.
 */
package jhss.lorrodor.finance.homepage.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CustomRecyclerView extends RecyclerView {

    float downX;
    float downY;
    float moveX;
    float moveY;
    float slideX;
    float slideY;

    PullDownListener pullDownListener;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("CustomRecyclerView", "dispatchTouchEvent:"+ev.getAction());

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX=ev.getX();
                downY=ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX=ev.getX();
                moveY=ev.getY();

                // Offsets are measured from the down point, not from the previous move. For
                // example, down at (100,200) and a move to (160,220) give slideX 60 and slideY 20,
                // which disables pull-down; a tie such as 30 and 30 falls to the else branch and
                // enables it.
                slideX=moveX-downX;
                slideY=moveY-downY;

                if(pullDownListener!=null){
                    // horizontal swipes disable pull-down, vertical ones enable it
                    if(Math.abs(slideX)>Math.abs(slideY)){
                        pullDownListener.setPullDownEnabled(false);
                    }else{
                        pullDownListener.setPullDownEnabled(true);
                    }

                    Log.e("CustomRecyclerView", "slideX:"+Math.abs(slideX));
                    Log.e("CustomRecyclerView", "slideY:"+Math.abs(slideY));
                }

                break;
            // Release or cancel restores pull-down so a sideways gesture does not leave it off for
            // the next one.
            case MotionEvent.ACTION_CANCEL:
                if(pullDownListener!=null){
                    pullDownListener.setPullDownEnabled(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(pullDownListener!=null){
                    pullDownListener.setPullDownEnabled(true);
                }
                break;
        }

        // The tracking above only observes; the event still goes through normal RecyclerView
        // dispatch, and that result is returned.
        return super.dispatchTouchEvent(ev);



    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true whatever the superclass handled claims the gesture for this view, so
        // later events of the same stream keep arriving here.
        super.onTouchEvent(e);


        Log.e("CustomRecyclerView", "CustomRecyclerView:"+e.getAction());
        return true;
    }


    /**
     * Only one listener is kept: a new one replaces the old, and null stops the calls.
     */
    public void setPullDownEnableListener(PullDownListener pullDownListener){
        this.pullDownListener=pullDownListener;
    }

    public float getSlideX() {
        return slideX;
    }

    public float getSlideY() {
        return slideY;
    }
}
