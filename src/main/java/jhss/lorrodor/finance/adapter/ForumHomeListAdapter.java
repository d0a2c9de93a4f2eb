/*
 * Binds TalkInfo posts to list_hot_item rows, reusing a ViewHolder stored as each row's tag. For
 * each row getView wires the avatar to HomePageActivity and the comment count to
 * CommentListActivity, hands the like view to PraiseUtil with the shared Handler, lays out the
 * title and summary through setSummary, and picks read or unread colours from CacheFile. The
 * signed-in user id is read once in the constructor, and isMe compares it with each post's author
 * so the user's own posts show the local nickname and head icon.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.PraiseUtil;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.forum.CommentListActivity;
import jhss.lorrodor.finance.forum.HomePageActivity;
import jhss.lorrodor.finance.pojo.TalkInfo;

public class ForumHomeListAdapter extends BaseAdapter {
	private List<TalkInfo> talkList;
	private BaseActivity context;
	/**
	 * The Handler is bound to the thread that builds the adapter, which needs a Looper, and one
	 * instance serves every row's PraiseUtil call.
	 */
	private Handler handler = new Handler();
	

	private CacheFile cache = new CacheFile();
	UserInfoUtil userDb;
	/**
	 * It is read once at construction, so a later change of signed-in user is only picked up by a
	 * new adapter.
	 */
	String myUserId;

	public ForumHomeListAdapter(List<TalkInfo> talkList, BaseActivity context) {
		this.talkList = talkList;
		this.context = context;
		userDb = UserInfoUtil.getInstanse(context);
		myUserId = userDb.getUserId();
	}

	private boolean isMe(Integer user_id) {
		return myUserId.equals(String.valueOf(user_id));
	}

	private void setSummary(TalkInfo talkbean,TextView tv_content,TextView tv_title) {
		// For article_src 2 with a title, the title is folded into the content as
		// "#title#summary". Title "Gold" and summary "up" give "#Gold#up"; start is 0, so the bold
		// link-coloured span runs from 0 to 6 and covers "#Gold#". The separate title view is then
		// hidden and the content gets three lines.
		if (talkbean.getArticle_src()==2 && talkbean.getTitle() != null) {
			String summary = "#"+talkbean.getTitle()+"#" + talkbean.getSummary();
			SpannableStringBuilder builder = new SpannableStringBuilder(summary);
			int start = summary.indexOf("#");
			int index = talkbean.getTitle().toString().length();
			builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + (index + 2), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.forum_link_textcolor)), start,start + (index + 2),Spannable.SPAN_INCLUSIVE_INCLUSIVE );
			tv_content.setText(builder);
			tv_content.setMaxLines(3);
			tv_title.setVisibility(View.GONE);
		} else {
			tv_content.setText(talkbean.getSummary());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		

		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_hot_item, parent, false);
			holder = new ViewHolder();
			holder.rl_comment = convertView.findViewById(R.id.rl_hot_item);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_clock = (ImageView) convertView.findViewById(R.id.tv_clock);
			holder.iv_comment = (TextView) convertView.findViewById(R.id.iv_comment);
			holder.iv_good = (TextView) convertView.findViewById(R.id.iv_good);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickName);
			holder.titile = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// noPicMode is reloaded from settings only when a row is inflated, and the value is
			// written to the shared BaseApplication flag that the gallery adapters read. Recycled
			// rows keep the avatar visibility chosen when they were created.
			BaseApplication.noPicMode = UserInfoUtil.getInstanse(context).getNoPicMode();
			if (!BaseApplication.noPicMode) {
				holder.iv_icon.setVisibility(View.VISIBLE);
			} else {
				holder.iv_icon.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}
		
		if (UserInfoUtil.getInstanse(context).getNightMode() ) {
			holder.rl_comment.setBackgroundResource(R.drawable.new_night_selector);
		} else {
			holder.rl_comment.setBackgroundResource(R.drawable.forum_day_selector);
		}
		

		final TalkInfo talkbean = talkList.get(position);
		// Listeners are set on every call, not only at inflation, because a recycled row must open
		// the post now bound to it. talkbean is final so the anonymous listeners can capture it.
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, HomePageActivity.class);
				// Each extra is joined with "", so a null field is sent as the string "null"
				// rather than as null.
				intent.putExtra("id", talkbean.getUser_id() + "");
				intent.putExtra("nickname", talkbean.getNick_name() + "");
				intent.putExtra("user_sign", talkbean.getUser_sign() + "");
				intent.putExtra("user_pic", talkbean.getUser_pic() + "");
				context.startActivity(intent);
			}
		});
		holder.iv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// The whole TalkInfo goes in the intent, which needs it to be Serializable or
				// Parcelable.
				intent.putExtra("tackItem", talkbean);
				context.startActivity(intent);
			}
		});
		PraiseUtil.initPraise(context, holder.iv_good, talkbean,handler);

		// Titled posts get two content lines and a visible title, and other posts get three lines
		// and no title. setSummary runs after this step, so for article_src 2 its GONE and
		// three-line settings win.
		if (talkbean.getTitle() != null && !"".equals(talkbean.getTitle())) {
			holder.tv_content.setMaxLines(2);
			holder.titile.setVisibility(View.VISIBLE);
			setSummary(talkbean,holder.tv_content,holder.titile);
		} else {
			holder.tv_content.setMaxLines(3);
			holder.titile.setVisibility(View.GONE);
			setSummary(talkbean,holder.tv_content,holder.titile);
		}

		// Posts that the cache reports under 2 with their aid string get the read colours. Both
		// branches set colours so a reused row does not keep the previous post's.
		if (cache.exists(2, talkbean.getAid()+"")) {
			holder.titile.setTextColor(context.getResources().getColor(R.color.news_title_color_read));
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.news_digest_color));
		} else {
			holder.titile.setTextColor(context.getResources().getColor(R.color.news_title_color));
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.forum_speak_nicknamecolor));
		}
		
		if(isMe(talkbean.getUser_id())){
			holder.nickname.setText(userDb.getUserNickName(myUserId));
			UserInfoUtil.getInstanse(context).setHeadIcon(holder.iv_icon);
		}else{
			holder.nickname.setText(talkbean.getNick_name());
			String pic_url = talkbean.getUser_pic();
			ImageDownloader.getInstance(context).headDownload(pic_url,
					holder.iv_icon, false);
		}
		
		holder.titile.setText(talkbean.getTitle());
		// A comment count of "0" is shown as empty text; any other value is shown as it is.
		holder.iv_comment.setText("0".equals(talkbean.getComment_num())?"":talkbean.getComment_num());
		holder.tv_time.setText(talkbean.uTimeStr);
		return convertView;
	}

	public static class ViewHolder {
		View rl_comment;
		ImageView iv_icon;
		TextView iv_comment;
		TextView iv_good;
		TextView nickname;
		TextView titile;
		TextView tv_content;
		ImageView tv_clock;
		TextView tv_time;
	}


	public void setList(List<TalkInfo> list) {
		this.talkList = list;
	}
}
