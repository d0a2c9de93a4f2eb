/*
 * Methods exposed to JavaScript in a WebView showing forum article content. They let the page open
 * a reader for a category and title, fetch the article body with line breaks removed, and read the
 * user's text size.
 */
package jhss.lorrodor.finance.forum;

import android.content.Context;
import android.webkit.JavascriptInterface;

import jhss.lorrodor.finance.ContentViewActivity;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.util.StringUtil;

public class JSBride4ForumNewsContent {
    Context ctx;
    ContentViewActivity.ArticleInfo articleInfo;

    public JSBride4ForumNewsContent(Context ctx, ContentViewActivity.ArticleInfo articleInfo) {
        this.ctx = ctx;
        this.articleInfo = articleInfo;
    }

    @JavascriptInterface
    public void forward(String category, String title) {
        // Opens the reader only when both category and title are non-empty.
        if (!StringUtil.isEmpty(category) && !StringUtil.isEmpty(title)) {
            ContentViewActivity.invotoReader(ctx, title, category, "", false);
        }
    }

    @JavascriptInterface
    public String getBody() {
        // Removes every CRLF, CR and LF, e.g. "a\r\nb" becomes "ab", and stores the result back
        // into articleInfo.
        articleInfo.content = articleInfo.content.replaceAll("(\r\n)|(\r)|(\n)", "");
        return  articleInfo.content;
    }

    @JavascriptInterface
    public int getBodyFontSize() {
        // The stored text size is cast to int, dropping any fractional part.
        int textSize = (int)UserInfoUtil.getInstanse(ctx).getTextSize();
        return textSize;
    }
}
