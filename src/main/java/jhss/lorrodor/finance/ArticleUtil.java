/*
 * Prepares a news article for display in a WebView. It fills the shared ArticleInfo from a
 * downloaded or cached detail result. It then swaps each image key in the article body for img
 * markup that points at a cached file or a default picture, and loads a day or night HTML template
 * from the app assets. initWebView sets up the WebView and exposes a DownLoadImageBySrc object to
 * page scripts under the name news; later calls reach the page's script functions through
 * javascript: URLs. The usual order is initWebView, then isDownLoadNewsData to choose between
 * cache and download, then onLoadHtml, with saveArticalInfo writing the detail back to the cache.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.InformationDetailHtml;
import jhss.lorrodor.finance.pojo.InformationDetailHtmlImg;
import jhss.lorrodor.finance.pojo.InformationDetailhtmlContent;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;

public class ArticleUtil
{
	/**
	 * These file names are used as img src values without a file: prefix; the two defaults are
	 * shown for pictures that are not yet in the image cache.
	 */
	public static final String maginfierIMg = "Magnifier.png";
	public static final String defaultImg_center = "top_def.png";
	public static final String defaultImg_right = "default_pic.png";
	/**
	 * 用户选择的夜间、白天模式
	 */
	Boolean dayNightMode;

	/**
	 * 用户选择的显示模式，无图模式，有图模式
	 */
	public boolean isNoPicMode = false;
	/**
	 * Receives message 100 once getCurrentDetail has filled the article's text fields and counts;
	 * it is also handed to the script interface.
	 */
	Handler mHandlerNum;
	private final static String NIGHT_TEMPLATE_HTML = "file:///android_asset/ncontenthtml.html";
	private final static String DAY_TEMPLATE_HTML = "file:///android_asset/contenthtml.html";
	/**
	 * Template URL that onLoadHtml loads; refreshDayNightMode switches it between the two asset
	 * pages.
	 */
	private String strContentHtml = DAY_TEMPLATE_HTML;
	private CacheFile cacheFile = new CacheFile();
	/**
	 * Lock shared by callJavascript and setImageSrc, so building and loading one javascript: URL
	 * is not interleaved with another call from a different thread.
	 */
	public Object obj = new Object();

	public JhssWebView mWebView;

	Context ctx;

	/**
	 * Screen width, read once in the constructor; it picks the img size class in both markup
	 * builders.
	 */
	private int str_screenSizeWidth;

	ContentViewActivity.ArticleInfo articleInfo;

	public ArticleUtil(Context ctx, JhssWebView mWebView, ContentViewActivity.ArticleInfo articleInfo, Handler mHandlerNum)
	{
		this.ctx = ctx;
		this.mWebView = mWebView;
		this.articleInfo = articleInfo;
		this.mHandlerNum = mHandlerNum;
		str_screenSizeWidth = PhoneUtils.getScreenWidth(ctx);
		// No-picture mode is copied once here, so a later change of BaseApplication.noPicMode does
		// not reach this instance.
		isNoPicMode = BaseApplication.noPicMode;
	}

	/**
	 * 通过WebView调用javascript函数
	 * @param function 需要调用的javascript函数名称
	 */
	public void callJavascript(String function)
	{
		// Example: the function name initialize loads the URL javascript: initialize();. The name
		// goes into the script as it stands.
		synchronized (obj)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("javascript: ");
			sb.append(function + "();");
			mWebView.loadUrl(sb.toString());
		}
	}

	/**
	 * 判断内容详情显示模式，无图模式，有图模式。
	 * @param content 新闻内容字符
	 * @return 设置了内容显示图片模式的内容字符
	 */
	public String addContentHtmlCode(String content)
	{
		// Without image beans the body is returned untouched, and needDownImgList keeps whatever
		// it held before.
		if (articleInfo.listContentImgBean == null || articleInfo.listContentImgBean.size() <= 0)
		{
			return content;
		}
		String code = "";
		String key = "";
		int size = articleInfo.listContentImgBean.size();
		// Rebuilt on each call, it collects the beans whose picture is not yet in the image cache;
		// in no-picture or 2G mode it is emptied again below.
		articleInfo.needDownImgList = new ArrayList<InformationDetailHtmlImg>();
		for (int i = 0; i < size; i++)
		{
			InformationDetailHtmlImg bean = articleInfo.listContentImgBean.get(i);
			String path = ImageDownloader.getImageCacheFile(bean.getUrl());
			key = bean.getKey();
			// 判断缓存内是否存在。不存在则用默认。
			if (null == path || "".equals(path))
			{
				// A missing picture falls back to a default file chosen by template: 232 uses
				// default_pic.png and 231 uses top_def.png. With any other template the path stays
				// empty, but the bean is still listed.
				if ("232".equals(articleInfo.templateType))
				{
					path = defaultImg_right;
				} else if ("231".equals(articleInfo.templateType))
				{
					path = defaultImg_center;
				}
				articleInfo.needDownImgList.add(bean);
			}

			// 设置显示模式
			if (isNoPicMode || BaseApplication.is2G)
			{
				// In no-picture or 2G mode nothing is listed and the code is empty, so
				// newsContentReplaceByHtml leaves the key text in the body unchanged.
				articleInfo.needDownImgList.clear();
				code = "";
			} else
			{
				if ("232".equals(articleInfo.templateType))
				{// 左图右文
					code = getHtmlRightCode(key, path);
				} else if ("231".equals(articleInfo.templateType))
				{ // 图片居中
					code = getHtmlCententCode(key, path);
				} else
				{
					// Other templates clear both the key and the code, which also turns the
					// replacement below into a no-op.
					code = "";
					key = "";
				}
			}
			// Each bean's replacement runs on the output of the previous one, so the keys are
			// replaced in turn.
			content = newsContentReplaceByHtml(content, key, code);
		}
		return content;
	}

	/**
	 * 从本地缓存中获取新闻详情。
	 * @return 缓存的资讯详情
	 */
	public InformationDetailHtml getInfoDetailHtmlFromLocal()
	{
		// Reads the detail that saveArticalInfo stored under the article id; the cast assumes that
		// is the type kept there.
		return (InformationDetailHtml) cacheFile.getCacheRootPojo(CacheFile.NEWS_CACHE, articleInfo.articalId);
	}

	/**
	 * 设置当前文章的详情
	 * @param listBean 资讯列表数据
	 * @param index  文章的位置
	 */
	public void getCurrentDetail(List<InformationDetailhtmlContent> listBean, int index)
	{
		if (null != listBean)
		{
			// The index must lie within the list; the code checks only for null.
			InformationDetailhtmlContent infoDetailBean = listBean.get(index);
			articleInfo.publicTime = infoDetailBean.getSj();
			articleInfo.mtime = infoDetailBean.getXgsj();
			articleInfo.strTitle = infoDetailBean.getCbt();
			articleInfo.templateType = infoDetailBean.getLx();
			articleInfo.source = infoDetailBean.getLy();
			articleInfo.content = infoDetailBean.getZw();
			articleInfo.numCritics = infoDetailBean.getCn();
			articleInfo.summary = infoDetailBean.getJj();
			try
			{
				// Integer.parseInt throws NumberFormatException for null as well as for
				// non-numeric text, so either case counts as 0 praises; the comment count below
				// works the same way.
				articleInfo.numPraise = Integer.parseInt(infoDetailBean.getZn());
			} catch (NumberFormatException e)
			{
				articleInfo.numPraise = 0;
			}
			try
			{
				articleInfo.numComment = Integer.parseInt(infoDetailBean.getPlnum());
			} catch (NumberFormatException e)
			{
				articleInfo.numComment = 0;
			}
			articleInfo.shareAddressUrl = infoDetailBean.getWeburl();
			// Message 100 is sent once the text fields and counts are set, before the image list
			// is replaced.
			mHandlerNum.sendEmptyMessage(100);

			articleInfo.listContentImgBean = infoDetailBean.getTp();

			/* 图片地址加上服务器地址前缀。 */
			for (int i = 0; (articleInfo.listContentImgBean != null) && (i < articleInfo.listContentImgBean.size()); i++)
			{
				InformationDetailHtmlImg mInformationDetailHtmlImg = articleInfo.listContentImgBean.get(i);
				// The prefix is added to whatever URL the bean holds, so running this twice over
				// the same beans would prefix them twice.
				mInformationDetailHtmlImg.setUrl(UrlStatic.getPicUrl() + mInformationDetailHtmlImg.getUrl());
				articleInfo.listContentImgBean.set(i, mInformationDetailHtmlImg);
			}
		}
	}

	public String getStrContentHtml()
	{
		return strContentHtml;
	}

	public void getNewsContentImageInfo()
	{
		// Calls the template's initialize() script function.
		mWebView.loadUrl("javascript: initialize()");
	}

	/**
	 * Builds a centered image block for template 231. An empty id or path yields an empty string,
	 * which newsContentReplaceByHtml then skips. The id and path are HTML-encoded, the path gets a
	 * file: prefix, and a tap calls zoomOut in the page.
	 */
	public String getHtmlCententCode(String imgId, String realImagePath)
	{
		StringBuilder sb = new StringBuilder();
		if (!"".equals(imgId) && !"".equals(realImagePath))
		{
			sb.append("<div ");
			sb.append("class=\"imgall_big\" ");
			sb.append(" >");

			sb.append("<img ");
			// Example: a 720-pixel screen falls between the bounds and gets imgall480; a width of
			// 320 or less gets imgall320, and 800 or more gets imgall800.
			if (str_screenSizeWidth <= 320)
			{
				sb.append("class=\"imgall320\" ");
			} else if (str_screenSizeWidth >= 800)
			{
				sb.append("class=\"imgall800\" ");
			} else
			{
				sb.append("class=\"imgall480\" ");
			}
			sb.append("class=\"img\" ");
			sb.append("id=\"");
			sb.append(TextUtils.htmlEncode(imgId));
			sb.append("\" ");
			sb.append("src=\"");
			sb.append("file:" + TextUtils.htmlEncode(realImagePath));
			sb.append("\" ");
			sb.append("onclick=\"zoomOut(this)\" ");
			sb.append("style=\"display:block;background-repeat:no-repeat;\">");
			sb.append("</img> ");
			sb.append("</div>");
		}
		return sb.toString();
	}

	/**
	 * 生成左图右文模板中带放大镜图标的图片代码。
	 * @param imgId
	 * @param realImagePath
	 * @return
	 */
	public String getHtmlRightCode(String imgId, String realImagePath)
	{
		StringBuilder sb = new StringBuilder();
		if (!"".equals(imgId) && !"".equals(realImagePath))
		{
			sb.append("<div ");
			sb.append("class=\"imgall pos_re\" ");
			sb.append(" >");
			
			// Magnifier icon laid over the picture, given by bare file name so that it resolves
			// against the template's location.
			sb.append(" <img ");
			sb.append("class=\"pos_ab\" ");
			sb.append("src=\"");
			sb.append(ArticleUtil.maginfierIMg);
			sb.append("\" />");

			sb.append("<img ");
			// Uses the same width bounds as the centered block, with the classes img320, img480
			// and img800.
			if (str_screenSizeWidth <= 320)
			{
				sb.append("class=\"img320\" ");
			} else if (str_screenSizeWidth >= 800)
			{
				sb.append("class=\"img800\" ");
			} else
			{
				sb.append("class=\"img480\" ");
			}
			sb.append("id=\"");
			sb.append(TextUtils.htmlEncode(imgId));
			sb.append("\" ");
			sb.append("src=\"");
			sb.append("file:" + TextUtils.htmlEncode(realImagePath));
			sb.append("\" ");
			// 点击图片放大
			sb.append("onclick=\"zoomOut(this)\" ");
			sb.append("style=\"display:block;background-repeat:no-repeat;\">");
			sb.append("</img> ");

			sb.append("</div>");
		}
		return sb.toString();
	}

	/**
	 * 将新闻内容中的图片标签替换为图片的html代码。
	 * @param newsContent  新闻的html代码。
	 * @param imgId   图片id标签。
	 * @param realImagePath  替换用的图片html代码。
	 * @return 替换后的新闻内容，任一参数为空时返回原内容。
	 */
	public String newsContentReplaceByHtml(String newsContent, String imgId, String realImagePath)
	{
		// Any empty argument returns the content unchanged; addContentHtmlCode relies on this to
		// skip images in no-picture mode and for unknown templates.
		if (!"".equals(newsContent) && !"".equals(imgId) && !"".equals(realImagePath))
		{
			// imgId and the code are both taken literally. Every match is replaced.
			return newsContent.replace(imgId, realImagePath);
		}
		return newsContent;
	}

	public void initWebView(WebChromeClient webChromeClient)
	{

		// Sets the template and background from the saved night-mode flag before the page is first
		// loaded.
		refreshDayNightMode(UserInfoUtil.getInstanse(ctx).getNightMode());

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		// Caching is off here and the cache is cleared below, so each load of the template reads
		// the asset afresh.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		// 支持JavaScript重新打开一个窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Page scripts reach DownLoadImageBySrc as news; it shares this ArticleUtil, the article
		// info and the handler.
		mWebView.addJavascriptInterface(new DownLoadImageBySrc(ctx, articleInfo, this, mHandlerNum), "news"); // 通过addJavascriptInterface()将Java对象映射到JS对象
		mWebView.setScrollBarStyle(1);
		mWebView.clearCache(true);

		mWebView.setWebChromeClient(webChromeClient);

		mWebView.setWebViewClient(new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true keeps the WebView from following any link the page navigates to.
				return true;
			}

		});
	}

	public boolean isCacheExist()
	{
		// A cache counts only when it holds exactly one result entry.
		if (articleInfo.infoDetailHtml != null && articleInfo.infoDetailHtml.getResult().size() == 1) { return true; }
		return false;
	}

	/**
	 * 判断是否下载新闻详情。
	 * @return true 表示需要下载新闻详情。false 不需要下载信息详情。
	 */
	public boolean isDownLoadNewsData()
	{
		boolean shouldDownLoadHtml = true;
		// 判断缓存是否存在。
		if (isCacheExist())
		{
			articleInfo.listContentBean = articleInfo.infoDetailHtml.getResult();
			// 判断是否更新过。
			InformationDetailhtmlContent mInformationDeatil = articleInfo.listContentBean.get(0);
			// The cache is reused when the passed time is empty or equals the cached entry's
			// change time; a different non-empty time makes the article download again.
			if (!StringUtil.isEmpty(articleInfo.dateTime) && !mInformationDeatil.getXgsj().equals(articleInfo.dateTime))
			{
				shouldDownLoadHtml = true;
			} else
			{
				shouldDownLoadHtml = false;
			}
		} else
		{
			shouldDownLoadHtml = true;
		}
		return shouldDownLoadHtml;
	}

	public void onLoadHtml(InformationDetailHtml mInfoDetailHtml)
	{
		// With a null result the fields are left as they were, but the template is still loaded.
		if (mInfoDetailHtml != null)
		{
			/* 赋值属性。文章数*/
			articleInfo.numArticles = mInfoDetailHtml.getNum();
			// getCurrentDetail must run before addContentHtmlCode, since it sets the template type
			// and the prefixed image list that the markup depends on.
			articleInfo.listContentBean = mInfoDetailHtml.getResult();
			/* 显示数组的第一个文章*/
			getCurrentDetail(articleInfo.listContentBean, 0);
			//设置显示模式
			articleInfo.content = addContentHtmlCode(articleInfo.content);
		}
		// 显示数据
		mWebView.loadUrl(strContentHtml);
	}
	/**
	 * 刷新夜间白天模式。
	 * @param nowDayNightMode true 为夜间模式
	 */
	public void refreshDayNightMode(boolean nowDayNightMode)
	{
		// 首次设置或模式改变时刷新
		boolean needRefresh = dayNightMode == null || nowDayNightMode != dayNightMode;
		// Checking for null first avoids unboxing the unset Boolean; the template and background
		// change only on the first call or on a real switch.
		dayNightMode = nowDayNightMode;
		if (needRefresh)
		{
			if (dayNightMode)
			{
				strContentHtml = NIGHT_TEMPLATE_HTML;
				mWebView.setBackgroundColor(Color.parseColor("#0e0e0e"));
			} else
			{
				strContentHtml = DAY_TEMPLATE_HTML;
				mWebView.setBackgroundColor(Color.parseColor("#f5f5f5"));
			}
		}
	}

	/**
	 * 保存资讯详情数据。
	 */
	public void saveArticalInfo()
	{
		// Stores infoDetailHtml under the article id, the same key that getInfoDetailHtmlFromLocal
		// reads.
		cacheFile.saveRootPojo(CacheFile.NEWS_CACHE, articleInfo.articalId, articleInfo.infoDetailHtml);
	}

	public void setImageSrc(String imId, String localReal)
	{
		synchronized (obj)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("javascript: ");
			// Both values are escaped for a single-quoted script string; a null value turns into
			// the text null through string concatenation.
			sb.append("setImgSrc('" + escapeJsString(imId) + "','" + escapeJsString(localReal) + "');");
			mWebView.loadUrl(sb.toString());
		}
	}

	private static String escapeJsString(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuilder out = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\':
					out.append("\\\\");
					break;
				case '\'':
					out.append("\\'");
					break;
				case '"':
					out.append("\\\"");
					break;
				case '\n':
					out.append("\\n");
					break;
				case '\r':
					out.append("\\r");
					break;
				case '\u2028':
					out.append("\\u2028");
					break;
				case '\u2029':
					out.append("\\u2029");
					break;
				case '<':
					out.append("\\u003C");
					break;
				case '>':
					out.append("\\u003E");
					break;
				case '%':
					out.append("\\u0025");
					break;
				default:
					out.append(c);
			}
		}
		return out.toString();
	}
}
