package jhss.lorrodor.finance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import jhss.lorrodor.finance.download.ImageDownloader;

/**
 * Base for screens: shared image downloader, one reusable progress dialog, a resume timestamp and
 * the default font scale.
 */
public class BaseActivity extends Activity
{
	/**
	 * 程序创建或恢复时记录的当前时间
	 */
	public long onResumeTime = -1;
	
	public ImageDownloader imageUtil;
	
	public ProgressDialog progressDialog;
	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Context context, EditText view)
	{
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * 应用全局字体设置为正常字体大小.
	 */
	private void recoverTextSize()
	{
		Resources res = getApplicationContext().getResources();
		Configuration config = new Configuration();
		// Default values set the font scale back to 1. Updating the application resources makes
		// the whole app ignore the system font size.
		config.setToDefaults();// 设置正常字体大小的关键代码
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
	
	/**
	 * 显示软键盘
	 */
	public static void showSoftInput(Context context, EditText view)
	{
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 关闭数据进度条
	 */
	public void dismissProgressDialog()
	{
		if (progressDialog == null)
		{
			return;
		}
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 记录当前时间
	 */
	public void generateResumeTime()
	{
		onResumeTime = System.currentTimeMillis();
	}
	
	/**
	 * 是否显示输入法键盘
	 * true 屏幕上面有键盘
	 * false 屏幕上面没有键盘
	 */
	public boolean getSoftInputStatus()
	{
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return inputMethodManager.isActive();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// progressDialog exists only from here on. dismissProgressDialog tolerates null before
		// that.
		imageUtil = ImageDownloader.getInstance(this);
		recoverTextSize();
		progressDialog = new ProgressDialog(this);
		generateResumeTime();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		generateResumeTime();
		super.onResume();
	}
	
	/**
	 * 显示对话框--只有一个按钮
	 */
	public void showMessageDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tip));
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.sure), null);
		builder.create().show();
	}
	
	/**
	 * 显示进度条
	 */
	public void showProgressDialog(String title, String message)
	{
		// Showing a dialog on a finishing activity can fail with a bad window token.
		if (isFinishing())
		{
			return;
		}
		// The same dialog instance is reused, so it is dismissed before its text is changed and it
		// is shown again.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	
	/**
	 * 显示数据读取进度条
	 */
	public void showReadingDataProgressDialog()
	{
		showProgressDialog(getResources().getString(R.string.tip), getResources().getString(R.string.readData));
	}
}
