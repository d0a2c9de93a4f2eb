/*
 * Runs the settings activity inside a fragment through a LocalActivityManager made in onCreate.
 * onCreateView starts SetActivity and returns its window's decor view with its own title bar
 * hidden. The fragment's resume, pause, stop and destroy are passed on, so the hosted activity
 * follows the page's life.
 */
package jhss.lorrodor.finance.maintab;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.set.ui.impl.SetActivity;

/**
 * The home's personal page: the window of the settings screen (set.ui.impl.SetActivity), which
 * runs inside this page as forum.ForumActivity runs its tabs, under the home's own tab buttons.
 */
public class SetTabFragment extends Fragment {

	private LocalActivityManager screens;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// True asks for single mode, in which one hosted activity is active at a time; null means
		// no saved state is restored.
		screens = new LocalActivityManager(getActivity(), true);
		screens.dispatchCreate(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = screens.startActivity("settings", new Intent(getActivity(), SetActivity.class)).getDecorView();
		root.findViewById(R.id.title_bar).setVisibility(View.GONE);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		screens.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The host's finishing flag tells the manager whether the hosted activity is ending for
		// good too.
		screens.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onStop() {
		super.onStop();
		screens.dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		screens.dispatchDestroy(getActivity().isFinishing());
	}
}
