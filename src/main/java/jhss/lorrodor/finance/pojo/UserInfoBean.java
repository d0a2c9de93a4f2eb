/*
 * Carries eight string fields, each with a getter and a setter that only read or replace it; the
 * status fields come from RootPojo. Each field stays null until it is set.
 */
package jhss.lorrodor.finance.pojo;

/**
 * The user as the member server sends it on registration and in the profile
 * (doautoregister, showmyinfo), and as db.UserInfoUtil stores it.
 */
public class UserInfoBean extends RootPojo {
	private String userid;
	private String username;
	/**
	 * userpwd and password are separate fields; setting one leaves the other as it was.
	 */
	private String userpwd;
	private String password;
	/**
	 * This session id is kept apart from LogonBean's; updating one object does not change the
	 * other.
	 */
	private String sessionid;
	private String nickname;
	private String headpic;
	private String signature;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
