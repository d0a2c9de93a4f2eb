/*
 * Shows an ImageView's picture as a full-screen overlay in the hosting activity and closes it
 * again. popImage wraps one URL or a URL list in an ImageInfo and passes it to drawPopView, which
 * stacks a transparent black backdrop and a PopImageView over the activity's content container,
 * records where the source image sits on screen, and hands its drawable to the overlay.
 * closePopImageView looks in the same container for the overlay and asks it to zoom back. Each
 * path casts the Context to Activity, so an activity context is required.
 */
package com.welrara.base.util;

import android.app.Activity;
import jhss.lorrodor.finance.util.Log4JHSS;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.welrara.base.util.popImage.ImageInfo;
import com.welrara.base.util.popImage.PopImageView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class PopImageViewHelper {
	
	/**
	 * 关闭PopImageView
	 */
	public static boolean closePopImageView(Context context) {
		// Only the first PopImageView child is closed; the return value tells whether any overlay
		// was present.
		ViewGroup vg = (ViewGroup) ((Activity)context).findViewById(android.R.id.content);
		boolean isExist = false;
		for (int i = 0; i < vg.getChildCount(); i++) {
			if(vg.getChildAt(i) instanceof PopImageView){
				isExist = true;
				PopImageView pv = ((PopImageView)vg.getChildAt(i));
				pv.zoomBack();
				break;
			}
		}
		return isExist;
	}

	private static void drawPopView(Context context, ImageView growImg, ImageInfo imageInfo) {
		ViewGroup vg = (ViewGroup) ((Activity)context).findViewById(android.R.id.content);
		View view = new View(context);
		view.setBackgroundColor(Color.BLACK);
		// The backdrop starts fully transparent; below API 11 alpha is set through ViewHelper,
		// otherwise on the background drawable.
		if(Build.VERSION.SDK_INT < 11){
			ViewHelper.setAlpha(view, 0);
		}else{
			view.getBackground().setAlpha(0);
		}
		
		PopImageView miv = new PopImageView(context, view, growImg);
		ViewGroup.LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);// 全屏大小
		// The backdrop is added before the overlay, and bringChildToFront keeps the overlay
		// topmost in the content container.
		vg.addView(view, params);
		vg.addView(miv, params);
		// 将PopImageView移动到最上层
		vg.bringChildToFront(miv);
		int[] location = { 0, 0 };
		growImg.getLocationInWindow(location);
		
		Rect frame = new Rect();  
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		// The visible frame's top is used as the status bar height and subtracted from window y,
		// e.g. window y 300, status bar 75 and height 200 give top 225 and bottom 425.
		int statusBarHeight = frame.top; 
		
		imageInfo.setLeft(location[0]);
		imageInfo.setRight(location[0] + growImg.getWidth());
		imageInfo.setTop(location[1] - statusBarHeight);
		imageInfo.setBottom(location[1] - statusBarHeight + growImg.getHeight());
		Drawable drawable = growImg.getDrawable();
		// Falls back to the background drawable; when both are null a toast is shown and drawRect
		// is never called.
		if(drawable == null){
			drawable = growImg.getBackground();
		}
		
		if(drawable == null){
			ToastUtil.show("未能获取图片!");
		}else{
			if (growImg.getDrawable() instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) growImg.getDrawable();
				bd.getBitmap();
			} else {
				if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
					Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(bitmap);
					drawable.draw(canvas);
				}
			}
			// The overlay receives the drawable together with the source bounds set above.
			imageInfo.setPicture(drawable);
			miv.drawRect(imageInfo);
		}
		
	}

	/**
	 * 
	 * 弹出显示图片
	 */
	public static void popImage(Context context, ImageView growImg, String url) {
		// A single URL becomes a one-element list; null or empty input gives a toast and a log
		// entry, with no overlay.
		if (url != null && !url.equals("")) {
			ImageInfo imageInfo = new ImageInfo();
			List<String> list = new ArrayList<String>();
			list.add(url);
			imageInfo.setUrlList(list);
			drawPopView(context, growImg, imageInfo);
		} else {
			ToastUtil.show("图片地址为空!");
			Log4JHSS.e(PopImageViewHelper.class.getName(), "图片地址为空");
		}

	}
	
	/**
	 * 
	 * 弹出显示图片
	 */
	public static void popImage(Context context, ImageView growImg, List<String> list) {
		// The list is passed on as given; null or empty gives the same toast and log as the
		// single-URL version.
		if (list != null && list.size() != 0) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setUrlList(list);
			drawPopView(context, growImg, imageInfo);
		} else {
			ToastUtil.show("图片地址为空!");
			Log4JHSS.e(PopImageViewHelper.class.getName(), "图片地址为空");
		}
	}
}
