/*
 * Shows the user's locally stored favorites in a list and lets them open or delete each one.
 * onCreate runs initView, initFileData and then setListener; the later steps need the views and
 * the adapter set up by the earlier ones. The favorites list is read from FavoriteHelper, sorted,
 * and handed to FavoriteAdapter; a deletion removes the item from that list and from the helper,
 * then notifies the adapter. onResume applies day or night colours and swaps the loading view for
 * the list, while a guide overlay stays up until it is tapped once, a choice kept in
 * SharedPreferences. Static helpers open this screen and send a favorite's id to the server.
 */
package jhss.lorrodor.finance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.favorite.FavoriteAdapter;
import jhss.lorrodor.finance.favorite.FavoriteHelper;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.FavoriteBean;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.TitleView;

/**
 * 我的收藏界面
 */
public class FavoriteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Simple class name, used as the tag for log calls.
     */
    private final String TAG = getClass().getSimpleName();
    private RelativeLayout rl_bg;
    TitleView titleView;
    public ListView mList;
    public SharedPreferences mPreferences;
    /**
     * Item数据
     */
    private List<FavoriteBean> favorites = new ArrayList<FavoriteBean>();
    /**
     * 收藏
     */
    private FavoriteHelper favoriteHelper;
    /**
     * Created in initFileData; other methods check it for null before use.
     */
    public FavoriteAdapter adapter;
    /**
     * 收藏显示视图
     */
    private View favoriteView;
    /**
     * 加载视图
     */
    private View progressView;
    /**
     * 刷新视图
     */
    private View refreshView;
    /**
     * Looked up by the same id as refreshView, so both fields refer to that button.
     */
    private Button refreshBt;
    /**
     * 引导视图
     */
    private View guideView;

    /**
     * 点击该事件进入我的收藏
     * 
     * @param context
     */
    public static void invotoFavorite(Context context) {
        Intent intent = new Intent(context, FavoriteActivity.class);
        // With SINGLE_TOP, an instance already at the top of the stack is reused rather than a
        // second one being pushed.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 点击收藏后进入服务器收藏
     */
    public static void requestFavorite(final String infoid) {
        // When offline, nothing is sent and nothing is queued for later.
        if (BaseApplication.isNetworkConnected()) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("infoid", infoid);

            GalHttpRequest request = GalHttpRequest.requestWithURL(BaseApplication.getContext(), UrlStatic.favorites,
                    paramsMap);
            // The response is parsed as RootPojo, but the callback only logs the infoid and
            // ignores the loaded object.
            request.startAsynRequestObjectNet(RootPojo.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
                @Override
                public void objectLoaded(Object object) {
                    Log4JHSS.e("FavoriteActivity","commit success is "+infoid);
                }
            });
        }
    }

    private void setListener() {
        /**
         * 短按显示内容
         */
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != adapter && adapter.getCount() > 0) {
                    Log4JHSS.e(TAG, "onItemClick========position=======" + position +"\n mList header count"+mList.getHeaderViewsCount());
                    // ListView positions count header views, so the header count is subtracted to
                    // get the adapter index. With one header, tapping the first favorite gives 1,
                    // which becomes 0; tapping the header gives -1, and the next check skips it.
                    position -= mList.getHeaderViewsCount();
                    if (position >= 0) {
                        FavoriteBean bean = (FavoriteBean) adapter.getItem(position);
                        ContentViewActivity.invotoReader(FavoriteActivity.this, bean.getCid(), bean.getInfoid(), "",
                                false);
                    }
                }
            }
        });

        /**
         * 长按删除或查看收藏
         */
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an index into favorites without subtracting headers, and
                // only indexes inside the list open the menu. Returning true consumes the long
                // press, so the short-click handler does not also fire.
                if (position >= 0 && null != favorites && position < favorites.size()) {
                    showMenuDialog(position);
                }
                return true;
            }
        });
    }

    /**
     * 从数据库中读取我的收藏
     */
    public void initFileData() {
        favoriteHelper = new FavoriteHelper();
        // The sorted list replaces favorites, and the delete dialog later indexes and removes from
        // this same field.
        favorites = favoriteHelper.sortFavorite(favoriteHelper.getAllFavorite(), true);
        adapter = new FavoriteAdapter(this);
        adapter.setNewsInfo(favorites);
        mList.setAdapter(adapter);
    }

    /**
     * 初始化我的收藏
     */
    public void initView() {
        titleView = new TitleView(this, "我的收藏");
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        mList = (ListView) findViewById(R.id.favorite_list);
        // The list stays hidden and disabled, with the progress view showing, until onResume
        // reveals it.
        mList.setVisibility(View.GONE);
        mList.setEnabled(false);
        progressView = findViewById(R.id.favorite_progress);
        progressView.setVisibility(View.VISIBLE);
        refreshView = findViewById(R.id.favorite_refresh_button);
        refreshView.setVisibility(View.GONE);
        refreshBt = (Button) findViewById(R.id.favorite_refresh_button);
        refreshBt.setEnabled(true);
        refreshBt.setOnClickListener(this);
        favoriteView = findViewById(R.id.favorite_layout);
        guideView = findViewById(R.id.favorite_guide_layout);
        guideView.setOnClickListener(this);
        // Runs after favoriteView and guideView are found, because it changes both.
        isShwoGuide();
    }

    /**
     * 是否显示引导界面
     */
    public void isShwoGuide() {
        // Sets mPreferences, which the guide click checks for null before writing.
        mPreferences = getSharedPreferences(BaseApplication.LONGIN_DB, Context.MODE_PRIVATE);
        // Defaults to true, so the guide appears on every visit until the flag is saved as false.
        boolean isShowGuide = mPreferences.getBoolean("isShowFavoriteGuide", true);
        if (isShowGuide) {
            favoriteView.setEnabled(false);// 当引导界面出现，收藏界面暂不可点击
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.favorite_refresh_button:
                // The refresh button only puts the views back into the loading state; no data is
                // reloaded here.
                mList.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                break;
            case R.id.favorite_guide_layout:// 点击引导界面后消失
                guideView.setVisibility(View.GONE);
                favoriteView.setEnabled(true);
                if (mPreferences != null) {
                    // commit writes the flag at once, so the guide stays hidden on later visits.
                    mPreferences.edit().putBoolean("isShowFavoriteGuide", false).commit();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite);
        findViewById(R.id.lyt_title).setVisibility(View.VISIBLE);
        // Views first, then data (which needs mList), then listeners (which need mList and read
        // adapter).
        initView();
        initFileData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleView.refreshDayNightMode();
        // Only the night branch sets rl_bg, so in day mode it keeps the layout's background or the
        // colour from an earlier night-mode resume.
        if (UserInfoUtil.getInstanse(this).getNightMode()) {
            rl_bg.setBackgroundColor(Color.parseColor("#9d9d9d"));
            favoriteView.setBackgroundColor(Color.parseColor("#0e0e0e"));
            mList.setBackgroundColor(Color.parseColor("#9d9d9d"));
        } else {
            favoriteView.setBackgroundColor(Color.parseColor("#f5f5f5"));
            mList.setBackgroundResource(R.drawable.feedback_bg);
        }
        if (null != adapter) {
            // Redraws the rows from the current favorites before the list is shown.
            adapter.notifyDataSetChanged();
        }
        // Ends the loading state set by initView or by the refresh button.
        mList.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        mList.setEnabled(true);
    }

    /**
     * 弹出收藏管理菜单
     */
    public void showMenuDialog(final int position) {
        AlertDialog.Builder builder_dialog = new AlertDialog.Builder(FavoriteActivity.this);
        builder_dialog.setIcon(android.R.drawable.btn_star);
        builder_dialog.setTitle("收藏管理");
        // The item index comes back as which: 0 opens the reader, 1 asks to confirm deletion, and
        // 2 matches no case, so it only closes the menu.
        final String[] arrays = new String[] { "阅读", "删除", "取消" };
        builder_dialog.setItems(arrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bean is taken before the confirm dialog opens, so the helper deletes the
                // infoid of the item that was pressed.
                final FavoriteBean bean = favorites.get(position);
                switch (which) {
                    case 0:// 查看
                        ContentViewActivity.invotoReader(FavoriteActivity.this, bean.getCid(), bean.getInfoid(), "",
                                false);
                        break;
                    case 1:// 删除
                        final AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteActivity.this);
                        builder.setTitle("删除提示");
                        builder.setMessage("确定要删除此条目?");
                        // 点击确定，删除该收藏
                        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (null == favoriteHelper) {
                                    favoriteHelper = new FavoriteHelper();
                                }
                                // The item leaves the in-memory list by position and the stored
                                // favorites by infoid, and then the adapter is told to redraw.
                                favorites.remove(position);
                                favoriteHelper.deleteFavorite(bean.getInfoid());
                                if (null != adapter) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog dialog2 = builder.create();
                        dialog2.show();
                        break;
                }
            }
        });
        // The menu dialog; the delete confirmation is built and shown separately, only when item 1
        // is chosen.
        AlertDialog dialog3 = builder_dialog.create();
        dialog3.show();
    }

}
