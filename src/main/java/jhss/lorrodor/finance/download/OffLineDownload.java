/*
 * Downloads news channels for offline reading: for each channel id it fetches the first page of
 * the channel list and queues headline and list pictures to ImageDownloader. It then walks each
 * list item's detail page one request at a time, caching each page through CacheFile and queuing
 * its inline images. Channels run strictly in sequence, and each next channel is started from a
 * callback of the previous one. The headline detail chain runs alongside and does not hold up
 * progress. The callbacks share the singleton's num, percent, stop and generation fields, and the
 * listener is the only way results reach the caller.
 */
package jhss.lorrodor.finance.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.ContenctParagraphBean;
import jhss.lorrodor.finance.pojo.HeadLines;
import jhss.lorrodor.finance.pojo.Information;
import jhss.lorrodor.finance.pojo.InformationByType;
import jhss.lorrodor.finance.pojo.InformationDetail;
import jhss.lorrodor.finance.pojo.InformationDetailByType;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;

/**
 * 
 * @Description 资讯离线下载
 * 
 */
public class OffLineDownload {
	private final String 			TAG  									= this.getClass().getSimpleName();
	private OffLineDownLoadTaskListener 	listener;
	/**
	 * Each of these three fields holds the most recently loaded channel and is overwritten by each
	 * channel's list response.
	 */
	private InformationByType 		info 									= new InformationByType();
	private List<Information> 		newsInfo 								= new ArrayList<Information>();
	private List<HeadLines> 		headInfo 								= new ArrayList<HeadLines>();
	private static OffLineDownload 	instance;
	private static Context 			mContext;
	private String[] 				ids;
	private CacheFile 				chacheFile;
	/**
	 * Static cancel flag, checked between queued images and before chaining the next request;
	 * download resets it to false, and a null response sets it to true.
	 */
	private static boolean 			stop 									= false;
	/**
	 * Each download call increments this counter. Every request copies it, and its callback
	 * returns at once if the value no longer matches, so responses from an earlier run are
	 * dropped.
	 */
	private int 					generation 								= 0;
	/**
	 * Page size asked for in every request, and also the per-channel item count used to size
	 * progress steps.
	 */
	private final int 				newsCount 								= 20;
	/**
	 * num indexes ids for the channel in progress; percent counts progress in tenths of a percent,
	 * from 0 to 1000.
	 */
	private int 					num 									= 0, percent = 0;
	private int 					increment;

	/**
	 * Not synchronized. The Context from the first call is stored and kept for the life of the
	 * instance, and contexts passed to later calls are ignored.
	 */
	public static OffLineDownload getInstance(Context context) {
		if (instance == null) {
			mContext = context;
			instance = new OffLineDownload();
		}
		return instance;
	}

	/**
	 * Called from the request callbacks; repCode is 1 when a response object is null and 2 when an
	 * exception escapes the handling code.
	 */
	public interface OffLineDownLoadTaskListener {
		void onLoadProgress(Context context, int percent, String tip);

		void onLoadFinish(Context context);

		void onLoadFailed(Context context, int repCode);
		
		void onLoadCancel(Context context);
	}

	public void download(String[] ids, OffLineDownLoadTaskListener listener) {
		this.listener = listener;
		this.ids = ids;
		chacheFile = new CacheFile();
		// A null array logs and returns without any listener call; an empty array passes both
		// checks but starts nothing and reports nothing.
		if (ids == null) {
			Log4JHSS.e(TAG, "====ids is null===========");
			return;
		} else {
			stop = false;
			generation++;
			num = 0;
			percent = 0;
			if (ids.length > 0) {
				// Uses integer division, assuming newsCount items per channel. For example, 3
				// channels give 1000 / 60 = 16, so 60 items reach 960 before the final 100 report;
				// with more than 50 channels the increment is 0.
				increment = 1000 / (ids.length * newsCount);
				listener.onLoadProgress(mContext, 0,"");
				// Channels are fetched one after another. The next channel starts from the callback
				// of the previous channel's last list item, or at once when that channel has none.
				downloadChannelInfo(ids[num]);
			}
		}
	}
	
	public int getPercent() {
		return percent;
	}

	/**
	 * Used after a channel with no list items: it starts the next id, or after the last id it
	 * reports 100, finishes and resets percent.
	 */
	private void advanceChannel() {
		if (stop) {
			return;
		}
		if (num < ids.length - 1) {
			num++;
			downloadChannelInfo(ids[num]);
		} else {
			listener.onLoadProgress(mContext, 100, "");
			listener.onLoadFinish(mContext);
			percent = 0;
		}
	}

	/**
	 * 修改listener
	 * 
	 * @param listener
	 */
	public void setListener(OffLineDownLoadTaskListener listener) {
		// Lets a new listener be attached to a running download; the cache is created here if
		// download has not run yet.
		this.listener = listener;
		if (chacheFile == null) {
			chacheFile = new CacheFile();
		}
	}

	/**
	 * 停止下载
	 */
	public void stop() {
		// Sets the shared flag only and leaves generation unchanged, so callbacks already in
		// flight keep running until their next stop check.
		stop = true;
		percent = 0;
		num = 0;
	}

	/**
	 * 获取每个频道列表
	 * 
	 * @param id
	 */
	private void downloadChannelInfo(final String id) {
		// 屏幕尺寸
		String size = PhoneUtils.getScreenSizeD_H(mContext);
		// 发送切换频道请求
		final int run = generation;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("size", size);
		maps.put("channelid", id);
		maps.put("startnum", "1");
		maps.put("pagesize", String.valueOf(newsCount));
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,
				UrlStatic.ZIXUN_LIST, maps);
		// Also has the request layer write the list response to its cache.
		request.setWriteTocache(true);
		request.startAsynRequestObject(InformationByType.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {
					@Override
					public void objectLoaded(Object object) {
						if (run != generation) {
							return;
						}
						try {
							info = (InformationByType) object;
							if (info != null) {
								newsInfo = info.getResult();
								headInfo = info.getList();
								// 下载头条区域图片
								if (headInfo != null) {
									// Headline pictures are only queued by URL here;
									// ImageDownloader performs the actual download.
									for (int i = 0; i < headInfo.size(); i++) {
										if (stop) {
											return;
										}
										Log4JHSS.e(TAG, "====img url==========="
												+ UrlStatic.getPicUrl()
												+ headInfo.get(i).getTp());
										ImageDownloader
												.getInstance(mContext)
												.offLineDownload(
														UrlStatic.getPicUrl()
																+ headInfo
																		.get(i)
																		.getTp());
									}
									// 下载头条区域文字内容及该区域图片内容
									if (headInfo.size() > 0) {
										// Starts the headline detail chain from the first
										// headline. The chain proceeds on its own and does not
										// affect progress or channel advance.
										downloadHeaderReaderInfo(id,
												headInfo.get(0).getId(), 0,
												headInfo);
									}
								}
								// 下载列表区域图片
								if (newsInfo != null) {
									for (int i = 0; i < newsInfo.size(); i++) {
										if (stop) {
											return;
										}
										
										// A type "2" item queues its first picture and a type "3"
										// item its first three; items of any other type queue
										// nothing.
										if (newsInfo.get(i).getLx()
												.equals("2")) {
											Log4JHSS.e(TAG, "====img url==========="
													+ UrlStatic.getPicUrl()
													+ newsInfo.get(i).getTp()[0]);
											ImageDownloader
													.getInstance(mContext)
													.offLineDownload(
															UrlStatic.getPicUrl()
																	+ newsInfo
																			.get(i)
																			.getTp()[0]);
										} else if (newsInfo.get(i).getLx()
												.equals("3")) {
											Log4JHSS.e(TAG, "====img url==========="
													+ UrlStatic.getPicUrl()
													+ newsInfo.get(i).getTp()[0]);
											ImageDownloader
													.getInstance(mContext)
													.offLineDownload(
															UrlStatic.getPicUrl()
																	+ newsInfo
																			.get(i)
																			.getTp()[0]);
											ImageDownloader
													.getInstance(mContext)
													.offLineDownload(
															UrlStatic.getPicUrl()
																	+ newsInfo
																			.get(i)
																			.getTp()[1]);
											ImageDownloader
													.getInstance(mContext)
													.offLineDownload(
															UrlStatic.getPicUrl()
																	+ newsInfo
																			.get(i)
																			.getTp()[2]);
										}
									}
									// 下载列表区域文字内容及该区域图片内容
									if (newsInfo.size() > 0) {
										// The finish flag is true only when this is the last
										// channel and its list has a single item, because that one
										// detail page then ends the whole run.
										downloadReaderInfo(id, newsInfo.get(0)
												.getId(), 0, newsInfo,
												num == ids.length - 1
														&& newsInfo.size() == 1);
									} else {
										advanceChannel();
									}
								} else {
									advanceChannel();
								}
							} else {
								// A null list response stops the run and reports code 1; an
								// exception reports code 2 without setting stop.
								stop = true;
								listener.onLoadFailed(mContext, 1);
							}
						} catch (Exception e) {
							listener.onLoadFailed(mContext, 2);
						}
					}
				});
	}

	/**
	 * 保存标题列表点击跳转的详情页面数据
	 * 
	 * @param id
	 * @param infoId
	 * @param index
	 * @param newsInfo
	 * @param finish
	 *            true:最后一个频道区域的最后一个item
	 */
	private void downloadReaderInfo(final String id, final String infoId,
			final int index, final List newsInfo, final boolean finish) {
		// 屏幕尺寸
		String size = PhoneUtils.getScreenSizeD_H(mContext);
		final int run = generation;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("size", size);
		maps.put("channelid", id);
		maps.put("infoid", infoId);
		maps.put("startnum", "1");
		maps.put("pagesize", String.valueOf(newsCount));
		GalHttpRequest.requestWithURL(mContext, UrlStatic.ZIXUN_TEXT, maps)
				.startAsynRequestObject(InformationDetailByType.class,
						new GalHttpRequest.GalHttpLoadObjectCallBack() {
							@Override
							public void objectLoaded(Object object) {
								if (run != generation) {
									return;
								}
								try {
									InformationDetailByType result = (InformationDetailByType) object;
									if (result == null) {
										stop = true;
										listener.onLoadFailed(mContext, 1);
									} else {
										// Caches the detail page under the item id; only the first
										// entry of its result list is scanned for images.
										chacheFile.saveInfoDetailByType(infoId,
												result);
										ContenctParagraphBean[] zw;
										InformationDetail tempInfo = result
												.getResult().get(0);
										zw = tempInfo.getZw();
										if (zw != null) {
											for (int i = 0; i < zw.length; i++) {
												// Paragraphs of type "i" are images, and their URL
												// is appended to the picture base URL.
												if (zw[i].getType().equals("i")) {
													Log4JHSS.e(TAG,
															"====content img url==========="
																	+ UrlStatic
																			.getPicUrl()
																	+ zw[i]
																			.getUrl());
													ImageDownloader
															.getInstance(
																	mContext)
															.offLineDownload(
																	UrlStatic
																			.getPicUrl()
																			+ zw[i]
																					.getUrl());
												}
											}

										}
										// The caller sets this flag only for the very last item of
										// the last channel, so this branch ends the run.
										if (finish) {
											listener.onLoadProgress(mContext,
													100,"");
											listener.onLoadFinish(mContext);
											percent = 0;
										} else {
											if (!stop) {
												// Chains to the next item. The flag passed on
												// becomes true when the next item is the last of the
												// last channel; for example, with 2 channels of 20
												// items, that is channel index 1 and next index 19.
												// A null next id ends the chain here.
												if (index < newsInfo.size() - 1) {
													String nextId = ((Information) newsInfo
															.get(index + 1))
															.getId();
													if (nextId != null) {
														if (num == ids.length - 1
																&& index + 1 == newsInfo
																		.size() - 1) {
															downloadReaderInfo(
																	id, nextId,
																	index + 1,
																	newsInfo,
																	true);
														} else {
															downloadReaderInfo(
																	id, nextId,
																	index + 1,
																	newsInfo,
																	false);
														}
													}
												} else if (index == newsInfo
														.size() - 1) {
													// Reached at a channel's last item; the last channel
													// never gets here, because its last item carries the
													// finish flag.
													if (stop) {
														return;
													}
													if (num < ids.length - 1) {
														num++;
														downloadChannelInfo(ids[num]);
													} 
												}
												// Percent rises once per completed non-final detail
												// page, is capped at 1000 and is reported in whole
												// percent. For example, with a step of 16 the first
												// item reports 1 and the second reports 3.
												percent = percent + increment;
												if (percent > 1000) {
													percent = 1000;
												}
												listener.onLoadProgress(mContext,
														percent / 10, "");
											}
										}
									}

								} catch (Exception e) {
									listener.onLoadFailed(mContext, 2);
								}
							}
						});
	}

	/**
	 * 保存头条区域数据
	 * 
	 * @param id
	 * @param infoId
	 * @param index
	 * @param newsInfo
	 */
	private void downloadHeaderReaderInfo(final String id,
			final String infoId, final int index, final List newsInfo) {
		// 屏幕尺寸
		String size = PhoneUtils.getScreenSizeD_H(mContext);
		// The headline chain also captures the generation, so it stops silently when a newer
		// download starts.
		final int run = generation;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("size", size);
		maps.put("channelid", id);
		maps.put("infoid", infoId);
		maps.put("startnum", "1");
		maps.put("pagesize", String.valueOf(newsCount));
		GalHttpRequest.requestWithURL(mContext, UrlStatic.ZIXUN_TEXT, maps)
				.startAsynRequestObject(InformationDetailByType.class,
						new GalHttpRequest.GalHttpLoadObjectCallBack() {
							@Override
							public void objectLoaded(Object object) {
								if (run != generation) {
									return;
								}
								try {
									InformationDetailByType result = (InformationDetailByType) object;
									if (result == null) {
										stop = true;
										listener.onLoadFailed(mContext, 1);
									} else {
										chacheFile.saveInfoDetailByType(infoId,
												result);
										ContenctParagraphBean[] zw;
										InformationDetail tempInfo = result
												.getResult().get(0);
										zw = tempInfo.getZw();
										if (zw != null) {
											for (int i = 0; i < zw.length; i++) {
												if (zw[i].getType().equals("i")) {
													Log4JHSS.e(TAG,
															"===top content img url==========="
																	+ UrlStatic
																			.getPicUrl()
																	+ zw[i]
																			.getUrl());
													ImageDownloader
															.getInstance(
																	mContext)
															.offLineDownload(
																	UrlStatic
																			.getPicUrl()
																			+ zw[i]
																					.getUrl());
												}
											}

										}
										// Follows the headlines one at a time until the list ends,
										// stop is set or a null id appears; this chain never
										// reports progress or completion.
										if (!stop) {
											if (index < newsInfo.size() - 1) {
												String nextId = ((HeadLines) newsInfo
														.get(index + 1)).getId();
												if (nextId != null) {
													downloadHeaderReaderInfo(id,
															nextId, index + 1,
															newsInfo);
												}
											}
										}
									}

								} catch (Exception e) {
									// As in the list chain, an exception here reports code 2 but
									// does not set stop.
									listener.onLoadFailed(mContext, 2);
								}
							}
						});
	}

}
