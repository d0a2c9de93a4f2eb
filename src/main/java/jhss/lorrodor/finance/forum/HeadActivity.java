/*
 * Lets the user pick a header image from a server-supplied list and returns its URL to the caller.
 * onCreate computes the cell size, then reqSysHead loads the list asynchronously; only a
 * successful reply builds the grid through initGridView. Tapping a cell stores its position in the
 * adapter's clickTemp and redraws so one selection marker shows. The OK button returns the
 * selected URL in the "data" extra with RESULT_OK; cancel first clears a selection and only
 * finishes when nothing is selected.
 */
package jhss.lorrodor.finance.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.SubSystemHead;
import jhss.lorrodor.finance.pojo.SystemHead;
import jhss.lorrodor.finance.util.DisplayUtil;
import jhss.lorrodor.finance.util.ToastUtil;

public class HeadActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_sys_ok;
	private Button bt_sys_cancel;
	private Button btnBack;
	/**
	 * Stays null until a successful reply arrives; onClick checks it before reading.
	 */
	protected ArrayList<SubSystemHead> heads;// 返回的数据
	private GridView gv_headers;
	private HeaderAdapter headerAdaper;

	/**
	 * Static so the static HeaderAdapter can read it; initWidth sets it in onCreate before the
	 * request that builds the grid is started.
	 */
	private static int imgWidth; // 图片大小

	private static class HeaderAdapter extends BaseAdapter {

		/**
		 * Selected position, or -1 for none; getView shows the marker only at this position.
		 */
		public int clickTemp = -1;
		private LayoutInflater mInflater;
		private List<SubSystemHead> list;
		private HeadActivity context;

		public HeaderAdapter(HeadActivity context, List<SubSystemHead> list) {
			this.context = context;
			this.list = list;
			mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getSelection() {
			return clickTemp;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in the tag of a recycled row, so findViewById runs only
			// when a row is first inflated.
			headHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.head_grad_item, null);
				holder = new headHolder();
				holder.head_img = (ImageView) convertView
						.findViewById(R.id.iv_head_img);
				holder.head_status = (ImageView) convertView
						.findViewById(R.id.tv_head_sel);

				convertView.setTag(holder);
			} else {
				holder = (headHolder) convertView.getTag();
			}
			SubSystemHead data = list.get(position);
			ViewGroup.LayoutParams img = holder.head_img.getLayoutParams();

			// Both the image and its selection overlay are forced square at imgWidth, so the
			// overlay matches the image's size.
			img.width = imgWidth;
			img.height = imgWidth;
			holder.head_img.setLayoutParams(img);

			ViewGroup.LayoutParams sel = holder.head_status.getLayoutParams();
			sel.width = imgWidth;
			sel.height = imgWidth;
			holder.head_status.setLayoutParams(sel);

			if (data != null) {
				ImageDownloader.getInstance(context).headDownload(
						data.getUrl(), holder.head_img, false);
			}

			if (clickTemp == position) {
				holder.head_status.setVisibility(View.VISIBLE);
			} else {
				holder.head_status.setVisibility(View.GONE);
			}
			return convertView;
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		private static class headHolder {
			ImageView head_img;
			ImageView head_status;
		}

	}

	private void initGridView() {
		headerAdaper = new HeaderAdapter(this, heads);
		gv_headers.setAdapter(headerAdaper);
		gv_headers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only one position is kept, so a new tap moves the marker; notifyDataSetChanged
				// makes getView redraw every visible cell.
				headerAdaper.setSeclection(position);
				headerAdaper.notifyDataSetChanged();
			}
		});
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		bt_sys_ok = (Button) findViewById(R.id.bt_sys_ok);
		bt_sys_ok.setOnClickListener(this);
		bt_sys_cancel = (Button) findViewById(R.id.bt_sys_cancel);
		bt_sys_cancel.setOnClickListener(this);
		gv_headers = (GridView) findViewById(R.id.gv_headers);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.edit_header_title);
	}

	private void initWidth() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Four columns share the screen width after subtracting 40dp converted to pixels. Example:
		// on a 720-px-wide screen, if dip2px returns 80, each cell is (720 - 80) / 4 = 160 px.
		imgWidth = (width - DisplayUtil.dip2px(40.0f, getResources().getDisplayMetrics().density)) / 4;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headpic_system);
		initView();
		initWidth();
		reqSysHead();
	}

	private void reqSysHead() {
		showProgressDialog("", getString(R.string.readData));
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionid", UserInfoUtil.getInstanse(this).getSessionId());
		GalHttpRequest.GalHttpLoadObjectCallBack cb = new GalHttpRequest.GalHttpLoadObjectCallBack() {

			@Override
			public void objectLoaded(Object result) {
				dismissProgressDialog();
				// A null result is reported as a network error; a reply whose status is not "0000"
				// is ignored, leaving the grid empty and heads null.
				if (result == null) {
					ToastUtil.showNetworkError(HeadActivity.this);
				} else {
					SystemHead recommand = (SystemHead) result;
					if ("0000".equals(recommand.getStatus())) {
						heads = (ArrayList<SubSystemHead>) recommand
								.getResult();
						initGridView();
					}
				}
			}
		};
		GalHttpRequest.requestWithURL(this, UrlStatic.sysUserHead, params)
				.startAsynRequestObject(SystemHead.class, cb);
	}

	@Override
	protected void onPause() {
		ToastUtil.cancle();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Stays -1 when the list has not loaded, so OK shows the no-selection message and cancel
		// finishes.
		int position = -1;
		if (headerAdaper != null) {
			position = headerAdaper.getSelection();
		}
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.bt_sys_ok:
			if (position != -1 && heads != null && heads.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("data", heads.get(position).getUrl());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtil.show(this.getApplicationContext(),R.string.header_no_sel_info);
			}
			break;
		case R.id.bt_sys_cancel:
			// The first cancel with a selection only clears it; pressing again, or with nothing
			// selected, closes the screen.
			if (position != -1 && headerAdaper != null) {
				headerAdaper.setSeclection(-1);
				headerAdaper.notifyDataSetChanged();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
}
