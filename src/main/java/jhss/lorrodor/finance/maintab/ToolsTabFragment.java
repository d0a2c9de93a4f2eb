/*
 * Shows the tools grid as a tab page. It inflates the same tools_view layout, hides that layout's
 * title bar and fills the grid through ToolsMainActivity.populateGrid.
 */
package jhss.lorrodor.finance.maintab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.tools.ToolsMainActivity;

/**
 * The home's toolkit page: the tools grid of ToolsMainActivity, under the home's own tab buttons.
 */
public class ToolsTabFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tools_view, container, false);
		root.findViewById(R.id.title_bar).setVisibility(View.GONE);
		// The cast means this page can only live in a BaseActivity; any other host throws
		// ClassCastException here.
		ToolsMainActivity.populateGrid((GridView) root.findViewById(R.id.gv_tools), (BaseActivity) getActivity());
		return root;
	}
}
