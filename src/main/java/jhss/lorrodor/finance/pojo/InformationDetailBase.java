/*
 * Stores seven private String properties, cbt, cn, lx, ly, sj, yw and zn, each reached only
 * through its getter and setter. With no JSONField names, JSON binding relies on those accessor
 * names. The serialVersionUID is fixed at 1L, so changing a field alters the serialized form while
 * the id stays the same.
 */
package jhss.lorrodor.finance.pojo;

import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.io.Serializable;

public class InformationDetailBase extends RootPojo implements KeepFromObscure,
		Serializable {
	private static final long serialVersionUID = 1L;

	private String cbt;

	private String cn;

	private String lx;

	private String ly;

	private String sj;

	private String yw;

	private String zn;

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

}
