/*
 * Models a trading-session status response whose "result" key holds the parsed status. The status
 * carries the current state code with its description, the server time, the next-status time, open
 * and close countdowns and a local load timestamp.
 */
package jhss.lorrodor.finance.stockmarket;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * The single "result" field may be null when the response carries no status object.
 */
public class SimtradeStatusPojo extends RootPojo {

	@JSONField(name = "result")
	public SimtradeStatusResult result;

	/**
	 * curStatus is compared against these codes. STATUS_UNKNOWN (-3) is the unknown state listed
	 * in the curStatus documentation, and mLocalTimeStampWhenLoaded has no JSON name, so it is
	 * filled locally rather than parsed.
	 */
	public static class SimtradeStatusResult implements KeepFromObscure {
		// 当前状态
		public static final int CURRENT_STATUS_TRADING = 21;
		public static final int CURRENT_STATUS_CALL_AUCTION = 11;
		public static final int CURRENT_STATUS_CLOSED = 4;
		public static final int CURRENT_STATUS_NO_TRADING = 2;
		public static final int CURRENT_STATUS_WEEK_CLOSE = 1;
		public static final int CURRENT_STATUS_NOON_CLOSE = 3;
		// 交易状态
		public static final int STATUS_UNKNOWN= -3;

		// nextStatusTime 下一个状态的日期时间戳
		@JSONField(name = "nextStatusTime")
		public int nextStatusTime;

		/**
		 * 当前status枚举 -3:状态未知 1:周末收市 2:交易前状态 21:交易状态 3:中间休市(午间休市)
		 * 4:收市后状态 11:集合竞价状态
		 */
		@JSONField(name = "curStatus")
		public int curStatus;

		/** 当前status的说明 */
		@JSONField(name = "desc")
		public String desc;

		/** 云端返回的服务器时间戳 */
		@JSONField(name = "serverTime")
		public long serverTime;
		
		/**服务器返回的个股标签*/
		@JSONField(name = "stockLabel")
		public String stockLabel;

		/**倒计时开盘时间*/
		@JSONField(name = "openCountDown")
		public long openCountDown;
		
		/**倒计时收盘时间*/
		@JSONField(name = "closeCountDown")
		public long closeCountDown;
		
		/**加载到本地时间戳*/
		public long mLocalTimeStampWhenLoaded;
	}

}
