package jhss.lorrodor.finance.forum;

import android.app.Activity;

import java.util.List;

import jhss.lorrodor.finance.adapter.MessageRowAdapter;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.pojo.TalkInfo;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TimeUtil;

/** A user's talks in the forum: who wrote each, when, its title and summary. */
public class TalkAdapter extends MessageRowAdapter<TalkInfo> {

	/** The talks of the user of that id. */
	public TalkAdapter(List<TalkInfo> talks, Activity activity, String userId) {
		super(activity, talks);
	}

	/** Only swaps the list; the caller calls notifyDataSetChanged. */
	public void setTalks(List<TalkInfo> talks) {
		items = talks;
	}

	/** The sequence id (aid) of the last talk shown, from which the next page goes on; "0" for none. */
	public String getLastSeqId() {
		return items.isEmpty() ? "0" : String.valueOf(items.get(items.size() - 1).getAid());
	}

	@Override
	protected void bind(TalkInfo item, Row row) {
		ImageDownloader.getInstance(activity).headDownload(item.getUser_pic(), row.avatar, false);
		row.name.setText(item.getNick_name());
		row.time.setText(TimeUtil.parserTimeType2(item.getUpdate_time()));
		row.content.setText(StringUtil.isEmpty(item.getTitle()) ? item.getSummary()
				: item.getTitle() + "\n" + item.getSummary());
	}
}
