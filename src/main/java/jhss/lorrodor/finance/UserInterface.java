package jhss.lorrodor.finance;

import android.content.Context;

import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.UserInfoBean;

/**
 * The user's own data on the member server.
 */
public class UserInterface {

	/** Fetches the profile of the logged-on user (showmyinfo) and stores it in UserInfoUtil. */
	public static void getMyInfo(final Context context) {
		GalHttpRequest.requestWithURL(context, UrlStatic.SHOW_MYINFO).startAsynRequestObject(UserInfoBean.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {
					@Override
					public void objectLoaded(Object object) {
						UserInfoBean bean = (UserInfoBean) object;
						if (bean != null && "0000".equals(bean.getStatus())) {
							UserInfoUtil.getInstanse(context).setUserInfoBean(bean);
						}
					}
				});
	}
}
