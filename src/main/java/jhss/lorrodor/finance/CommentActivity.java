/*
 * Shows the comments for one article, identified by the channel id and info id passed in the
 * starting intent, and lets the user post a new one. Refresh and load-more requests run through a
 * 200 ms delayed post on mHandler and fetch pages of 20 from the same list address. startNum
 * counts pages and is turned into the server's 1-based start index. Posting sends the text, clears
 * the saved draft and, on success, reloads from the first page. Typed text is kept in the
 * conmmentContent preferences when sending is tried offline, and it is put back into the box on
 * the next create.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.customlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.adapter.CommentListAdapter;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.CommentBean;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.TimeUtil;
import jhss.lorrodor.finance.util.TitleView;
import jhss.lorrodor.finance.util.ToastUtil;

public class CommentActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener
{	
	private String channelId;
	private String readId;
	
	/**
	 * Page counter: 0 after a refresh, raised by each load-more and lowered again when a load-more
	 * fails, so the next try asks for the same page.
	 */
	private int startNum = 0;
	
	public XListView mList;
	/**
	 * 头部标题
	 */
	private TitleView titleView;
	
	/**
	 * 数据加载动画
	 */
	private View progressView;
	/**
	 * 空白页面
	 */
	private View refreshView;
	/**
	 * Shown both when the list is null and when it is empty.
	 */
	private View noResultView;
	
	private EditText contentTxt;
	private CommentListAdapter adapter;
	private List<CommentBean> commentInfo = new ArrayList<CommentBean>();
	private Button refreshBt;
	
	private Handler mHandler;
	private RelativeLayout setAll;
	private Button sendBtn;
	private TextView contentTxtNum;
	
	/**
	 * Time of the last refresh request, which refreshTime shows as the list's last refresh.
	 */
	private long curTime;
	
	/**
	 * Holds the draft under the key content; it is assigned in onCreate after initData.
	 */
	private SharedPreferences sp;
	private String contentT;
	
	/**
	 * 监听输入内容改变，显示剩余字数
	 */
	private void initListener()
	{
		contentTxt.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (contentTxtNum != null)
				{
					// Example: 150 typed characters give -10, which is clipped to 0 and followed
					// by a toast. The box itself is not limited here, and the toast repeats on
					// every change at or past 140.
					int length = (140 - s.length());
					if (length < 0)
					{
						length = 0;
					}
					contentTxtNum.setText(length + "字");
					if (length == 0)
					{
						ToastUtil.show(CommentActivity.this, "您已经输够140个字符");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
	}
	
	/**
	 * 启动Activity
	 * channelId  频道id
	 * infoId 前一个页面带过来的资讯id
	 */
	public static void invotoComment(Context ctx, String channelId, String infoId)
	{
		Intent toItselfIntent = new Intent(ctx, CommentActivity.class);
		// The extras keys channelid and id are the ones initData reads.
		toItselfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		toItselfIntent.putExtra("channelid", channelId);
		toItselfIntent.putExtra("id", infoId);
		ctx.startActivity(toItselfIntent);
	}
	
	private void onLoad()
	{
		mList.stopRefresh();
		mList.stopLoadMore();
	}
	
	/**
	 * 根据数据刷新界面状态
	 */
	private void refreshState()
	{
		if (commentInfo != null && commentInfo.size() > 0)
		{// 有信息的
			mList.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
			noResultView.setVisibility(View.GONE);
			// Fewer than 20 items means the first page was not full, so there is nothing more to
			// load.
			if (commentInfo.size() < 20)
			{// 返回的真实小于单次请求
				mList.hideMore();
			} else
			{
				mList.showMore();
			}
		} else if (commentInfo == null)
		{// 异常情况
			// A null list and an empty list take the same view state.
			mList.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
			noResultView.setVisibility(View.VISIBLE);
		} else
		{// 请求有数据，但就是个空
			mList.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
			noResultView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 发布评论请求
	 */
	public void addCommentRequest(String content)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channelid", channelId);
		map.put("infoid", readId);
		map.put("content", content);// 评论的内容
		// Posts the channel id, info id and content to the reply address; the callback re-enables
		// the send button that onClick disabled, whatever the result.
		GalHttpRequest request = GalHttpRequest.requestWithURL(this, UrlStatic.replay, map);// 传递的参数
		request.startAsynRequestObject(RootPojo.class, new GalHttpRequest.GalHttpLoadObjectCallBack()
		{
			@Override
			public void objectLoaded(Object object)
			{
				RootPojo pojo = (RootPojo) object;
				if (pojo != null && pojo.isSucceed())
				{
					ToastUtil.show(CommentActivity.this, "发表成功");
					contentTxt.setText("");
					// 发表成功后清除保存的草稿
					sp.edit().putString("content", "").commit();
					// Reloads from page one so the list holds the new comment.
					onRefresh();
				} else
				{
					ToastUtil.showNetworkError(getApplicationContext());
				}
				sendBtn.setEnabled(true);
			}
		});
	}
	
	/**
	 * 刷新数据请求
	 */
	public void freshRequestData()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channelid", channelId);
		map.put("infoid", readId);
		// The start index is 1-based, so page one covers items 1 to 20.
		map.put("startnum", "1");
		map.put("pagesize", "20");
		
		// Recorded before the request so refreshTime shows when this refresh began.
		curTime = System.currentTimeMillis();
		
		GalHttpRequest request = GalHttpRequest.requestWithURL(this, UrlStatic.replaylist, map);// 传递的参数
		// Offline, the current list is kept and only the view state and the pull-down header are
		// reset.
		if (!BaseApplication.isNetworkConnected(this))
		{
			ToastUtil.showNetworkError(getApplicationContext());
			refreshState();
			onLoad();
		} else
		{
			request.startAsynRequestList(CommentBean.class, new GalHttpRequest.GalHttpLoadListCallBack<CommentBean>()
			{
				@Override
				public void listLoaded(List<CommentBean> list)
				{
					// A null list means the request failed; the old list stays shown.
					if (list != null)
					{
						commentInfo = list;
						adapter.setList(commentInfo);
						adapter.notifyDataSetChanged();
					} else
					{
						ToastUtil.showNetworkError(getApplicationContext());
					}
					refreshState();
					onLoad();
				}
			});
		}
	}
	
	/**
	 * 初始化数据
	 */
	public void initData()
	{
		adapter = new CommentListAdapter(this, commentInfo);
		mList.setAdapter(adapter);
		// Created before onRefresh, which posts onto it.
		mHandler = new Handler();
		Intent intent = getIntent();// 得到了两个参数
		channelId = intent.getStringExtra("channelid");
		readId = intent.getStringExtra("id");
		curTime = System.currentTimeMillis();
		mList.setRefreshTime(TimeUtil.parserTime(curTime)); // 初始化了刷新的时间
		// Loads the first page after a 200 ms delay; initView must have run first, since the
		// callbacks use the list and its panels.
		onRefresh();
	}
	
	/**
	 * 初始化view
	 */
	public void initView()
	{
		titleView = new TitleView(this, "评论");
		setAll = (RelativeLayout) findViewById(R.id.set);
		contentTxt = (EditText) findViewById(R.id.comment_text);
		contentTxtNum = (TextView) findViewById(R.id.comment_text_num);
		sendBtn = (Button) findViewById(R.id.comment_bt_send);
		sendBtn.setOnClickListener(this);
		mList = (XListView) findViewById(R.id.comment_list);
		// The list stays hidden and the progress view shown until refreshState runs after the
		// first load.
		mList.setVisibility(View.GONE);// 刚初始化时不显示
		
		progressView = findViewById(R.id.comment_progress);
		progressView.setVisibility(View.VISIBLE);
		refreshView = findViewById(R.id.comment_refresh_layout);
		refreshView.setVisibility(View.GONE);
		noResultView = findViewById(R.id.comment_no_result);
		noResultView.setVisibility(View.GONE);
		refreshBt = (Button) findViewById(R.id.comment_refresh_button);
		refreshBt.setEnabled(true);
		refreshBt.setOnClickListener(this);
		
		// Enables load-more; this activity is the listener for both refresh and load-more.
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);
	}
	
	/**
	 * 请求更多的数据
	 */
	public void moreDataRequest(String str)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channelid", channelId);
		map.put("infoid", readId);
		map.put("startnum", str);
		map.put("pagesize", "20");
		
		// When offline, the page counter is taken back so the next load-more asks for the same
		// start.
		boolean isAvali = PhoneUtils.getNetIsVali(this);
		if (!isAvali)
		{
			ToastUtil.showNoNetwork(this);
			startNum--;
			onLoad();
			mList.ShowLoadError();
		} else
		{
			GalHttpRequest request = GalHttpRequest.requestWithURL(this, UrlStatic.replaylist, map);// 传递的参数
			request.startAsynRequestList(CommentBean.class, new GalHttpRequest.GalHttpLoadListCallBack<CommentBean>()
			{
				@Override
				public void listLoaded(List<CommentBean> list)
				{
					if (list != null)
					{
						if (list.size() > 0)
						{// 有信息
							// New items are appended to the list the adapter already holds.
							commentInfo.addAll(list);
							adapter.setList(commentInfo);
							adapter.notifyDataSetChanged();
							// A short page is the last one; a full page only stops the footer's
							// loading state so that more can be asked for.
							if (list.size() < 20)
							{
								mList.hideMore();
							} else
							{
								onLoad();
							}
						} else
						{
							mList.hideMore();
						}
					} else
					{
						ToastUtil.showNetworkError(getApplicationContext());
						// A failure undoes the increment from onLoadMore and shows the list's
						// load-error state.
						startNum--;
						mList.ShowLoadError();
					}
				}
			});
		}
	}
	
	/**
	 * 统一监听和处理
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.comment_refresh_button:// 点击刷新按钮，重新加载数据
				// Restores the loading state before a reload from page one.
				mList.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				refreshView.setVisibility(View.GONE);
				onRefresh();
				break;
			case R.id.comment_bt_send:
				String txt = contentTxt.getText().toString().trim();
				boolean flag = PhoneUtils.getNetIsVali(this);
				if (!flag)
				{
					// Offline, the trimmed text is saved as a draft and nothing is sent.
					sp.edit().putString("content", txt).commit();
					ToastUtil.show(this, R.string.not_network_notice);
				} else if (txt.length() == 0)
				{
					ToastUtil.show(this, R.string.comment_input_check);
				} else
				{
					// The button stays disabled until the post's callback answers, so a second tap
					// cannot send the comment twice.
					sendBtn.setEnabled(false);
					// The untrimmed text is sent; the trimmed copy only checks for emptiness. The
					// list is reloaded once the post is answered, so that it holds the new comment.
					addCommentRequest(contentTxt.getText().toString());
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature is requested before setContentView, because Android requires window
		// features to be set before the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		// initView comes first because initListener and initData use the views it finds.
		initView();
		initListener();
		initData();
		sp = getSharedPreferences("conmmentContent", MODE_PRIVATE);
		contentT = sp.getString("content", "");
		if (!TextUtils.isEmpty(contentT))
		{
			// Setting the draft text fires the text watcher, so the remaining count matches the
			// draft.
			contentTxt.setText(contentT);
		}
	}
	
	/**
	 * 滚动到最底部时加载更多数据
	 */
	@Override
	public void onLoadMore()
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Example: the first load-more sets startNum to 1 and asks from 21; the second
				// asks from 41.
				startNum++;
				String str = String.valueOf(startNum * 20 + 1);
				moreDataRequest(str);
			}
		}, 200);
	}
	
	/**
	 * 下拉刷新处理
	 */
	@Override
	public void onRefresh()
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The counter is reset inside the delayed task, just before the first page is
				// fetched.
				startNum = 0;
				freshRequestData();
			}
		}, 200);
	}
	
	/**
	 * 返回后 处理相关的显示
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// The background color follows the saved night-mode flag each time the screen is shown
		// again, using the same colors as the article page.
		titleView.refreshDayNightMode();
		if (UserInfoUtil.getInstanse(this).getNightMode())
		{
			setAll.setBackgroundColor(Color.parseColor("#0e0e0e"));
		} else
		{
			setAll.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}
	}
	
	/**
	 * Required by the list listener interface; nothing is done here.
	 */
	@Override
	public void pageImgLoad(int index, int count)
	{
	}
	
	@Override
	public void refreshTime()
	{
		// Shows the time of the last refresh request.
		mList.setRefreshTime(TimeUtil.parserTime(curTime));
	}
}
