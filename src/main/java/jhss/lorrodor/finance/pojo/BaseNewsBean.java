/*
 * Holds one news item's id, sj, bt, source and xgsj, plus a client-side read flag. initReaded
 * joins a list's ids into one comma-separated string, asks ImageCacheManager which of them have
 * been read, and then sets each item's flag from that answer.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;
import java.util.List;

import jhss.lorrodor.finance.common.ImageCacheManager;

public class BaseNewsBean extends RootPojo implements Serializable{

	private static final long serialVersionUID = -8082334943494386986L;
	protected String id;

	protected String sj;

	private String bt;
	private int source;
	private String xgsj;
	/**
	 * Starts false and changes only through setReaded, which initReaded calls for each item.
	 */
	private boolean readed = false;// 默认没有读过

	public String getBt() {
		return bt;
	}

	public String getId() {
		return id;
	}

	public String getSj() {
		return sj;
	}

	public int getSource() {
		return source;
	}

	public String getXgsj() {
		return xgsj;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public void setSj(String sj) {
		this.sj = sj;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setXgsj(String xgsj) {
		this.xgsj = xgsj;
	}

	/**
	 * A comma goes before every id except the first, so ids a, b and c give "a,b,c", and an empty
	 * list gives "". Each item's flag is overwritten, so an item that was marked read but is
	 * missing from the returned list becomes unread.
	 */
	public static void initReaded(List<BaseNewsBean> list) {
		/**
		 * 先查询已看列表，再设置所有数据的已读状态
		 */
		StringBuilder idList = new StringBuilder();
		int s = list.size();
		for (int i = 0; i < s; i++) {
			if (i != 0) {
				idList.append(',');
			}
			idList.append(list.get(i).getId());
		}
		List<String> readedIdList = ImageCacheManager.getInstance().getReadIds(idList.toString());
		for (BaseNewsBean info : list) {
			boolean isReaded = readedIdList.contains(info.getId());
			info.setReaded(isReaded);
		}

	}
}
