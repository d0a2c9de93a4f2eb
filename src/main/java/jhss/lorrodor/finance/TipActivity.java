/*
 * Shows a swipeable picture pager with a row of dot indicators. init puts the pictures into the
 * ViewFlipper, records how many there are and draws one dot per picture. Horizontal flings caught
 * by the GestureDetector call prePage or nextPage, which animate the flipper, move and clamp the
 * index `now`, and redraw the dots. When autoScroll is already true as onCreate runs, a Timer
 * thread sends messages to a main-thread Handler, and each message calls nextPage.
 */
package jhss.lorrodor.finance;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.Timer;
import java.util.TimerTask;

import jhss.lorrodor.finance.util.Log4JHSS;

public class TipActivity extends Activity implements GestureDetector.OnGestureListener {
	
	private static final String TAG=TipActivity.class.getSimpleName();

	/**
	 * Receives every touch event from onTouchEvent and calls back this activity's
	 * OnGestureListener methods.
	 */
	private GestureDetector gestureDetector;
	private ViewFlipper flipper;
	private LinearLayout layout;
	/**
	 * Child count read once in init. The page-index clamps and the dot count both depend on it.
	 */
	private int pictureCounts;
	/**
	 * Index of the shown picture. The clamps in nextPage and prePage keep it within
	 * 0..pictureCounts-1, and generatePageControl highlights the dot at this index.
	 */
	private int now=0;
	
	private boolean autoScroll=false;
	private Handler nextHandler;

	private int scrollTime=0;//开始滚动的时间

	/**
	 * Period in milliseconds passed to scheduleAtFixedRate. The Timer delay comes from scrollTime,
	 * also in milliseconds.
	 */
	private int intervalTime=2000;//滚动间隔时间
	
	/**
	 * Rebuilds every dot from scratch on each call, so the count and the highlight always match
	 * pictureCounts and now. For example, with 3 pictures and now=1 it adds dis, sel, dis, each
	 * with 6 px of right padding as spacing.
	 */
	private void generatePageControl(){
		layout.removeAllViews();
		for(int i=0;i<pictureCounts;++i){
			ImageView imageView=new ImageView(this);
			imageView.setPadding(0, 0, 6, 0);
			if(now==i){
				imageView.setImageResource(R.drawable.point_sel);
			}else{
				imageView.setImageResource(R.drawable.point_dis);
			}
			layout.addView(imageView);
		}
	}

	private ImageView getImageView(int id){
		ImageView image=new ImageView(this);
		image.setImageResource(id);
		return image;
	}

	/**
	 * Must run after setContentView, because both findViewById calls need the inflated layout.
	 * pictureCounts is read after the image is added, so with the single image here it is 1 and
	 * the pager shows one dot.
	 */
	private void init(){
		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		flipper.addView(getImageView(R.drawable.home_tip1));
		flipper.setDisplayedChild(now);
		pictureCounts=flipper.getChildCount();
		layout= (LinearLayout) this.findViewById(R.id.linearLayout);
		generatePageControl();
	}
	
	/**
	 * Loads fresh left-push animations on every call, because prePage may have set the right-push
	 * ones on the same flipper.
	 */
	private void nextPage(){
		Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		flipper.setInAnimation(rInAnim);
		flipper.setOutAnimation(rOutAnim);
		
		flipper.showNext();
		++now;
		// Past the last picture, now stays on the last index. onFling only calls this when now is
		// below that index.
		if(now>pictureCounts-1){
			now=pictureCounts-1;
		}
		generatePageControl();
	}
	
	private void prePage(){
		Animation lInAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		Animation lOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		flipper.setInAnimation(lInAnim);
		flipper.setOutAnimation(lOutAnim);
		
		flipper.showPrevious();
		--now;
		// now never goes below 0. onFling only calls this when now > 0.
		if(now<0){
			now=0;
		}
		generatePageControl();
	}

	public int getScrollTime() {
		return scrollTime;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_layout);
		Log4JHSS.i(TAG,TAG+"---------------------init()");
		init();
		
		// autoScroll defaults to false, so this branch runs only if setAutoScroll(true) happened
		// before onCreate. Changes made later have no effect here.
		if(autoScroll){
			// The Handler is bound to the main thread, so nextPage touches views on the UI thread
			// rather than on the Timer thread.
			nextHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					nextPage();
				}
				
			};
			
			// The first tick comes after scrollTime ms (0 by default), then one every intervalTime
			// ms (2000 by default).
			new Timer().scheduleAtFixedRate(new TimerTask(){

				@Override
				public void run() {
					nextHandler.sendMessage(new Message());
					
				}
				
			}, scrollTime, intervalTime);
			
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		
		// A left-to-right drag of more than 120 px goes back. For example, e1.x=300 and e2.x=450
		// gives 150, so prePage runs if now>0. A drag of less than -120 goes forward. Anything in
		// between does nothing, but the fling is still reported as handled.
		if(e2.getX()-e1.getX()>120){
			if(now>0){
				prePage();
			}
		}else if(e2.getX()-e1.getX()<-120){
			
			if(now<pictureCounts-1){
				nextPage();
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Shows the current page index as a toast and leaves the event unconsumed.
		Toast.makeText(this, String.valueOf(now), Toast.LENGTH_SHORT).show();
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes through the detector. Its result becomes this activity's consumed flag.
		return gestureDetector.onTouchEvent(event);
	}
	
	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public void setScrollTime(int scrollTime) {
		this.scrollTime = scrollTime;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
