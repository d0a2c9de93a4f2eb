/*
 * Static state shared by one download run: MainDownThread and ChannelDownThread read and write
 * these fields. init must supply the context, handler and listener before a run starts, since
 * results are posted through them. scale stays -1 while no run is active.
 */
package jhss.lorrodor.finance.download;

import android.content.Context;
import android.os.Handler;

public class DownParam {
	/**
	 * 上下文
	 */
	static Context context = null;
	static Handler mHandle;
	static OffLineDownload.OffLineDownLoadTaskListener listener;
	/**
	 * 标志是否停止
	 */
	static boolean stop = false;
	/**
	 * 是否已经完成
	 */
	static boolean complete = false;
	/**
	 * 停止回掉
	 */
	static MainDownThread.ThreadStop threadStop = null;
	/**
	 * 当前进度
	 */
	static int scale = -1;
	
	/**
	 * 全局执行线程
	 */
	static ChannelDownThread channelDownThread = null;
	

	/***
	 * 函数功能说明 : 初始化 返回类型 void 参数：@param context 参数：@param mHandle 参数：@param listener
	 */
	public static void init(Context context, Handler mHandle,
			jhss.lorrodor.finance.download.OffLineDownload.OffLineDownLoadTaskListener listener) {
		DownParam.context = context;
		DownParam.mHandle = mHandle;
		DownParam.listener = listener;
	}
	
}
