/*
 * A header view that inflates a related-items list and a comment count, then fills the list from
 * an adapter. setAdapter builds one view per adapter item and appends it, or hides the list
 * section when the adapter is empty. showLoading and hideLoading toggle the list, its label and
 * the divider together.
 */
package com.google.customlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;

@SuppressLint("ResourceAsColor")
public class RelateInfoLayout extends LinearLayout {
	@AndroidView(R.id.relateLabel)
	TextView relateLabel;// 相关资讯
	@AndroidView(R.id.loadingView)
	View loadingView;
	@AndroidView(R.id.relateList)
	LinearLayout relateList;

	@AndroidView(R.id.commentNum)
	TextView commentNum;// 评论数字
	@AndroidView(R.id.commentLabel)
	TextView commentLabel;// 评论文字
	@AndroidView(R.id.commentLayout)
	RelativeLayout commentLayout;// 评论Layout
	@AndroidView(R.id.lineTwo)
	ImageView lineTwo;// 分隔线
	@AndroidView(R.id.lineOne)
	View lineOne;
	BaseAdapter adapter;
	TextView xlistview_footer_hint_textview;// 加载数据

	public RelateInfoLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_comment_header,
				this, true);
		xlistview_footer_hint_textview = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		xlistview_footer_hint_textview.setText(BaseApplication.application
				.getString(R.string.xlistview_header_hint_loading));

		// Binds the annotated fields; it must run before loadingView is used on the next line.
		AndroidAutowire.autowire(this, this);
		loadingView.setVisibility(View.GONE);
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}

		// 防止触摸事件穿透
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * This constructor inflates nothing and binds no fields.
	 */
	public RelateInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void hideLoading() {
		relateList.setVisibility(View.VISIBLE);
		relateLabel.setVisibility(View.VISIBLE);
		lineTwo.setVisibility(View.VISIBLE);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Rows are appended to whatever relateList already holds.
		if (adapter.getCount() > 0) {
			hideLoading();
			LayoutParams lParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int n = adapter.getCount();
			for (int i = 0; i < n; i++) {
				// No view is passed for reuse, so each row is built new.
				View view = adapter.getView(i, null, RelateInfoLayout.this);
				relateList.addView(view, lParams);
			}
		} else {
			showLoading();
		}
	}

	public void setCommentNum(String num) {
		commentNum.setText(num);
	}

	public void showLoading() {
		relateList.setVisibility(View.GONE);
		relateLabel.setVisibility(View.GONE);
		lineTwo.setVisibility(View.GONE);
	}

	/**
	 * Leaves the view in the same state as showLoading.
	 */
	public void showNoResult(String msg) {
		showLoading();
	}
}
