package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.pojo.Channel;

/**
 * The channels to keep offline: each cell shows whether it is chosen and, while the offline
 * download is on, how far it is downloaded (on WiFi, or on a mobile network when the user asked).
 */
public class ChannelAdapter extends BaseAdapter {

	private final Context context;
	private final List<Channel> channels;
	private boolean offlineEnabled;
	private boolean wifi;

	public ChannelAdapter(Context context, List<Channel> channels) {
		this.context = context;
		this.channels = channels;
	}

	public void setOfflineEnabled(boolean offlineEnabled) {
		this.offlineEnabled = offlineEnabled;
	}

	public void setWifi(boolean wifi) {
		this.wifi = wifi;
	}

	@Override
	public int getCount() {
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.offline_channel_item, parent, false);
		}
		Channel channel = channels.get(position);
		TextView name = (TextView) view.findViewById(R.id.tv_channel_name);
		name.setText(channel.getMc());
		name.setSelected(channel.isDownload());
		String state = "";
		if (channel.isDownload() && offlineEnabled) {
			state = wifi || channel.isForceDownload() ? channel.getProgress() + "%" : "等待WiFi";
		}
		((TextView) view.findViewById(R.id.tv_channel_progress)).setText(state);
		return view;
	}
}
