/*
 * Article record with primitive counters and ids, filled through setters, that implements
 * PraiseUtil.Praiseable. The praised object's id is aid, not the string _id. setUp_num and
 * incrPraiseNum both keep praiseNumStr equal to the text of up_num. toString prints a line of the
 * form [name]:value for each field. The praised flag is private and can only be turned on through
 * setPraised.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;

import jhss.lorrodor.finance.PraiseUtil;

/**
 * 谈股论金
 * 
 * @Title:TalkInfo.java
 * @Package:jhss.lorrodor.finance.pojo
 */
public class TalkInfo implements Serializable, PraiseUtil.Praiseable {

    /**
     * A String here, unlike TalkBean's Integer _id; praise calls use aid instead.
     */
    private String _id;
    private long aid;
    private String title;
    private String summary;
    private int article_src;
    private int state;
    private int user_id;
    private String user_name;
    private String nick_name;
    private String user_pic;
    private String user_sign;
    private long create_time;
    private long update_time;
    private int up_num;
    /**
     * Held as text, unlike the numeric up_num.
     */
    private String comment_num;
    private int channel_id;
    private int display_level;
    private String context;
    private String modifier;
    /**
     * Text copy of up_num, refreshed by setUp_num and incrPraiseNum; it stays null until one of
     * them runs.
     */
    public String praiseNumStr;
    /**
     * Public and never assigned by any method here, so it holds whatever callers store.
     */
    public String uTimeStr;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setArticle_src(int article_src) {
        this.article_src = article_src;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUp_num(int up_num) {
        this.up_num = up_num;
        // Keeps the display string in step; setUp_num(7) makes praiseNumStr "7".
        praiseNumStr = String.valueOf(up_num);
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setDisplay_level(int display_level) {
        this.display_level = display_level;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String get_id() {
        return _id;
    }

    public long getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getArticle_src() {
        return article_src;
    }

    public int getState() {
        return state;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public String getUser_sign() {
        return user_sign;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public int getUp_num() {
        return up_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public int getDisplay_level() {
        return display_level;
    }

    public String getContext() {
        return context;
    }

    public String getModifier() {
        return modifier;
    }

    @Override
    public String toString() {
        // Each line ends with CRLF, and null strings print as "null". The output leaves out _id,
        // article_src, praiseNumStr, uTimeStr and the praised flag.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[aid]:").append(aid).append("\r\n");
        buffer.append("[title]:").append(title).append("\r\n");
        buffer.append("[summary]:").append(summary).append("\r\n");
        buffer.append("[state]:").append(state).append("\r\n");
        buffer.append("[user_id]:").append(user_id).append("\r\n");
        buffer.append("[user_name]:").append(user_name).append("\r\n");
        buffer.append("[nick_name]:").append(nick_name).append("\r\n");
        buffer.append("[user_pic]:").append(user_pic).append("\r\n");
        buffer.append("[user_sign]:").append(user_sign).append("\r\n");
        buffer.append("[create_time]:").append(create_time).append("\r\n");
        buffer.append("[update_time]:").append(update_time).append("\r\n");
        buffer.append("[up_num]:").append(up_num).append("\r\n");
        buffer.append("[comment_num]:").append(comment_num).append("\r\n");
        buffer.append("[channel_id]:").append(channel_id).append("\r\n");
        buffer.append("[display_level]:").append(display_level).append("\r\n");
        buffer.append("[context]:").append(context).append("\r\n");
        buffer.append("[modifier]:").append(modifier).append("\r\n");
        return buffer.toString();
    }

    @Override
    public int getPraiseNum() {
        // up_num is a primitive, so no null check is needed and an unset count reads as 0.
        return up_num;
    }

    @Override
    public void incrPraiseNum() {
        // Updates the number and its text together; 7 becomes 8 and praiseNumStr becomes "8".
        up_num++;
        praiseNumStr = String.valueOf(up_num);
    }

    @Override
    public long getPraisedObjectId() {
        // The praise id is aid, which is 0 if setAid was never called.
        return getAid();
    }

    @Override
    public boolean isPraisedbyMe() {
        return isPraised;
    }

    @Override
    public void setPraised() {
        isPraised = true;
    }

    /**
     * Private, unlike TalkBean's public flag, so only setPraised can change it; it is serialized
     * with the object.
     */
    private boolean isPraised = false;

}
