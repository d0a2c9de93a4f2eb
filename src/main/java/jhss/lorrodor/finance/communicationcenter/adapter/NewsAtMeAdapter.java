/*
 * Fills MessageRowAdapter's shared row with a news item that mentions the user: the writer's
 * picture, name, parsed time and content. Taps on the picture or the name go to the
 * NewsItemActionListener with the row's item. The adapter starts empty and gets items through the
 * base class's setData.
 */
package jhss.lorrodor.finance.communicationcenter.adapter;

import android.app.Activity;
import android.view.View;

import jhss.lorrodor.finance.adapter.MessageRowAdapter;
import jhss.lorrodor.finance.communicationcenter.listener.item.NewsItemActionListener;
import jhss.lorrodor.finance.communicationcenter.model.entity.NewsAtMeListBean.NewsItem;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.util.TimeUtil;

/** The news that mention the user: who wrote it (picture and name, each tappable), when, and what. */
public class NewsAtMeAdapter extends MessageRowAdapter<NewsItem> {

	/**
	 * This listener must be set before any picture or name is tapped, because the click handlers
	 * call it without checking for null.
	 */
	private NewsItemActionListener listener;

	public NewsAtMeAdapter(Activity activity) {
		super(activity, null);
	}

	public void setItemActionListener(NewsItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void bind(final NewsItem item, Row row) {
		ImageDownloader.getInstance(activity).headDownload(item.photoUrl, row.avatar, false);
		row.name.setText(item.userName);
		row.time.setText(TimeUtil.parserTime(item.createTime));
		row.content.setText(item.content);
		// Both listeners are replaced on every bind, so a reused row reports the item it currently
		// shows.
		row.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAvatarClick(item);
			}
		});
		row.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNameClick(item);
			}
		});
	}
}
