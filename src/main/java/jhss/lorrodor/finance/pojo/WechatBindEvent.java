package jhss.lorrodor.finance.pojo;

/**
 * WeChat's answer to a sign-in request: the request's action (its state), whether it was granted,
 * a message when not, and the account's nickname, open id and token.
 */
public class WechatBindEvent {

	public String action;
	public boolean success;
	public String message;
	public String nickname;
	public String openId;
	public String token;
}
