/*
 * Lists feedback entries as question and answer pairs, each in its own block of a
 * feedback_list_item row. Rows are recycled through a ViewHolder kept as the view's tag, and a
 * block whose text is empty is hidden.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.pojo.MyOpinionBean;

public class MyOpinionAdapter extends BaseAdapter{

	/**
	 * Held as given. setList swaps it without notifying, and getCount and getView read it
	 * directly.
	 */
	private List<MyOpinionBean> list;
	private Context mContext;
	
	public MyOpinionAdapter(Context context,List<MyOpinionBean> list){
		this.mContext = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check, so an out-of-range position throws from List.get.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<MyOpinionBean> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.feedback_list_item, null);
			holder.question = (TextView)convertView.findViewById(R.id.myopinion_question);
			holder.answer = (TextView)convertView.findViewById(R.id.myopinion_answer);
			holder.question_rela = (RelativeLayout)convertView.findViewById(R.id.feedback_question);
			holder.answer_rela = (RelativeLayout) convertView.findViewById(R.id.feedback_answer);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Both blocks are reset to visible first, because a recycled row may still have one hidden
		// from an earlier item. An empty question or answer then hides its block, and its text is
		// not set.
		holder.question_rela.setVisibility(View.VISIBLE);
		holder.answer_rela.setVisibility(View.VISIBLE);
		if(list.get(position).getQ().equals("")){
			holder.question_rela.setVisibility(View.GONE);
		}else {
		    holder.question.setText(list.get(position).getQ());
		}
		
		if(list.get(position).getA().equals("") ){
			holder.answer_rela.setVisibility(View.GONE);
		}else {
		    holder.answer.setText(list.get(position).getA());
		}
		return convertView;
	}
	
	public Context getmContext() {
		return mContext;
	}

	public void setList(List<MyOpinionBean> list) {
		this.list = list;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	private class ViewHolder{
		TextView question;
		TextView answer;
		RelativeLayout question_rela;
		RelativeLayout answer_rela;
	}
	

}
