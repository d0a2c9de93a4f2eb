package jhss.lorrodor.finance.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.welrara.base.util.StringUtil;

import java.util.ArrayList;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.JhssWebView;
import jhss.lorrodor.finance.OfflineRead.OfflineNewsStore;
import jhss.lorrodor.finance.pojo.InfoNumBeanListWrapper.InfoNumBean;
import jhss.lorrodor.finance.pojo.InformationDetailHtml;
import jhss.lorrodor.finance.pojo.InformationDetailHtmlImg;
import jhss.lorrodor.finance.pojo.InformationDetailhtmlContent;
import jhss.lorrodor.finance.util.TimeUtil;

/**
 * Shows an article's detail in the article page's web view, and keeps it for reading offline.
 * The page's script reaches it as "news": forward(id, channelId) opens another article in the
 * same page (handler message 101). A detail shown sends message 100 (its counts).
 */
public class NewsWebHelper {

	public final JhssWebView contentView;
	private final Activity activity;
	private final ContentViewActivity.ArticleInfo articleInfo;
	private final Handler handler;
	private final OfflineNewsStore store = new OfflineNewsStore();
	private boolean fromSource;
	private boolean ready;

	public NewsWebHelper(Activity activity, JhssWebView webView, ContentViewActivity.ArticleInfo articleInfo,
			Handler handler) {
		this.activity = activity;
		this.contentView = webView;
		this.articleInfo = articleInfo;
		this.handler = handler;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void bind(WebChromeClient chromeClient, WebViewClient webViewClient, boolean fromSource) {
		this.fromSource = fromSource;
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.setWebChromeClient(chromeClient);
		contentView.setWebViewClient(webViewClient);
		contentView.addJavascriptInterface(this, "news");
	}

	/** Opens another article in this page. */
	@JavascriptInterface
	public void forward(String id, String channelId) {
		if (StringUtil.isEmpty(id) || StringUtil.isEmpty(channelId)) {
			return;
		}
		articleInfo.infoId = id;
		articleInfo.channelId = channelId;
		articleInfo.publishTime = "";
		handler.sendEmptyMessage(101);
	}

	/** Whether a detail is shown. */
	public boolean isReady() {
		return ready;
	}

	public boolean hasCachedDetail() {
		return getCachedDetail() != null;
	}

	public InformationDetailHtml getCachedDetail() {
		return store.get(articleInfo.infoId);
	}

	/** A kept detail is final only when it has the change time the list gave (xgsj). */
	public boolean needsFetch() {
		InformationDetailHtml cached = getCachedDetail();
		return cached == null || StringUtil.isEmpty(articleInfo.publishTime)
				|| !articleInfo.publishTime.equals(cached.getResult().get(0).getXgsj());
	}

	/** The article comes from its source's web address (lx 233): that address is shown. */
	public void setFromSource(boolean fromSource) {
		this.fromSource = fromSource;
		String url = articleInfo.shareUrl;
		if (fromSource && ready && !StringUtil.isEmpty(url)) {
			contentView.loadUrl(url);
		}
	}

	/** Shows the detail (an empty page for none) and keeps it offline. */
	public void setDetail(InformationDetailHtml detail) {
		ready = false;
		if (detail == null || detail.getResult() == null || detail.getResult().isEmpty()) {
			contentView.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "utf-8", null);
			return;
		}
		InformationDetailhtmlContent c = detail.getResult().get(0);
		articleInfo.title = c.getCbt();
		articleInfo.summary = c.getJj();
		articleInfo.content = c.getZw() == null ? "" : c.getZw().replaceAll("<[^>]*>", "");
		articleInfo.shareUrl = c.getWeburl();
		articleInfo.sourceName = c.getLy();
		articleInfo.pubTime = c.getSj();
		articleInfo.contentList = detail.getResult();
		articleInfo.imageList = c.getTp();
		if (articleInfo.numBeans == null) {
			InfoNumBean counts = new InfoNumBean();
			counts.setZn(c.getZn());
			counts.setPlnum(c.getPlnum());
			counts.setCn(c.getCn());
			articleInfo.numBeans = new ArrayList<InfoNumBean>();
			articleInfo.numBeans.add(counts);
		}
		store.save(articleInfo.channelId, articleInfo.infoId, fromSource ? 2 : 0, detail);
		ready = true;
		if (fromSource && !StringUtil.isEmpty(c.getWeburl())) {
			contentView.loadUrl(c.getWeburl());
		} else {
			contentView.loadDataWithBaseURL("file:///android_asset/", html(c), "text/html", "utf-8", null);
		}
		handler.sendEmptyMessage(100);
	}

	/** Title, source and time, then the body with each picture's key replaced by the picture. */
	private String html(InformationDetailhtmlContent c) {
		String body = c.getZw() == null ? "" : c.getZw();
		if (c.getTp() != null) {
			for (InformationDetailHtmlImg img : c.getTp()) {
				body = body.replace(img.getKey(), "<p><img src=\"http://" + BaseApplication.getPicIp() + img.getUrl()
						+ "\" width=\"100%\"/><br/>" + (img.getJj() == null ? "" : img.getJj()) + "</p>");
			}
		}
		return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body><h2>" + c.getCbt()
				+ "</h2><p class=\"meta\">" + (c.getLy() == null ? "" : c.getLy()) + " "
				+ (c.getSj() == null ? "" : TimeUtil.parserTime(c.getSj())) + "</p>" + body
				+ "</body></html>";
	}

	/** The page's colours in the current day or night mode. */
	public void applyStyles() {
		contentView.loadUrl(BaseApplication.nightMode
				? "javascript:document.body.style.background='#1e1e1e';document.body.style.color='#b0b0b0';"
				: "javascript:document.body.style.background='#ffffff';document.body.style.color='#222222';");
	}

	/** In the no-picture mode the page's pictures are hidden. */
	public void applyScripts() {
		if (BaseApplication.noPicMode) {
			contentView.loadUrl("javascript:for(var i of document.images)i.style.display='none';");
		}
	}
}
