/*
 * Lets the user pick a preset avatar from a server-supplied list and saves it as their profile
 * picture. onCreate builds the title bar and loading view, then requests the avatar list with the
 * ak and session id. On success the list is stored in the static headList and shown in a
 * four-column grid through HeadAdapter. Tapping a cell marks it and at once sends that avatar's
 * URL to the user-info update endpoint, together with the stored nickname, signature and user id.
 * When that request succeeds, the local record is updated, a UserInfoEvent of type 2 is posted on
 * controlBus, and the activity finishes.
 */
package jhss.lorrodor.finance.set;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.UserInfoEvent;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.SubSystemHead;
import jhss.lorrodor.finance.pojo.SystemHead;
import jhss.lorrodor.finance.pojo.UserInfo;

/**
 * 更改用户头像
 */
public class ChangeUserHeadActivity extends ModeChangeActivity {  
    /**
     * Set in initViews; showHeadGrid assumes it is already bound.
     */
    private GridView headGrid;
    /** 系统头像列表 */
    public static List<SubSystemHead> headList;

	/**
	 * Created in initViews; loadSystemHeads calls show() on it, so initViews must run first, as
	 * onCreate does.
	 */
	private LoadingView loadingDialog;
	/**
	 * The screen's TitleBar, despite the field name; applyNightModeTheme restyles it.
	 */
	private TitleBar dialog;

	/** 取系统头像列表 */
	private void loadSystemHeads() {
		loadingDialog.show();
		HashMap<String, String> paramMap=new HashMap<String, String>();
		String sessionId = UserDataManager.getInstance().getSessionId();
        // The session id goes under the key "sessionid" here, while uploadHead sends it as "sid".
        paramMap.put("ak",UserDataManager.getAk());
        paramMap.put("sessionid",sessionId);
        HttpRequest.create(ApiUrls.SYSTEM_HEAD_LIST, paramMap)
        .execute(SystemHead.class, new ResponseCallback<SystemHead>() {

			@Override
			public void onSuccess(SystemHead sh) {
				loadingDialog.dismiss();
				// If the result is not marked succeeded, the loading view is closed and the grid
				// stays empty with no message.
				if(sh.isSucceed()){
					// Must be assigned before showHeadGrid, which passes headList to the adapter
					// and reads it in the click listener.
					headList = sh.getResult();
					showHeadGrid(); //生成图像列表
				}
			}  
			 
			@Override
			public void onError(RootPojo rp, Throwable e) {
				// The loading view is closed on every outcome (success, error and failure), so it
				// cannot stay on screen.
				loadingDialog.dismiss();
				super.onError(rp, e);
			}

			@Override
			public void onFailed() {
				loadingDialog.dismiss();
				ToastUtil.showRequestFailed();
			}
			 
        });
	}
     
	/**
	 * 提交所选系统头像
	 */
	private void uploadHead(final String headUrl, int position) {
		// Reads the current nickname, signature and user id so the full profile update resends
		// them unchanged, with only syspic new; sex is always sent as "0".
		UserDataManager dm = UserDataManager.getInstance();	    
		String userid = dm.getUserId(); 
		String signature = dm.getSignature(dm.getUserId()); 
		String nickname = dm.getNickname(dm.getUserId());
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("sid", dm.getSessionId());
		paramMap.put("ak", UserDataManager.getAk()); 
		
        HttpRequest httpRequest = HttpRequest.create(ApiUrls.UPDATE_USER_INFO, paramMap);
        httpRequest.addParam("sex", "0");
        httpRequest.addParam("nickname",nickname);
        httpRequest.addParam("userid", userid);
        httpRequest.addParam("signature", signature);
        httpRequest.addParam("syspic", headUrl); // 系统头像图片
        httpRequest.execute(RootPojo.class, new ResponseCallback<RootPojo>() {

			@Override
			public void onSuccess(RootPojo rp) {
				//更新数据库
				UserDataManager.getInstance().updateHeadPic(
						UserDataManager.getInstance().getUserId(),
						headUrl);
				//更新个人信息界面
                UserInfo userInfo = new UserInfo();
				userInfo.headpic = headUrl;
				// Type 2 carries only headpic; the other UserInfo fields keep their defaults.
				UserInfoEvent event = new UserInfoEvent(2, userInfo);
                BaseApplication.application.controlBus.post(event);
                // Finishes only after the local store is updated and the event is posted, so
                // listeners see the new picture.
                ChangeUserHeadActivity.this.finish();
			}   
			 
			@Override
			public void onError(RootPojo rp, Throwable e) {
				super.onError(rp, e);           
			}
			              
        });
	}


	private void initViews() {
		headGrid = (GridView)findViewById(R.id.gv_system_head);
        // Builds the title bar with its title, its button label and the mode value 3.
        dialog = new TitleBar(this, "选择头像", "确定", 3);
		dialog.show();
		loadingDialog = new LoadingView(this);
	}

	@Override
	protected void applyNightModeTheme() {
		super.applyNightModeTheme();
		dialog.applyNightMode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_head_grid_p);        
		initViews();
		loadSystemHeads();      
		Slog.pv("PersonalInfoActivity_headPic");
		this.setUmengPageName("PersonalInfoActivity_headPic");
	}
		  
	/**
	 * 显示头像列表
	 */
	private void showHeadGrid() {   
		HeadAdapter adapter = new HeadAdapter(headList, this); 
		headGrid.setAdapter(adapter);
		// Each column is a quarter of the screen width; on a 1080 px wide screen that is 270 px.
		headGrid.setColumnWidth(BaseApplication.application.getScreenWidth() / 4);
        headGrid.setHorizontalSpacing(4);  
        headGrid.setVerticalSpacing(4); 
        headGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {                
					// Walks only the visible children. Child index i maps to adapter position i +
					// firstVisiblePosition. For example, if the first visible position is 8 and
					// position 10 is tapped, child 2 shows the mark and the rest hide theirs. The
					// adapter's selectedPosition is left unchanged.
					int count = parent.getChildCount();
					for (int i = 0; i < count; i++) {
						if (i + parent.getFirstVisiblePosition() == position) {  
							HeadAdapter.ViewHolder holder = (HeadAdapter.ViewHolder) view.getTag();
							holder.selectedMark.setVisibility(View.VISIBLE);						
						} else {
							View v = parent.getChildAt(i);
							HeadAdapter.ViewHolder holder = (HeadAdapter.ViewHolder) v.getTag();
							holder.selectedMark.setVisibility(View.GONE);
						}
					} 
				// The choice is submitted as soon as the cell is tapped; there is no separate
				// confirm step here.
				uploadHead(headList.get(position).getUrl(), position);
			} 
			 
        });
	}
  
	/** 头像列表适配器 */
	public static class HeadAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private final List<SubSystemHead> heads;
		private final BaseActivity activity;
		/**
		 * Avatar side length in pixels. It is computed once as screen width / 4.137, so 1080 px
		 * gives 261, a little less than the 270 px column, leaving margin around each image.
		 */
		private int itemSize = 0;
		/**
		 * Position whose mark is shown on bind; -1 means none is shown.
		 */
		public int selectedPosition = -1;

		public HeadAdapter(List<SubSystemHead> heads, BaseActivity activity) {
			this.inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.heads = heads;
			this.activity = activity;
			itemSize = (int) (BaseApplication.application.getScreenWidth() / 4.137);
		}

		@Override
		public int getCount() {
			// Requires a non-null list. The adapter is only built after a successful response has
			// set headList.
			return heads.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns no item, so callers read entries from the list directly, as the click
			// listener does with headList.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Cached in each cell's tag; the grid's click listener casts the tag back to this type.
		 */
		static class ViewHolder {
			ImageView headImage;
			ImageView selectedMark;
			View container;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {

			ViewHolder holder = null;

			if (view == null) {
				// Inflated against the grid for its layout params but not attached; the GridView
				// adds the view itself.
				view = inflater.inflate(R.layout.head_grad_item, arg2, false);
				holder = new ViewHolder();
				holder.headImage = (ImageView) view.findViewById(R.id.iv_head_img);
				holder.selectedMark = (ImageView) view.findViewById(R.id.tv_head_sel);
				holder.container = view.findViewById(R.id.ll_come);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			SubSystemHead head = heads.get(position);

			// The image and the mark are both sized to itemSize on every bind, so the mark exactly
			// covers the image even in recycled cells.
			ViewGroup.LayoutParams imgLayout = holder.headImage
					.getLayoutParams();
			imgLayout.width = itemSize;
			imgLayout.height = itemSize;
			holder.headImage.setLayoutParams(imgLayout);

			ViewGroup.LayoutParams lp = holder.selectedMark.getLayoutParams();
			lp.width = itemSize;
			lp.height = itemSize;
			holder.selectedMark.setLayoutParams(lp);

			// Null entries skip the download; the placeholder resource is passed for non-null
			// ones.
			if (head != null) {
				activity.downloadPhotoPictue(head.getUrl(), holder.headImage,
						R.drawable.circle_header);
			}
			// Every bind sets the mark state explicitly, so a recycled cell never keeps a stale
			// mark.
			if (selectedPosition == position) {
				holder.selectedMark.setVisibility(View.VISIBLE);
			} else {
				holder.selectedMark.setVisibility(View.GONE);
			}

			holder.headImage.setBackgroundResource(R.drawable.head_backgroud);
			// Resets full opacity on every bind (255 is the maximum of the 0–255 range).
			holder.headImage.setAlpha(255);
			return view;
		}
	}
	
 
}
