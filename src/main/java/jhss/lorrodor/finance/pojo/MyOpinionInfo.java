/*
 * Wraps a list of MyOpinionBean in a private result property, reached through its getter and
 * setter and without any JSONField name.
 */
package jhss.lorrodor.finance.pojo;

import java.util.List;

public class MyOpinionInfo extends RootPojo {

	private static final long serialVersionUID = -7987579323960896126L;

	private List<MyOpinionBean> result;

	public List<MyOpinionBean> getResult() {
		return result;
	}

	public void setResult(List<MyOpinionBean> result) {
		this.result = result;
	}

}
