/*
 * Carries comments in two shapes. One is the public list of nested Comment objects, which
 * fastjson's name mapping binds to the JSON key result. The other is a flat set of private fields
 * for a single comment, reached through getters and setters. getCreatetime is the only accessor
 * that transforms its value, passing it through TimeUtil.parserTime.
 */
package jhss.lorrodor.finance.pojo;

import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TimeUtil;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

public class CommentBean extends RootPojo {
	/** The newer screens' page of comments (member result). */
	@JSONField(name = "result")
	public List<Comment> list;

	/** One comment of the newer screens; createtime is epoch ms as text, iid the article's id. */
	public static class Comment implements KeepFromObscure, Serializable {
		public String id;
		public String uid;
		public String uname;
		public String content;
		public String createtime;
		public String praise;
		public String articleId;
		public String photo;
		public String iid;
		/**
		 * An int, so it reads 0 when never assigned.
		 */
		public int source;

		public String getIid() {
			return iid;
		}
	}

	/** 评论 id */
	private String id;
	/** 评论内容 */
	private String content;
	/** 时间 */
	private String createtime;
	/** ip */
	private String ip;
	/** 赞的数量 */
	private String praise;
	/** 来源 */
	private String source;
	private String stamp;
	/** 评论类型 */
	private String type;
	/**
	 * Like stamp, these are plain storage with no conversion on read, unlike createtime.
	 */
	private String uid;
	private String uname;

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		// Text that StringUtil.isEmpty treats as non-empty comes back converted by
		// TimeUtil.parserTime, so this getter does not echo what setCreatetime stored. Text it
		// treats as empty is returned as stored.
		if (!StringUtil.isEmpty(createtime)) {
			return TimeUtil.parserTime(createtime);
		} else {
			return createtime;
		}
	}

	public String getId() {
		return id;
	}

	public String getIp() {
		return ip;
	}

	public String getPraise() {
		return praise;
	}

	public String getSource() {
		return source;
	}

	public String getStamp() {
		return stamp;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	@Override
	public void decode(JSONObject data) throws JSONException {

	}

	@Override
	public void display() {

	}

	@Override
	public JSONObject encode() {
		return null;
	}

}
