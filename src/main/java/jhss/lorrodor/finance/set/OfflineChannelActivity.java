/*
 * Shows the offline-download settings. These are a master switch, a select-all box and a grid of
 * channels whose download flags the user toggles. Flags are changed in memory on the Channel
 * objects from UserDataManager.getChannels(0), and refreshSelectedCount recounts them into the
 * "已选n/m" label and the select-all state. Downloads start through SessionManager, right away on
 * WiFi or after a confirmation dialog on other networks. The whole list is saved back and
 * RESULT_OK is set when the activity finishes. The manualToggle flag tells apart select-all
 * changes made by the user from those made by refreshSelectedCount.
 */
package jhss.lorrodor.finance.set;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListenerInDialog;
import com.welrara.base.util.DialogUtil;
import com.welrara.base.util.PhoneUtils;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.session.SessionManager;
import jhss.lorrodor.finance.adapter.ChannelAdapter;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.pojo.Channel;
import jhss.lorrodor.finance.set.ui.impl.SetActivity;

/**
 * 离线频道的设置页面
 * 
 */
public class OfflineChannelActivity extends ModeChangeActivity implements CompoundButton.OnCheckedChangeListener {

	/** 离线下载开关 */
	@AndroidView(R.id.cb_unline_check)
	private CheckBox unlineCheckBox;

	/** 是否全选 */
	@AndroidView(R.id.cb_all_check)
	private CheckBox allCheckBox;

	/** 统计已经选择的频道数目 */
	@AndroidView(R.id.tv_check_num)
	private TextView selectedCountText;
	/** 频道列表 */
	@AndroidView(R.id.gv_channels)
	private GridView channelGrid;

	/**
	 * 列出来的全部频道
	 */
	private List<Channel> channelList;

	private ChannelAdapter channelAdapter;

	private Dialog updateDialog;

	private TitleBar dialog;

	/**
	 * 标识全选框的状态变化是否由点击单个频道引起
	 */
	private boolean manualToggle = false;

	/**
	 * 初始化标题栏
	 */
	private void initDialog() {
		dialog = new TitleBar(this, getResources().getString(R.string.setting), 4);
		sideSlide = true;
	}

	/**
	 * 从设置页面带返回结果打开本页面
	 */
	public static void start(Context context) {
		// The context must be a SetActivity, because the cast fails for any other Context; the
		// result is delivered with request code 0.
		Intent intent = new Intent(context, OfflineChannelActivity.class);
		((SetActivity) context).startActivityForResult(intent, 0);
	}

	/**
	 * 非WiFi下确认下载的提示窗口
	 */
	private void showUpdateDialog(final Channel channel) {
		// The dialog buttons are labelled yes and no. Confirming forces the download and flags the
		// channel, then refreshes the grid and the count; ignoring leaves the channel unselected.
		updateDialog = DialogUtil.showButtomPopUpDialog(this, R.layout.dialog_update_version, new int[] {
				R.id.btn_update, R.id.btn_ignore }, new OnOneOffClickListenerInDialog() {
			@Override
			public void onOneClick(Dialog dialog, View v) {
				DialogUtil.dismiss(dialog);
				switch (v.getId()) {
				case R.id.btn_update:
					channel.setForceDownload(true);
					channel.setDownload(true);
					SessionManager.getInstance().startDownload(channel.getId());
					channelAdapter.notifyDataSetChanged();
					refreshSelectedCount();
					break;
				case R.id.btn_ignore:
					break;
				}
			}
		}, R.style.dialog, Gravity.CENTER);

		// The text is filled in only when DialogUtil returned a dialog.
		if (updateDialog != null) {
			String title = getResources().getString(R.string.offline_dowanload_info);
			((TextView) updateDialog.findViewById(R.id.tv_title)).setText(title);
			((TextView) updateDialog.findViewById(R.id.tv_version_detail)).setText(getResources().getString(R.string.offline_continu_download_info));
			((Button) updateDialog.findViewById(R.id.btn_update)).setText(getResources().getString(android.R.string.yes));
			((Button) updateDialog.findViewById(R.id.btn_ignore)).setText(getResources().getString(android.R.string.no));
			updateDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * 激活或者关闭所有的频道
	 */
	private void setAllChannelsDownload(boolean flag) {
		if (channelList != null && !channelList.isEmpty()) {
			int size = channelList.size();
			for (int i = 0; i < size; i++) {
				final Channel channel = channelList.get(i);
				// The XOR selects only channels whose flag differs from the requested one. With
				// flag true and three channels flagged true, false, true, only the second channel
				// changes.
				if (channel.isDownload() ^ flag) {
					channel.setDownload(flag);
					// A download starts only when selecting, the channel's progress is not 100,
					// WiFi is on, and offline download is enabled. Other newly selected channels
					// are only flagged.
					if (flag && channel.getProgress() != 100 && PhoneUtils.isWifi()
							&& UserDataManager.getInstance().isOfflineDownloadEnabled()) {
						SessionManager.getInstance().startDownload(channel.getId());
					}
				}
			}
			if (channelAdapter != null) {
				channelAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 初始化二个选择框
	 */
	private void initCheckBoxes() {
		unlineCheckBox.setChecked(UserDataManager.getInstance().isOfflineDownloadEnabled());
		unlineCheckBox.setOnCheckedChangeListener(this);
		allCheckBox.setOnCheckedChangeListener(this);
	}

	/**
	 * 加载频道列表并绑定点击事件
	 */
	private void loadChannels() {
		// refreshSelectedCount runs only for a non-empty list, but the adapter is created even
		// when the list is null or empty.
		channelList = UserDataManager.getInstance().getChannels(0);
		if (channelList != null && !channelList.isEmpty()) {
			refreshSelectedCount();
			UserDataManager.getInstance().setChannelsLoaded(true);

		}
		channelAdapter = new ChannelAdapter(this, channelList);
		channelAdapter.setOfflineEnabled(UserDataManager.getInstance().isOfflineDownloadEnabled());
		channelAdapter.setWifi(PhoneUtils.isWifi());
		channelGrid.setAdapter(channelAdapter);
		channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent != null) {
					Object object = parent.getItemAtPosition(position);
					if (object != null && object instanceof Channel) {
						// Set before any call to refreshSelectedCount, so a resulting change of
						// the select-all box is handled as an item click rather than as the user
						// pressing select-all.
						manualToggle = true;
						final Channel channel = (Channel) object;
						if (!channel.isDownload()) {
							if (PhoneUtils.isWifi()) {
								channel.setDownload(true);
								if (UserDataManager.getInstance().isOfflineDownloadEnabled()) {
									SessionManager.getInstance().startDownload(channel.getId());
								}
								channelAdapter.notifyDataSetChanged();
								refreshSelectedCount();
							} else if (PhoneUtils.isNetAvailable()) {
								showUpdateDialog(channel);
							}
						} else {
							channel.setDownload(false);
							channelAdapter.notifyDataSetChanged();
							refreshSelectedCount();
						}
					}
				}

			}
		});
	}

	/**
	 * 更新选择的频道数
	 */
	private void refreshSelectedCount() {
		if (channelList != null && !channelList.isEmpty()) {
			int selectedCount = 0;
			int size = channelList.size();
			for(int i = 0; i < size; i++) {
			    Channel c = channelList.get(i);
				// Unless the default channels have been customized, channels "1" and "25" are
				// forced on here, so they always count as selected. For example, with 10 channels
				// where only those two are flagged, the label reads "已选2/10".
				if (c.getId().equals("1")&&!UserDataManager.getInstance().isDefaultChannelsCustomized()) {
					c.setDownload(true);
				}
				if (c.getId().equals("25")&&!UserDataManager.getInstance().isDefaultChannelsCustomized()) {
					c.setDownload(true);
				}
                if (c.isDownload()) {
					++selectedCount;
				}
			}
			// Select-all is checked only when every channel is flagged, for example 5 of 5; 4 of 5
			// unchecks it.
			if (selectedCount == size) {
				allCheckBox.setChecked(true);
			} else {
				allCheckBox.setChecked(false);
			}

			selectedCountText.setText("已选" + selectedCount + "/" + channelList.size());
		}
	}
	/**
	 * 网络状态变化时刷新频道列表
	 */
	@Override
	protected void applyNetModeTheme(boolean isWifi) {
		// The adapter may not exist yet, so the WiFi state is applied only once loadChannels has
		// run.
		if (channelAdapter != null) {
			channelAdapter.setWifi(isWifi);
			channelAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 夜间模式实现
	 * 切换为夜间模式时的背景颜色
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void applyNightModeTheme() {
		dialog.applyNightMode();
		channelAdapter.notifyDataSetChanged();
	}


	@Override
	protected void applyPicModeTheme() {
		super.applyPicModeTheme();
	}

	
	/**
	 * 保存频道设置到数据库
	 */
	@Override
	public void finish() {
		// Runs on every finish, so the in-memory flags are always persisted and the caller always
		// receives RESULT_OK.
		UserDataManager.getInstance().saveChannels(channelList);
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {// 根据view的id自定义动作
		case R.id.cb_unline_check:
			// The preference is saved for both states; both branches then pass the same value to
			// the adapter.
			UserDataManager.getInstance().setOfflineDownloadEnabled(isChecked);
			if (isChecked) {
				if (channelAdapter != null) {
					channelAdapter.setOfflineEnabled(isChecked);
					channelAdapter.notifyDataSetChanged();
				}
			} else {
				if (channelAdapter != null) {
					channelAdapter.setOfflineEnabled(isChecked);
					channelAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.cb_all_check:
			// When the user changes select-all, every channel follows it. When the change came
			// from refreshSelectedCount after an item click, only becoming checked is acted on, so
			// deselecting one channel does not clear the others.
			if (!manualToggle) {
				setAllChannelsDownload(isChecked);
				refreshSelectedCount();
			} else {
				if (isChecked) {
					setAllChannelsDownload(isChecked);
					refreshSelectedCount();
				}
			}
			// Cleared after each select-all event, so the next change is treated as the user's own
			// unless another item click sets the flag again.
			manualToggle = false;
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_channel_view);
		// Initialization runs in this order: title bar, then check boxes, then channels. Check
		// boxes come before channels so that refreshSelectedCount's setChecked calls reach the
		// listener already installed.
		initDialog();
		initCheckBoxes();
		loadChannels();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
