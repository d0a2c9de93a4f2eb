/*
 * Base FragmentActivity that gives its subclasses a shared loading dialog, a ProgressDialog and
 * soft-keyboard helpers. onCreate first resets text scaling and creates the ProgressDialog.
 * setContentView fills @AndroidView fields after inflation. showDialog reuses the single Dialog
 * built by getProgressDialog, and dismissProgressDialog closes it together with the ProgressDialog
 * after a delay.
 */
package com.welrara.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.util.DialogUtil;

import java.util.Locale;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;

public class CommonActivity extends FragmentActivity {
    public AlertDialog alertDialog;
    /**
     * 记录umeng的页面
     */
    protected String umengPageName;
    public TextView praiseAnimationView;

    protected static final int END_LIMIT = 20;

    public static void hideSoftInput(Context context, EditText editText) {

        InputMethodManager inputManagerHide = (InputMethodManager) context
                .getSystemService(INPUT_METHOD_SERVICE);
        inputManagerHide.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    /**
     * Forces the application resources to the China locale and a font scale of 1.0, so a larger
     * system font setting does not resize this app's text; the other Configuration fields keep
     * their defaults.
     */
    private void recoverTextSize() {
        Resources res = getApplicationContext().getResources();
        Configuration mConfiguration = new Configuration();
        mConfiguration.locale = Locale.CHINA;
        mConfiguration.fontScale = 1.0f;

        res.updateConfiguration(mConfiguration, res.getDisplayMetrics());
    }

    public static void showSoftInput(Context context, EditText editText) {

        InputMethodManager inputManagerHide = (InputMethodManager) context
                .getSystemService(INPUT_METHOD_SERVICE);
        // Hides any keyboard on this field's window first, then forces it shown for the field.
        inputManagerHide.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        inputManagerHide.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public Dialog dialog;
    public ProgressDialog progressDialog;

    public void dismissProgressDialog() {
        // Dismisses one second later, and only if the activity is not finishing by then. Both the
        // loading dialog and the older screens' progress dialog close.
        BaseApplication.self.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (CommonActivity.this != null && !CommonActivity.this.isFinishing()) {
                    DialogUtil.dismiss(dialog);
                    DialogUtil.dismiss(progressDialog);

                }
            }
        }, 1000);
    }

    public Dialog getProgressDialog() {

        // Built once per activity and then reused; its layout must contain tv_dialog_msg for
        // showDialog to set the message.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.custom_dialog);
        }
        return dialog;
    }

    public boolean getSoftInputStatus() {
        InputMethodManager inputManagerHide = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // isActive() with no view argument is true when any view is active in the input method,
        // not this activity's field in particular.
        return inputManagerHide.isActive();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverTextSize();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);

        }
    }

    /**
     * 仅在API 11及以下保存状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only API 11 and below reach super, so on newer versions the framework's own view and
        // fragment state saving is skipped.
        if (Build.VERSION.SDK_INT <= 11)
            super.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // find view
        super.setContentView(layoutResID);
        // Runs after inflation so findViewById can resolve each @AndroidView field of this
        // activity and its superclasses.
        AndroidAutowire.autowire(getWindow().getDecorView(), this);
    }

    public void setUmengPageName(String umengPageName) {
        this.umengPageName = umengPageName;
    }

    public void showDialog(String msg) {
        showDialog(msg, true);

    }

    public void showDialog(String msg, boolean isCanCancel) {

        // Does nothing once the activity is finishing; any exception while showing, such as a
        // missing message view, is swallowed.
        if (!isFinishing()) {
            try {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        DialogUtil.dismiss(dialog);
                    }
                }
                // This returns the same instance as before, which is why a showing dialog is
                // dismissed first and then shown again with the new text.
                dialog = getProgressDialog();
                TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
                tvMsg.setText(msg);
                DialogUtil.show(this, dialog);

            } catch (Exception e) {
            }

        }
    }

    public void showReadingDataProgressDialog() {
        showDialog("正在加载...");

    }
}
