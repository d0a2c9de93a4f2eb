/*
 * Holds a page of talk posts along with an article count and an advert list, and prepares the
 * posts for display. initPraiseAndTime joins every post's aid into one comma-separated string and
 * passes it to GalDBHelper.getPraisePostIds. It marks each post whose aid is in the returned set,
 * then fills in each post's formatted update time and praise-count text.
 */
package jhss.lorrodor.finance.pojo;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jhss.lorrodor.finance.http.GalDBHelper;

public class NewsTalk extends RootPojo {

    private Integer article_num;
    private List<TalkInfo> talkList;
    private List<Advert> advertList;
    private static final String pattern = "MM-dd HH:mm:ss";
    /**
     * This formatter is static and shared by every instance, and SimpleDateFormat is not
     * thread-safe, so calls to initLastModifyTime from several threads at once would all use this
     * one object.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);

    public NewsTalk() {
    }

    public List<Advert> getAdvertList() {
        return advertList;
    }

    public Integer getArticle_num() {
        return article_num;
    }

    public List<TalkInfo> getTalkList() {
        return talkList;
    }

    /**
     * Date treats update_time as epoch milliseconds, and the result is formatted in the default
     * time zone as MM-dd HH:mm:ss, with no year. A null update_time throws NullPointerException
     * when it is unboxed.
     */
    public void initLastModifyTime(TalkInfo chatInfo) {
        Long time = chatInfo.getUpdate_time();
        Date date = new Date(time.longValue());
        String timeStr = dateFormat.format(date);
        chatInfo.uTimeStr = timeStr;
    }

    public void initPraiseAndTime(Context context) {
        // Returns before touching the database when there are no posts.
        if (getTalkList() == null || getTalkList().isEmpty()) return;
        StringBuilder sb = new StringBuilder();
        List<TalkInfo> talkList = getTalkList();
        // The first aid is appended before the loop so that commas go only between ids; for
        // example, aids 7, 9 and 12 give "7,9,12".
        sb.append(talkList.get(0).getAid());
        int size = talkList.size();
        for (int i = 1; i < size; i++) {
            sb.append(",").append(talkList.get(i).getAid());
        }

        GalDBHelper dbHelper = GalDBHelper.getInstance(context);
        Set<Long> postIds = dbHelper.getPraisePostIds(sb.toString());

        // Each post is marked as praised only if its aid is in the returned set. Every post gets
        // uTimeStr and praiseNumStr filled whether or not it matched.
        for (TalkInfo chatInfo : talkList) {
            if (postIds.contains(chatInfo.getAid())) {
                chatInfo.setPraised();
            }

            //格式化聊股最后修改时间
            initLastModifyTime(chatInfo);
            //计算聊股赞个数
            chatInfo.praiseNumStr = String.valueOf(chatInfo.getUp_num());
        }
    }

    public void setAdvertList(List<Advert> advertList) {
        this.advertList = advertList;
    }

    public void setArticle_num(Integer article_num) {
        this.article_num = article_num;
    }

    public void setTalkList(List<TalkInfo> talkList) {
        this.talkList = talkList;
    }
}
