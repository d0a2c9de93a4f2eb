/*
 * Runnable that saves one news article for offline reading. It downloads the list entry's picture
 * or pictures, then the article body, then each picture named in the body's first content entry.
 * The body comes from CacheFile when present; otherwise it is fetched and cached under the article
 * id. Each constructor sets one of info or head, and info is checked first. status moves from
 * STATUS_START_ERROR to STATUS_START to STATUS_COMPLETE, and flag turns false when the body fails;
 * ChannelDownThread polls both.
 */
package jhss.lorrodor.finance.download;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.MD5;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.HeadLines;
import jhss.lorrodor.finance.pojo.Information;
import jhss.lorrodor.finance.pojo.InformationDetailHtml;
import jhss.lorrodor.finance.pojo.InformationDetailHtmlImg;
import jhss.lorrodor.finance.pojo.InformationDetailhtmlContent;
import com.alibaba.fastjson.util.IOUtils;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.ParamUtil;

public class InfoDownThread implements Runnable {
	private final String TAG= this.getClass().getSimpleName();
	Context context = null;
	Information info = null;
	HeadLines head = null;
	/**
	 * Cleared only when run() catches an exception; image failures never clear it, since
	 * downLoadImage reports them only through its return value.
	 */
	private volatile boolean flag = true;
	
	/**
	 * 停止标志
	 */
	private volatile boolean stop = false;
	
	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	CacheFile chacheFile = new CacheFile();

	String channelId = "";
	String size = "";
	public static final int BUFFER_SIZE = 4096;

	// 启动之前
	public static final int STATUS_START_ERROR = -1;
	// 启动
	public static final int STATUS_START = 0;
	// 结束
	public static final int STATUS_COMPLETE = 1;

	/**
	 * 当前线程的所处的状态
	 */
	private volatile int status = STATUS_START_ERROR;

	public InfoDownThread(HeadLines head, Context context,String channelId,String size) {
		this.head = head;
		this.context = context;
		this.channelId = channelId;
		this.size = size;
	}

	public InfoDownThread(Information info, Context context,String channelId,String size) {
		this.info = info;
		this.context = context;
		this.channelId = channelId;
		this.size = size;
	}

	// 下载单个文章的内容
	public InformationDetailHtml downLoadContent(String infoid,String channelid,String size)
			throws Exception {
		try {
			// A cache hit skips the network, so a repeated run only fetches articles not yet
			// saved.
			InformationDetailHtml pHtml = (InformationDetailHtml) chacheFile
					.getCacheRootPojo(CacheFile.NEWS_CACHE, infoid);
			if (pHtml == null) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("size", size);
				param.put("channelid", channelid);
				param.put("infoid", infoid);
				param.put("startnum", "1");
				param.put("pagesize", "-1");
				GalHttpRequest req = GalHttpRequest.requestWithURL(context,
						UrlStatic.DOWNLOAD_ZIXUN_HTML, param);
				String json = ParamUtil.decode(req.startSyncRequestString());
				pHtml = new Gson().fromJson(json,
						InformationDetailHtml.class);
				chacheFile.saveRootPojo(CacheFile.NEWS_CACHE, infoid, pHtml);
			}
			return pHtml;
		} catch (Exception e) {
			Log4JHSS.e(TAG, "[downLoadContent]"+e.getMessage());
			e.printStackTrace();
			// Logs, then rethrows with the article id; run() turns this into flag = false.
			throw new Exception("下载正文失败!文章"+infoid);
		}
	}

	// 下载图片
	public boolean downLoadImage(String name) {
		ByteArrayOutputStream bo = null;
		FileOutputStream fo = null;
		InputStream is = null;
		// 找到文件,如果已经存在,则不用下载
		boolean isresult = true;
		// The file name is the MD5 of the full picture URL, so a picture shared by several
		// articles is stored once.
		String fileName = MD5.encodeMD5String(UrlStatic.getPicUrl() + name);
		try {
			File file = new File(chacheFile.checkPicFile(), fileName);
			// An existing file counts as already downloaded, and the method returns true without
			// fetching.
			if (!file.exists()) {
				is = GalHttpRequest.requestWithURL(context,UrlStatic.getPicUrl() + name,null,null).startSynchronous();
				if (is != null) {
					
					// The whole image is read into memory first, so nothing is written when the
					// read fails part way.
					bo = new ByteArrayOutputStream();
					byte[] b = new byte[BUFFER_SIZE];
					for (int n; (n = is.read(b)) != -1;) {
						bo.write(b, 0, n);
					}
					

					// File.length() is 0 for a file that does not exist, so this writes unless
					// another task has filled the same file in the meantime.
					if (file != null && file.length() == 0) {
						fo = new FileOutputStream(file);
						fo.write(bo.toByteArray());
						fo.flush();
						fo.close();
					}
				} else {
					// A null stream counts as a failure and leaves the file untouched.
					isresult = false;
				}
			}
		} catch (Exception e) {
			isresult = false;
			Log4JHSS.e(TAG, "[downLoadImage]"+e.getMessage() + UrlStatic.getPicUrl() + name);
		} finally {
			IOUtils.close(bo);
			IOUtils.close(fo);
			IOUtils.close(is);
		}
		return isresult;
	}

	public int getStatus() {
		return status;
	}
	

	public boolean isFlag() {
		return flag;
	}

	/***
	 * 函数功能说明 : 下载 返回类型 void
	 */
	@Override
	public void run()  {
		Log4JHSS.d(TAG, "进入信息下载");
		// A task runs at most once: a second call, or one after setStop(true), returns early. The
		// finally block still marks it STATUS_COMPLETE on every path, including failure and early
		// return, because ChannelDownThread counts only that state.
		try {
			//此线程已经开始或者关闭
			if (status != STATUS_START_ERROR || stop) {
				Log4JHSS.d(TAG, "线程已经停止");
				return;
			}
			status = STATUS_START;
			List<InformationDetailhtmlContent> items = null;
			if (info != null) {
				if (info.getTp() != null) {
					// Information carries an array of picture names; HeadLines carries a single
					// one.
					for(int i=0;i<info.getTp().length;i++){
						downLoadImage(info.getTp()[i]);
					}
				}
				items = downLoadContent(info.getId(),channelId,size).getResult();
				if (items != null && items.size() > 0) {
					// Only pictures of the first content entry are fetched.
					List<InformationDetailHtmlImg> items1 = items.get(0).getTp();
					if (items1 != null && items1.size() > 0) {
						for (InformationDetailHtmlImg item : items1) {
							downLoadImage(item.getUrl());
						}
					}
				}
			} else if (head != null) {
				if (head.getTp() != null) {
					downLoadImage(head.getTp());
				}
				items = downLoadContent(head.getId(),channelId,size).getResult();
				if (items != null && items.size() > 0) {
					List<InformationDetailHtmlImg> items1 = items.get(0).getTp();
					if (items1 != null && items1.size() > 0) {
						for (InformationDetailHtmlImg item : items1) {
							downLoadImage(item.getUrl());
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}finally{
			//完成
			status = STATUS_COMPLETE;
			Log4JHSS.d(TAG, "下载完成");
		}
		
	}

}
