/*
 * Models one user message. The upper fields come from the server by their JSONField keys, while
 * readed and cTimeStr are filled in on the client. isVuser turns the vType string into a yes/no
 * answer, and MessageListWrapper holds a "result" list and fills each message's cTimeStr from its
 * createTime.
 */
package jhss.lorrodor.finance.pojo;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.base.util.StringUtil;

import java.util.List;

import jhss.lorrodor.finance.util.TimeUtil;

public class MessageBean extends RootPojo {

	private static final long serialVersionUID = 4377639652605455051L;

	// ************************以下字段服务器返回********************************
	/** 消息ID */
	@JSONField(name = "id")
	public long id;
	/** 消息发送时间 */
	@JSONField(name = "createTime")
	public long createTime;
	/** 用户发送的消息内容 */
	@JSONField(name = "msg")
	public String msg;
	/** 发送用户的ID */
	@JSONField(name = "fromUid")
	public int fromUid;
	@JSONField(name = "vType")
	public String vType;
	/** 响应的用户名称 */
	@JSONField(name = "userName")
	public String userName;
	@JSONField(name = "nickName")
	public String nickName;
	/** 推送消息内容 */
	@JSONField(name = "forward")
	public String forward;
	@JSONField(name = "picUrl")
	public String picUrl;
	// 消息分类
	@JSONField(name = "type")
	public int type;
	@JSONField(name = "toUids")
	public int[] toUids;
	@JSONField(name = "signature")
	public String signature;
	@JSONField(name = "certifySignature")
	public String certifySignature;

	// **************************以下字段客户端处理*******************************
	/** 消息读状态 */
	public boolean readed = false;
	public String cTimeStr;

	/**
	 * 是否为认证用户（vType大于0）
	 */
	public boolean isVuser() {
		// Stays false unless vType is non-empty and parses to a number above 0: "2" gives true and
		// "0" gives false. "abc" throws NumberFormatException, which the empty catch swallows, so
		// it also gives false.
		boolean result = false;
		try {
			if (!StringUtil.isEmpty(vType) && Integer.parseInt(vType) > 0) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	public static class MessageListWrapper extends RootPojo {
		private static final long serialVersionUID = 6605090811079728523L;
		@JSONField(name = "result")
		public List<MessageBean> result;

		/**
		 * 初始化 时间
		 * 
		 * @param context
		 */
		public void initTime(Context context) {
			// A null or empty result does nothing; otherwise each message's cTimeStr is
			// overwritten with TimeUtil.formatTime of its createTime.
			if (result != null && !result.isEmpty()) {
				for (MessageBean info : result) {
					// 计算时间
					info.cTimeStr = TimeUtil.formatTime(info.createTime);
				}
			}
		}
	}

}
