/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, signature, phone binding
 * and three third-party account links. On creation it shows cached values from the user data store
 * and wires one shared click listener to every row. It then requests fresh user info and binding
 * records from the server, and these overwrite the cached view. An avatar change runs the camera
 * or gallery, then a crop screen, then a multipart upload; a successful upload is posted as a
 * user-info event that onEvent later draws. Binding and unbinding go through dialogs and HTTP
 * calls whose results update per-account fields (open id, type, bound flag), which the click
 * handler reads to choose between binding and unbinding.
 */
package jhss.lorrodor.finance.set;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.bumptech.glide.Glide;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.listeners.OnOneOffClickListenerInDialog;
import com.welrara.base.util.DialogUtil;
import com.welrara.base.util.ImageUtils;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.clip.ClipActivity;
import com.welrara.lorrodor.statistic.Slog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import jhss.image.CircleTransform;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.ThirdPartLoginActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.UserInfoEvent;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.BindStatus;
import jhss.lorrodor.finance.pojo.CustomAvatarPojo;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.UserInfo;
import jhss.lorrodor.finance.pojo.WechatBindEvent;
import jhss.lorrodor.finance.util.ConfirmDialog;

/**
 * 修改用户信息页面
 *
 */
public class SetPersonalInfoActivity extends ThirdPartLoginActivity {

    /**
     * 用户头像
     */
    @AndroidView(R.id.person_info_head_pic)
    private RelativeLayout headPicLayout;
    /**
     * 用户头像图像
     */
    @AndroidView(R.id.iv_head_bg)
    private ImageView headBgImage;

    /**
     * 用户昵称
     */
    @AndroidView(R.id.person_info_nickname)
    private RelativeLayout nicknameLayout;
    /**
     * 用户昵称内容
     */
    @AndroidView(R.id.person_info_tv_nickname)
    private TextView nicknameText;

    /**
     * 用户名
     */
    @AndroidView(R.id.person_info_user_name)
    private RelativeLayout userNameLayout;
    /**
     * 用户名内容
     */
    @AndroidView(R.id.person_info_tv_username)
    private TextView userNameText;

    /**
     * 个性签名
     */
    @AndroidView(R.id.person_info_signature)
    private RelativeLayout signatureLayout;
    /**
     * 个性签名内容
     */
    @AndroidView(R.id.person_info_tv_signature)
    private TextView signatureText;

    /**
     * 微信绑定
     */
    @AndroidView(R.id.weixin_bind_info)
    private RelativeLayout weixinBindLayout;
    /**
     * 微信绑定状态
     */
    @AndroidView(R.id.weixin_binding_status)
    private TextView weixinBindingStatus;

    /**
     * QQ绑定
     */
    @AndroidView(R.id.qq_binding_info)
    private RelativeLayout qqBindLayout;
    /**
     * QQ绑定状态
     */
    @AndroidView(R.id.qq_binding_status)
    private TextView qqBindingStatus;

    /**
     * 微博绑定
     */
    @AndroidView(R.id.weibo_binding_info)
    private RelativeLayout weiboBindLayout;
    /**
     * 微博绑定状态
     */
    @AndroidView(R.id.weibo_binding_status)
    private TextView weiboBindingStatus;

    /**
     * 手机绑定
     */
    @AndroidView(R.id.person_info_telephone)
    private RelativeLayout telephoneLayout;
    /**
     * 手机号码
     */
    @AndroidView(R.id.person_info_tv_telephone)
    private TextView telephoneText;

    /**
     * 提示文字
     */
    @AndroidView(R.id.text_hint)
    private TextView hintText;
    /**
     * Shared user data store; it is assigned in onCreate before any method that reads it runs.
     */
    private UserDataManager userDb;
    /**
     * Server URL of the avatar returned by the last successful upload.
     */
    private String newHeadPic = "";
    private String headPicUrl = "";
    /**
     * Full, unmasked phone number; the view only shows it through PhoneUtils.hidePhoneNum.
     */
    private String phoneNum;
    private String weixinOpenId;
    private String qqOpenId;
    private String weiboOpenId;
    /**
     * Phone row state text; the bind screen opens only while it equals "未绑定", and a successful
     * bind result sets it to "可解绑".
     */
    private String phoneBindState;

    /**
     * Raw BindStatus.type values reported by the server for each account, later passed unchanged
     * as the unbind type, so handleUnbindResult sees the same code the server reported.
     */
    private int weixinType;
    private int qqType;
    private int weiboType;
    //是否微信绑定
    private boolean weixinBound = false;
    //是否qq绑定
    private boolean qqBound = false;
    //是否微博绑定
    private boolean weiboBound = false;
    //是否绑定手机
    private boolean phoneBound = false;
    //是否绑定第三方
    private boolean thirdBound = false;
    /**
     * Title bar helper built in showCenterDialog.
     */
    private TitleBar userCenterDialog;
    private boolean weixinClicked = false;
    private boolean qqClicked = false;
    private boolean weiboClicked = false;
    //解绑确认对话框
    private ConfirmDialog unbindDialog;

    /**
     * 解绑成功后的数据处理
     *
     * @param type
     */
    private void handleUnbindResult(int type) {
        // Maps the unbind type to the local state to clear and the toast to show: 4 is the phone,
        // 5 the QQ row, 6 the Weibo row, 8 and 10 the WeChat row. Any other type leaves msg empty,
        // so no row is reset and no toast is shown.
        String msg;
        switch (type) {
            case 4:
                telephoneText.setText("");
                phoneNum = "";
                hintText.setText("未绑定");
                hintText.setVisibility(View.VISIBLE);
                // Also clears the cached number, so a later loadLocalInfo won't show the old
                // phone.
                userDb.setPhoneNum("");
                phoneBound = false;
                phoneBindState = "未绑定";
                msg = "手机解绑成功";
                break;
            case 5:
                setQqBindingState("未绑定", "", false);
                msg = "QQ解绑成功";
                break;
            case 6:
                setWeiboBindingState("未绑定", "", false);
                if (type == 6) {
                    // Drops the Weibo account held by ShareSDK after the server-side unbind
                    // succeeds.
                    Platform weibo = ShareSDK.getPlatform(BaseApplication.application, SinaWeibo.NAME);
                    weibo.removeAccount(true);
                }
                msg = "微博解绑成功";
                break;
            case 8:
            case 10:
                setWeixinBindingState("未绑定", "", false);
                msg = "微信解绑成功";
                break;
            default:
                msg = "";
                break;
        }
        if (!StringUtil.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    /**
     * 头像图片处理
     *
     * @param requestCode
     * @param data
     */
    private void handlePhotoResult(int requestCode, Intent data) {
        // Request 3003 is the camera, 3001 the gallery picker and 3005 the crop screen. The first
        // two both hand a file path to ClipActivity and ask for 3005, so every avatar change ends
        // in the 3005 branch.
        if (requestCode == 3003) {
            // The camera writes to the file chosen in takePhoto, so data is not read here and the
            // path comes from tempPicPath.
            Intent clipIntent = new Intent(SetPersonalInfoActivity.this, ClipActivity.class);
            clipIntent.putExtra(ClipActivity.EXTRA_PATH, tempPicPath);
            startActivityForResult(clipIntent, 3005);
        }
        if (requestCode == 3001) {
            if (data==null){
                return;
            }
            imageUri = data.getData();
            if (imageUri!=null){
                // Resolves the content Uri to a file path because the crop screen takes a path
                // extra; a null path shows only a toast.
                String picPath = ImageUtils.getRealPath(SetPersonalInfoActivity.this, imageUri);
                Intent clipIntent = new Intent(SetPersonalInfoActivity.this, ClipActivity.class);
                clipIntent.putExtra(ClipActivity.EXTRA_PATH, picPath);
                if (picPath != null) {
                    startActivityForResult(clipIntent, 3005);
                } else {
                    ToastUtil.show("选则头像失败");
                }
            }else {
                ToastUtil.show("加载头像失败");
            }

        }
        if (requestCode == 3005) {
            if (data!=null){
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Only a crop that reports SAVE_RESULT true starts an upload; otherwise the
                    // avatar stays unchanged.
                    if (bundle.getBoolean(ClipActivity.SAVE_RESULT, false)) {
                        avatarPath = bundle.getString(ClipActivity.SAVE_PATH);
                        uploadCustomAvatar();

                    }
                }
            }
        }
    }

    /**
     * Last image Uri returned by the gallery picker.
     */
    Uri imageUri;

    /**
     * 去选择头像
     */
    private void showHeadPicDialog() {
        //头像选择提示框
        DialogUtil.showButtomPopUpDialog(SetPersonalInfoActivity.this, R.layout.set_head_dialog_logout, new int[]{R.id.head_set_photo,
                R.id.head_set_file, R.id.head_set_system, R.id.popup_text_cancle,},
                new OnOneOffClickListenerInDialog() {
                    @Override
                    public void onOneClick(Dialog dialog, View v) {
                        // The dialog is dismissed before any action starts; the cancel button
                        // matches no case and only closes it.
                        DialogUtil.dismiss(dialog);
                        Intent intent = null;
                        switch (v.getId()) {
                            case R.id.head_set_photo:
                                takePhoto();
                                break;

                            case R.id.head_set_file:
                                pickPhotoFromGallery();
                                break;

                            case R.id.head_set_system:
                                // 弹出默认系统头像选择页面
                                intent = new Intent(SetPersonalInfoActivity.this, ChangeUserHeadActivity.class);
                                // Request code 55 is not among the codes handled in
                                // onActivityResult, so this screen's result is not read here.
                                startActivityForResult(intent, 55);
                                break;
                        }
                    }
                });
    }

    /**
     * Path of the cropped image; it is set from the crop result just before uploadCustomAvatar
     * builds a File from it.
     */
    private String avatarPath;
    /**
     * Absolute path of the camera output file, read back when the 3003 result arrives.
     */
    private String tempPicPath = "";

    private void takePhoto() {
        String imageSavePath = ImageUtils.getImageSavePath();
        File file = new File(imageSavePath);
        // Creates the image folder on first use so the camera app can write into it.
        if (!file.exists()) {
            file.mkdirs();
        }
        // A fixed file name, so each capture overwrites the previous temporary photo.
        file = new File(imageSavePath, "headpic_temp.jpg"); // 保存文件路径
        tempPicPath = file.getAbsolutePath();

        Uri tempUri = Uri.fromFile(file); //从文件中创建uri
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera save the full image to this file rather than return a
        // thumbnail in the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(cameraIntent, 3003);
    }

    private void pickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The chooser lets the user pick any app that can open images; the result returns as
        // request 3001.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 3001);
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        // Without network only a failure toast appears, and the cached values from loadLocalInfo
        // stay on screen.
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showRequestFailed();
            return;
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            HttpRequest.create(ApiUrls.USER_INFO, map).send(UserInfo.class, new ResponseCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    if (userInfo.isSucceed()) {
                        headPicUrl = userInfo.headpic;
                        // Text fields are filled first, then the binding rows, both from the same
                        // response.
                        showUserInfo(userInfo);
                        applyBindStatus(userInfo);
                    } else {
                        ToastUtil.show(userInfo.message);
                    }
                }

                @Override
                public void onError(RootPojo rootPojo, Throwable ex) {
                    super.onError(rootPojo, ex);
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                }
            });
        }
    }

    /**
     * 显示用户数据
     *
     * @param u
     */
    private void showUserInfo(UserInfo u) {
        nicknameText.setText(u.nickname);
        userNameText.setText(u.username);
        String sign = u.signature;
        // An empty signature is shown as "未填写".
        if (StringUtil.isEmpty(sign)) {
            sign = "未填写";
        }
        signatureText.setText(sign);
    }

    /**
     * 应用绑定信息
     *
     * @param u
     */
    private void applyBindStatus(UserInfo u) {
        // Resets the phone row to unbound before reading the list, so the row is cleared if the
        // server reports no phone binding. phoneBindState stays "未绑定" even when a phone entry
        // follows; the click handler checks phoneBound first.
        phoneBindState = "未绑定";
        hintText.setText("未绑定");
        if (hintText.getText().equals("未绑定")) {
            telephoneText.setText("");
            phoneBound = false;
        }
        List<BindStatus> bindArray = u.bindArray;
        if (bindArray != null && !bindArray.isEmpty()) {
            for (BindStatus bindStatus : bindArray) {
                // Cases fall through: 2 runs into 5, 3 into 6, and 7 or 9 into 8 or 10, so each
                // group fills the same account row. For example, a record of type 2 disables the
                // QQ row, sets thirdBound, then stores 2 as qqType and shows the QQ nickname.
                switch (bindStatus.type) {
                    case 1:
                    // Types 1 and 4 both describe a phone binding whose openid field holds the
                    // number itself.
                    case 4:
                        hintText.setVisibility(View.GONE);
                        phoneBound = true;
                        phoneNum = bindStatus.openid;
                        telephoneText.setText(PhoneUtils.hidePhoneNum(phoneNum));
                        userDb.setPhoneNum(phoneNum);
                        break;
                    case 2:
                        qqBindLayout.setEnabled(false);
                        thirdBound = true;
                    case 5:
                        qqOpenId = bindStatus.openid;
                        qqType = bindStatus.type;
                        setQqBindingState(bindStatus.thirdNickname, bindStatus.openid, true);
                        break;
                    case 3:
                        thirdBound = true;
                    case 6:
                        weiboOpenId = bindStatus.openid;
                        weiboType = bindStatus.type;
                        setWeiboBindingState(bindStatus.thirdNickname, bindStatus.openid, true);
                        break;
                    case 7:
                    case 9:
                        thirdBound = true;
                    case 8:
                    case 10:
                        weixinOpenId = bindStatus.openid;
                        weixinType = bindStatus.type;
                        setWeixinBindingState(bindStatus.thirdNickname, bindStatus.openid, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 展示本地数据
     */
    private void loadLocalInfo() {
        // Fills the screen from the local store before the server answers. An empty signature or
        // phone leaves the layout's default text.
        userNameText.setText(userDb.getUserName());
        nicknameText.setText(userDb.getNickname(userDb.getUserId()));
        String sign = userDb.getSignature(userDb.getUserId());
        if (!StringUtil.isEmpty(sign)) {
            signatureText.setText(sign);
        }
        String phoneNum = userDb.getPhoneNum();
        if (!StringUtil.isEmpty(phoneNum)) {
            telephoneText.setText(PhoneUtils.hidePhoneNum(phoneNum));
        }
        //圆形头像
        downloadCircleHeadPic(userDb.getHeadPic(userDb.getUserId()), headBgImage);
    }

    /**
     * 设置微信绑定状态
     *
     * @param nickname
     * @param openId
     */
    private void setWeixinBindingState(String nickname, String openId, boolean isBind) {
        // Each of the three setters keeps the open id, bound flag and label in step; unbinding
        // passes "未绑定" as the label and an empty open id.
        weixinOpenId = openId;
        weixinBound = isBind;
        weixinBindingStatus.setText(nickname);
    }

    /**
     * 设置QQ绑定状态
     *
     * @param nickname
     * @param openId
     */
    private void setQqBindingState(String nickname, String openId, boolean isBind) {
        qqOpenId = openId;
        qqBound = isBind;
        qqBindingStatus.setText(nickname);
    }

    /**
     * 设置微博绑定状态
     *
     * @param nickname
     * @param openId
     */
    private void setWeiboBindingState(String nickname, String openId, boolean isBind) {
        weiboOpenId = openId;
        weiboBound = isBind;
        weiboBindingStatus.setText(nickname);
    }

    /**
     * 添加控件点击事件
     */
    public void removeAccounts() {
        // One listener instance, built with 1000, is shared by all eight rows and dispatches on
        // view id. The username row is registered but matches no case, so tapping it does nothing.
        OnOneOffClickListener onOneOffClickListener = new OnOneOffClickListener(1000) {
            @Override
            public void onOneClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.person_info_head_pic:
                        Slog.event("314");
                        showHeadPicDialog();
                        break;
                    case R.id.person_info_nickname:
                        intent = new Intent(SetPersonalInfoActivity.this, ChangeUserNickNameActivity.class);
                        // Passes the cached nickname so the edit screen starts with the current
                        // value; the new value comes back as a UserInfoEvent of type 1.
                        intent.putExtra("nickname", userDb.getNickname(userDb.getUserId()));
                        startActivity(intent);
                        break;
                    case R.id.person_info_signature:
                        intent = new Intent(SetPersonalInfoActivity.this, ChangeSignatureActivity.class);
                        intent.putExtra("signature", userDb.getSignature(userDb.getUserId()));
                        startActivity(intent);
                        break;
                    case R.id.person_info_telephone:
                        // A bound phone leads to the unbind dialog with type 4. Otherwise the bind
                        // screen opens only while the state text is exactly "未绑定", and its result
                        // returns as request 58.
                        if (!TextUtils.isEmpty(phoneBindState)) {
                            if (phoneBound) {
                                showUnbindDialog("解绑手机后，将会令相关交易账号不能正常使用，同时不能再用手机号登录或找回密码，确定要解绑吗？", phoneNum, 4);
                            } else {
                                intent = new Intent(SetPersonalInfoActivity.this, BindPhoneActivity.class);
                                intent.putExtra("bindPhoneNum", phoneNum);
                                intent.putExtra("type", "绑定");
                                if ("未绑定".equals(phoneBindState)) {
                                    startActivityForResult(intent, 58);
                                }
                            }
                        }
                        break;
                    case R.id.weixin_bind_info:
                        // The clicked flags are set before the network check, so they are true
                        // even when the tap ends in the no-network toast.
                        weixinClicked = true;
                        if (!PhoneUtils.isNetAvailable()) {
                            ToastUtil.show("您当前网络不给力哦");
                            return;
                        } else {
                            if (weixinBound) {
                                showUnbindDialog("解绑后将无法使用微信帐号登录，确定要解绑吗？", weixinOpenId, weixinType);
                            } else {
                                // Not bound, so WeChat authorization starts; its result arrives in
                                // onWechatBound.
                                startWechatAuth("jhss_wechat_binding",false);
                            }
                        }
                        break;
                    case R.id.qq_binding_info:
                        qqClicked = true;
                        if (!PhoneUtils.isNetAvailable()) {
                            ToastUtil.show("您当前网络不给力哦");
                            return;
                        }
                        if (qqBound) {
                            showUnbindDialog("解绑后将无法使用QQ帐号登录，确定要解绑吗？", qqOpenId, qqType);
                        } else {
                            // authQZone and authSinaWeibo report back through onAuthComplete,
                            // onAuthError or onAuthCancel.
                            authQZone(false);
                        }
                        break;
                    case R.id.weibo_binding_info:
                        weiboClicked = true;
                        if (!PhoneUtils.isNetAvailable()) {
                            ToastUtil.show("您当前网络不给力哦");
                            return;
                        }
                        if (weiboBound) {
                            showUnbindDialog("解绑后将无法使用新浪微博帐号登录，确定要解绑吗？", weiboOpenId, weiboType);
                        } else {
                            authSinaWeibo(false);
                        }
                        break;
                }
            }
        };
        headPicLayout.setOnClickListener(onOneOffClickListener);
        nicknameLayout.setOnClickListener(onOneOffClickListener);
        userNameLayout.setOnClickListener(onOneOffClickListener);
        signatureLayout.setOnClickListener(onOneOffClickListener);
        telephoneLayout.setOnClickListener(onOneOffClickListener);
        weiboBindLayout.setOnClickListener(onOneOffClickListener);
        qqBindLayout.setOnClickListener(onOneOffClickListener);
        weixinBindLayout.setOnClickListener(onOneOffClickListener);
    }

    /**
     * 初始化标题栏
     */
    private void showCenterDialog() {
        // Builds the title bar with the title "用户中心" and the action text "确定"; TitleBar defines
        // what the last argument means.
        userCenterDialog = new TitleBar(SetPersonalInfoActivity.this, "用户中心", "确定", 3);
        userCenterDialog.init();
    }

    /**
     * 请求解绑帐号
     *
     * @param openId
     */
    private void requestUnbind(String openId, final int type) {
        // A row whose open id was never set stops here with a failure toast and sends no request.
        if (openId == null) {
            ToastUtil.show("解绑失败");
            return;
        }
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("openid", openId);
            HttpRequest request = HttpRequest.createPost(ApiUrls.UNBIND);
            // Only the open id is sent; the type stays local and is used after success.
            request.getRequest().setPostData(map);
            Slog.logon();
            request.send(RootPojo.class, new ResponseCallback<RootPojo>() {
                @Override
                public void onSuccess(RootPojo pojo) {
                    dismissProgressDialog();
                    try {
                        // On success the per-type reset runs first, then a generic "解绑成功" toast,
                        // so two toasts can appear.
                        if (pojo.isSucceed()) {
                            handleUnbindResult(type);
                            Log.e("TYPE", "objectLoaded:" + type);
                            ToastUtil.show("解绑成功");
                            if (type == 4) {
                                // For the phone, the cached number is set to null here after
                                // handleUnbindResult has already set it to an empty string.
                                UserDataManager.getInstance().setPhoneNum(null);
                            }
                        } else {
                            ToastUtil.show(pojo.message);
                        }
                    } catch (Throwable e) {
                        Log.e("SetPersonalInfoActivity", "", e);
                    }
                }

                @Override
                public void onError(RootPojo rootPojo, Throwable ex) {
                    dismissProgressDialog();
                    super.onError(rootPojo, ex);
                }

                @Override
                public void onFailed() {
                    dismissProgressDialog();
                    ToastUtil.showRequestFailed();
                }
            });
        }

    }

    /**
     * 显示解绑账号弹窗
     */
    private void showUnbindDialog(String message, final String openId, final int type) {
        // One dialog instance is created lazily and reused; each show passes new listeners that
        // carry the current open id and type.
        if (unbindDialog == null) {
            unbindDialog = new ConfirmDialog(SetPersonalInfoActivity.this);
        }
        unbindDialog.show("", "", message, "解绑", "取消", false, new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                // The unbind request is asynchronous, so the dialog closes without waiting for the
                // answer.
                requestUnbind(openId, type);
                unbindDialog.dismiss();
            }
        }, new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                unbindDialog.dismiss();
            }
        });
    }

    /**
     * 上传自定义头像
     */
    private void uploadCustomAvatar() {
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
        } else {
            // The progress dialog stays up through the upload and, on success, until the delayed
            // avatar refresh in onEvent closes it.
            showReadingDataProgressDialog();
            String userId = userDb.getUserId();
            String sign = userDb.getSignature(userDb.getUserId());
            String nickname = userDb.getNickname(userDb.getUserId());
            HashMap<String, String> map = new HashMap<String, String>();
            // The session id and ak go into the creation map; the profile fields and the image
            // file are added as parameters of the same request.
            map.put("sid", UserDataManager.getInstance().getSessionId());
            map.put("ak", UserDataManager.getAk());
            final HttpRequest request = HttpRequest.create(ApiUrls.UPLOAD_AVATAR, map);
            // The current nickname, user id and signature are resent from the local store with the
            // image, with sex fixed at "0".
            request.addParam("sex", "0");
            request.addParam("nickname", nickname);
            request.addParam("userid", userId);
            request.addParam("signature", sign);
            File file = new File(avatarPath);
            request.addFile("pic", file);
            request.send(CustomAvatarPojo.class, new ResponseCallback<CustomAvatarPojo>() {
                @Override
                public void onSuccess(CustomAvatarPojo p) {
                    // Shows the progress dialog again rather than closing it; onEvent case 2
                    // closes it about two seconds after the event is handled.
                    showReadingDataProgressDialog();
                    if (p.isSucceed()) {
                        newHeadPic = p.headpic;
                        // Stores the new URL locally, then posts a type 2 UserInfoEvent that
                        // carries only headpic on the application bus.
                        userDb.setHeadPic(userDb.getUserId(), newHeadPic);

                        UserInfo userInfo = new UserInfo();
                        userInfo.headpic = newHeadPic;
                        UserInfoEvent infoEvent = new UserInfoEvent(2, userInfo);
                        BaseApplication.application.controlBus.post(infoEvent);
                    } else {
                        dismissProgressDialog();
                        ToastUtil.show("修改头像失败");
                    }
                }

                @Override
                public void onError(RootPojo rootPojo, Throwable ex) {
                    dismissProgressDialog();
                    super.onError(rootPojo, ex);
                }

                @Override
                public void onFailed() {
                    dismissProgressDialog();
                    super.onFailed();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info);
        Slog.pv("PersonalInfoActivity");
        setUmengPageName("PersonalInfoActivity");
        // userDb must be set before loadLocalInfo, the click listener and fetchUserInfo use it.
        userDb = UserDataManager.getInstance();
        showCenterDialog();
        // Platform setup comes from the parent class and runs before any bind row can be tapped.
        initPlatforms(false);
        // Local values are drawn first, then replaced by the server response that fetchUserInfo
        // requests.
        loadLocalInfo();
        removeAccounts();
        fetchUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens this screen from a given context with a plain explicit intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SetPersonalInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 微信绑定回调
     *
     * @param wechatBindEvent
     */
    @Override
    public void onWechatBound(WechatBindEvent wechatBindEvent) {
        // Wraps the WeChat result as a type 10 binding, so bindThirdAccount's success branch fills
        // the WeChat row.
        final BindStatus bindStatus = new BindStatus();
        final String thirdNickname = wechatBindEvent.nickname;
        bindStatus.type = 10;
        bindStatus.openid = wechatBindEvent.openId;
        bindStatus.token = wechatBindEvent.token;
        bindStatus.thirdNickname = thirdNickname;
        // The progress text is shown on the UI thread; the bind request itself starts directly
        // from this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog("绑定中，请稍后...");
            }
        });
        bindThirdAccount(bindStatus);
    }

    /**
     * 第三方绑定回调
     *
     * @param platform
     * @param i
     * @param hashMapOrg
     */
    @Override
    public void onAuthComplete(final Platform platform, int i, HashMap<String, Object> hashMapOrg) {
        // Maps the ShareSDK platform id to the binding type used by the server and by this class:
        // id 2 becomes 5 (QQ row) and id 3 becomes 6 (Weibo row). Any other id keeps -1, and
        // nothing happens.
        int type = -1;
        switch (platform.getId()) {
            case 2:
                type = 5;
                break;
            case 3:
                type = 6;
                break;
        }
        if (type != -1) {
            // The open id, token and nickname come from ShareSDK's stored authorization for that
            // platform.
            PlatformDb platformDb = platform.getDb();
            String openId = platformDb.getUserId();
            String token = platformDb.getToken();
            final String thirdNickName = platformDb.getUserName();
            final BindStatus bindStatus = new BindStatus();
            bindStatus.type = type;
            bindStatus.openid = openId;
            bindStatus.token = token;
            bindStatus.thirdNickname = thirdNickName;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog("绑定中，请稍后...");
                }
            });
            if (type == 6 || type == 5) {
                bindThirdAccount(bindStatus);
            }
        }
    }

    @Override
    public void onAuthError(Platform platform, int i, Throwable throwable) {
        // Auth error and cancel only close the progress dialog; the row keeps its previous state.
        dismissProgressDialog();
    }

    @Override
    public void onAuthCancel(Platform platform, int i) {
        dismissProgressDialog();
    }


    /**
     * 绑定微博、QQ、微信帐号
     *
     * @param status
     */
    private void bindThirdAccount(final BindStatus status) {

        // Sends the open id, type, token and third-party nickname; the nickname is also kept to
        // label the row on success.
        HashMap<String, String> map = new HashMap<String, String>();
        final String thirdNickname = status.thirdNickname;
        map.put("openid", status.openid);
        map.put("type", String.valueOf(status.type));
        map.put("token", status.token);
        map.put("thirdNickname", thirdNickname);

        HttpRequest.create(ApiUrls.BIND_THIRD, map)
                .send(RootPojo.class, new ResponseCallback<RootPojo>() {
                    @Override
                    public void onSuccess(RootPojo p) {
                        dismissProgressDialog();
                        if (p.isSucceed()) {
                            // Success updates only the row that matches the type; 5, 6 and 10 are
                            // the types this class sends.
                            switch (status.type) {
                                case 5:
                                    setQqBindingState(thirdNickname, status.openid, true);
                                    break;
                                case 6:
                                    setWeiboBindingState(thirdNickname, status.openid, true);
                                    break;
                                case 8:
                                case 10:
                                    setWeixinBindingState(thirdNickname, status.openid, true);
                                    break;
                            }
                        } else if (p.message != null) {
                            if ("0101".equals(p.status)) {
                                handleConflict(p.message);
                            } else {
                                if (!p.status.equals("0000")) {
                                    ToastUtil.show("您已经绑定相关账号");
                                    return;
                                }
                            }
                            ToastUtil.show(p.message);
                        }
                    }

                    @Override
                    public void onError(RootPojo rootPojo, Throwable ex) {
                        dismissProgressDialog();
                        // With error status "0001" the row is still marked bound; type 3 disables
                        // the Weibo row and then falls through to 6. Types 8 and 10 have no case
                        // here, so a WeChat error changes no row.
                        if (null != rootPojo && "0001".equals(rootPojo.status)) {
                            switch (status.type) {
                                case 2:
                                    qqBindLayout.setEnabled(false);
                                    setQqBindingState(thirdNickname, status.openid, true);
                                    break;
                                case 3:
                                    weiboBindLayout.setEnabled(false);
                                case 6:
                                    setWeiboBindingState(thirdNickname, status.openid, true);
                                    break;
                                case 5:
                                    setQqBindingState(thirdNickname, status.openid, true);
                                    break;
                            }
                        }
                        super.onError(rootPojo, ex);
                    }

                    @Override
                    public void onFailed() {
                        dismissProgressDialog();
                        super.onFailed();
                    }
                });
    }

    /**
     * 返回
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled camera, gallery, crop or bind screen is
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3001:
                case 3003:
                case 3005:
                    handlePhotoResult(requestCode, data);
                    break;
                case 58:
                    // Request 58 returns the newly bound number; an empty number leaves the row
                    // unchanged.
                    String newPhoneNum = data.getStringExtra("phoneNum");
                    if (!StringUtil.isEmpty(newPhoneNum)) {
                        telephoneText.setText(PhoneUtils.hidePhoneNum(newPhoneNum));
                        hintText.setVisibility(View.GONE);
                        phoneNum = newPhoneNum;
                        phoneBound = true;
                        thirdBound = true;
                        // With phoneBound true, the next tap on the phone row opens the unbind
                        // dialog instead of the bind screen.
                        phoneBindState = "可解绑";
                    }
                    break;
                case 60:
                    // Request 60 returns a phone number that replaces only the displayed and held
                    // number; the binding flags are left as they are.
                    String oldPhoneNum = data.getStringExtra("phoneNum");
                    if (!StringUtil.isEmpty(oldPhoneNum)) {
                        telephoneText.setText(PhoneUtils.hidePhoneNum(oldPhoneNum));
                        phoneNum = oldPhoneNum;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles UserInfoEvent from the bus: type 1 is a new nickname, 2 a new avatar and 3 a new
     * signature. Other event types get only the parent's handling.
     */
    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        if (event != null) {
            if (event instanceof UserInfoEvent) {
                final UserInfoEvent userInfoEvent = (UserInfoEvent) event;
                switch (userInfoEvent.type) {
                    case 1:
                        nicknameText.setText(userInfoEvent.userInfo.nickname);
                        ToastUtil.show("昵称修改成功");
                        break;
                    case 2:
                        // Waits 2000 ms, then loads the new avatar URL with a circular transform,
                        // closes the progress dialog left open by uploadCustomAvatar and shows a
                        // success toast.
                        headBgImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(BaseApplication.application)
                                        .load(userInfoEvent.userInfo.headpic)
                                        .transform(new CircleTransform(BaseApplication.application))
                                        .into(headBgImage);
                                dismissProgressDialog();
                                ToastUtil.show("头像修改成功");
                                headBgImage.requestLayout();
                            }
                        }, 2000);
                        break;
                    case 3:
                        // An empty signature is shown as "未填写", as in showUserInfo.
                        String sign = userInfoEvent.userInfo.signature;
                        if (!StringUtil.isEmpty(sign)) {
                            signatureText.setText(sign);
                        } else {
                            signatureText.setText("未填写");
                        }
                        ToastUtil.show("签名修改成功");
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
