/*
 * Overlays a full-screen image gallery that zooms out of an on-screen source rectangle and back
 * into it. drawRect places a PicGalleryView over the rectangle, polls until it has a size, and
 * computes a centred position and fit scale. It stores these through setParams, and zoomOut then
 * animates to that state while fading in backView. When the animation ends, the gallery fills the
 * container and a tap runs zoomBack, which reverses the animation, shows originView again and
 * finally detaches this view and backView from their parent. zoomBack relies on the fields that
 * setParams filled.
 */
package com.welrara.base.util.popImage;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class PopImageView extends RelativeLayout {
	private Context ctx;
	private View originView;
	private View backView;
	RelativeLayout.LayoutParams layoutParams;
	ViewGroup parenView;
	/**
	 * initX/initY are the source rectangle's left and top, translateX/translateY the x/y that
	 * centre the unscaled gallery in this view, and scale the factor that fits it inside this
	 * view.
	 */
	float translateX, translateY, initX, initY, scale;
	/**
	 * Cleared while zoomBack runs, so taps during the return animation cannot start it a second
	 * time.
	 */
	boolean canTouch = true;
	boolean isInGallery = false;
	boolean shouldIntercept = false;
	PicGalleryView picGalleryView;
	ImageInfo position;
	String title;

	@SuppressWarnings("deprecation")
    public PopImageView(Context context, View backView, View originView) {
		super(context);
		this.backView = backView;
		this.ctx = context;
		this.originView = originView;
		setWillNotDraw(false);
	}
	
	/**
	 * The only writer of the geometry fields; until drawRect's layout poll calls it, layoutParams
	 * stays null and zoomBack does nothing.
	 */
	private void setParams(RelativeLayout.LayoutParams layoutParams, float tX,
			float tY, float iX, float iY, float s) {
		this.layoutParams = layoutParams;
		this.translateX = tX;
		this.translateY = tY;
		this.initX = iX;
		this.initY = iY;
		this.scale = s;
	}

    private void zoomOut() {
		// The real source view is hidden so only the animated gallery copy is seen moving away
		// from its spot.
		originView.setVisibility(View.INVISIBLE);
		ObjectAnimator xAnim = ObjectAnimator.ofFloat(picGalleryView, "x",
				initX, translateX);
		ObjectAnimator yAnim = ObjectAnimator.ofFloat(picGalleryView, "y",
				initY, translateY);
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(picGalleryView,
				"scaleX", 1, scale);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(picGalleryView,
				"scaleY", 1, scale);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(550);
		// Below API 11 the whole backView fades in with an AlphaAnimation kept after finishing;
		// otherwise only its background drawable's alpha goes from 0 to 255 together with the
		// move.
		if (Build.VERSION.SDK_INT < 11) {
			set.play(xAnim).with(yAnim).with(scaleXAnim).with(scaleYAnim);
			Animation aa = new AlphaAnimation(0, 1);
			aa.setDuration(500);
			aa.setFillAfter(true);
			backView.startAnimation(aa);
		} else {
			ObjectAnimator bgAnim = ObjectAnimator.ofInt(backView.getBackground(),
					"alpha", new int[] { 0, 255 });
			set.play(xAnim).with(yAnim).with(scaleXAnim).with(scaleYAnim)
					.with(bgAnim);
		}
		set.start();
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// At the end of the zoom, the animated scale and offset are replaced by a real
				// full-size layout with scale 1 and zero translation, which looks the same and
				// leaves the gallery untransformed for its own touch handling.
				shouldIntercept = true;
				picGalleryView.bringToFront();
				canTouch = true;
				RelativeLayout.LayoutParams rl = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				rl.leftMargin = 0;
				rl.rightMargin = 0;
				rl.topMargin = 0;
				rl.bottomMargin = 0;
				picGalleryView.setLayoutParams(rl);
				ViewHelper.setScaleX(picGalleryView, 1);
				ViewHelper.setScaleY(picGalleryView, 1);
				ViewHelper.setTranslationX(picGalleryView, 0);
				ViewHelper.setTranslationY(picGalleryView, 0);
				picGalleryView.setOnItemClickListener(new PicViewPager.OnItemClickListener() {
					

					@Override
					public void OnItemClick() {
						// Taps only start zoomBack while no return animation is running.
						if (canTouch) {
							PopImageView.this.zoomBack();
						}
					}
				});
				picGalleryView.showTitle(position.getCurrentIndex());
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationStart(Animator animation) {

			}
		});
	}
	/**
	 * 全屏显示
	 * 
	 * @param pos
	 */
	public void drawRect(final ImageInfo pos) {
		// A null position is ignored, and so is any call while a gallery is already a child, so
		// repeated calls cannot stack galleries.
		if (null == pos) {
			return;
		}
		if (getChildCount() > 0) {
			return;
		}
		// The parent is kept for the final removal in zoomBack, so this view must already be
		// attached to a ViewGroup when drawRect is called.
		parenView = (ViewGroup) getParent();
		
		this.setVisibility(View.VISIBLE);

		this.position = pos;
		final int x = (int) pos.getLeft();
		final int y = (int) pos.getTop();
		final int right = (int) pos.getRight();
		final int bottom = (int) pos.getBottom();

		// The gallery starts exactly over the source rectangle: its size is right-minus-left by
		// bottom-minus-top, and it is placed by its left and top margins.
		final RelativeLayout.LayoutParams rl = new LayoutParams(right - x,
				bottom - y);
		rl.leftMargin = x;
		rl.topMargin = y;
		picGalleryView = new PicGalleryView(getContext());
		picGalleryView.getData(ctx, pos);
		this.addView(picGalleryView, rl);

		final Handler handler = new Handler();
		// The run is retried every 10 ms until the new gallery has been laid out. While its width
		// and height are still zero, s would come out infinite or NaN.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (picGalleryView.getWidth() == 0 || picGalleryView.getHeight() == 0) {
					if (picGalleryView.getParent() == PopImageView.this) {
						handler.postDelayed(this, 10);
					}
					return;
				}
				// Example: a 1080x1920 container and a gallery at left 100, top 400, size 200x300
				// give c2x 200 and c2y 550, so tX = 540-200+100 = 440 and tY = 400+410 = 810.
				int cx = PopImageView.this.getWidth() / 2;
				int cy = PopImageView.this.getHeight() / 2;
				final int c2x = picGalleryView.getLeft()
						+ picGalleryView.getWidth() / 2;
				final int c2y = picGalleryView.getTop()
						+ picGalleryView.getHeight() / 2;
				float tX = cx - c2x + picGalleryView.getLeft();
				float tY = picGalleryView.getTop() + (cy - c2y);

				// Continuing the example, s = min(1080/200, 1920/300) = min(5.4, 6.4) = 5.4. The
				// smaller ratio makes the scaled gallery fit inside the container on both axes.
				float s = Math.min((float) PopImageView.this.getWidth()
						/ picGalleryView.getWidth(), (float) PopImageView.this
						.getHeight() / picGalleryView.getHeight());
				setParams(rl, tX, tY, x, y, s);
				PopImageView.this.zoomOut();
			}
		}, 10);
	}

	public boolean isInGallery() {
		return isInGallery;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);

	}

	public void reset() {
		// Removing the gallery also stops a pending layout poll in drawRect, since that poll only
		// reposts while the gallery's parent is this view.
		this.removeAllViews();

	}

	@SuppressWarnings({ "deprecation", "rawtypes" })
	public void zoomBack() {
		// Returns early if drawRect never reached setParams.
		if (null == layoutParams) {
			return;
		}
		picGalleryView.hideTitle();
		// Set before the animation starts so that taps arriving during it are dropped by the
		// item-click handler.
		this.canTouch = false;
		ObjectAnimator xAnim = ObjectAnimator.ofFloat(picGalleryView, "x",
				translateX, initX);
		ObjectAnimator yAnim = ObjectAnimator.ofFloat(picGalleryView, "y",
				translateY, initY);
		// This layout has the original size but no margins, so the gallery sits at 0,0. Setting
		// the translation to translateX/translateY and the scale to scale reproduces the
		// full-screen picture before the animation moves it back to initX/initY at scale 1.
		RelativeLayout.LayoutParams rl = new LayoutParams(layoutParams.width,
				layoutParams.height);
		ViewHelper.setScaleX(picGalleryView, scale);
		ViewHelper.setScaleY(picGalleryView, scale);
		ViewHelper.setTranslationX(picGalleryView, translateX);
		ViewHelper.setTranslationY(picGalleryView, translateY);

		picGalleryView.setLayoutParams(rl);
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(picGalleryView,
				"scaleX", scale, 1);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(picGalleryView,
				"scaleY", scale, 1);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(550);

		if (Build.VERSION.SDK_INT < 11) {
			set.play(xAnim).with(yAnim).with(scaleXAnim).with(scaleYAnim);
			Animation aa = new AlphaAnimation(1, 0);
			aa.setDuration(500);
			aa.setFillAfter(true);
			backView.startAnimation(aa);
		} else {
			ObjectAnimator bgAnim = ObjectAnimator.ofInt(backView.getBackground(),
					"alpha", new int[] { 255, 0 });
			set.play(xAnim).with(yAnim).with(scaleXAnim).with(scaleYAnim)
					.with(bgAnim);
		}
		set.start();
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Restores the source view under the gallery's final position before the overlay
				// is torn down.
				canTouch = true;
				shouldIntercept = false;
				originView.setVisibility(View.VISIBLE);
				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The first pass clears all children, so the loop body runs once and then
						// removes this view and backView from the parent saved by drawRect.
						if (PopImageView.this.getChildCount()>0)
						{
							for (int i =0;i < PopImageView.this.getChildCount();i++)
							{
								PopImageView.this.removeAllViews();
								parenView.removeView(PopImageView.this);
								parenView.removeView(backView);
								parenView.requestLayout();
								
								
							}
						}
						
					}
				}, 100);
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationStart(Animator animation) {

			}
		});
	}
}
