/*
 * Builds every endpoint address by joining a host base, a path and the shared session query. Host
 * tokens such as {fund_ip} and the session tokens stay as placeholders for the request classes to
 * fill. Aliases near the end point at the same strings as their originals. The four web-page
 * addresses are built from BaseApplication getters instead of placeholders.
 */
package jhss.lorrodor.finance.http;

import jhss.lorrodor.finance.BaseApplication;

/**
 * The newer API's addresses: paths on the hosts of conf.properties, as {@link HttpRequest} templates
 * ({host}, and the session as {ak}, {sessionid} and {userid}). One endpoint under several names
 * shares its value. The web pages are plain addresses for the web view.
 */
public class ApiUrls {

	/**
	 * This suffix is appended to every endpoint, so each address already contains a '?'.
	 * GalHttpRequest relies on that and adds leftover POST parameters after an '&'.
	 */
	private static final String SESSION = "?ak={ak}&sessionid={sessionid}&userid={userid}";
	/**
	 * Each base ends in '/', so it joins directly with a path. The part in braces is a host
	 * placeholder, not a literal host.
	 */
	private static final String MEMBER = "http://{userip}/jhss/member/";
	private static final String DIAMOND = "http://{userip}/jhss/diamond/";
	private static final String PAY = "http://{pay_address}/pay/";
	private static final String NEWS = "http://{ip}/lorrodor/newsrest/v2/";
	private static final String BBS = "http://{bbs_ip}/bbs/v2/";
	private static final String TOOLS = "http://{tools_ip}/tools/";
	private static final String FUND = "http://{fund_ip}/fund/";

	public static final String ALTER_PASSWORD = MEMBER + "alterpassword" + SESSION;
	public static final String BIND_PHONE = MEMBER + "bindphone" + SESSION;
	public static final String BIND_THIRD = MEMBER + "bindthird" + SESSION;
	public static final String CHANGE_PHONE = MEMBER + "changephone" + SESSION;
	public static final String CHECK_USERNAME = MEMBER + "checkusername" + SESSION;
	public static final String CHECK_VERIFY_CODE = MEMBER + "checkverifycode" + SESSION;
	public static final String DELETE_SYSTEM_MESSAGE = MEMBER + "deletesystemmessage" + SESSION;
	public static final String FEEDBACK = MEMBER + "feedback" + SESSION;
	public static final String LOGIN = MEMBER + "login" + SESSION;
	public static final String MY_OPINIONS = MEMBER + "myopinions" + SESSION;
	public static final String REGISTER = MEMBER + "register" + SESSION;
	public static final String RESET_PASSWORD = MEMBER + "resetpassword" + SESSION;
	public static final String SEND_VERIFY_CODE = MEMBER + "sendverifycode" + SESSION;
	public static final String SYSTEM_MESSAGE_LIST = MEMBER + "systemmessagelist" + SESSION;
	public static final String SYSTEM_HEAD_LIST = MEMBER + "systemheadlist" + SESSION;
	public static final String THIRD_LOGIN = MEMBER + "thirdlogin" + SESSION;
	public static final String THIRD_LOGIN_BIND = MEMBER + "thirdloginbind" + SESSION;
	public static final String UNBIND = MEMBER + "unbind" + SESSION;
	public static final String UPDATE_NICKNAME = MEMBER + "updatenickname" + SESSION;
	public static final String UPDATE_USER_INFO = MEMBER + "updateuserinfo" + SESSION;
	public static final String UPLOAD_AVATAR = MEMBER + "uploadavatar" + SESSION;
	public static final String USER_INFO = MEMBER + "userinfo" + SESSION;

	/**
	 * Diamond endpoints follow the same base, path and SESSION pattern on the {userip} host, under
	 * /jhss/diamond/.
	 */
	public static final String DIAMOND_FLOW = DIAMOND + "diamondflow" + SESSION;
	public static final String JEWEL_MALL_LIST_URL = DIAMOND + "jewelmalllist" + SESSION;
	public static final String MY_DIAMOND = DIAMOND + "mydiamond" + SESSION;
	public static final String REWARD_DIAMONDS = DIAMOND + "rewarddiamonds" + SESSION;

	/**
	 * The only endpoint on the {pay_address} host.
	 */
	public static final String ORDER_INFO = PAY + "orderinfo" + SESSION;

	/**
	 * News endpoints share the {ip} host under /lorrodor/newsrest/v2/.
	 */
	public static final String COMMENT_LIST = NEWS + "commentlist" + SESSION;
	public static final String DELETE_COMMENT = NEWS + "deletecomment" + SESSION;
	public static final String INFO_DETAIL = NEWS + "infodetail" + SESSION;
	public static final String INFO_NUM = NEWS + "infonum" + SESSION;
	public static final String NEWS_AT_ME = NEWS + "newsatme" + SESSION;
	public static final String RELATE_INFO = NEWS + "relateinfo" + SESSION;
	public static final String PUBLISH_COMMENT = NEWS + "publishcomment" + SESSION;
	public static final String PRAISE = NEWS + "praise" + SESSION;
	public static final String FAVORITE = NEWS + "favorite" + SESSION;

	/**
	 * Forum endpoints share the {bbs_ip} host under /bbs/v2/.
	 */
	public static final String DELETE_REPLY = BBS + "deletereply" + SESSION;
	public static final String DELETE_TALK = BBS + "deletetalk" + SESSION;
	public static final String MESSAGE_LIST = BBS + "messagelist" + SESSION;
	public static final String MY_REPLY_LIST = BBS + "myreplylist" + SESSION;
	public static final String USER_TALK_LIST = BBS + "usertalklist" + SESSION;

	/**
	 * Tool endpoints share the {tools_ip} host under /tools/.
	 */
	public static final String DEPOSIT_RATE = TOOLS + "depositrate" + SESSION;
	public static final String FOREX_DICTIONARY = TOOLS + "forexdictionary" + SESSION;
	public static final String FOREX_RATES = TOOLS + "forexrates" + SESSION;
	public static final String LOAN_RATE_SEARCH = TOOLS + "loanratesearch" + SESSION;
	public static final String SALARY_TAX_LEVEL = TOOLS + "salarytaxlevel" + SESSION;
	public static final String SOCIAL_INSURANCE = TOOLS + "socialinsurance" + SESSION;

	/**
	 * Fund endpoints on the {fund_ip} host. FundDetailLauncher uses FUND_TRADE_STATE,
	 * BUY_FUND_INFO, FUND_SALE_INFO and FUND_ENTRUST_DETAIL, and FundFavoriteHelper uses
	 * FUND_ADD_OPTION. Their fund id, trade account and serial number travel as extra parameters,
	 * not in the path.
	 */
	public static final String BUY_FUND_INFO = FUND + "buyfundinfo" + SESSION;
	public static final String DAY_PROFIT_URL = FUND + "dayprofit" + SESSION;
	public static final String DELETE_FUND_ALARM = FUND + "deletefundalarm" + SESSION;
	public static final String DELETE_FUND_REMIND = FUND + "deletefundremind" + SESSION;
	public static final String FUND_ACCOUNT_CENTER = FUND + "fundaccountcenter" + SESSION;
	public static final String FUND_ADD_BANK = FUND + "fundaddbank" + SESSION;
	public static final String FUND_ADD_BANK_CARD_VERIFY = FUND + "fundaddbankcardverify" + SESSION;
	public static final String FUND_ALARM_LIST = FUND + "fundalarmlist" + SESSION;
	public static final String FUND_ASSET_URL = FUND + "fundasset" + SESSION;
	public static final String FUND_BANK_CHECK_CODE = FUND + "fundbankcheckcode" + SESSION;
	public static final String FUND_BANK_LIST = FUND + "fundbanklist" + SESSION;
	public static final String FUND_BIND_PHONE = FUND + "fundbindphone" + SESSION;
	public static final String FUND_BUY = FUND + "fundbuy" + SESSION;
	public static final String FUND_ADD_OPTION = FUND + "fundaddoption" + SESSION;
	public static final String FUND_DELETE_OPTION = FUND + "funddeleteoption" + SESSION;
	public static final String FUND_DICTIONARY = FUND + "funddictionary" + SESSION;
	public static final String FUND_ENTRUST_DETAIL = FUND + "fundentrustdetail" + SESSION;
	public static final String FUND_ENTRUST_LIST = FUND + "fundentrustlist" + SESSION;
	public static final String FUND_OPEN_ACCOUNT = FUND + "fundopenaccount" + SESSION;
	public static final String FUND_OPTION_LIST = FUND + "fundoptionlist" + SESSION;
	public static final String FUND_RECORD_LIST = FUND + "fundrecordlist" + SESSION;
	public static final String FUND_RANK = FUND + "fundrank" + SESSION;
	public static final String FUND_REDEEM = FUND + "fundredeem" + SESSION;
	public static final String FUND_REVOKE = FUND + "fundrevoke" + SESSION;
	public static final String FUND_SALE_INFO = FUND + "fundsaleinfo" + SESSION;
	public static final String FUND_TRADE_STATE = FUND + "fundtradestate" + SESSION;
	public static final String GET_FUND_REMIND = FUND + "getfundremind" + SESSION;
	public static final String MODIFY_TRADE_PASSWORD = FUND + "modifytradepassword" + SESSION;
	public static final String MONTH_PROFIT_URL = FUND + "monthprofit" + SESSION;
	public static final String OTHER_PROFIT_URL = FUND + "otherprofit" + SESSION;
	public static final String RESET_TRADE_PWD = FUND + "resettradepwd" + SESSION;
	public static final String RETRIEVE_PASSWORD = FUND + "retrievepassword" + SESSION;
	public static final String SET_FUND_REMIND = FUND + "setfundremind" + SESSION;
	public static final String SET_TRADE_PASSWORD = FUND + "settradepassword" + SESSION;
	public static final String WEEK_PROFIT_URL = FUND + "weekprofit" + SESSION;
	public static final String ZHIWANG_TRADE_URL = FUND + "zhiwangtradeurl" + SESSION;

	/**
	 * Each alias holds the very same string as its original. For example, REGISTER_SEND_CODE and
	 * RETRIEVE_SEND_CODE both call sendverifycode, so the server gets nothing in the address to
	 * tell them apart, and editing the original changes every alias.
	 */
	public static final String BIND_THIRD_ACCOUNT = BIND_THIRD;
	public static final String MODIFY_USER_INFO = UPDATE_USER_INFO;
	public static final String REGISTER_SEND_CODE = SEND_VERIFY_CODE;
	public static final String RETRIEVE_SEND_CODE = SEND_VERIFY_CODE;
	public static final String DEPOSIT_RATE_URL = DEPOSIT_RATE;
	public static final String LOAN_RATE = LOAN_RATE_SEARCH;
	public static final String LOAN_RATE_URL = LOAN_RATE_SEARCH;
	public static final String FUND_BUY_INFO_URL = BUY_FUND_INFO;

	/**
	 * These call methods, so they are not compile-time constants. They are computed once, when
	 * ApiUrls is first initialized, from whatever the BaseApplication getters return then; a later
	 * change in those values does not reach them. They carry no SESSION suffix.
	 */
	public static final String FUND_HELP = "http://" + BaseApplication.getFundHelpWapIp() + "/mobile/fund/help.html";
	public static final String FUND_PROFIT_RULE_URL = "http://" + BaseApplication.getFundHelpWapIp() + "/mobile/fund/profit_rule.html";
	public static final String FUND_AUTHORIZE = "http://" + BaseApplication.getFundDetailIp() + "/mobile/fund/authorize.html?userid={useid}";
	public static final String MIUI_DESCRIPTION_URL = "http://" + BaseApplication.getMiuiWapIp() + "/mobile/miui.html";
}
