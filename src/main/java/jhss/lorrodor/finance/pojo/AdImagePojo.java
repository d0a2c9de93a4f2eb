/*
 * Describes one advertisement parsed from JSON, with each field bound to the key named in its
 * JSONField annotation. The type string can be checked against the TEXT_AD and IMAGE_AD codes, and
 * isEmpty tells whether an id was filled in.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;

public class AdImagePojo extends RootPojo {
	/**
	 * Both ad codes are Strings because the type field they are matched against is a String, so
	 * they must be compared with equals rather than ==.
	 */
	public static final String TEXT_AD = "2502";// 文本广告
	public static final String IMAGE_AD = "2501";// 图片广告
	@JSONField(name = "id")
	public int id;
	@JSONField(name = "title")
	public String title;
	@JSONField(name = "adPic")
	public String adPic; // 礼物广告大图
	@JSONField(name = "adImage")
	public String adImage;
	@JSONField(name = "type")
	public String type;// 普通图片广告，文本广告 手机特有
	@JSONField(name = "forwardUrl")
	public String forwardUrl; // 普通图片广告：点击处理地址 文本广告：详情地址
	@JSONField(name = "content")
	public String content;// 文本广告详情
	@JSONField(name = "rank")
	public int rank;// 排序值
	@JSONField(name = "beginDate")
	public long beginDate;// 开始时间
	@JSONField(name = "endDate")
	public long endDate;// 结束时间
	@JSONField(name = "flag")
	public int flag;// 弹出标识
	@JSONField(name = "descp")
	public String descp; // 广告位描述
	@JSONField(name = "giftStatus")
	public String giftStatus;
	@JSONField(name = "overDate")
	public String overDate;
	@JSONField(name = "giftId")
	public int giftId;
	@JSONField(name = "startDate")
	public String startDate;

	/**
	 * True when id is 0, which is also the int default left when the JSON has no "id" key, so a
	 * missing ad and an ad whose id is 0 both count as empty.
	 */
	public boolean isEmpty() {
		return id == 0;
	}

	@Override
	public String toString() {
		return "HomePagePopWindowPojo{" + "id=" + id + ", title='" + title +
				'\'' + ", adImage='" + adImage + '\'' + ", type='" + type +
				'\'' + ", forwardUrl='" + forwardUrl + '\'' + ", content='" +
				content + '\'' + ", rank=" + rank + "', beginDate=" +
				beginDate + "', endDate=" + endDate + '}';
	}
}
