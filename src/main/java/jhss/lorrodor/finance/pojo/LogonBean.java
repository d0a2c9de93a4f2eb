package jhss.lorrodor.finance.pojo;

/**
 * The answer to dologon: the status and the new session id.
 */
public class LogonBean extends RootPojo {
	private String sessionid;

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
