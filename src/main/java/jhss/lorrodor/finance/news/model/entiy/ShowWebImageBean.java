/*
 * Maps a JSON image entry's "id" and "src" keys onto public fields through their JSONField names.
 */
package jhss.lorrodor.finance.news.model.entiy;

import com.alibaba.fastjson.annotation.JSONField;

import jhss.lorrodor.finance.pojo.RootPojo;

public class ShowWebImageBean extends RootPojo {
	@JSONField(name = "id")
	public String id;// 图片ID
	@JSONField(name = "src")
	public String src;// 图片地址
}
