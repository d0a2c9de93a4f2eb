/*
 * Describes one fund as parsed from list replies such as FundMainBean, FundDictionaryBean and
 * FundOptionBean. It mixes JSON-mapped values (net value, cumulative value, rates, buy status)
 * with list-layout fields such as optionType, data, listPosition and sectionPosition that carry no
 * annotation. The two-argument constructor sets only optionType and data and leaves every other
 * field at its default.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class Fund extends RootPojo implements Serializable {
	private static final long serialVersionUID = -6134645227587527503L;

	@JSONField(name = "pinyin")
	public String pinyin;

	@JSONField(name = "fundname")
	public String fundName;

	@JSONField(name = "fundid")
	public String fundId;

	@JSONField(name = "cumvalue")
	public double cumValue;

	@JSONField(name = "netvalue")
	public double netValue;

	@JSONField(name = "invsttype")
	public int invstType;

	@JSONField(name = "inctime")
	public long inctime;

	/**
	 * The JSON key netvaluerate is read into amplitude.
	 */
	@JSONField(name = "netvaluerate")
	public double amplitude;

	@JSONField(name = "type")
	public int type;

	public boolean selected;

	@JSONField(name = "buystatus")
	public int buyStatus;

	public int optionType;

	public int sortIndex;

	@JSONField(name = "inctype")
	public int incType;

	public boolean isPersonal;
	public String userId;
	/**
	 * Defaults to -1; a reply without an "id" key keeps that value rather than 0.
	 */
	public int id = -1;

	@JSONField(name = "monthrate")
	public double monthRate;

	/**
	 * Without an annotation fastjson matches this list to a "fields" key; each Field is three
	 * plain strings.
	 */
	public List<Field> fields;

	public int listPosition;
	public int sectionPosition;
	public Object data;

	public Fund() {
	}

	public Fund(int optionType, Object data) {
		super();
		this.optionType = optionType;
		this.data = data;
	}

	public static class Field extends RootPojo {
		public String color;
		public String value;
		public String name;
	}

}
