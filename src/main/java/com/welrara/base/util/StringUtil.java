package com.welrara.base.util;

/**
 * The newer screens' string checks, beside the older ones (isEmpty, isNumOpen, getEncodeUrl) they
 * inherit.
 */
public class StringUtil extends jhss.lorrodor.finance.util.StringUtil {

	/**
	 * 空串、空白或"null"
	 */
	public static boolean isEmptyExtra(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * The number the text holds, or otherwise when the text is empty or not a number (such as a
	 * lone ".").
	 */
	public static double toDouble(String text, double otherwise) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/**
	 * 银行卡号校验(Luhn)
	 */
	public static boolean checkBankCard(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
			int d = cardNo.charAt(i) - '0';
			if (n % 2 == 1) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	/** PhoneUtils' rule of a mobile number; null is none. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && PhoneUtils.isMobileNO(mobile);
	}

	public static boolean isValidMailAddress(String mail) {
		return mail != null && mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isValidQQ(String qq) {
		return qq != null && qq.matches("[1-9]\\d{4,10}");
	}

	/**
	 * 用户名: 4-20位字母、数字或下划线, 不合法时提示
	 */
	public static boolean isValidUserName(String username) {
		if (isEmpty(username)) {
			ToastUtil.show("请输入用户名");
			return false;
		}
		if (!username.matches("\\w{4,20}")) {
			ToastUtil.show("用户名须为4-20位字母、数字或下划线");
			return false;
		}
		return true;
	}
}
