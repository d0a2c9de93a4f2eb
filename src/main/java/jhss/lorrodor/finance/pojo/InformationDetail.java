/*
 * Holds the strings cbt, yw, lx, ly, sj, zn and cn plus an array zw of ContenctParagraphBean, each
 * with a getter and setter. display logs every field with a Chinese label under the class's simple
 * name. Unlike Information.getSj, getSj here returns sj unconverted.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;
import java.util.Arrays;

import jhss.lorrodor.finance.util.Log4JHSS;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetail implements pojoInterface, Serializable {
	private String cbt;
	private String yw;
	private String lx;
	private String ly;
	private String sj;
	private String zn;
	private String cn;
	/**
	 * The setter stores and the getter returns this same array reference, with no copy either way.
	 */
	private ContenctParagraphBean[] zw;

	private final String TAG = getClass().getSimpleName();

	@Override
	public void decode(JSONObject data) throws JSONException {
	}

	@Override
	public void display() {
		Log4JHSS.v(TAG, "长标题：" + cbt);
		Log4JHSS.v(TAG, "类型：" + lx);
		Log4JHSS.v(TAG, "来源：" + ly);
		Log4JHSS.v(TAG, "原文：" + yw);
		// Arrays.toString uses each ContenctParagraphBean's toString, and prints null when zw was
		// never set.
		Log4JHSS.v(TAG, "正文：" + Arrays.toString(zw));
		Log4JHSS.v(TAG, "时间：" + sj);
		Log4JHSS.v(TAG, "赞的数量：" + zn);
		Log4JHSS.v(TAG, "踩的数量：" + cn);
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

	public String getLx() {
		return lx;
	}

	public String getLy() {
		return ly;
	}

	public String getSj() {
		return sj;
	}

	public String getYw() {
		return yw;
	}

	public String getZn() {
		return zn;
	}

	public ContenctParagraphBean[] getZw() {
		return zw;
	}

	public void setCbt(String cbt) {
		this.cbt = cbt;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public void setLy(String ly) {
		this.ly = ly;
	}

	public void setSj(String sj) {
		this.sj = sj;
	}

	public void setYw(String yw) {
		this.yw = yw;
	}

	public void setZn(String zn) {
		this.zn = zn;
	}

	public void setZw(ContenctParagraphBean[] zw) {
		this.zw = zw;
	}

}
