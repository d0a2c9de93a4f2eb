/*
 * Lets the user edit their nickname, starting from the value passed in the "nickname" intent extra
 * with the caret at the end. Tapping the title bar's submit button validates the trimmed text (3
 * to 12 characters) and then makes two requests in order. The first sends only the nickname to
 * UPDATE_NICKNAME. Only if that succeeds, saveNickname sends the full profile update with the
 * stored user id, signature and head picture plus the new nickname. Once the second request
 * succeeds, the local store is updated, the activity finishes and a UserInfoEvent of type 1 is
 * posted.
 */
package jhss.lorrodor.finance.set;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.UserInfoEvent;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.UserInfo;

public class ChangeUserNickNameActivity extends ModeChangeActivity{
	private TitleBar dialog;
	
	/**
	 * Read by initViews and the submit handler, so it must be bound by the time onCreate calls
	 * initViews.
	 */
	@AndroidView(R.id.alert_nick_nametxt)
	private EditText nickNameView; 
	
	private void initViews(){
		dialog = new TitleBar(this, "更改名字", "确定", 3);
		dialog.submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed before validation, so leading and trailing spaces neither count toward
				// the length nor get sent.
				String nickname = nickNameView.getText().toString().trim();
				if(isValidNickName(nickname)){
					updateNickname(nickname);
				}
			}
		});
		
		// Requires the launching intent to carry extras; a missing "nickname" key just leaves the
		// field empty.
		String nickName = getIntent().getExtras().getString("nickname");             
		nickNameView.setText(nickName);
        // Moves the caret to the end of the prefilled name so typing appends to it.
        if (nickNameView.getText() instanceof Spannable) {
                Spannable spanText = (Spannable) nickNameView.getText();
	        Selection.setSelection(spanText, spanText.length());
        }
	}
	
	/**
	 * True for null, empty or whitespace-only strings.
	 */
	public static boolean isBlank(String str) {
		return (str == null || str.trim().length() == 0);
	}
	
	/**
	 * Shows a toast for the first rule that fails and returns false. For example, "" prompts for a
	 * name, "ab" is too short, a 13-character name is too long, and "abc" passes. Length counts
	 * UTF-16 chars of the string as given.
	 */
	public static boolean isValidNickName(String nickname){
		boolean flag = false;
		
		if(isBlank(nickname)){
			ToastUtil.show("请输入昵称");
        }
		else if(nickname.length()<3){
			ToastUtil.show("昵称不能少于3位");
		}
		else if(nickname.length()>12){
			ToastUtil.show("昵称不能大于12位");
		}else{
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * The first step sends only the nickname. The second step, saveNickname, runs only when the
	 * response reports success; an unsuccessful result ends here with no message.
	 */
	private void updateNickname(final String nickname) {
		
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("nickname", nickname);
			HttpRequest httpRequest = HttpRequest.create(
					ApiUrls.UPDATE_NICKNAME, paramMap);
			httpRequest.execute(RootPojo.class, new ResponseCallback<RootPojo>() {

						@Override
						public void onSuccess(RootPojo rp) {
                            if (rp.isSucceed()) {
                            	saveNickname(nickname);
							}

						}
						
						@Override
						public void onError(RootPojo rp, Throwable e) {
							super.onError(rp, e);
						}
						
						@Override
						public void onFailed() {
							ToastUtil.showRequestFailed();
						}
					});
	}
	
	@Override
	protected void applyNightModeTheme() {
		super.applyNightModeTheme();
		dialog.applyNightMode();
	}

	/**
	 * 提交保存昵称
	 */
	public void saveNickname(final String nickname) {
		// Network is checked before the progress dialog opens, so this early return leaves no
		// dialog showing.
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
			return;
		}
		showDialog("正在提交...");
		UserDataManager dm = UserDataManager.getInstance();
		String userid = dm.getUserId(); 
		String signature = dm.getSignature(dm.getUserId()); 
		// The current head picture is resent as syspic so the full update keeps it.
		String syspic = dm.getHeadPic(dm.getUserId());		
		String sessionId = dm.getSessionId();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("sid", sessionId);
		paramMap.put("ak", UserDataManager.getAk()); 
		
        HttpRequest httpRequest = HttpRequest.create(ApiUrls.UPDATE_USER_INFO, paramMap);
        httpRequest.addParam("sex", "0");
        httpRequest.addParam("nickname",nickname);
        httpRequest.addParam("userid", userid);
        httpRequest.addParam("signature", signature);
        httpRequest.addParam("syspic", syspic); // 系统头像
        httpRequest.execute(RootPojo.class, new ResponseCallback<RootPojo>() {

			@Override
			public void onSuccess(RootPojo rp) {

				// The progress dialog is dismissed on every outcome (success, error and failure).
				dismissProgressDialog();
				
				//更新数据库
				UserDataManager.getInstance().updateNickname(UserDataManager.getInstance().getUserId(), nickname);
				// finish() only schedules the close, so the event posted below still reaches its
				// listeners.
				ChangeUserNickNameActivity.this.finish();          
				UserInfo userInfo = new UserInfo();
				
				userInfo.nickname = nickname;
				// Type 1 carries only the nickname; the other UserInfo fields keep their defaults.
				UserInfoEvent event = new UserInfoEvent(1, userInfo);
				BaseApplication.application.controlBus.post(event);
				
			}   
			 
			@Override
			public void onError(RootPojo rp, Throwable e) {
				dismissProgressDialog();
				super.onError(rp, e);
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				super.onFailed();
			}
			              
        });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_nick_name);
		Slog.pv("PersonalInfoActivity_nickname");
		this.setUmengPageName("PersonalInfoActivity_nickname");
		// Runs after setContentView because initViews reads the inflated views and the intent
		// extras.
		initViews();
	}
}
