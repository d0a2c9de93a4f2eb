/*
 * Holds URL templates for the app's server endpoints as public static strings. They contain brace
 * placeholders such as {ip}, {userip}, {bbs_ip}, {ak} and {sessionid}. Each template is built by
 * appending to one of the news, user, forum article or forum reply bases when the class
 * initializes, so it keeps that base's text, placeholders included. getPicUrl is the only method
 * here that fills a placeholder; nothing in this class fills the others.
 */
package jhss.lorrodor.finance.http;

import jhss.lorrodor.finance.BaseApplication;

/**
 * 功能:所有接口url
 */
public class UrlStatic {
	/**
	 * The derived templates are computed once, when the class initializes. Assigning a new value
	 * to baseUrl later leaves them unchanged, so each finished template still contains the literal
	 * {ip} segment that has to be replaced.
	 */
	public static String baseUrl = "http://{ip}/lorrodor/newsrest/";
	/** 用户信息相关的URL基地址 */
	public static String BASE_USER_URL = "http://{userip}/jhss/member/";
	/**
	 * showmyinfo/{ak}/{sid}/{userid}
	 * 显示用户信息
	 */
	public static String SHOW_MYINFO = BASE_USER_URL + "showmyinfo/{ak}/{sid}/{userid}";
	/**
	 * usericonlist/{ak}/{sessionid}
	 * 系统头像列表
	 */
	public static String sysUserHead = BASE_USER_URL + "usericonlist/{ak}/{sessionid}";
	/**
	 * 得到图片服务器的的地址,必须在设置好IP的情况下使用
	 * @return String  图片服务器的的地址
	 */
	public static String getPicUrl(){
		return picBaseUrl.replace("{picip}",BaseApplication.getPicIp());
	}
	/**
	 * Private, so the picture host is reachable only through getPicUrl.
	 */
	private static String picBaseUrl = "http://{picip}";
	/**
	 * loadimg/{ak}/{sessionid}/{size}
	 * 获取加载图片
	 */
	public static String LOADING_IMG = baseUrl + "info/loadimg/{ak}/{sessionid}/{size}";
	
	/**
	 * channellist/{ak}/{sessionid}/{userid}
	 * 获取频道标题
	 */
	public static String channellist = baseUrl + "info/channellist/{ak}/{sessionid}/{userid}";
	
	/**
	 * infolist/{ak}/{sessionid}/{userid}/{size}/{channelid}/{startnum}/{pagesize}
	 * 咨询列表
	 */
	public static String ZIXUN_LIST = baseUrl+"info/infolist/{ak}/{sessionid}/{userid}/{size}/{channelid}/{startnum}/{pagesize}";
	/**
	 * downinfolist/{ak}/{sessionid}/{userid}/{size}/{channelid}/{startnum}/{pagesize}
	 * 下载服务专用接口（除了地址不同之外，和infolist完全一样）
	 */
	public static String DOWNLOAD_ZIXUN_LIST = baseUrl+"info/downinfolist/{ak}/{sessionid}/{userid}/{size}/{channelid}/{startnum}/{pagesize}";
	
	/**
	 * Unlike the templates, this is a bare path with a leading slash, no host and no placeholders.
	 * It equals the "/info/downinfolist/" segment inside DOWNLOAD_ZIXUN_LIST, because baseUrl ends
	 * with "newsrest/".
	 */
	public static String DOWNLOAD_ZIXUN_LIST_START = "/info/downinfolist/";
	/**
	 * infodetail/{ak}/{sessionid}/{userid}/{size}/{channelid}/{infoid}/{startnum}/{pagesize}
	 * 资讯内容详细
	 */
	public static String ZIXUN_TEXT = baseUrl + "info/infodetail/{ak}/{sessionid}/{userid}/{size}/{channelid}/{infoid}/{startnum}/{pagesize}";
	/**
	 * infodetailhtml/{ak}/{sessionid}/{userid}/{size}/{channelid}/{infoid}/{startnum}/{pagesize}
	 * 返回html内容
	 */
	public static String ZIXUN_HTML = baseUrl + "info/infodetailhtml/{ak}/{sessionid}/{userid}/{size}/{channelid}/{infoid}/{startnum}/{pagesize}";
	/**
	 * downinfodetailhtml/{ak}/{sessionid}/{userid}/{size}/{channelid}/{infoid}/{startnum}/{pagesize}
	 * 下载服务专用接口（除了地址不同之外，和infodetailhtml完全一样）
	 */
	public static String DOWNLOAD_ZIXUN_HTML = baseUrl + "info/downinfodetailhtml/{ak}/{sessionid}/{userid}/{size}/{channelid}/{infoid}/{startnum}/{pagesize}";
	/**
	 * infopj/{ak}/{sessionid}/{userid}/{channelid}/{infoid}/{lx}
	 * 资讯评级
	 */
	public static String ZIXUN_EVAL = baseUrl + "info/infopj/{ak}/{sessionid}/{userid}/{channelid}/{infoid}/{lx}";
	
	/**
	 * sendnews/{ak}/{sessionid}/{userid}/{time}
	 * 请求推送 (返回可以推送的资讯列表)
	 */
	public static String sendnews = baseUrl+"info/sendnews/{ak}/{sessionid}/{userid}/{time}";

	/**
	 * doupdate/{ak}
	 * 版本更新
	 */
	public static String update = BASE_USER_URL + "doupdate/{ak}";

	/**
     * doautoregister/{ak}/{imei}/{ua}/{size}/{os}/{network}/{operators}
     * 注册
     */
	public static String autoRegister = BASE_USER_URL+"doautoregister/{ak}/{imei}/{ua}/{size}/{os}/{network}/{operators}";

	/**
	 * dologon/{ak}/{username}/{userpwd}
	 * 登录
	 */
	public static String logon = BASE_USER_URL + "dologon/{ak}/{username}/{userpwd}";

	/** dofeedback/{ak}/{sessionid}/{userid}/{feedtype}/{feedtext}
	 * 提交意见反馈
	 */
	public static String feedback = BASE_USER_URL + "dofeedback/{ak}/{sessionid}/{userid}/{feedtype}/{feedtext}";
	/** dofeedback/{ak}/{sessionid}/{userid}/{feedtype}/{feedtext}
	 * 提交意见反馈
	 */
	public static String dofeedback = BASE_USER_URL + "dofeedback/{ak}/{sessionid}/{userid}/{feedtype}/{feedtext}";
	/**
	 * showfeedbacklist/{ak}/{sessionid}/{userid}
	 * 查看反馈列表
	 */
	public static String dofeedbacklist = BASE_USER_URL + "showfeedbacklist/{ak}/{sessionid}/{userid}";

	/**
	 * replay/{ak}/{sessionid}/{userid}/{channelid}/{infoid}/{content}
	 * 发表评论
	 */
	public static String replay = baseUrl + "info/replay/{ak}/{sessionid}/{userid}/{channelid}/{infoid}/{content}";
	/**
	 * replaylist/{ak}/{sessionid}/{userid}/{channelid}/{infoid}/{startnum}/{pagesize}
	 * 评论列表
	 */
	public static String replaylist = baseUrl + "info/replaylist/{ak}/{sessionid}/{userid}/{channelid}/{infoid}/{startnum}/{pagesize}";
	
	/**
	 * infonum/{ak}/{sessionid}/{userid}/{size}/{channelid}/{infoid}
	 * 评论，留言，赞
	 */
	public static String infonum = baseUrl + "info/infonum/{ak}/{sessionid}/{userid}/{size}/{channelid}/{infoid}";
	
	/**
	 * topiclist/{ak}/{sessionid}/{userid}/{size}/{topicid}
	 * 话题列表
	 */
	public static String topiclist = baseUrl + "info/topiclist/{ak}/{sessionid}/{userid}/{size}/{topicid}";
	
	/**
	 * topiclistgl/{ak}/{sessionid}/{userid}/{size}/{topicid}/{startnum}/{pagesize}
	 * 话题列表
	 */
	public static String topiclistgl = baseUrl + "info/topiclistgl/{ak}/{sessionid}/{userid}/{size}/{topicid}/{startnum}/{pagesize}";
	/**
	 * favorites/{ak}/{sessionid}/{userid}/{infoid}
	 * 收藏夹
	 */
	public static String favorites = baseUrl + "info/favorites/{ak}/{sessionid}/{userid}/{infoid}";
	
	
	/******************************************论坛接口(bbs)界面接口********************************************/
	/**
	 * 论坛话题接口基地址
	 */
	public static String FORUM_BASE="http://{bbs_ip}/bbs/article/";
	
	/**
	 * hotTalkList  热门话题
	 */
	public static String hotList=FORUM_BASE+"hotTalkList/{ak}/{sessionid}/{userid}/{start_limit}/{end_limit}/{displaySize}";
	/**
	 * newestTalkList 最近话题 （话题=新鲜事）
	 */
	public static String newList=FORUM_BASE+"newestTalkList/{ak}/{sessionid}/{userid}/{start_limit}/{end_limit}";
	
	/**
	 * releaseTalk    发新鲜事(话题)
	 */
	public static String speak=FORUM_BASE+"releaseTalk/{ak}/{sessionid}/{userid}/{nickName}/{title}/{userPic}/{userSign}/{userName}";

	
	/**
	 * getOneTalk    话题内容(新鲜事)
	 */
	public static String getOneTalk=FORUM_BASE+"getOneTalk/{ak}/{sessionid}/{userid}/{talkid}/";
	
	/*******************************************评论部分::评论在这里也属于论坛讨论，但因为url上有差别 故单独做了个列表 ********************************/
	/**
	 * 论坛评论接口基地址
	 */
	public static String FORUM_REPLY="http://{bbs_ip}/bbs/reply/";
	
	/**
	 * getOneTalkCommentList  话题评论列表
	 */
	public static String getOneTalkCommentList=FORUM_REPLY+"getOneTalkCommentList/{ak}/{sessionid}/{userid}/{talkid}/{start_limit}/{end_limit}";
	
	/**
	 * myTalkList  我的话题列表
	 */
	public static String myTalkList=FORUM_BASE+"myTalkList/{ak}/{sessionid}/{userid}/{query_uid}/{start_limit}/{end_limit}";
	
	/**
	 * myCommentList  我的评论列表
	 */
	public static String myCommentList=FORUM_REPLY+"myCommentList/{ak}/{sessionid}/{userid}/{query_uid}/{start_limit}/{end_limit}";
	
	/**
	 * commentTalk   评论话题
	 */
	public static String commentTalk=FORUM_REPLY+"commentTalk/{ak}/{sessionid}/{userid}/{nickName}/{userPic}/{userSign}/{userName}/{be_uid}/{be_uname}/{talkid}/{slave_rid}";
	
	/**
	 * upTalk        顶话题
	 */
	public static String upTalk=FORUM_BASE+"upTalk/{ak}/{sessionid}/{userid}/{talkid}/";
	
	/**************************************上传用户图像upload 部分********************************************************/
	
	/**
	 * uploaduserpic/{ak}/{sessionid} 上传用户图像  头像
	 */
	public static String uploaduserpic = BASE_USER_URL + "uploaduserpic/{ak}/{sessionid}";
	/**
	 * showmyinfo/{ak}/{sid}/{userid}
	 * 显示用户信息
	 */
	public static String showmyinfo = BASE_USER_URL + "showmyinfo/{ak}/{sid}/{userid}";
	
	/** 更多 */
	public static String moreapp = "http://{userip}/jhss/common/moreapp/{ak}/{sessionid}";
}
