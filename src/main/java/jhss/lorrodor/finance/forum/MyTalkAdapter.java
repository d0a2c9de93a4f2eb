/*
 * Fills a list with TalkInfo posts using the list_hot_item layout and keeps each row's views in a
 * ViewHolder, stored as the row's tag, so recycled rows skip the lookups. The id given at
 * construction is compared with the signed-in user's id: when they match, every row shows the
 * user's own stored icon and nickname instead of the post's. Tapping a row opens
 * ContentCommentActivity for that post through the hosting activity, so the result comes back
 * there.
 */
package jhss.lorrodor.finance.forum;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.pojo.TalkInfo;
import jhss.lorrodor.finance.util.TimeUtil;

public class MyTalkAdapter extends BaseAdapter {
	private List<TalkInfo> talkList;
	private BaseActivity context;
	/**
	 * Owner id of the listed posts; getView calls equals on it, so it must be non-null.
	 */
	private String id;

	public MyTalkAdapter(Context context) {
	}

	public MyTalkAdapter(List<TalkInfo> talkList,
			BaseActivity context, String id) {
		super();
		this.talkList = talkList;
		this.context = context;
		this.id = id;
	}

	/**
	 * For posts with article_src 2 and a title, puts the title inline as "#title#summary" in bold
	 * and the link colour. For example, title "AB" and summary "xyz" give "#AB#xyz" with start 0
	 * and end 2, so the span from 0 to 4 covers "#AB#". The separate title view is then hidden and
	 * the content gets three lines; all other posts show only the summary.
	 */
	private void setSummary(final TalkInfo info, TextView tv_content,
			TextView title) {
		if (info.getArticle_src() == 2 && info.getTitle() != null) {
			String type = "#";
			String name = "#";
			String text = type + info.getTitle() + name + info.getSummary(); // 所有字符串
			SpannableStringBuilder style = new SpannableStringBuilder(text);
            int start = text.indexOf(type);
            String titleRev =info.getTitle().toString();
            int end = start + titleRev.length();
            style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.forum_link_textcolor)), start, end+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tv_content.setText(style);
			tv_content.setMaxLines(3);
			title.setVisibility(View.GONE);
		} else {
			tv_content.setText(info.getSummary());
		}
	}
	@Override
	public int getCount() {
		return talkList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder itemTag;
		// Only a non-null RelativeLayout convertView is reused; otherwise a fresh row is inflated
		// and its holder attached as the tag.
		if (convertView != null && convertView instanceof RelativeLayout) {
			itemTag = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_hot_item, parent, false);
			itemTag = new ViewHolder();
			itemTag.rl_comment = convertView
					.findViewById(R.id.rl_hot_item);
			itemTag.iv_icon = (ImageView) convertView.findViewById(R.id.iv_pic);
			itemTag.tv_clock = (ImageView) convertView
					.findViewById(R.id.tv_clock);
			itemTag.tv_nickName = (TextView) convertView
					.findViewById(R.id.tv_nickName);
			itemTag.titile = (TextView) convertView.findViewById(R.id.tv_title);
			itemTag.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			itemTag.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			itemTag.iv_good = (TextView) convertView.findViewById(R.id.iv_good);
			itemTag.iv_comment = (TextView) convertView
					.findViewById(R.id.iv_comment);
			convertView.setTag(itemTag);
		}
		// The background is set on every bind because a recycled row may still carry the other
		// mode's selector.
		if (UserInfoUtil.getInstanse(context).getNightMode()) {
			itemTag.rl_comment.setBackgroundResource(R.drawable.new_night_selector);
		} else {
			itemTag.rl_comment.setBackgroundResource(R.drawable.forum_day_selector);
		}
		
		
		// The listener is replaced on each bind so it reads the position this row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = talkList.get(position).get_id();
				Intent intent = new Intent(context, ContentCommentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("id_card", id);
				context.startActivityForResult(intent, ContentCommentActivity.REQUEST_CODE);	
			}
		});

		TalkInfo talkInfo = talkList.get(position);
		String nickname = talkInfo.getNick_name();
		String headPicUrl = talkInfo.getUser_pic();

		UserInfoUtil user_mc = UserInfoUtil.getInstanse(context);
		String id_my = user_mc.getUserId();
		String nick_name_my = user_mc.getUserNickName(id_my);
		if (id.equals(id_my)) {
			if ("".equals(headPicUrl)) {
			}
			UserInfoUtil.getInstanse(context).setHeadIcon(itemTag.iv_icon);
			itemTag.tv_nickName.setText(nick_name_my);
		} else {
			if ("".equals(headPicUrl)) {
			}
			ImageDownloader
					.getInstance(context)
					.headDownload(headPicUrl, itemTag.iv_icon,
							false);
			itemTag.tv_nickName.setText(nickname);
		}

		// Titled rows give the content two lines under a visible title, and untitled rows give it
		// three. setSummary runs afterwards and may override this for inline titles.
		String title = talkInfo.getTitle();
		if (title == null || "".equals(title)) {
			itemTag.tv_content.setMaxLines(3);
			itemTag.titile.setVisibility(View.GONE);
			setSummary(talkInfo, itemTag.tv_content, itemTag.titile);
		} else {
			itemTag.tv_content.setMaxLines(2);
			itemTag.titile.setVisibility(View.VISIBLE);
			setSummary(talkInfo, itemTag.tv_content, itemTag.titile);
		}
		itemTag.titile.setText(title);

		// Like and comment counts are always hidden in this list.
		itemTag.iv_good.setVisibility(View.GONE);
		itemTag.iv_comment.setVisibility(View.GONE);

		Long updateTime = talkInfo.getUpdate_time();
		itemTag.tv_time.setText(TimeUtil.parserTimeType2(updateTime));

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_icon;
		ImageView tv_clock;
		TextView tv_nickName;
		TextView tv_content;
		TextView tv_time;
		TextView iv_good;
		TextView iv_comment;
		View rl_comment;
		TextView titile;

	}

	/**
	 * Only swaps the backing list; the list view redraws after notifyDataSetChanged is called.
	 */
	public void setList(List<TalkInfo> commentList) {
		this.talkList = commentList;
	}

}
