/*
 * Downloads one news channel for offline use: run() fetches the channel's first page (up to 20
 * entries), wraps each Information and HeadLines entry in an InfoDownThread and queues them all on
 * a two-thread pool. Callers then poll with waitStop or waitStopNoException until every task is
 * complete or DownParam.stop is set, and call closeThreadPool last.
 */
package jhss.lorrodor.finance.download;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.HeadLines;
import jhss.lorrodor.finance.pojo.Information;
import jhss.lorrodor.finance.pojo.InformationByType;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.ParamUtil;

public class ChannelDownThread {
	private final String TAG= this.getClass().getSimpleName();
	private ThreadPoolExecutor executor = null; 
	private static final int DEFAULT_THREAD_POOL_SIZE = 2;
	
	Context context = null;
	CacheFile chacheFile = new CacheFile();
	List<InfoDownThread> list = new ArrayList<InfoDownThread>();

	OffLineDownload.OffLineDownLoadTaskListener listener;
	private String channelId;
	private int complete;
	private int allCount;
	
	private String title;
	/**
	 * 当前的显示
	 */
	private String size;
	
	/**
	 * 占的比例
	 */
	private int scale;

	public ChannelDownThread(Context context,OffLineDownload.OffLineDownLoadTaskListener listener,String channelId,int scale,String size,String title) {
		this.context = context;
		this.listener = listener;
		this.channelId = channelId;
		this.scale = scale;
		this.size = size;
		this.title = title;
		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
	}
	
	/**
	 * 关闭线程池
	 */
	public void closeThreadPool(){
		try {
			if(executor!=null){
				// shutdown() refuses new tasks but lets queued and running ones finish; once
				// finally sets the executor to null, run() can no longer submit.
				executor.shutdown();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			executor = null;		}
	}
	
	/**
	 * 加载某一种新闻的所有新闻
	 */
	public InformationByType getInformationByType() throws Exception{
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("size", size);
		param.put("channelid", channelId);
		param.put("startnum", "1");
		param.put("pagesize", "20");
		InformationByType pByType = null;
		GalHttpRequest req = GalHttpRequest.requestWithURL(context,
				UrlStatic.DOWNLOAD_ZIXUN_LIST, param);
		req.setCacheEnable(true);
		req.setWriteTocache(true);
		String json = ParamUtil.decode(req.startSyncRequestString());
		pByType = new Gson().fromJson(json, InformationByType.class);
		return pByType;
	}
	
	public void run() throws Exception {
		//加载某一种新闻的所有新闻
		try {
			InformationByType pByType = getInformationByType();
			if (pByType != null) {
				List<Information> items = pByType.getResult();
				if (items != null && items.size() > 0) {
					for (Information item : items) {
						list.add(new InfoDownThread(item,context,channelId,size));
					}
					// allCount sums both lists: 15 items plus 3 headlines give 18 tasks to wait
					// for.
					allCount = items.size();
				}
				List<HeadLines> lines = pByType.getList();
				if (lines != null && lines.size() > 0) {
					for (HeadLines item : lines) {
						list.add(new InfoDownThread(item,context,channelId,size));
					}
					allCount += lines.size();
				}
			}
			//启动
			for(InfoDownThread item : list){
				executor.execute(item);
			}
		} catch (Exception e) {
			// Any fetch, parse or submit failure reaches the caller only as this message; the
			// caught exception is not chained.
			throw new Exception("下载运行异常!");
		}
	}
	
	//停止线程
	public void threadStop(){
		for(InfoDownThread item:list){
			// Running tasks are left to finish; stopped tasks that have not started return at once
			// and still end as STATUS_COMPLETE.
			if(item.getStatus()!=InfoDownThread.STATUS_START){
				item.setStop(true);
			}
		}
	}
	
	/**
	 * 等待停止
	 */
	public void waitStop(MainDownThread.CountScale countScale) throws Exception{
		while(true){
			complete = 0;
			for(InfoDownThread item:list){
				// A false flag means that task caught an exception, which aborts the whole wait.
				if(!item.isFlag()){
					throw new Exception("异常");
				}
				if(item.getStatus()==InfoDownThread.STATUS_COMPLETE){
					complete++;
				}
			}
			// Example: 3 of 12 done with scale 25 gives (int)6.25 = 6. With no tasks, 0/0 is NaN,
			// which casts to 0, and the loop then ends.
			countScale.callBack((int)((double)complete/allCount*scale),title);
			if(complete==allCount||DownParam.stop){
				break;
			}
			Thread.sleep(500);
		}
	}
	
	/**
	 * Same polling as waitStop but every 3 s, without progress reports or failure checks, so it
	 * can let running tasks drain after an error; an interrupt is only logged.
	 */
	public void waitStopNoException(){
		try{
		while(true){
			complete = 0;
			for(InfoDownThread item:list){
				if(item.getStatus()==InfoDownThread.STATUS_COMPLETE){
					complete++;
				}
			}
			if(complete==allCount||DownParam.stop){
				break;
			}
			Thread.sleep(3000);
		}
		}catch(Exception e){
			Log4JHSS.e(TAG, e.getMessage());
		}
	}
	
	
}
