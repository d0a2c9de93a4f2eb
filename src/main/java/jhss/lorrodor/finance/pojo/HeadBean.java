package jhss.lorrodor.finance.pojo;

/**
 * The answer to uploaduserpic: the status and the URL of the user's new picture.
 */
public class HeadBean extends RootPojo {
	private String headpic;

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
}
