/*
 * Mutable holder for one image's display data: the drawable, a scale, touch coordinates, a title,
 * a URL, identifying codes and edge bounds. It also carries gallery data: a URL list and a
 * starting index. PicGalleryView.getData reads the URL list, current index, id, title and picture
 * from one instance. It then builds a separate per-page instance for each URL.
 */
package com.welrara.base.util.popImage;

import android.graphics.drawable.Drawable;

import java.util.List;

public class ImageInfo {

	private Drawable picture;
	/**
	 * Defaults to 1, and PicGalleryView.getData also sets 1 explicitly on every per-page copy.
	 */
	private float scale = 1;
	private float touchX;
	private float touchY;
	/**
	 * Defaults to an empty string, which PicGalleryView treats the same as null: no title bar is
	 * shown.
	 */
	private String title = "";
	private String url;
	private String id;
	private String bookCode;
	private String catalogcode;
	private String pageNum;
	private float left;
	private float top;
	private float right;
	private float bottom;
	
	//相册
	private List<String> urlList;
	/**
	 * Index into urlList of the page to open first; PicGalleryView.getData passes it to pList.get,
	 * so it must lie in 0..size-1.
	 */
	private int currentIndex;
	private boolean isGallery = false;
	
	public String getBookCode() {
		return bookCode;
	}

	public float getBottom() {
		return bottom;
	}

	public String getCatalogcode() {
		return catalogcode;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public String getId() {
		return id;
	}

	public float getLeft() {
		return left;
	}

	public String getPageNum() {
		return pageNum;
	}

	public Drawable getPicture() {
		return picture;
	}

	public float getRight() {
		return right;
	}

	public float getScale() {
		return scale;
	}

	public String getTitle() {
		return title;
	}

	public float getTop() {
		return top;
	}
	
	public float getTouchX() {
		return touchX;
	}

	public float getTouchY() {
		return touchY;
	}

	public String getUrl() {
		return url;
	}

	public List<String> getUrlList() {
		return urlList;
	}

	public boolean isGallery() {
		return isGallery;
	}

	public void setBookCode(String bookCode) {
		this.bookCode = bookCode;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public void setCatalogcode(String catalogcode) {
		this.catalogcode = catalogcode;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setGallery(boolean isGallery) {
		this.isGallery = isGallery;
	}

	public void setId(String id) {
		this.id = id;
	}


	public void setLeft(float left) {
		this.left = left;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public void setPicture(Drawable picture) {
		this.picture = picture;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public void setTouchX(float touchX) {
		this.touchX = touchX;
	}
	
	public void setTouchY(float touchY) {
		this.touchY = touchY;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Stores the given reference as is; PicGalleryView.getData calls size() on it, so it must be
	 * non-null before a gallery is built.
	 */
	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
	}

}
