/*
 * Startup screen that decides where each launch goes. onCreate opens the BaseApplication.LONGIN_DB
 * preferences, installs a launcher shortcut once, and starts the news service when online. The
 * first onResume then runs begin(), which takes one of several paths: register the device, log on
 * in the background and open MainActivity from cached channels, fetch channels and then open
 * MainActivity, or fall back to noNetworkConnected. Registration, log-on and channel requests all
 * run asynchronously, and the next step happens in their callbacks, which usually finish this
 * activity. The boolean "first" in those preferences separates the first-run path from the
 * returning-user path.
 */
package jhss.lorrodor.finance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;

import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.broadcast.NewsMessageService;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.Channel;
import jhss.lorrodor.finance.pojo.LogonBean;
import jhss.lorrodor.finance.pojo.SplashBean;
import jhss.lorrodor.finance.pojo.UserInfoBean;
import jhss.lorrodor.finance.tip.TipLyActivity;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.ToastUtil;

/**
 * Class Name: GuideActivity
 *
 * Class Description: 导航页面，首次进入APP时运行此程序，其他次进入，显示闪屏页之后，进入主页。
 */
public class GuideActivity extends BaseActivity {

    private static final String TAG = "GuideActivity";

    /**
     * Background view of the splash layout, found in onCreate; splashPicRequest paints the cached
     * splash bitmap onto it.
     */
    private View layout;

    /**
     * Preferences file BaseApplication.LONGIN_DB, opened in onCreate; noNetworkConnected reads it,
     * so onCreate must have run first.
     */
    SharedPreferences firstDb;

    /*
     * 启动流程只执行一次的标识
     */
    boolean begin = false;

    /**
     * A Back press exits the whole process instead of stepping back. Every other key event is
     * never handed to super, so views never receive it.
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean flag = false;
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
    		System.exit(0);
    		flag = super.dispatchKeyEvent(event);
    	}
    	
    	return flag;
	}

    /**
     * 向服务器注册设备信息，返回用户编号和验证码，用于用户调用接口
     */
    public void autoRegisterActivation(final int times) {
        // 获取系统信息
        String imei = PhoneUtils.getPhoneImei(this);
        String ua = PhoneUtils.getPhoneUA();
        String size = PhoneUtils.getScreenSizeD_H(this);
        String os = PhoneUtils.getSdkCode();
        String network = PhoneUtils.getNetType(this);
        String operators = PhoneUtils.getNetExtraInfo(this);

        // 封装对象
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("imei", imei);
        params.put("ua", ua);
        params.put("size", size);
        params.put("os", os);
        params.put("network", network);
        params.put("operators", operators);
        // 发送请求
        GalHttpRequest.requestWithURL(GuideActivity.this, UrlStatic.autoRegister, params)
                .startAsynRequestObject(UserInfoBean.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {

                    // A null result means the request failed, and the call is retried with times +
                    // 1. Starting from 0, this gives at most four attempts (0 to 3) before the
                    // network-error toast appears and the screen closes.
                    @Override
                    public void objectLoaded(Object result) {
                        if (result == null) {
                            if (times < 3) {
                                autoRegisterActivation(times + 1);
                            } else {
                                ToastUtil.show(GuideActivity.this, R.string.netLinkError);
                                finish();
                            }
                        } else {
                            UserInfoBean uInfo = (UserInfoBean) result;
                            // Status "0000" is success. The returned bean is stored through
                            // UserInfoUtil before the help screen opens, so later requests can
                            // read it. Any other status shows the server's message and closes the
                            // screen without retrying.
                            if ("0000".equals(uInfo.getStatus())) {
                                // 将获得的用户编号和验证码保存在数据库
                                UserInfoUtil.getInstanse(GuideActivity.this).setUserInfoBean(uInfo);
                                // 进入软件使用帮助界面
                                Intent myIntent = new Intent(GuideActivity.this, TipLyActivity.class);
                                startActivity(myIntent);
                                GuideActivity.this.finish();
                            } else {
                                ToastUtil.show(GuideActivity.this, uInfo.getMessage());
                                finish();
                            }
                        }

                    }

                });
    }

    /**
     * Routes the launch once per instance, guarded by the begin flag in onResume. If "first" is
     * false, it registers when online and otherwise calls noNetworkConnected. If "first" is true
     * and a username and password are saved, it logs on in the background when online, then uses
     * cached channels or requests them. If "first" is true but credentials are missing, it
     * registers again.
     */
    private void begin() {
        boolean network = BaseApplication.isNetworkConnected(this);
        SharedPreferences preferences = getSharedPreferences(BaseApplication.LONGIN_DB, Context.MODE_PRIVATE);
        UserInfoUtil userInfo = UserInfoUtil.getInstanse(this);
        //首次进入程序
        if (!preferences.getBoolean("first", false)) {
            if(network){
            	// On the first-run path, image-free mode is switched on before registration
            	// starts.
            	userInfo.setUndownloadImgMode(GuideActivity.this, true);
                autoRegisterActivation(0);
            } else {
                noNetworkConnected();
            }
        } else {
            String uname = userInfo.getUsername();
            String upwd = userInfo.getPassword();
            if (!StringUtil.isEmpty(uname) && !StringUtil.isEmpty(upwd)) {
                if (network) {
                	// The log-on result is not awaited; navigation below proceeds from cached data
                	// whatever the log-on outcome.
                	logonRequest(uname, upwd, 0);
                }
                
                
                String names = userInfo.getChannelNameData();
                String ids = userInfo.getChannelIdData();
                
                if (!StringUtil.isEmpty(names) && !StringUtil.isEmpty(names)) {
                	//联网时更新频道列表
                	if(network){
                		// Passing false only refreshes the cached channel strings, because the
                		// delayed runnable below already handles navigation.
                		channelRequest(false);
                	}
                	// The stored strings end with a comma, since channelRequest appends one after
                	// every item. String.split drops trailing empty pieces, so "A,B," yields two
                	// names.
                	final String[] channelNames = names.split(",");
                	final String[] channelIds = ids.split(",");
                	
                    // The 2000 ms delay keeps the splash visible. The runnable is posted to the
                    // application-wide handler, then opens the main screen and finishes this
                    // activity.
                    BaseApplication.self.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.invotoMain(GuideActivity.this, channelNames, channelIds);
                            GuideActivity.this.finish();
                        }
                    }, 2000);
                } else {
                    if (network) {
                        // Passing true makes the callback open the main screen once channels
                        // arrive. A null or empty list leaves the user on this screen.
                        channelRequest(true);
                    } else {
                        noNetworkConnected();
                    }
                }
            } else {
                // Registration is attempted here without a network check; a failed request ends,
                // after its retries, in the network-error toast.
                autoRegisterActivation(0);
            }
        }


    }
    
  
    /**
     * 向服务器传递用户的登录名和密码，登录成功后保存会话编号并获取个人信息
     */
    public void logonRequest(final String username, final String password, final int times) {
    	// The username and password are sent as form parameters "username" and "userpwd".
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("userpwd", password);
        GalHttpRequest.requestWithURL(this, UrlStatic.logon, params)
        .startAsynRequestObject(LogonBean.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
			
			@Override
			public void objectLoaded(Object data) {
				// A refused log-on ("0006") arrives as an answer too, and registers the device again.
				if(data == null || result.status == 6){
					if(result.status == 6){
						autoRegisterActivation(0);
					} else if(times < 3){
						// Retries only while times < 3. After the fourth failure the outcome is
						// dropped silently.
						logonRequest(username, password, times+1);
					}
				} else {
					LogonBean module = (LogonBean)data;
					// On "0000" the session id is stored and the profile is fetched through
					// UserInterface.getMyInfo. Any other status is ignored.
					if("0000".equals(module.getStatus())){
						UserInfoUtil.getInstanse(GuideActivity.this).setBBSSessionId(module.getSessionid());
						
						UserInterface.getMyInfo(GuideActivity.this);
					} 
				}
			}
		});
    }
    
    /**
	 * 显示栏目列表
	 */
	public void channelRequest(final boolean jump) {
		// The session id and user id are read from UserInfoUtil, as stored by earlier registration
		// or log-on.
		String sessionId = UserInfoUtil.getInstanse(this).getSessionId();
		String userId = UserInfoUtil.getInstanse(this).getUserId();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sessionid", sessionId);
		map.put("userid", userId);

		GalHttpRequest.requestWithURL(this, UrlStatic.channellist, map)
				.startAsynRequestList(Channel.class,
						new GalHttpRequest.GalHttpLoadListCallBack<Channel>() {
							@Override
							public void listLoaded(List<Channel> result) {
								
								// A null or empty list changes nothing: the cache stays as it was
								// and no navigation happens even when jump is true.
								if (result != null && result.size() >= 1){
									int size = result.size();
									String[] names = new String[size];
									String[] ids = new String[size];
									StringBuilder nameBuilder = new StringBuilder();
									StringBuilder idBuilder = new StringBuilder();
									for(int i=0; i<size; i++){
										names[i] = result.get(i).getMc();
										
										ids[i] = result.get(i).getId();
										
										// Each entry is joined with a trailing comma. For example,
										// channels A (id 1) and B (id 2) are stored as "A,B," and
										// "1,2,", which readers split back into two items.
										nameBuilder.append(result.get(i).getMc()).append(",");
										idBuilder.append(result.get(i).getId()).append(",");
									}
									UserInfoUtil userInfo = UserInfoUtil.getInstanse(GuideActivity.this);
									userInfo.setChannelNameData(nameBuilder.toString());
					
									userInfo.setChannelIdData(idBuilder.toString());
																		
									// Only callers that have not scheduled their own navigation
									// pass true.
									if(jump){
										MainActivity.invotoMain(GuideActivity.this, names, ids);
										
										GuideActivity.this.finish();
									}
									
								}

							}
						});
	}
	
	/**
	 * 创建程序快捷方式
	 */
	public void createDeskShortCut(){
		
		  // Broadcasts the launcher's install-shortcut action. onCreate calls this only while the
		  // "shortcut" preference is unset.
		  Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		  // 快捷方式的标题
		  shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
		  // 快捷方式的图标
		  Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(getApplicationContext(),R.drawable.icon);
		  shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		  // Asks the launcher not to add a second copy if the shortcut already exists.
		  shortcut.putExtra("duplicate", false);  //不允许重复
	      // The shortcut relaunches this activity as a MAIN/LAUNCHER entry, so it goes through the
	      // normal startup routing.
	      Intent intent = new Intent (getApplicationContext(), GuideActivity.class);
	      intent.setAction(Intent.ACTION_MAIN);
	      intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    // 快捷方式的动作
	      shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);
	      sendBroadcast(shortcut);
	}
	
	/**
	 * Offline fallback. Returning users (with "first" true) go straight to MainActivity from
	 * cached channels, or see a toast and the screen closes. First-run users get a dialog offering
	 * wireless settings or exit. It reads firstDb, so onCreate must have run first.
	 */
	public void noNetworkConnected(){

		if(firstDb.getBoolean("first", false)){
			String names = UserInfoUtil.getInstanse(this).getChannelNameData();
	        String ids = UserInfoUtil.getInstanse(this).getChannelIdData();
	        if(!StringUtil.isEmpty(names) && !StringUtil.isEmpty(names)){
	        	//直接进入程序
	        	MainActivity.invotoMain(GuideActivity.this, names.split(","), ids.split(","));
	        	GuideActivity.this.finish();
	        } else {
	        	ToastUtil.show(GuideActivity.this, "没有缓存频道，联网后重新启动软件！");
	        	GuideActivity.this.finish();
	        }
	        // Returns early so returning users never see the settings dialog.
	        return;
		}
		// 网络未连接时，启动设置
        DialogInterface.OnClickListener onclick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity finishes right after opening settings, so the user has to relaunch
                // the app once connected.
                startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
                finish();
            }
        };
        DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 System.exit( 0 );
			}
		};

        AlertDialog sAlertDialog = new AlertDialog.Builder(this).setTitle(
                getResources().getString(R.string.netTip)).setNegativeButton(
                        getResources().getString(R.string.noSet), onCancel).setPositiveButton(
                                getResources().getString(R.string.setNet), onclick).create();
        // Not cancelable, so Back cannot dismiss the dialog; one of the two buttons must be
        // chosen.
        sAlertDialog.setCancelable(false);
        sAlertDialog.show();
	}
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log4JHSS.i("GuideActivity", "GuideActivity---------------------GuideActivity");
        setContentView(R.layout.splash);

        layout = findViewById(R.id.aboutme);

        firstDb = getSharedPreferences(BaseApplication.LONGIN_DB, Context.MODE_PRIVATE);
        // The shortcut is created only once. The flag is committed synchronously, so later
        // launches skip it.
        if(!firstDb.getBoolean("shortcut", false)){
        	//第一次进入程序创建快捷方式
        	createDeskShortCut();
        	SharedPreferences.Editor editor = firstDb.edit();
            editor.putBoolean("shortcut", true);
            editor.commit();
        }
       
        //启动消息服务（异步启动服务）
        if(BaseApplication.isNetworkConnected(this)){
        	// The news service is started only if the network was up at creation time.
        	startService(new Intent(getApplicationContext(), NewsMessageService.class));
        }
    
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground; the flag makes the routing in begin()
        // run only once per instance.
        if (!begin) {
            begin = true;
            begin();
        }
    }

    /**
     * 获得闪屏页
     */
    public void splashPicRequest(){
    	//先请求到上一次成功获得的图片
    	final SharedPreferences urlDb = getSharedPreferences(BaseApplication.LONGIN_URL, Context.MODE_PRIVATE);
    	//最后一次获取的图片url
    	final String url = urlDb.getString("url", null);
    	// The last known splash picture is shown immediately from the file cache, if present,
    	// while a fresh one is requested.
    	if(url != null){
    		Bitmap bitmap = ImageDownloader.getBitmapCacheFile(url);
    		if(bitmap != null){
    			layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
    		}
    	}
    	
    	//重新获得新的闪屏页并加载到缓存
        String size = PhoneUtils.getScreenSizeD_H(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("size", size);
        GalHttpRequest.requestWithURL(GuideActivity.this,
        		UrlStatic.LOADING_IMG, params).startAsynRequestObject(
                        SplashBean.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {

                            @Override
                            public void objectLoaded(Object result) {
                                // A null result (a failed request) casts to null and is skipped by
                                // the check below.
                                SplashBean bean = (SplashBean) result;
                                if (bean != null) {
                                    if (bean.getStatus().equals("0000")) {
                                    	// The image is downloaded only when it is not already in
                                    	// the cache, so it is ready for a later launch.
                                    	if(StringUtil.isEmpty(ImageDownloader.getImageCacheFile(bean.getUrl()))){
                                    		ImageDownloader.getInstance(GuideActivity.this).download(bean.getUrl(), null, false);
                                    	}
                                        //当获取到的新的图片与已现实的图片不一致，保存服务器中最新图片
                                        if(url == null || !url.equals(bean.getUrl())){
                                        	 SharedPreferences.Editor editor = urlDb.edit();
                                        	 editor.putString("url", bean.getUrl());
                                        	 editor.commit();
                                        }
                                    }
                                    
                                }

                            }
                        });
    }

    public void systemDownLoadNewVersion(String url){
        if (url != null && URLUtil.isHttpUrl(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // The download address is handed to whatever handles ACTION_VIEW, then the process
            // exits.
            startActivity(intent);

            //退出程序
            System.exit(0);
        } else {
            Log4JHSS.e(TAG, "New version url is error!");
        }
    }
}
