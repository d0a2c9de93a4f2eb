package jhss.lorrodor.finance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.welrara.base.CommonActivity;
import com.welrara.base.listeners.OnOneOffClickListener;

import java.lang.ref.WeakReference;

import jhss.lorrodor.finance.database.LocalCache;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.util.ConfirmDialog;

/**
 * Base for screens: shared image downloader, one reusable progress dialog, a resume timestamp and
 * the default font scale.
 */
public class BaseActivity extends CommonActivity
{
	/**
	 * 程序创建或恢复时记录的当前时间
	 */
	public long onResumeTime = -1;
	
	public ImageDownloader imageUtil;
	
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
		if (Build.VERSION.SDK_INT >= 30)
		{
			WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
			return insets != null && insets.isVisible(WindowInsets.Type.ime());
		}
		// Before API 30 nothing tells whether the keyboard is shown: this says whether a view takes input.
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
		BaseApplication.application.setCurrentBaseActivity(this);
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
	 * With sideSlide the whole screen takes the swipe-back gesture; else the views given to
	 * sideSlideBack do.
	 */
	public boolean sideSlide = false;
	public float src_x, src_y;

	public void sideSlideBack(View view)
	{
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (!sideSlide)
				{
					slideBack(event);
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (sideSlide)
		{
			slideBack(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A quick swipe to the right over a third of the screen, flat (slope under 0.3) and done within
	 * 800 ms, closes the screen.
	 */
	private void slideBack(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			src_x = event.getX();
			src_y = event.getY();
			generateResumeTime();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			float dx = event.getX() - src_x;
			float dy = Math.abs(event.getY() - src_y);
			if (dx > getResources().getDisplayMetrics().widthPixels / 3 && dy / dx < 0.3F
					&& System.currentTimeMillis() - onResumeTime < 800)
			{
				dismissProgressDialog();
				finish();
			}
		}
	}

	public void downloadCircleHeadPic(String url, ImageView view)
	{
		imageUtil.headDownload(url, view, false);
	}

	/** Shows the default picture until the address's picture has arrived. */
	public void downloadPhotoPictue(String url, ImageView view, int defaultResId)
	{
		view.setImageResource(defaultResId);
		imageUtil.download(url, view, false);
	}

	/**
	 * A handler that holds its activity weakly, so a late message does not keep a closed screen.
	 */
	public static class WeakActivityHandler<A> extends Handler
	{
		protected WeakReference<A> activityRef;

		public WeakActivityHandler(A activity)
		{
			activityRef = new WeakReference<A>(activity);
		}
	}

	public interface LoadCallback<T>
	{
		void onLoaded(T data);
	}

	/**
	 * Hands the kept answer of the key (LocalCache), or null when there is none or it is older than
	 * maxAge ms; in the background and then on the main thread when async, else at once.
	 */
	public static <T> void loadCache(final String key, final Class<T> cls, final long maxAge, boolean async,
			final LoadCallback<T> callback)
	{
		if (!async)
		{
			callback.onLoaded(new LocalCache().load(key, cls, maxAge));
			return;
		}
		HttpRequest.EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final T data = new LocalCache().load(key, cls, maxAge);
				HttpRequest.deliver(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onLoaded(data);
					}
				});
			}
		});
	}

	/**
	 * The session is gone: the message, and a button that opens the login screen in place of this
	 * one.
	 */
	public void showResetLoginDialog(String message)
	{
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.show(getString(R.string.tip), "", message, "重新登录", false, new OnOneOffClickListener()
		{
			@Override
			public void onOneClick(View v)
			{
				dialog.dismiss();
				startActivity(new Intent(BaseActivity.this, LoginActivity.class).putExtra("type", 0));
				finish();
			}
		});
	}
}
