/*
 * Supplies third-party sign-in to subclasses, through ShareSDK for QQ Zone and Sina Weibo and
 * through the WeChat SDK. initPlatforms fetches both platform objects and registers this activity
 * as their listener, and the QZone and Weibo auth methods do nothing while those objects are null.
 * ShareSDK reports back through onComplete, onError and onCancel, which close the progress dialog
 * and forward to the abstract onAuth hooks. The pendingAuth and authFlag fields decide in onResume
 * whether the progress dialog is shown again, and WeChat bind results arrive as a WechatBindEvent.
 */
package jhss.lorrodor.finance;

import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import jhss.lorrodor.finance.util.Log4JHSS;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.pojo.WechatBindEvent;

public abstract class ThirdPartLoginActivity extends ModeChangeActivity implements PlatformActionListener {

    private static final String TAG = ThirdPartLoginActivity.class.getSimpleName();

    /**
     * Set when a platform has to show its own login because no valid account is stored; cleared by
     * onCancel, onError and onResume.
     */
    public boolean pendingAuth;
    protected IWXAPI wxApi;

    /**
     * Set in onResume from pendingAuth and cleared again later in that same call; onCancel and
     * onError also clear it.
     */
    boolean authFlag;

    protected  Platform qzonePlatform;


    protected Platform weiboPlatform;

    /**
     * 移除已授权的QQ空间与新浪微博信息
     */
    private void removeAccounts() {
        if(qzonePlatform!=null)
        {
            if(qzonePlatform.isValid())
            {
                qzonePlatform.removeAccount();
            }
        }

        if(weiboPlatform!=null)
        {
            if(weiboPlatform.isValid())
            {
                weiboPlatform.removeAccount();
            }
        }
    }

    public abstract void onAuthCancel(Platform qzonePlatform, int action) ;
    public abstract void onAuthError(Platform qzonePlatform, int action, Throwable t);
    public abstract void onAuthComplete(Platform platform, int action, HashMap<String, Object> hashMap) ;


    /**
     * Stops with a toast when WeChat is not installed, not supported, or reports too low an API
     * level; otherwise sends an authorization request for the user-info scope with method as its
     * state value and shows the progress dialog.
     */
    protected void startWechatAuth(String method, boolean checkBind)
    {

        wxApi = WXAPIFactory.createWXAPI(BaseApplication.application, "YOUR_WECHAT_APP_ID");
        if (wxApi == null) {
            return;
        }
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled() || !wxApi.isWXAppSupportAPI() || wxApi.getWXAppSupportAPI() < 553779201) {
            ToastUtil.show(ThirdPartLoginActivity.this.getString(R.string.ssdk_wechat_client_inavailable));
            return;
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = method;
            wxApi.sendReq(req);
            showDialog("请求授权信息...");
        }
    }

    public void onWechatBound(WechatBindEvent event)
    {
    }

    /**
     * Returns early while finishing. The listenerSet flag keeps QZone from being given the
     * listener more than once, whereas Weibo gets it on every call; passing true also clears
     * stored QZone and Weibo accounts in the background.
     */
    protected void initPlatforms(boolean removePlatform)
    {
        if(isFinishing())
        {
            return;
        }
        qzonePlatform = ShareSDK.getPlatform(QZone.NAME);
        if(qzonePlatform!=null && !listenerSet)
        {

            listenerSet = true;
            qzonePlatform.setPlatformActionListener(this);
        }
        weiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
        if(weiboPlatform!=null)
        {
            weiboPlatform.setPlatformActionListener(this);
        }

        if(removePlatform) {
            HttpRequest.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    removeAccounts();
                }
            });
        }
    }


    protected void  authSinaWeibo(boolean checkBind)
    {
        if(weiboPlatform!=null)
        {
            if(!PhoneUtils.isNetAvailable())
            {
                ToastUtil.showNoNetwork();
            }
            else
            {
                // Without checkBind a stored Weibo account is removed first, so its saved
                // credentials are not reused.
                if(!checkBind)
                {
                    if(weiboPlatform.isValid())
                    {
                        weiboPlatform.removeAccount();
                    }
                }
                // A valid stored account is used directly by requesting its user; otherwise
                // showUser(null) starts a login and pendingAuth records it for onResume.
                if(weiboPlatform.isValid() && weiboPlatform.getDb()!=null)
                {
                    weiboPlatform.showUser(weiboPlatform.getDb().getUserId());
                }
                else
                {
                    weiboPlatform.showUser(null);
                    setPendingAuth(true);
                }
                showDialog("请求授权信息...");
            }
        }
    }




    /**
     * Same flow as authSinaWeibo for QQ Zone, but without the network check.
     */
    protected void authQZone(boolean checkBind) {
        if(qzonePlatform!=null )
        {
            if(!checkBind)
            {
                if(qzonePlatform.isValid())
                {
                    qzonePlatform.removeAccount();
                }
            }
            if(qzonePlatform.isValid() && qzonePlatform.getDb()!=null)
            {
                qzonePlatform.showUser(qzonePlatform.getDb().getUserId());
            }
            else
            {
                qzonePlatform.showUser(null);
                setPendingAuth(true);
            }
            showDialog("请求授权信息...");
        }

    }

    protected void setPendingAuth(boolean value)
    {
        pendingAuth = value;
    }


    boolean listenerSet = false;

    /**
     * Detaches this activity as listener after finishing, but only from platforms that hold a
     * valid account.
     */
    @Override
    public void finish()
    {
        super.finish();
        if(weiboPlatform!=null)
        {
            if(weiboPlatform.isValid()) {
                weiboPlatform.setPlatformActionListener(null);
            }
        }

        if(qzonePlatform!=null)
        {
            if(qzonePlatform.isValid()) {
                qzonePlatform.setPlatformActionListener(null);
            }
        }
    }

    @Override
    public void onCancel(Platform qzone, int action) {
        Log4JHSS.i(TAG, "onCancel-----------------");
        dismissProgressDialog();
        pendingAuth = false;
        authFlag = false;
        onAuthCancel(qzone, action);

    }

    /**
     * Logs the returned user id, closes the dialog and forwards to onAuthComplete; unlike onCancel
     * and onError it leaves pendingAuth and authFlag unchanged.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Log4JHSS.i(TAG, "请求返回的OpenID:"+platform.getDb().getUserId());
        dismissProgressDialog();
        onAuthComplete(platform, action, hashMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ShareSDK is set up before the base onCreate runs, so it is ready when a subclass later
        // calls initPlatforms.
        ShareSDK.initSDK(BaseApplication.application);
        super.onCreate(savedInstanceState);
        pendingAuth = false;
        authFlag = false;
    }


    @Override
    public void onError(Platform qzoneplatform, int action, Throwable throwable) {
        Log4JHSS.i(TAG, "onError-----------------");
        pendingAuth = false;
        authFlag = false;
        dismissProgressDialog();
        onAuthError(qzoneplatform, action, throwable);
    }


    /**
     * Handles only events whose action is jhss_wechat_binding: success goes to onWechatBound, and
     * failure shows the event's message unless it is empty.
     */
    public void onEvent(WechatBindEvent event)
    {
        if(event.action.equals("jhss_wechat_binding"))
        {
            if(event.success)
            {
                onWechatBound(event);
            }
            else
            {
                if(!StringUtil.isEmpty(event.message))
                    ToastUtil.show(event.message);
            }
        }
    }

    @Override
    protected void onResume()
    {
        // The dialog stays visible when pendingAuth or authFlag was set. Both flags are cleared, so
        // each one affects a single resume.
        if(pendingAuth)
        {
            showDialog("请求授权信息...");
            authFlag = true;
        }
        pendingAuth = false;
        // pendingAuth was cleared just above, so this branch depends on authFlag, which the
        // previous block set whenever pendingAuth was true.
        if(pendingAuth || authFlag)
        {
            showDialog("请求授权信息...");
        }
        else
        {
            dismissProgressDialog();
        }
        if(pendingAuth)
        {
            pendingAuth = false;
        }
        if(authFlag)
        {
            authFlag = false;
        }
        super.onResume();
    }
}
