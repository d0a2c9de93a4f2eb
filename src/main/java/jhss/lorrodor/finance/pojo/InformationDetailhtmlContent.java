/*
 * Holds one news detail item as string fields plus a list of image entries, all read and written
 * through plain getters and setters. display writes nine of the text fields to the log, each with
 * a Chinese label, under a tag taken from the runtime class's simple name; plnum, weburl, xgsj and
 * tp are not logged.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;
import java.util.List;

import jhss.lorrodor.finance.util.Log4JHSS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情实体类
 */
public class InformationDetailhtmlContent implements pojoInterface, Serializable {

	/**
	 * Built from getClass(), so a subclass would log under its own simple name rather than this
	 * class's.
	 */
	private final String TAG = getClass().getSimpleName();
	private String zn;// 赞数
	private String cn;// 踩数
	private String yw;// 原文
	private String weburl;
	private String sj;// 时间
	private String lx;// 类型
	private String cbt;// 标题
	private String jj;// 简介
	/**
	 * The comment count is kept as a string, and nothing here parses it, so a non-numeric value
	 * passes through unchanged.
	 */
	private String plnum;// 评论数量
	private String zw;// 正文
	private String xgsj;
	private String ly;// 来源
	/**
	 * setTp stores the caller's list reference and getTp hands that same reference back, so
	 * changes made through either side are seen by this object.
	 */
	private List<InformationDetailHtmlImg> tp;// 图片

	@Override
	public void decode(JSONObject jObject) throws JSONException {
	}

	@Override
	public void display() {
		// The fields are logged in a fixed order: title, type, source, original text, body, time,
		// likes, dislikes, summary. A field that was never set prints as "null" through string
		// concatenation.
		Log4JHSS.v(TAG, "长标题：" + cbt);
		Log4JHSS.v(TAG, "类型：" + lx);
		Log4JHSS.v(TAG, "来源：" + ly);
		Log4JHSS.v(TAG, "原文：" + yw);
		Log4JHSS.v(TAG, "正文：" + zw);
		Log4JHSS.v(TAG, "时间：" + sj);
		Log4JHSS.v(TAG, "赞的数量：" + zn);
		Log4JHSS.v(TAG, "踩的数量：" + cn);
		Log4JHSS.v(TAG, "简介：" + jj);
	}

	@Override
	public JSONObject encode() {
		return null;
	}

	public String getCbt() {
		return cbt;
	}

	public String getCn() {
		return cn;
	}

	public String getJj() {
		return jj;
	}

	public String getLx() {
		return lx;
	}

	public String getLy() {
		return ly;
	}

	public String getPlnum() {
		return plnum;
	}

	public String getSj() {
		return sj;
	}

	public List<InformationDetailHtmlImg> getTp() {
		return tp;
	}

	public String getWeburl() {
		return weburl;
	}

	public String getXgsj() {
		return xgsj;
	}

	public String getYw() {
		return yw;
	}

	public String getZn() {
		return zn;
	}

	public String getZw() {
		return zw;
	}

	public void setCbt(String cbt) {
		this.cbt = cbt;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setJj(String jj) {
		this.jj = jj;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public void setLy(String ly) {
		this.ly = ly;
	}

	public void setPlnum(String plnum) {
		this.plnum = plnum;
	}

	public void setSj(String sj) {
		this.sj = sj;
	}

	public void setTp(List<InformationDetailHtmlImg> tp) {
		this.tp = tp;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public void setXgsj(String xgsj) {
		this.xgsj = xgsj;
	}

	public void setYw(String yw) {
		this.yw = yw;
	}

	public void setZn(String zn) {
		this.zn = zn;
	}

	public void setZw(String zw) {
		this.zw = zw;
	}

}
