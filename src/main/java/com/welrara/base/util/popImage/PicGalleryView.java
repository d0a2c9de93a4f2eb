/*
 * Full-screen image gallery that stacks a paging view, a title bar pinned to the bottom and an
 * indicator bar pinned to the top. getData expands the URL list of one ImageInfo into per-page
 * entries in pList, with the "_crop" suffix removed from each URL. It hands those entries to the
 * pager, sets title visibility for the starting index and scrolls there. pList is shared by
 * getData, the page-change listener and showTitle, which all index it by pager position.
 */
package com.welrara.base.util.popImage;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;

public class PicGalleryView extends FrameLayout{
	private LinearLayout indicatorLayout;
	private PicViewPager viewPager;
	private CirclePageIndicator indicator;
	private TextView imageTitle;	
	private static final String URL_LASTFIX = "_crop";
	/**
	 * Entry i describes pager page i; refilled on each getData call.
	 */
	private List<ImageInfo> pList = new ArrayList<ImageInfo>();
	public PicGalleryView(Context context) {
		super(context);
		initView(context);
	}
	private void initView(Context context) {
		viewPager = new PicViewPager(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		removeView(viewPager);
		addView(viewPager,params);
		
		//标题栏
		imageTitle = new TextView(context);
		imageTitle.setTextColor(Color.WHITE);
		params = new  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Semi-transparent black behind white text, reused for the indicator bar below.
		imageTitle.setBackgroundColor(Color.parseColor("#b0000000"));
		imageTitle.setPadding(20, 20, 20, 20);
		imageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// Starts hidden; only showTitle makes it visible.
		imageTitle.setVisibility(GONE);
		addView(imageTitle, params);
		//indicator
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		indicatorLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.viewpager_indicator, null);
		indicatorLayout.setBackgroundColor(Color.parseColor("#b0000000"));
		indicatorLayout.setGravity(Gravity.CENTER);
		addView(indicatorLayout, params);
		indicator = (CirclePageIndicator) indicatorLayout.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicatorLayout.setVisibility(GONE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only changes the title text for a non-empty title; it does not call showTitle,
				// so visibility is left as it was.
				String tempTitle = pList.get(position).getTitle();
				if (tempTitle!=null&& !tempTitle.equals("")) {
					imageTitle.setText(tempTitle);
				}else {
					hideTitle();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	// Strips the "_crop" suffix before the extension to get the full-size image URL
	private String parasURL(String imageURL) {
		// Splits at the last dot, so the URL must contain one or substring throws. Example:
		// ".../img_crop.jpg" gives ".../img_crop" plus ".jpg", which becomes ".../img.jpg". A URL
		// without "_crop" before its last dot is rejoined unchanged.
		String preUrl = imageURL.substring(0, imageURL.lastIndexOf("."));
		String lastUrl = imageURL.substring(imageURL.lastIndexOf("."),imageURL.length());
		if(preUrl.endsWith(URL_LASTFIX)){
			preUrl = preUrl.substring(0, preUrl.length()-URL_LASTFIX.length());
		}
		return preUrl+lastUrl;
	}

	public int getCurrentItem(){
		return viewPager.getCurrentItem();
	}
	public void getData(Context context,ImageInfo imageInfo) {
		// Cleared first so a second call replaces the pages instead of appending to them.
		pList.clear();
		List<String> list = imageInfo.getUrlList();
		for (int i = 0; i < list.size(); i++) {
			// Every copy takes the same id, title and picture from the source, so only the URL
			// differs between pages.
			ImageInfo info = new ImageInfo();
			info.setScale(1);
			info.setId(imageInfo.getId());
			info.setUrl(parasURL(list.get(i)));
			info.setTitle(imageInfo.getTitle());
			info.setPicture(imageInfo.getPicture());
			pList.add(info);
		}
		// The pager must receive its pages before the index lookup and setCurrentItem below use
		// them.
		viewPager.getData(context, pList);
		ImageInfo i = pList.get(imageInfo.getCurrentIndex());
		if (i.getTitle()!=null&& !i.getTitle().equals("")) {
			showTitle(imageInfo.getCurrentIndex());
			imageTitle.setText(pList.get(imageInfo.getCurrentIndex()).getTitle());
		}else {
			hideTitle();
		}
		// Passes true, so the pager scrolls to the start page with animation.
		setCurrentItem(imageInfo.getCurrentIndex());
	}

	public void hideTitle() {
		imageTitle.setVisibility(GONE);
		indicatorLayout.setVisibility(GONE);
	}
	public void setCurrentItem(int currentIndex) {
		viewPager.setCurrentItem(currentIndex, true);
	}
	public void setOnItemClickListener(PicViewPager.OnItemClickListener onItemClickListener) {
		viewPager.setOnItemClickListener(onItemClickListener);
	}
	public void showTitle(int position) {
		// The indicator bar is shown only with more than one page; with a single URL only the
		// title bar appears.
		if (pList!=null&&pList.get(position).getTitle()!=null&&!pList.get(position).getTitle().equals("")) {
			imageTitle.setVisibility(VISIBLE);
			if (pList.size()>1) {
				indicatorLayout.setVisibility(VISIBLE);
			}
		}else {
			hideTitle();
		}
	}
}
