/*
 * Talk entry with boxed counters and ids, filled through setters. As a PraiseUtil.Praiseable it
 * reports up_num as the praise count with null read as zero. It uses _id as the praised object's
 * id and keeps a local flag that setPraised switches on.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;

import jhss.lorrodor.finance.PraiseUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title:TalkBean.java
 * @Package:jhss.lorrodor.finance.pojo
 */
public class TalkBean implements pojoInterface, Serializable, PraiseUtil.Praiseable {

    /**
     * Not transient, so unlike RootPojo's TAG it is written when the object is serialized.
     */
    private final String TAG = this.getClass().getSimpleName();

    private int article_src;
    private Integer comment_num;
    private String context;
    private Long create_time;
    private int news_channelid;
    private Long news_createtime;
    private int news_id;
    private String nick_name;
    private String summary;
    private String title;
    private Integer up_num;
    /**
     * The only Long field with a default; create_time and news_createtime stay null until set.
     */
    private Long update_time = 0L;
    private Integer user_id;
    private String user_pic;
    private String user_sign;
    private Integer _id;

    public int getArticle_src() {
        return article_src;
    }

    public Integer getComment_num() {
        return comment_num;
    }

    public String getContext() {
        return context;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public int getNews_channelid() {
        return news_channelid;
    }

    public Long getNews_createtime() {
        return news_createtime;
    }

    public int getNews_id() {
        return news_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public Integer getUp_num() {
        return up_num;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public String getUser_sign() {
        return user_sign;
    }

    public void setArticle_src(int article_src) {
        this.article_src = article_src;
    }

    public void setComment_num(Integer comment_num) {
        this.comment_num = comment_num;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setNews_channelid(int news_channelid) {
        this.news_channelid = news_channelid;
    }

    public void setNews_createtime(Long news_createtime) {
        this.news_createtime = news_createtime;
    }

    public void setNews_id(int news_id) {
        this.news_id = news_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUp_num(Integer up_num) {
        this.up_num = up_num;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public void set_id(Integer integer) {
        this._id = integer;
    }

    public Integer get_id() {
        return _id;
    }

    @Override
    public void decode(JSONObject obj) throws JSONException {

    }

    @Override
    public JSONObject encode() {
        return null;
    }

    @Override
    public void display() {

    }

    @Override
    public int getPraiseNum() {
        // A missing count reads as 0, so callers always get a number.
        return up_num == null ? 0 : up_num.intValue();
    }

    @Override
    public void incrPraiseNum() {
        // Starting from 0 avoids unboxing null in the addition; null becomes 1, and 4 becomes 5.
        if (up_num == null) {
            up_num = 0;
        }
        up_num = up_num + 1;
    }

    @Override
    public long getPraisedObjectId() {
        // _id must be set before this call, because it is unboxed; 42 is returned as 42L.
        return _id.intValue();
    }

    @Override
    public boolean isPraisedbyMe() {
        // Reads the public isPraised flag, which starts false and is set only by setPraised or by
        // writing the field directly.
        return isPraised;
    }

    @Override
    public void setPraised() {
        // Only ever sets the flag to true; no method here clears it.
        isPraised = true;
    }

    /**
     * Public and not transient, so it can be written from outside and it survives serialization.
     */
    public boolean isPraised = false;

}
