/*
 * Implementers return a picture address through getRelImgUrl, their one method.
 */
package jhss.lorrodor.finance.pojo;

/**
 * 提供图片地址的数据
 */
public interface ImageUrlProvider {
	String getRelImgUrl();
}
