/*
 * Shows a pull-to-refresh list of hot forum posts, with an image gallery header above it. onCreate
 * builds the views, then initData does two things. It reads the cached "hot" response on
 * GalHttpRequest.executor and hands it to mHandler on the main thread, and it schedules a
 * first-page network request through onRefresh. The cache only fills a list or gallery that is
 * still empty, while a successful network response replaces both and is written back to the cache.
 * Load-more appends further pages of END_LIMIT rows, tracked by startNum, and a registered
 * observer patches praise and comment counts on rows already shown.
 */
package jhss.lorrodor.finance.forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.customlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.ForumGalleryAdapter;
import jhss.lorrodor.finance.adapter.ForumHomeListAdapter;
import jhss.lorrodor.finance.customui.GalleryView;
import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.Advert;
import jhss.lorrodor.finance.pojo.NewsTalk;
import jhss.lorrodor.finance.pojo.TalkInfo;
import jhss.lorrodor.finance.util.InfoChangeObserver;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.TimeUtil;
import jhss.lorrodor.finance.util.ToastUtil;

public class HotActivity extends ForumBaseActivity {

    public static final String TAG = "HotActivity";
    /**
     * Used as end_limit in every request and as the "last page" threshold: any response with fewer
     * rows hides the load-more footer.
     */
    private static final int END_LIMIT = 20;// 网页分段分页的数量

    /**
     * The what code the cache-reading task sends to mHandler once cacheRootPojo has been set.
     */
    protected static final int COMPLETE = 0x111;

    private long curTime;// 刷新時間
    /**
     * Page counter for load-more: onRefresh resets it to 0, onLoadMore increments it before
     * requesting, and every failed load-more decrements it so a retry asks for the same page
     * again.
     */
    private int startNum = 0;
    private ForumHomeListAdapter adapter;// 列表适配器

    private GalleryView topPicView;
    private ForumGalleryAdapter topAdapter;

    private LinearLayout mLinearLayouot;
    private Handler mHandler;

    /**
     * Written on an executor thread in initData and read only by mHandler after the COMPLETE
     * message.
     */
    private NewsTalk cacheRootPojo;
    private CacheFile cacheFile;

    /**
     * Replaced by a full refresh, appended to by load-more, and scanned by
     * onTalkInfoChangedCallback, so all three see whichever list the adapter currently holds.
     */
    private List<TalkInfo> talkList = new ArrayList<TalkInfo>();// 列表数据

    private List<Advert> headInfo = new ArrayList<Advert>();// 列表的头部信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_hot);
        // cacheFile must exist before initData, whose background task and network callbacks both
        // use it.
        if (cacheFile == null) {
            cacheFile = new CacheFile();
        }
        // initView has to run first because initData sets the adapter on mList, which initView
        // looks up.
        initView();
        initData();
        BaseApplication.self.getInfoChangeObserver().register(
                InfoChangeObserver.RegType.post, onTalkInfoChangedCallback);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same type and callback registered in onCreate, so the observer stops
        // calling into this activity once it is destroyed.
        BaseApplication.self.getInfoChangeObserver().unregister(
                InfoChangeObserver.RegType.post, onTalkInfoChangedCallback);
        super.onDestroy();
    }

    /**
     * 请求热点数据
     */
    private void hotListRequest() {
        // Always requests the first page (start_limit 0); later pages go through moreDataRequest.
        String displaySize = PhoneUtils.getScreenSizeH_D(HotActivity.this);
        HashMap<String, String> hotListRequestMap = new HashMap<String, String>();
        String uidEncrypt = UserInfoUtil.getInstanse(this).getUserId();
        hotListRequestMap.put("sessionid", UserInfoUtil.getInstanse(this)
                .getBBSSessionId());
        hotListRequestMap.put("userid", uidEncrypt);
        hotListRequestMap.put("start_limit", "0");
        hotListRequestMap.put("end_limit", String.valueOf(END_LIMIT));
        hotListRequestMap.put("displaySize", displaySize);
        GalHttpRequest request = GalHttpRequest.requestWithURL(this,
                UrlStatic.hotList, hotListRequestMap);
        request.startAsynRequestObject(NewsTalk.class,
                new GalHttpRequest.GalHttpLoadObjectCallBack() {
                    @Override
                    public void preLoaded(Object object) {
                        // Prepares praise and time fields on a non-empty parsed response before it
                        // is shown.
                        if (object != null) {
                            NewsTalk newsTalk = (NewsTalk) object;
                            if (newsTalk.getTalkList().size() > 0) {
                                newsTalk.initPraiseAndTime(HotActivity.this);
                            }
                        }
                    }

                    @Override
                    public void objectLoaded(final Object object) {
                        // A null object means the request or parsing failed; the pull-to-refresh
                        // header is closed and the list unlocked so the user can retry.
                        if (object == null) {
                            ToastUtil.showNetworkError(getApplicationContext());
                            onLoad();
                            mList.unLockRefresh();
                        } else {
                            final NewsTalk newslist = (NewsTalk) object;
                            // Only status "0000" counts as success; any other status is reported
                            // as a network error.
                            if ("0000".equals(newslist.getStatus())) {
                                // An empty first page leaves the current rows in place here; they
                                // are cleared further down only if the list is not busy.
                                if (newslist.getTalkList().size() > 0) {
                                    // The adapter is pointed at a copy of the response's list.
                                    // Later load-more pages are appended to that copy.
                                    talkList = new ArrayList<TalkInfo>(newslist.getTalkList());
                                    adapter.setList(talkList);
                                    GalHttpRequest.executor
                                            .execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The raw response is stored under the "hot" key off
                                                    // the main thread; initData reads it back on the
                                                    // next start.
                                                    cacheFile.saveRootPojo(
                                                            CacheFile.FORUM_LIST_CACHE, "hot",
                                                            newslist);
                                                }
                                            });
                                    adapter.notifyDataSetChanged();
                                }
                                if (newslist.getTalkList().size() < END_LIMIT) {
                                    mList.hideMore();// 最后一次刷新，不需要分段，隐藏
                                }

                                headInfo = newslist.getAdvertList();// 头部图集的数据填充
                                if (headInfo != null) {
                                    topAdapter.setInfo(headInfo);
                                    int screenSize = headInfo.size();
                                    if (topPicView != null) {
                                        topPicView.setPoint(HotActivity.this,
                                                headInfo, false);
                                        // 从较大的位置开始，以便图集可循环滑动
                                        topPicView.setSelectItem(screenSize
                                                * 1000);
                                        // With one advert, selection stays at 0; with 4 adverts it
                                        // starts at 4000, and 4000 % 4 = 0, so the first advert is
                                        // shown either way.
                                        if (topPicView.myGallery != null) {
                                            if (screenSize > 1) {
                                                topPicView.myGallery
                                                        .setSelection(screenSize
                                                                * 1000);
                                            } else {
                                                topPicView.myGallery
                                                        .setSelection(0);
                                            }
                                            if (screenSize > 0) {
                                                // The title is taken from advert 0 because the
                                                // starting position always maps to index 0.
                                                topPicView.title
                                                        .setText(headInfo.get(0)
                                                                .getImgTitle());
                                            }
                                        }
                                    }
                                }

                                topAdapter.notifyDataSetChanged();
                                if (!mList.isBusy()) {
                                    // Clears the shown rows when the server returns an empty list,
                                    // so stale rows are not kept after a refresh.
                                    if (newslist.getTalkList().size() == 0) {// 若data不对，防止崩溃
                                        talkList.clear();
                                        adapter.setList(talkList);
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                                // Sets list visibility and shows or hides the load-more footer
                                // from the size of the current list.
                                refreshState(talkList);
                                onLoad();

                                if (mList != null) {
                                    mList.unLockRefresh();
                                }
                            } else {
                                ToastUtil
                                        .showNetworkError(getApplicationContext());
                                onLoad();
                                mList.unLockRefresh();
                            }
                        }
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        adapter = new ForumHomeListAdapter(talkList, this);
        mList.setAdapter(adapter);
        // Created on the main thread in onCreate, so handleMessage and the delayed runnables
        // posted by onRefresh and onLoadMore run on the UI thread; it must exist before onRefresh
        // is called at the end of initData.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case COMPLETE:
                    // Cached data only fills views the network has not filled yet: if the response
                    // arrived first, talkList and headInfo are non-empty and the cache is skipped.
                    if (cacheRootPojo != null) {
                        // 列表数据
                        if (cacheRootPojo.getTalkList().size() > 0) {
                            if (talkList != null) {// 若本地没有talkList数据才读
                                if (talkList.isEmpty()) {// 将缓存列表添加
                                    talkList = cacheRootPojo.getTalkList();
                                    adapter.setList(talkList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // 图集数据
                        if (headInfo != null) {
                            if (headInfo.isEmpty()) {
                                headInfo = cacheRootPojo.getAdvertList();
                                if (headInfo != null) {
                                    topAdapter.setInfo(headInfo);
                                    int screenSize = headInfo.size();
                                    if (topPicView != null) {
                                        topPicView.setPoint(HotActivity.this,
                                                headInfo, false);
                                        topPicView.setSelectItem(screenSize
                                                * 1000);
                                        if (topPicView.myGallery != null) {
                                            if (screenSize > 1) {
                                                topPicView.myGallery
                                                        .setSelection(screenSize
                                                                * 1000);
                                            } else {
                                                topPicView.myGallery
                                                        .setSelection(0);
                                            }
                                            if (screenSize > 0) {
                                                topPicView.title
                                                        .setText(headInfo.get(0)
                                                                .getImgTitle());
                                            }
                                        }
                                    }
                                }
                                topAdapter.notifyDataSetChanged();
                            }
                        }

                        // The list, hidden in initView, becomes visible once cached data has been
                        // processed.
                        mList.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
                }
            };
        };
        // curTime is taken once here; refreshTime keeps showing this same value.
        curTime = System.currentTimeMillis();
        mList.setRefreshTime(TimeUtil.parserTime(curTime));
        GalHttpRequest.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The cache is read off the main thread and the result is handed over through the
                // COMPLETE message.
                cacheRootPojo = (NewsTalk) cacheFile.getCacheRootPojo(CacheFile.FORUM_LIST_CACHE, "hot");
                mHandler.sendEmptyMessage(COMPLETE);
            }
        });

        // Runs alongside the cache read; the 200 ms delay in onRefresh means either result may
        // arrive first.
        onRefresh();// 请求更新的数据
    }

    /**
     * 初始化 View
     */
    private void initView() {
        mList = (XListView) findViewById(R.id.hot_list);
        // Kept hidden until cached or network data makes it visible.
        mList.setVisibility(View.GONE);
        mList.setDrawingCacheEnabled(false);

        mLinearLayouot = (LinearLayout) findViewById(R.id.linear_content_progress);

        // 头部相册
        topPicView = new GalleryView(this);
        topPicView.setDrawingCacheEnabled(false);

        topAdapter = new ForumGalleryAdapter(this);

        topPicView.setAdapter(topAdapter);
        BaseApplication.noPicMode = UserInfoUtil.getInstanse(HotActivity.this)
                .getNoPicMode();
        // In no-picture mode the gallery is built and wired up but never added as a header, so the
        // advert updates still run without showing anything.
        if (!BaseApplication.noPicMode)
            mList.addHeaderView(topPicView);
        mList.setPullLoadEnable(true);
        mList.setXListViewListener(this);

        topPicView.myGallery
                .setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        // Maps the large gallery position back to an advert index, e.g. position
                        // 4002 with 4 adverts gives index 2.
                        if (headInfo != null && headInfo.size() > 0)
                            if (topPicView.title != null) {
                                topPicView.title
                                        .setText(headInfo.get(position
                                                % headInfo.size())
                                                .getImgTitle());
                                topPicView.setSelectItem(position);
                            }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        topPicView.myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Uses the same modulo mapping as the selection listener to find the clicked
                // advert's talk id.
                String talkId = headInfo.get(position % headInfo.size())
                        .getTalkId();
                Intent i = new Intent(HotActivity.this,
                        ContentCommentActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                i.putExtra("id_card", talkId);
                startActivityForResult(i, ContentCommentActivity.REQUEST_CODE);
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Subtracts the header rows so that position indexes talkList; the range check
                // then ignores taps on headers and footer rows.
                position = position - mList.getHeaderViewsCount();
                if (position >= 0 && position < talkList.size()) {
                    long status_id = talkList.get(position).getAid();
                    Intent i = new Intent(HotActivity.this,
                            ContentCommentActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // The numeric aid is passed as a string under the same "id_card" key the
                    // gallery click uses.
                    i.putExtra("id_card", "" + status_id);
                    startActivityForResult(i, ContentCommentActivity.REQUEST_CODE);
                }
            }
        });
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * 取消提示
     */
    protected void onPause() {
        ToastUtil.cancle();
        super.onPause();
    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh() {
        // Resets paging to the first page after a 200 ms delay on mHandler.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startNum = 0;
                hotListRequest();
            }
        }, 200);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // start_limit is derived from the incremented counter, e.g. the first load-more
                // sends 1 * 20 = 20 and the second sends 40.
                startNum++;
                String startNumStr = String.valueOf(startNum * END_LIMIT);
                moreDataRequest(startNumStr);
            }
        }, 200);

    }

    /**
     * 更多请求
     *
     * @param start_limit
     */
    protected void moreDataRequest(String start_limit) {
        HashMap<String, String> hotListRequestMap = new HashMap<String, String>();
        String uidEncrypt = UserInfoUtil.getInstanse(this).getUserId();
        hotListRequestMap.put("sessionid", UserInfoUtil.getInstanse(this)
                .getBBSSessionId());
        hotListRequestMap.put("userid", uidEncrypt);
        hotListRequestMap.put("start_limit", start_limit);
        hotListRequestMap.put("end_limit", String.valueOf(END_LIMIT));
        hotListRequestMap.put("displaySize", PhoneUtils.getScreenSizeH_D(HotActivity.this));

        // With no network, no request is made and the counter is rolled back at once.
        if (!PhoneUtils.getNetIsVali(this)) {
            ToastUtil.showNoNetwork(this);
            mList.ShowLoadError();
            startNum--;
        } else {
            GalHttpRequest request = GalHttpRequest.requestWithURL(this,
                    UrlStatic.hotList, hotListRequestMap);
            request.startAsynRequestObject(NewsTalk.class,
                    new GalHttpRequest.GalHttpLoadObjectCallBack() {
                        @Override
                        public void preLoaded(Object object) {
                            if (object != null) {
                                NewsTalk newsTalk = (NewsTalk) object;
                                if (newsTalk.getTalkList().size() > 0) {
                                    newsTalk.initPraiseAndTime(HotActivity.this);
                                }
                            }
                        }

                        @Override
                        public void objectLoaded(Object object) {
                            if (object == null) {
                                mList.ShowLoadError();
                                startNum--;
                            } else {
                                NewsTalk newslist = (NewsTalk) object;
                                if ("0000".equals(newslist.getStatus())) {

                                    // A successful page makes the list visible and hides the
                                    // progress layout.
                                    mList.setVisibility(View.VISIBLE);
                                    mLinearLayouot.setVisibility(View.GONE);
                                    if (newslist.getTalkList().size() > 0) {
                                        List<TalkInfo> talk_info_list = newslist
                                                .getTalkList();
                                        talkList.addAll(talk_info_list);
                                        adapter.setList(talkList);
                                        adapter.notifyDataSetChanged();
                                    }
                                    if (newslist.getTalkList().size() < END_LIMIT)
                                        mList.hideMore();// 最后一次刷新，不需要分段，隐藏

                                    onLoad();
                                } else {
                                    mList.ShowLoadError();
                                    startNum--;
                                }

                            }
                        }
                    });

        }
    }

    /**
     * 改变刷新时间
     */
    @Override
    public void refreshTime() {
        mList.setRefreshTime(TimeUtil.parserTime(curTime));
    }

    /**
     * 图片加载监听
     */
    @Override
    public void pageImgLoad(int pageNum, int currentImgNum) {

    }

    /**
     * A non-empty list is shown, with the footer hidden below END_LIMIT rows; a null list hides
     * the view, and an empty list stays visible.
     */
    protected void refreshState(List<TalkInfo> newslist) {
        if (newslist != null && newslist.size() > 0) {
            mList.setVisibility(View.VISIBLE);
            if (newslist.size() < END_LIMIT)
                mList.hideMore();// 最后一次刷新，不需要分段，隐藏
            else
                mList.showMore();
            return;
        }
        if (newslist == null)
            mList.setVisibility(View.GONE);
        else
            mList.setVisibility(View.VISIBLE);
    }

    public static interface ScrollToScreenCallback {
        void callback(int which);
    }

    /**
     * Finds the row whose aid matches "id_card" and applies only the fields present in the change;
     * it stops at the first match and refreshes the adapter only when a row matched.
     */
    InfoChangeObserver.IOnChanged onTalkInfoChangedCallback = new InfoChangeObserver.IOnChanged() {
        @Override
        public void onChanged(InfoChangeObserver.ChangedInfo changedInfo) {
            Long aid = (Long) changedInfo.get("id_card");
            if (aid != null) {
                for (TalkInfo info : talkList) {
                    if (info.getAid() == aid.longValue()) {
                        Boolean isPraised = (Boolean) changedInfo
                                .get("is_praised");
                        Integer praiseNum = (Integer) changedInfo
                                .get("praise_num");
                        String commentNum = (String) changedInfo
                                .get("comment_num");
                        // A false or missing is_praised leaves the row's praised state unchanged;
                        // this callback only ever sets it.
                        if (isPraised != null && isPraised) {
                            info.setPraised();
                        }
                        if (praiseNum != null) {
                            info.setUp_num(praiseNum);
                        }
                        if (commentNum != null) {
                            info.setComment_num(commentNum);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };
}
