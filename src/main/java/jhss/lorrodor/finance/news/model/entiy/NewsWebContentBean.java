/*
 * Holds a news web page's content, title, creation time, logo and source as public strings.
 */
package jhss.lorrodor.finance.news.model.entiy;

import com.welrara.lorrodor.common.pojo.KeepFromObscure;

public class NewsWebContentBean implements KeepFromObscure {
	public String content;
	public String title;
	public String createTime;
	public String logo;
	public String source;
}
