/*
 * Holds one advert's image path, image title, talk id and numeric advert id, read and written
 * through plain getters and setters. It is Serializable, so a whole Advert can go through Java
 * serialization.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Advert implements pojoInterface,Serializable {

	private String imgPath;
	private String imgTitle;
	private String talkId;
	/**
	 * Boxed, so it is null rather than 0 until setAdvertId assigns it.
	 */
	private Long advertId;
	
	@Override
	public void decode(JSONObject data) throws JSONException {

	}

	@Override
	public void display() {

	}

	@Override
	public JSONObject encode() {
		return null;
	}

	public Long getAdvertId() {
		return advertId;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getImgTitle() {
		return imgTitle;
	}

	public String getTalkId() {
		return talkId;
	}

	public void setAdvertId(Long advertId) {
		this.advertId = advertId;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}

	public void setTalkId(String talkId) {
		this.talkId = talkId;
	}

}
