/*
 * Holds the JSON reply of the recommended-apps request: an array of typed groups, each with a type
 * code, a display name and a list of app entries, mapped by fastjson through the @JSONField names.
 */
package jhss.lorrodor.finance.recommend.app;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.io.Serializable;
import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.recommend.download.AppDownloadInfo;

public class AppsInListResponse extends RootPojo {
	
	private static final long serialVersionUID = -8318991621896770112L;

	public static class AppsInListByType implements KeepFromObscure, Serializable{
		/**
		 * The activity compares these codes with each group's type to pick the recommended or the
		 * essential list.
		 */
		public static String TYPE_RECOMMEND = "4021";
		
		public static String TYPE_ESSENTIAL = "4022";
		
		@JSONField(name = "type")
		public String type;
		
		@JSONField(name = "typeName")
		public String typeName;
		
		@JSONField(name = "list")
		public List<AppItemInList> list;
	}
	
	public static class AppItemInList implements KeepFromObscure {
		@JSONField(name = "name")
		public String name;
		
		@JSONField(name = "iconUrl")
		public String iconUrl;
		
		@JSONField(name = "appUrl")
		public String appUrl;
		
		@JSONField(name = "namespace")
		public String namespace;
		
		@JSONField(name = "description")
		public String description;
		
		@JSONField(name = "version")
		public int version;
		
		/**
		 * The activity sorts each list by ascending rank.
		 */
		@JSONField(name = "rank")
		public int rank;
		
		@JSONField(name = "producer")
		public String producer;
		
		/**非服务端字段*/
		public AppDownloadInfo result;      //该应用的下载情况
		
		/**非服务端字段*/
		public Boolean downloaded;   //该应用是否已下载
	}

	/**
	 * Array of groups; the activity iterates over it directly.
	 */
	@JSONField(name = "result")
	public AppsInListByType[] result;
}
