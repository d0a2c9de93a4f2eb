/*
 * Exposes methods that JavaScript in a page can call and relays those requests to the app.
 * JavascriptInterface calls run off the main thread, so the methods that open screens or reach the
 * listener post their work to the application handler. Button lists and share JSON are forwarded
 * only when the context is a WebViewUI or FundDetailActivity, and they need setWebViewListener to
 * have been called first. openCamera records the page's callback name and picture size in static
 * fields, for use when the chooser result comes back.
 */
package jhss.lorrodor.finance.web;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.welrara.base.util.StringUtil;
import com.welrara.base.util.JsonParser;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.io.Serializable;
import java.util.Date;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.fund.FundDetailActivity;
import jhss.lorrodor.finance.news.ContentViewActivity;
import jhss.lorrodor.finance.news.ShowWebImageActivity;
import jhss.lorrodor.finance.news.WebViewListener;
import jhss.lorrodor.finance.view.WebViewUI;

public class WebViewJsInterface implements KeepFromObscure, Serializable {
    private static final String TAG = WebViewJsInterface.class.getSimpleName();
    private WebViewListener mWebViewListener;
    /**
     * Request code that openCamera uses; the result returns through the hosting activity's
     * onActivityResult.
     */
    public static int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Static, so the value outlives this call until the result arrives; each openCamera call
     * overwrites it.
     */
    public static String mCallback;
    public static int mPicturePx;
    private Context mContext;
    /**
     * Time in milliseconds of the last showImage call that was accepted.
     */
    private long lastClickTime = 0;

    public WebViewJsInterface(Context context) {
        mContext = context;
    }


    /**
     * 用于将h5页面里上方要显示的按钮传递到客户端
     */
    @JavascriptInterface
    public void addPermissions(final String top) {

        // Calls from pages in other hosts are dropped; the listener runs on the handler's thread.
        if (mContext instanceof WebViewUI || mContext instanceof FundDetailActivity) {
            BaseApplication.application.handler.post(new Runnable() {
                @Override
                public void run() {
                    mWebViewListener.onPermissionsAdded(top);
                }
            });
        }
    }

    @JavascriptInterface
    public void setFileChooser(int a) {

    }

    @JavascriptInterface
    public void forward(String infoId, String channelId) {
        // Both ids must be non-empty, otherwise the call is ignored.
        if (!StringUtil.isEmpty(infoId) && !StringUtil.isEmpty(channelId)) {
            ContentViewActivity.startFromDetail(mContext, channelId, infoId, "", 0, false);
        }
    }


    /**
     * 打开相机窗口
     */
    @JavascriptInterface
    public void openCamera(String type, int size) {
        mCallback = type;
        mPicturePx = size;
        Intent chooserIntent;
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The chooser lists apps that return image content and adds camera capture as an extra
        // entry through EXTRA_INITIAL_INTENTS.
        chooserIntent = Intent.createChooser(galleryIntent, "拍摄或选择一张照片");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});

        // Ensure that there's a camera activity to handle the intent
        if (chooserIntent.resolveActivity(mContext.getPackageManager()) != null) {
            ((BaseActivity) mContext).startActivityForResult(chooserIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @JavascriptInterface
    public void showImage(final String imageUrl) {

        long clickTime = new Date().getTime();
        // Debounces taps: a call within 500 ms of the last accepted one is dropped. For example,
        // calls at 0, 300 and 600 ms open the viewer only at 0 and 600.
        if (clickTime - lastClickTime > 500) {
            lastClickTime = clickTime;
            BaseApplication.application.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The URL is handed over through UserDataManager rather than the intent, so it
                    // must be stored before the viewer starts.
                    UserDataManager.getInstance().setShowImageUrl(imageUrl);
                    ShowWebImageActivity.start(mContext);
                }
            });
        }
    }


    @JavascriptInterface
    public void setShareMessage(final String json) {

        if (mContext instanceof WebViewUI || mContext instanceof FundDetailActivity) {
            BaseApplication.application.handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "share info: " + json);
                    ShareInfoFromWebBean shareInfo = null;
                    // A parse failure is swallowed and leaves shareInfo null, which is still
                    // passed to the listener.
                    try {
                        shareInfo = JsonParser.fromJson(json, ShareInfoFromWebBean.class);
                    } catch (Exception e) {
                    }
                    mWebViewListener.onShareInfoReceived(shareInfo);
                }
            });
        }
    }

    /**
     * Must be set before the page calls addPermissions or setShareMessage, because both call the
     * listener directly.
     */
    public void setWebViewListener(WebViewListener webViewListener) {
        mWebViewListener = webViewListener;
    }

}
