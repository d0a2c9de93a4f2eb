package jhss.lorrodor.finance.pojo;

import java.io.Serializable;
import java.util.Arrays;

import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯标题实体类
 */
public class InformationMassage implements pojoInterface, Serializable {
	private final String TAG = getClass().getSimpleName();
	private String id;
	private String cid;
	private String bt;// 标题
	private String[] tp;// 图片
	private String lx;// 类型
	private String jj;// 简介
	private String xgsj;
	private String sj;// 时间
	private String tt;// 头条
	/**
	 * These three keys are static so other classes can use them without an instance. The key for
	 * cid is "channelid", not "cid".
	 */
	public static final String ID = "id";
	public static final String CHANNEL_ID = "channelid";
	public static final String XGSJ = "xgsj";
	public final String BT = "bt";
	public final String TP = "tp";
	public final String LX = "lx";
	public final String JJ = "jj";
	public final String SJ = "sj";
	public final String TT = "tt";
	
	@Override
	public void decode(JSONObject jObject) throws JSONException {
	}

	@Override
	public void display() {
		Log4JHSS.v(TAG, "标题----------：" + bt);
		// Arrays.toString prints "null" for a null tp instead of throwing.
		Log4JHSS.v(TAG, "图片----------：" + Arrays.toString(tp));
		Log4JHSS.v(TAG, "类型----------：" + lx);
		Log4JHSS.v(TAG, "简介----------：" + jj);
		Log4JHSS.v(TAG, "时间----------：" + sj);
		Log4JHSS.v(TAG, "头条----------：" + tt);
	}

	@Override
	public JSONObject encode() {
		return null;
	}

	/**
	 * @return the bt
	 */
	public String getBt() {
		return bt;
	}

	/**
	 * @return the cid
	 */
	public String getCid() {
		return cid;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the jj
	 */
	public String getJj() {
		return jj;
	}

	/**
	 * @return the lx
	 */
	public String getLx() {
		return lx;
	}

	/**
	 * @return the sj
	 */
	public String getSj() {
		// Only values that StringUtil.isEmpty rejects are passed through TimeUtil.parserTime.
		// Empty values come back unchanged. The stored sj stays raw, so passing a getSj() result
		// back to setSj would convert it twice on the next read.
		if(!StringUtil.isEmpty(sj)){
			return TimeUtil.parserTime(sj);
		}
		return sj;
	}

	/**
	 * @return the tp
	 */
	public String[] getTp() {
		return tp;
	}

	/**
	 * @return the xgsj
	 */
	public String getXgsj() {
		return xgsj;
	}

	
	/**
	 * @return the tt
	 */
	public String getTt() {
		return tt;
	}

	/**
	 * @param bt
	 *            the bt to set
	 */
	public void setBt(String bt) {
		this.bt = bt;
	}

	/**
	 * @param cid
	 *            the cid to set
	 */
	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param jj
	 *            the jj to set
	 */
	public void setJj(String jj) {
		this.jj = jj;
	}

	/**
	 * @param lx
	 *            the lx to set
	 */
	public void setLx(String lx) {
		this.lx = lx;
	}

	/**
	 * @param sj
	 *            the sj to set
	 */
	public void setSj(String sj) {
		this.sj = sj;
	}

	/**
	 * @param tp
	 *            the tp to set
	 */
	public void setTp(String[] tp) {
		this.tp = tp;
	}

	/**
	 * @param xgsj
	 *            the xgsj to set
	 */
	public void setXgsj(String xgsj) {
		this.xgsj = xgsj;
	}

	
	/**
	 * @param tt the tt to set
	 */
	public void setTt(String tt) {
		this.tt = tt;
	}

}
