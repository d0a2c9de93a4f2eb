/*
 * Bridge object whose @JavascriptInterface methods let the article page's script read fields from
 * the shared ArticleInfo, fetch images, open a large image and jump to another article. Reads come
 * straight from ArticleInfo, so they return whatever the activity last loaded. forward only
 * rewrites the ids and posts message 101, and the activity's handler then performs the reload.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.pojo.InformationDetailHtmlImg;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TimeUtil;

public class DownLoadImageBySrc {
    private ArticleUtil articleUtil;
    Context ctx;
    Handler mHandlerNum; //加载 数量 handler
    ContentViewActivity.ArticleInfo articleInfo;


    public DownLoadImageBySrc(Context ctx, ContentViewActivity.ArticleInfo articleInfo, ArticleUtil articleUtil, Handler mHandlerNum) {
        this.ctx = ctx;
        this.articleInfo = articleInfo;
        this.articleUtil = articleUtil;
        this.mHandlerNum = mHandlerNum;
    }

    /**
     * Removes CR LF pairs, then lone CR, then lone LF, so "a\r\nb\nc" becomes "abc". The cleaned
     * text is written back into content, which must not be null.
     */
    private String showNewsContent() {
        articleInfo.content = articleInfo.content.replaceAll("\r\n", "");
        articleInfo.content = articleInfo.content.replaceAll("\r", "");
        articleInfo.content = articleInfo.content.replaceAll("\n", "");
        return articleInfo.content;
    }

    /**
     * 跳转到另一篇文章
     */
    @JavascriptInterface
    public void forward(String id, String channelId) {
        // An empty id or channel makes this a no-op. Bridge calls arrive off the UI thread, so the
        // reload is posted to the handler as 101 rather than run here; dateTime is cleared for the
        // new article.
        if (StringUtil.isEmpty(id) || StringUtil.isEmpty(channelId))
            return;
        articleInfo.channelId = channelId;
        articleInfo.articalId = id;
        articleInfo.dateTime = "";
        mHandlerNum.sendEmptyMessage(101);
    }

    @JavascriptInterface
    public String getBody() {
        return showNewsContent();
    }

    @JavascriptInterface
    public int getBodyFontSize() {
        return (int) UserInfoUtil.getInstanse(ctx).getTextSize();
    }

    @JavascriptInterface
    public String getSource() {
        return articleInfo.source;
    }

    @JavascriptInterface
    public String getTime() {
        // An empty publish time returns "" without being parsed.
        return StringUtil.isEmpty(articleInfo.publicTime) ?"" : TimeUtil.parserTime(articleInfo.publicTime);
    }

    @JavascriptInterface
    public String getTitle() {
        return articleInfo.strTitle;
    }

    /**
     * 下载网页中的图片
     */
    @JavascriptInterface
    public void loadWebImage() {
        if (articleInfo.needDownImgList != null && articleInfo.needDownImgList.size() > 0) {
            // Does nothing when there is no list to download. Each finished image passes its
            // source and cache file to ArticleUtil, which sets it on the page.
            ImageDownloader.getInstance(ctx).imageDown(articleInfo.needDownImgList, new ImageDownloader.ImageDownBack() {
                @Override
                public void callback(final String src, final String saveFileName) {
                    articleUtil.setImageSrc(src, ImageDownloader.getImageCacheFile(saveFileName));
                }
            });
        }
    }

    /**
     * 查看大图
     *
     * @param src 图片的key
     */
    @JavascriptInterface
    public void showBigImage(String src, String title) {
        // Opens the first image whose key equals src, as a one-element array at index 0 with its
        // jj text as the description. An empty src or no matching key does nothing.
        if (!"".equals(src)) {
            int size = articleInfo.listContentImgBean.size();
            String[] bigImages = new String[1];
            String[] descriptions = new String[1];
            for (int i = 0; i < size; i++) {
                InformationDetailHtmlImg imgBean = articleInfo.listContentImgBean.get(i);
                if (src.equals(imgBean.getKey())) {
                    bigImages[0] = imgBean.getUrl();
                    descriptions[0] = imgBean.getJj();//描述
                    ImageSwitcherActivity.invotoImgSwitcher(ctx, articleInfo.strTitle, 0, bigImages, descriptions);
                    return;
                }
            }
        }
    }
}
