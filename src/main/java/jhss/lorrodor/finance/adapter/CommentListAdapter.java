/*
 * Shows CommentBean objects in comment_item rows, keeping a HolderView as each row's tag so
 * recycled rows skip the findViewById lookups. Each getView call binds the user name, IP, time,
 * content and optional type label, then colours the row from the current night-mode setting, so a
 * mode change shows on the next redraw. setList swaps the backing list; the caller must then call
 * notifyDataSetChanged before the list view shows the new items.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.pojo.CommentBean;
import jhss.lorrodor.finance.util.StringUtil;

public class CommentListAdapter extends BaseAdapter {
	private Context context;

	private List<CommentBean> list = new ArrayList<CommentBean>();

	public CommentListAdapter(Context context, List<CommentBean> allComment) {
		this.context = context;
		// The caller's list is kept by reference, so items it later adds or removes show up here
		// once the adapter is notified.
		this.list = allComment;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
			holder = new HolderView();
			holder.relatAll = (RelativeLayout) convertView.findViewById(R.id.relat_all);
			holder.line = (ImageView) convertView.findViewById(R.id.line_bottom);
			holder.txtUsername = (TextView) convertView.findViewById(R.id.comment_username);
			holder.txtIp = (TextView) convertView.findViewById(R.id.comment_ip);
			holder.txtContent = (TextView) convertView.findViewById(R.id.comment_content);
			holder.txtTime = (TextView) convertView.findViewById(R.id.comment_time);
			holder.status = (TextView) convertView.findViewById(R.id.comment_type);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		CommentBean commentBean = list.get(position);
		holder.txtUsername.setText(commentBean.getUname());
		// The IP is wrapped in brackets with spaces, so "x" is shown as "[ x ]".
		holder.txtIp.setText("[ " + commentBean.getIp() + " ]");
		holder.txtTime.setText(commentBean.getCreatetime());
		holder.txtContent.setText(commentBean.getContent());
		// An empty type hides the label with GONE so it takes no space; otherwise the label is
		// shown with the type text. Both branches set visibility because a reused row may carry
		// the previous comment's label.
		if(StringUtil.isEmpty(commentBean.getType())){
			holder.status.setVisibility(View.GONE);
		} else {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText(commentBean.getType());
		}
		
		// Night mode is read for every row, and both branches set the divider, background and
		// content colour, so a reused row never keeps the other mode's look.
		if (UserInfoUtil.getInstanse(context).getNightMode()) {
			holder.line.setBackgroundResource(R.drawable.nigth_set_line);
			holder.relatAll.setBackgroundColor(Color.parseColor("#0e0e0e"));
			holder.txtContent.setTextColor(Color.parseColor("#959595"));
		}else{
			holder.line.setBackgroundResource(R.drawable.list_line);
			holder.relatAll.setBackgroundColor(Color.parseColor("#f5f5f5"));
			holder.txtContent.setTextColor(Color.parseColor("#222222"));
		}

		return convertView;
	}

	private static class HolderView {
		RelativeLayout relatAll;
		ImageView line;
		TextView txtUsername;
		TextView txtIp;
		TextView txtContent;
		TextView txtTime;
		TextView status;
	}

	public void setList(List<CommentBean> list) {
		this.list = list;
	}

}
