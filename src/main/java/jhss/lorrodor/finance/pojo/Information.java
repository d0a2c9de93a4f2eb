/*
 * One item of InformationByType's result list, holding text fields, an array of tp strings, a
 * praise string and a public isPraised flag. InformationByType.initPraised sets that flag. display
 * logs bt, tp, lx, jj, sj and tt, and getSj converts sj on read.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;
import java.util.Arrays;

import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Information implements pojoInterface, Serializable {

	private String wzlx;
	private String bt;
	private String id;
	private String topicid;
	private String[] tp;
	private String lx;
	private String jj;
	private String sj; // 时间
	private String tt; // 头条
	private String xgsj;

	private String praise;

	private final String TAG = getClass().getSimpleName();
	/**
	 * Instance fields, unlike the static CHANNEL_ID, ID and XGSJ below, which other code can reach
	 * without an object.
	 */
	public final String BT = "bt";
	public final String TP = "tp";
	public final String LX = "lx";
	public final String JJ = "jj";
	public final String SJ = "sj";
	public final String TT = "tt";
	/** 是否已点赞 */
	public boolean isPraised = false;
	public static final String CHANNEL_ID = "channelid";

	public static final String ID = "id";
	public static final String XGSJ = "xgsj";
	
	@Override
	public void decode(JSONObject data) throws JSONException {
	}

	@Override
	public void display() {
		Log4JHSS.v(TAG, "标题：" + bt);
		// Arrays.toString prints the elements, for example [a.jpg, b.jpg], and prints null when tp
		// was never set.
		Log4JHSS.v(TAG, "图片：" + Arrays.toString(tp));
		Log4JHSS.v(TAG, "类型：" + lx);
		Log4JHSS.v(TAG, "简介：" + jj);
		Log4JHSS.v(TAG, "时间：" + sj);
		Log4JHSS.v(TAG, "头条：" + tt);
	}

	@Override
	public JSONObject encode() {
		return null;
	}

	public String getBt() {
		return bt;
	}

	public String getId() {
		return id;
	}

	public String getJj() {
		return jj;
	}

	public String getLx() {
		return lx;
	}

	public String getPraise() {
		return praise;
	}

	public String getSj() {
		// Only text that StringUtil.isEmpty treats as non-empty goes through TimeUtil.parserTime;
		// otherwise sj is returned exactly as stored.
		if (!StringUtil.isEmpty(sj)) {
			return TimeUtil.parserTime(sj);
		} else {
			return sj;
		}
	}

	public String getTopicid() {
		return topicid;
	}

	/**
	 * Returns the stored array itself, so changes to its elements show through this object.
	 */
	public String[] getTp() {
		return tp;
	}

	public String getTt() {
		return tt;
	}

	public String getWzlx() {
		return wzlx;
	}

	public String getXgsj() {
		return xgsj;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setJj(String jj) {
		this.jj = jj;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public void setSj(String sj) {
		this.sj = sj;
	}

	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}

	public void setTp(String[] tp) {
		this.tp = tp;
	}

	public void setTt(String tt) {
		this.tt = tt;
	}

	public void setWzlx(String wzlx) {
		this.wzlx = wzlx;
	}

	public void setXgsj(String xgsj) {
		this.xgsj = xgsj;
	}

}
