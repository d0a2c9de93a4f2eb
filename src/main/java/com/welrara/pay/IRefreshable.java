package com.welrara.pay;

/**
 * A screen that loads its data again on demand and shows while a load runs.
 */
public interface IRefreshable {
	void setRefreshStatus(boolean refreshing);

	void refresh();
}
