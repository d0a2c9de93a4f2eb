package jhss.lorrodor.finance.subscribe;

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
 * The channels of one of the subscription's grids: mine or the others. While my channels are
 * edited, each but the first (which stays) shows its delete mark.
 */
public class ChannelAdapter extends BaseAdapter {

	private final Context context;
	private final List<Channel> channels;
	private final boolean mine;
	private boolean delMode;

	public ChannelAdapter(Context context, List<Channel> channels, boolean mine) {
		this.context = context;
		this.channels = channels;
		this.mine = mine;
	}

	@Override
	public int getCount() {
		return channels.size();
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
			view = LayoutInflater.from(context).inflate(R.layout.subscribe_channel_item, parent, false);
		}
		// A cell hidden while it was dragged shows again once the grid is rebuilt.
		view.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.tv_channel_name)).setText(channels.get(position).getMc());
		view.findViewById(R.id.iv_delete).setVisibility(mine && delMode && position > 0 ? View.VISIBLE : View.GONE);
		return view;
	}

	public void notifyEditState(boolean editing) {
		setDelMode(editing);
		notifyDataSetChanged();
	}

	public void setDelMode(boolean delMode) {
		this.delMode = delMode;
	}

	/** A channel was dragged to the other grid: the cells are built anew. */
	public void setDragging(boolean dragging) {
		if (dragging) {
			notifyDataSetInvalidated();
		}
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void addChannel(Channel channel) {
		channels.add(channel);
		notifyDataSetChanged();
	}

	public void removeChannel(int position) {
		channels.remove(position);
		notifyDataSetChanged();
	}

	/** Moves the channel at from to the place to, in my channels or in the others. */
	public void moveItem(int from, int to, boolean myChannels) {
		channels.add(to, channels.remove(from));
		notifyDataSetChanged();
	}
}
