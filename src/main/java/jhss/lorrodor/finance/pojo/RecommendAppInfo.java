/*
 * Wraps a list of RecommendApp in a private result property, reached through its getter and
 * setter.
 */
package jhss.lorrodor.finance.pojo;

import java.util.List;

public class RecommendAppInfo extends RootPojo {

	private static final long serialVersionUID = -7987579323960896126L;
	private List<RecommendApp> result;


	public List<RecommendApp> getResult() {
		return result;
	}

	public void setResult(List<RecommendApp> result) {
		this.result = result;
	}


}
