package jhss.lorrodor.finance.event;

import jhss.lorrodor.finance.pojo.UserInfo;

/**
 * The profile changed: type 1 nickname, 2 head picture, 3 signature.
 */
public class UserInfoEvent extends BaseEvent {

	public final int type;
	public final UserInfo userInfo;

	public UserInfoEvent(int type, UserInfo userInfo) {
		this.type = type;
		this.userInfo = userInfo;
	}
}
