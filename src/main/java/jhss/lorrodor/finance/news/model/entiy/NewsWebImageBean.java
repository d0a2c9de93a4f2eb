/*
 * Pairs an image id with its source string, both public fields.
 */
package jhss.lorrodor.finance.news.model.entiy;

import com.welrara.lorrodor.common.pojo.KeepFromObscure;

/**
 * 资讯详情结构体
 */
public class NewsWebImageBean implements KeepFromObscure {
	public String id;
	public String source;

}
