/*
 * Lets the signed-in user edit nickname, signature and head picture and send them in one upload.
 * The head picture comes from a toggled menu with three sources: a built-in picker screen that
 * returns a URL, the gallery, or the camera. Gallery and camera results first go through a crop
 * screen that returns a file path. The field headpic carries the current choice across these
 * steps, as a URL or a local path, and on save it decides whether a file is uploaded. A successful
 * save writes the new values into the cached user info and closes the screen.
 */
package jhss.lorrodor.finance.forum;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.imagecrop.CropImageActivity;
import jhss.lorrodor.finance.pojo.HeadBean;
import jhss.lorrodor.finance.pojo.UserInfoBean;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.ToastUtil;

public class ModificationActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ModificationActivity";
	private EditText et_self_nickname;
	private EditText et_self_sign;
	private TextView contentTxtNum;
	private Button btnBack;
	private ImageView iv_head;
	private Bitmap mBitmap;
	private RadioGroup rg_header_menu;
	private TextView rb_system_header;
	// 从相册添加头像
	private TextView rb_lib_header;
	private TextView rb_shot_header;
	/**
	 * These codes serve as startActivityForResult request codes; HEADER_RESET and SYSTEM_RESULT
	 * are also reused as message codes for the handler below.
	 */
	private final int LIB_RESULT = 1;
	private final int SHOT_RESULT = 2;
	private final int SYSTEM_RESULT = 3;
	private final int HEADER_RESET = 4;
	private Button bt_publish;
	/**
	 * Holds either a URL (from the stored icon or the built-in picker) or a local file path (from
	 * cropping); while it is empty, saving is refused with a toast.
	 */
	private String headpic = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_modification_data);
		initView();
		initMenuView();
		initData();
		// Runs after initView so that iv_head already exists; the value it returns seeds headpic.
		setHeadIcon();
	}
	SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
			UserInfoBean bean = UserInfoUtil.getInstanse(getApplicationContext()).getUserInfoBean();
			if(bean != null && key.equals("head_icon of" + bean.getUserid())) {
			}
		}
	};	

	private void setHeadIcon(){
		headpic = UserInfoUtil.getInstanse(this).setHeadIcon(iv_head);
	}
	private void initData() {
		UserInfoBean infoBean = UserInfoUtil.getInstanse(this).getUserInfoBean();
		String nickname = null;
		String signature = null;
		if(infoBean != null) {
			 nickname =  infoBean.getNickname();
			 signature = infoBean.getSignature();
		}
		
		// Falls back to the login name when the profile has no nickname, so the nickname field
		// starts filled.
		if(StringUtil.isEmpty(nickname)) {
			nickname = UserInfoUtil.getInstanse(this).getUsername();
		}
		et_self_nickname.setText(nickname);
		if(!StringUtil.isEmpty(signature)) {			
			et_self_sign.setText(signature);
		}
	}
	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);

		et_self_nickname = (EditText) findViewById(R.id.et_self_nickname);
		contentTxtNum = (TextView) findViewById(R.id.comment_text_num);
		et_self_sign = (EditText) findViewById(R.id.et_self_sign);
		et_self_sign.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (contentTxtNum != null) {
					// Shows how many of 30 characters remain, clamped at zero; typing "hello"
					// shows "25字", and at 30 or more characters it shows 0 and toasts on every
					// further change.
					int leftNumber = 30 - s.length();
					if (leftNumber <= 0)
						leftNumber = 0;
					contentTxtNum.setText(String.valueOf(leftNumber) + "字");
					if (leftNumber == 0) {
						ToastUtil.show(ModificationActivity.this, "您已经输够30个字符");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		bt_publish = (Button) findViewById(R.id.bt_publish);
		bt_publish.setVisibility(View.VISIBLE);
		bt_publish.setText("保存");
		bt_publish.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.edit_persion_title);
	}

	private void initMenuView() {
		rg_header_menu = (RadioGroup) findViewById(R.id.rg_header_menu);
		rb_system_header = (TextView) findViewById(R.id.rb_system_header);
		rb_lib_header = (TextView) findViewById(R.id.rb_lib_header);
		rb_shot_header = (TextView) findViewById(R.id.rb_shot_header);
		rb_system_header.setOnClickListener(this);
		rb_lib_header.setOnClickListener(this);
		rb_shot_header.setOnClickListener(this);
	}

	/**
	 * 显示菜单选项
	 */
	private void showMenuView() {
		if (rg_header_menu.getVisibility() == View.VISIBLE) {
			rg_header_menu.setVisibility(View.GONE);
		} else {
			rg_header_menu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏菜单
	 */
	private void hideMenuView() {
		rg_header_menu.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.bt_publish:
			if(et_self_nickname.getText() != null) {
				try {
					// If validation fails the switch breaks and nothing is sent; an exception from
					// checkNickName is only printed, and the save then goes on.
					boolean correct = this.checkNickName();
					if (!correct) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(StringUtil.isEmpty(headpic)) {
				ToastUtil.show(getApplicationContext(), R.string.header_must_info);
			} else {				
				// A headpic starting with "http" is already on the server, so no file is passed
				// and requestCommitPersonalInfo sends it as syspic; any other value, such as a
				// cropped image path, is uploaded as a file.
				if(!headpic.startsWith("http"))
					requestCommitPersonalInfo(headpic);
				else
					requestCommitPersonalInfo("");
					
			}
			
			break;
		case R.id.iv_head:
			// Tapping the head picture closes the keyboard for both fields and then toggles the
			// picker menu open or shut.
			hideSoftInput(this, et_self_nickname);
			hideSoftInput(this, et_self_sign);
			showMenuView();
			break;
		case R.id.rb_system_header:
			hideMenuView();
			Intent intent = new Intent(this, HeadActivity.class);
			startActivityForResult(intent, this.SYSTEM_RESULT);
			break;
		case R.id.rb_lib_header:
			hideMenuView();
			// Gallery and camera both need external storage; without it only a toast is shown.
			if (PhoneUtils.existsSDCard()) {
				Intent lib_intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(lib_intent, this.LIB_RESULT);

			} else {
				ToastUtil.show(getApplicationContext(), R.string.sdcard_no_info);
			}
			break;
		case R.id.rb_shot_header:
			hideMenuView();
			if (PhoneUtils.existsSDCard()) {
				// 拍照结果保存到指定路径，并固定竖屏
				Intent shot_intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				shot_intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "camera.jpg")));
				shot_intent.putExtra("android.intent.extra.screenOrientation",
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				startActivityForResult(shot_intent, this.SHOT_RESULT);

			} else {
				ToastUtil.show(getApplicationContext(), R.string.sdcard_no_info);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LIB_RESULT:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// A gallery result without data is ignored; any resultCode other than RESULT_OK
				// falls through the inner switch and does nothing.
				if (data == null) {

					return;
				}
				try {
					if (PhoneUtils.existsSDCard()) {
						Uri uri = data.getData();
						if (uri != null) {
							// 用户选择了本地某张图片
							// .getData() 一般返回一个content://的路径
							Log4JHSS.e(TAG, "myBitmap uri-----"
									+ uri.toString());
							Intent cropIntent = new Intent(this, CropImageActivity.class);
							cropIntent.setData(uri);
							// The crop screen's answer comes back later under HEADER_RESET.
							startActivityForResult(cropIntent, HEADER_RESET);

						}
					} else {
						ToastUtil.show(getApplicationContext(), R.string.sdcard_no_info);
					}

				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				break;
			}
			break;
		case SHOT_RESULT:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (PhoneUtils.existsSDCard()) {
					// Unlike the gallery case, this crop intent carries no data URI.
					final Intent cropIntent = new Intent(this, CropImageActivity.class);
					startActivityForResult(cropIntent, HEADER_RESET);
				} else {
					ToastUtil.show(getApplicationContext(), R.string.sdcard_no_info);
				}				
				break;
			}
			break;
		case SYSTEM_RESULT:
			if (data == null) {
				return;
			}
			// The built-in picker returns its image URL in the "data" extra; it is shown at once
			// by download and kept in headpic, so it goes up as syspic on save.
			final String picUrl = data.getStringExtra("data");
			if (!StringUtil.isEmpty(picUrl)) {
				headpic = picUrl;
				ImageDownloader.getInstance(this).headDownload(picUrl,
						iv_head, false);
			}
			break;
		case HEADER_RESET:
			if (data == null) {
				return;
			}
	 		String path = data.getStringExtra("data");
	 		if(!StringUtil.isEmpty(path)) {
	 			// headpic is set before decoding starts, so a save works even if the preview has
	 			// not loaded yet.
	 			this.headpic = path;
				// Decoding runs on a worker thread; the bitmap is handed over through mBitmap, and
				// the handler sets it on iv_head on the main thread, where views must be touched.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mBitmap = BitmapFactory.decodeFile(headpic);
						handler.sendEmptyMessage(HEADER_RESET);
					}
				}).start();
	 		}
			break;
		}
	}

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the activity; each case first drops queued duplicates of its own code.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HEADER_RESET:// 修改了头像，网络下载复位后刷新
				removeMessages(HEADER_RESET);
				// A file that fails to decode leaves the old picture in place.
				if (mBitmap != null) {
					iv_head.setImageBitmap(mBitmap);
				}
				break;
			case SYSTEM_RESULT:// 修改了头像，网络下载复位后刷新
				removeMessages(SYSTEM_RESULT);
				ImageDownloader.getInstance(ModificationActivity.this).headDownload(headpic, iv_head,
						false);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 菜单显示时返回键只关闭菜单
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& rg_header_menu.getVisibility() == View.VISIBLE) {
			hideMenuView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Cancels any pending toast so it does not linger after the screen leaves the foreground.
		ToastUtil.cancle();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 提交个人信息修改请求
	 * 
	 * @param headPath 头像路径,如果为空，则不上传头像文件
	 */
	public void requestCommitPersonalInfo(String headPath) {
		// The progress dialog is dismissed only in the callback below.
		showProgressDialog("", getResources().getString(R.string.user_info_committing));

		// userid and sessionid travel in the map passed with the URL, apart from the form fields
		// added after it.
		HashMap<String, String> dict = new HashMap<String, String>();
		String userid = UserInfoUtil.getInstanse(this).getUserId();
		String sessionid = UserInfoUtil.getInstanse(this).getBBSSessionId();
		final String sign = et_self_sign.getText().toString();
		final String nickname = et_self_nickname.getText().toString();
		dict.put("userid", userid);
		dict.put("sessionid", sessionid);
		GalHttpRequest request = GalHttpRequest.requestWithURL(this, UrlStatic.uploaduserpic,dict);
		// Sex is always sent as "-1"; nickname and signature are added only when non-empty.
		request.putPostFormValue("sex", "-1");
		if (!StringUtil.isEmpty(nickname)) {			
			request.putPostFormValue("nickname", nickname);
		}
		if (!StringUtil.isEmpty(sign)) {			
			request.putPostFormValue("signature", sign);
		}
		// At most one of pic (a file) or syspic (a URL) is sent, with pic taking priority; if both
		// are empty, no picture field is sent.
		if (!StringUtil.isEmpty(headPath)) {
			//上传文件
			request.putPostFormValueForImageFile("pic", new File(headPath));
		} else {
			if(!StringUtil.isEmpty(headpic))
				request.putPostFormValue("syspic", headpic);
		}
		
		request.startAsynRequestObject(HeadBean.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {
					@Override
					public void objectLoaded(Object obj) {
						dismissProgressDialog();
						// A null result is reported as a failed upload, and the screen stays open
						// for a retry.
						if (obj == null) {
							ToastUtil.show(getApplicationContext(),
									"图片上传失败");
						} else {
							HeadBean headBean = (HeadBean) obj;
							// Only this status runs the success path; any other status shows the
							// server message and keeps the screen open.
							if ("0000".equals(headBean.getStatus())) {
								UserInfoBean bean = UserInfoUtil.getInstanse(getApplicationContext()).getUserInfoBean();
								// The nickname is kept only if non-empty, but the signature is
								// always replaced, so clearing it stores an empty signature.
								if(bean != null && !StringUtil.isEmpty(nickname))
									bean.setNickname(nickname);
								if(bean != null)
									bean.setSignature(sign);
								// When the server returns a picture URL, it replaces headpic and
								// the cached user's picture.
								if(!StringUtil.isEmpty(headBean.getHeadpic())) {
									UserInfoUtil.getInstanse(ModificationActivity.this).unregisterOnHeadIconChangeListener(ModificationActivity.this.listener);
									headpic = headBean.getHeadpic();
									if(bean != null) {
										bean.setHeadpic(headpic);
									}
								}
								if(bean != null)
									UserInfoUtil.getInstanse(ModificationActivity.this).setUserInfoBean(bean);
								ToastUtil.show(getApplicationContext(), headBean.getMessage());
								finish();
							} else {
								ToastUtil.show(getApplicationContext(),
										headBean.getMessage());
							}
						}

					}
				});
	}

	/**
	 * Returns true only if the trimmed nickname passes the checks in order, toasting the first
	 * failure: at most 12 bytes in GBK, non-empty, at most 19 bytes in the platform default
	 * charset (UTF-8 on Android), then the isNickName pattern. Six Chinese characters take 12 GBK
	 * bytes and 18 UTF-8 bytes and pass the byte checks, while seven take 14 GBK bytes and are
	 * rejected. Naming the GBK charset can throw, which is why Exception is declared.
	 */
	public boolean checkNickName() throws Exception {
		boolean result = false;
		String nickName = et_self_nickname.getText().toString().trim();
		int nickNameByte = nickName.getBytes("GBK").length;
		if (nickNameByte > 12) {
			ToastUtil.show(getApplicationContext(),
					"用户名由3-12位中文、字母或数字组成，首字符不能为“1”，请重新输入!");
		} else {
			boolean correct = isNickName(nickName);
			if (nickName == null || "".equals(nickName)) {
				ToastUtil.show(getApplicationContext(), "昵称不能为空!");
			} else if (nickName.getBytes().length > 19) {
				ToastUtil.show(getApplicationContext(),
						"昵称由3-12位中文、字母或数字组成,请重新输入!");
			}
			else if (!correct) {
				ToastUtil.show(getApplicationContext(),
						"昵称由3-12位中文、字母或数字组成,请重新输入!");
			} else {
				result = true;
			}
		}
		return result;
	}

	// 考虑到 { 中文 26个字母,0-9} 不能在 11 字节(可以测试的)以上,而且首字符不能为1
	public boolean isNickName(String nickname) {
		// The first character may be anything except '1', followed by 2 to 11 letters, digits,
		// underscores or CJK ideographs, so names are 3 to 12 characters long; "abc" matches,
		// while "ab" and "1abc" fail.
		String nick = "([^1])([a-zA-Z0-9\u4e00-\u9fa5]|[_]){2,11}";
		// 判断昵称
		Pattern pt = Pattern.compile(nick);
		Matcher mt = pt.matcher(nickname);
		// matches() is called twice, once for the log and once for the result; each call runs the
		// full match again and gives the same answer.
		Log4JHSS.v(TAG, mt.matches() + "---");
		return mt.matches();
	}
}
