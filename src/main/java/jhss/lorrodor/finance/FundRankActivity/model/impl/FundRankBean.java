/*
 * Models a fund ranking response for fastjson: the fields inherited from RootPojo plus a result
 * list of funds, each with an id, name, net value, rate and status flag.
 */
package jhss.lorrodor.finance.FundRankActivity.model.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class FundRankBean extends RootPojo {
	@JSONField(name="result")
	public List<FundRankList> result;
	
	
	 public static class FundRankList implements KeepFromObscure{
		@JSONField(name="fundid")
		public String fundid;
		@JSONField(name="fundname")
		public String fundname;
		/**
		 * Net value and rate are kept as strings, and no numeric parsing happens here.
		 */
		@JSONField(name="netvalue")
		public String netvalue;
		@JSONField(name="rate")
		public String rate;
		@JSONField(name="status")
		public boolean status;
	}
}
