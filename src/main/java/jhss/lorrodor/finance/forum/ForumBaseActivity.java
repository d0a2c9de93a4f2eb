/*
 * Base for forum list screens that own an XListView in mList, with empty listener defaults for
 * subclasses to override.
 */
package jhss.lorrodor.finance.forum;

import com.google.customlist.XListView;

import jhss.lorrodor.finance.BaseActivity;

public class ForumBaseActivity extends BaseActivity implements
		XListView.IXListViewListener {

	protected XListView mList;

	protected void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void refreshTime() {
	}

	/**
	 * 刷新head：列表未锁定时显示刷新头并重新加载
	 */
	public void RefreshHead() {
		if (mList != null) {
			// While the list is locked, repeat calls do nothing; otherwise it refreshes and then
			// locks.
			if (mList.isRefreshLock()) {
				return;
			}
			refreshTime();
			mList.showHeaderFresh();
			onRefresh();
			mList.lockRefresh();
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void pageImgLoad(int page, int pageCount) {
	}
}
