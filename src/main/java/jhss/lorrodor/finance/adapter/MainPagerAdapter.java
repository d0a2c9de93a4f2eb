/*
 * Creates the home screen's four tab fragments by position. FragmentPagerAdapter calls getItem
 * only when it has no existing fragment for that position, so each tab is normally built once and
 * then kept.
 */
package jhss.lorrodor.finance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import jhss.lorrodor.finance.maintab.ForumTabFragment;
import jhss.lorrodor.finance.maintab.NewsTabFragment;
import jhss.lorrodor.finance.maintab.SetTabFragment;
import jhss.lorrodor.finance.maintab.ToolsTabFragment;

/**
 * The home's four pages: 0 news, 1 forum, 2 toolkit, 3 personal.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new NewsTabFragment();
		case 1:
			return new ForumTabFragment();
		case 2:
			return new ToolsTabFragment();
		// Every position from 3 up gets the settings tab; with a count of 4, only position 3
		// reaches this branch.
		default:
			return new SetTabFragment();
		}
	}

	@Override
	public int getCount() {
		return 4;
	}
}
