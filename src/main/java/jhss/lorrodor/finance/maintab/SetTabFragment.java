package jhss.lorrodor.finance.maintab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrara.base.util.PhoneUtils;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.CacheSizeCalculator;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.fund.alarm.SlipButton;
import jhss.lorrodor.finance.session.SessionManager;

/**
 * The home's personal page: the current settings, on the layout of the settings screen
 * (set.ui.impl.SetActivity), under the home's own tab buttons.
 */
public class SetTabFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.set_app_layout, container, false);
		root.findViewById(R.id.title_bar).setVisibility(View.GONE);
		UserDataManager user = UserDataManager.getInstance();
		((SlipButton) root.findViewById(R.id.sb_download_switch)).setSwitchState(user.isDownloadPicture());
		// a stored push flag means push was turned off
		((SlipButton) root.findViewById(R.id.sb_newsPush_switch)).setSwitchState(!user.getNewsPushState());
		((SlipButton) root.findViewById(R.id.sb_system_intensity)).setSwitchState(user.isFollowSystemBrightness());
		SeekBar brightness = (SeekBar) root.findViewById(R.id.sb_intensity_control);
		brightness.setProgress(user.getBrightness());
		brightness.setEnabled(!user.isFollowSystemBrightness());
		((TextView) root.findViewById(R.id.tv_unlined_cache_percent)).setText(SessionManager.getInstance().getOfflineCachePercent());
		((TextView) root.findViewById(R.id.tv_cache_size)).setText(getString(R.string.cachesize)
				+ new CacheSizeCalculator().getCacheSize(getActivity()) + ")");
		((TextView) root.findViewById(R.id.tv_version_number)).setText("V" + PhoneUtils.getAppVersionName());
		root.findViewById(R.id.ll_exit_sign).setVisibility(user.isLogin() ? View.VISIBLE : View.GONE);
		return root;
	}
}
