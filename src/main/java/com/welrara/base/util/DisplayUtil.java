package com.welrara.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 跟屏幕显示相关的工具类
 */
public class DisplayUtil {

	/**
	 * 根据手机的分辨率(屏幕像素)由 dp(与屏幕密度无关的单位) 的单位转成为 px(像素)
	 *
	 * @param dpValue
	 * @param scale
	 * @return
	 */
	public static int dip2px(float dpValue, float scale) {
		// Adding 0.5 before truncating rounds to the nearest pixel for non-negative results, e.g.
		// 3dp at scale 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率(屏幕像素)由 px(像素) 的单位转成为 dp(与屏幕密度无关的单位)
	 *
	 * @param pxValue
	 * @param scale
	 *            手机的屏幕密度
	 * @return
	 */
	public static int px2dip(float pxValue, float scale) {
		// A scale of zero gives infinity, which the int cast turns into Integer.MAX_VALUE.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 将像素尺寸转换为缩放无关像素尺寸
	 *
	 * @param pxValue
	 * @param fontScale
	 * @return
	 */
	public static int px2sp(float pxValue, float fontScale) {
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 将缩放无关像素尺寸转换为像素尺寸
	 *
	 * @param spValue
	 * @param fontScale
	 * @return
	 */
	public static int sp2px(float spValue, float fontScale) {
		return (int) (spValue * fontScale + 0.5f);
	}

	/** 恢复文字大小 */
	public static void recoverTextSize(Context context) {
		// Replaces the resources' configuration with defaults, so the user font scale no longer
		// enlarges sp text.
		Resources res = context.getResources();
		Configuration cfg = new Configuration();
		cfg.setToDefaults();//设置默认
		//设置完后，再恢复回来
		res.updateConfiguration(cfg, res.getDisplayMetrics());
	}
}
