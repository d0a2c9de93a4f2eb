package jhss.lorrodor.finance.forum;

import android.app.Activity;

import java.util.List;

import jhss.lorrodor.finance.adapter.MessageRowAdapter;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.pojo.Reply;
import jhss.lorrodor.finance.util.TimeUtil;

/** A user's replies in the forum: who replied to whom, when, and what. */
public class ReplyAdapter extends MessageRowAdapter<Reply> {

	/** The replies of the user of that id. */
	public ReplyAdapter(List<Reply> replies, Activity activity, String userId) {
		super(activity, replies);
	}

	@Override
	protected void bind(Reply item, Row row) {
		ImageDownloader.getInstance(activity).headDownload(item.getMaster_pic(), row.avatar, false);
		row.name.setText(item.getMaster_name() + " 回复 " + item.getSlave_name());
		row.time.setText(TimeUtil.parserTimeType2(item.getCreate_time()));
		row.content.setText(item.getContext());
	}
}
