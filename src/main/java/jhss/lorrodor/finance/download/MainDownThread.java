/*
 * Runs an offline download on its own thread, processing the channels one after another. Each
 * channel owns an equal integer share of 100 progress points. Progress, failure and finish are
 * posted through DownParam's handler, and DownParam.scale is -1 when idle and 0 or more while a
 * run is active.
 */
package jhss.lorrodor.finance.download;

import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;

public class MainDownThread extends Thread {
	private static final String TAG = "MainDownThread";
	// 频道id号
	private String[] ids;
	private String[] titles;
	
	public interface ThreadStop{
		public void callBack();
	}
	
	public interface CountScale{
		public void callBack(int scale,String title);
	}
	


	private MainDownThread(String[] ids,String[] titles) {
		this.ids = ids;
		this.titles = titles;
	}
	
	public static MainDownThread getMainDownThread(String[] ids,String[] titles){
		return new MainDownThread(ids,titles);
	}
	
	public static int getScale(){
		return DownParam.scale;
	}
	
	public static void setScale(int newscale){
		DownParam.scale = newscale;
	}
	
	/**
	 * With no run active the callback just runs at once. Otherwise only the first call takes
	 * effect; later calls return before storing their callback.
	 */
	public static void threadStop(ThreadStop threadStop){
		if(DownParam.stop){
			return;
		}else if(DownParam.scale<0){
			if(threadStop!=null){
				threadStop.callBack();
			}
			return;
		}else{
			// Setting stop makes waitStop return at its next poll and makes the channel loop
			// break.
			DownParam.stop = true;
		}
		DownParam.threadStop = threadStop;
		if(DownParam.channelDownThread!=null){
			DownParam.channelDownThread.threadStop();
		}
		if(threadStop!=null){
			threadStop.callBack();
		}
	}
	
	@Override
	public void run() {
		// Only one run at a time: a start during an active run only logs.
		if(DownParam.scale>-1){
			Log4JHSS.d(TAG, "程序已经在运行");
		}else{
			// 下载失败时不再通知完成
			boolean failed = false;
			try{
				DownParam.scale = 0;
				DownParam.complete = false;
				//开启程序
				for(int i=0;i<ids.length;i++){
					final int step = i;
					// Each channel's scale is 100/ids.length in integer division; with 3 channels
					// each gets 33, so a full run reaches 99 before the final reset.
					DownParam.channelDownThread = new ChannelDownThread(DownParam.context, DownParam.listener,
							ids[i],100/ids.length,PhoneUtils.getScreenSizeD_H(DownParam.context), 
							titles[i]);
					DownParam.channelDownThread.run();
					DownParam.channelDownThread.waitStop(new CountScale() {
						
						@Override
						public void callBack(final int scaleTemp,final String title) {
							DownParam.mHandle.post(new Runnable() {
						        @Override
						        public void run() {
						        	// Overall progress adds the shares of finished channels: with
						        	// 3 channels, step 1 half done gives (int)(0.5*33) + 33 = 16 +
						        	// 33 = 49.
						        	DownParam.listener.onLoadProgress(DownParam.context, scaleTemp+step * (100/ids.length),title);
						        	// Posted runnables can execute after finally sets complete and
						        	// resets scale to -1; this check keeps a late one from making
						        	// a finished run look active again.
						        	if(!DownParam.complete){
						        		setScale(step * (100/ids.length)+ scaleTemp);
						        	}
						        }
						    });
						}
					});
					if(DownParam.stop){
						break;
					}else{
						//关闭当前的线程池
						DownParam.channelDownThread.closeThreadPool();
						DownParam.channelDownThread = null;
						// The stored scale moves up by 100/ids.length for each finished channel.
						setScale((i+1)*(100/ids.length));
					}
				}
			} catch (Exception e) {
				 e.printStackTrace();
				 failed = true;
				 // onLoadFailed is posted only when a channel was active; its unstarted tasks are
				 // cancelled and its running ones are waited for first.
				 if(DownParam.channelDownThread!=null){
					 //停止
					 DownParam.channelDownThread.threadStop();
					 //等待完成
					 DownParam.channelDownThread.waitStopNoException();
					 DownParam.mHandle.post(new Runnable() {
					        @Override
					        public void run() {
					        	DownParam.listener.onLoadFailed(DownParam.context, 1);
					        }
					    });
				 }
			}finally{
				if(DownParam.channelDownThread!=null){
					DownParam.channelDownThread.closeThreadPool();
					DownParam.channelDownThread = null;
				}
				
				if(DownParam.stop){
					if(DownParam.channelDownThread!=null){
						DownParam.channelDownThread.threadStop();
					}
					// A callback passed to threadStop during a run was already called once there;
					// it is called again here after the run ends.
					if(DownParam.threadStop!=null){
						DownParam.threadStop.callBack();
					}
					DownParam.stop = false;
				}else if(!failed){
					DownParam.mHandle.post(new Runnable() {
				        @Override
				        public void run() {
				        	 DownParam.listener.onLoadFinish(DownParam.context);
				        }
				    });
				}
				DownParam.scale = -1;
				DownParam.complete = true;
				Log4JHSS.d(TAG, "程序停止:"+DownParam.scale);
			}
		}
	}
}
