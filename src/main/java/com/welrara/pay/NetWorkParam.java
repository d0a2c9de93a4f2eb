package com.welrara.pay;

import java.util.HashMap;

/**
 * A request's address template and its parameters.
 */
public class NetWorkParam {
	public String url;
	public HashMap<String, String> params;
}
