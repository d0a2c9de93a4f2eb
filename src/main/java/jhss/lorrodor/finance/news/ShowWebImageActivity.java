/*
 * Shows one picture from a web page full screen and lets the user save it as a JPEG. onCreate
 * parses a JSON record held by UserDataManager into a ShowWebImageBean and decodes its base64 src
 * into a bitmap shown in a PhotoView. The bitmap, id and storage root stay in fields so the save
 * button can later write the file, trigger a media scan, show a toast and close the screen.
 */
package jhss.lorrodor.finance.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.ToastUtil;
import com.welrara.base.util.JsonParser;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.news.model.entiy.ShowWebImageBean;

public class ShowWebImageActivity extends BaseActivity {

	/** 图片显示控件 */
	@AndroidView(R.id.iv_show_web_image)
	private PhotoView photoView;

	/** 保存图片按钮 */
	@AndroidView(R.id.tv_save_image)
	private TextView saveButton;

	/** 图片对象Bean */
	private ShowWebImageBean imageBean;

	/**
	 * Decoded picture, shared by loadImage and the save button. It is null when src lacks the jpg
	 * data prefix or does not decode.
	 */
	private Bitmap bitmap;

	/** 图片ID */
	private String imageId;

	/** 存储根目录 */
	private String storageDir;

	/** 相机图片保存路径 */
	private String cameraDir = "/DCIM/Camera/";

	/**
	 * 加载ImageBean
	 */
	private void loadImageBean() {
		imageBean = JsonParser.fromJson(UserDataManager.getInstance().getShowWebImageJson(), ShowWebImageBean.class);
	}

	/**
	 * 启动
	 * 
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ShowWebImageActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 */
	private void saveImage(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// Example: with the fallback root and id 42 the path becomes
		// /mnt/sdcard//DCIM/Camera/jhss_42.jpg.
		StringBuffer path = new StringBuffer();
		path.append(storageDir);
		path.append("/");
		path.append(cameraDir);
		path.append("jhss_" + imageId);
		path.append(".jpg");
		File file = new File(path.toString());
		// An existing file for this id is not rewritten, but the same message and close still
		// follow.
		if (!file.exists()) { // 如果文件不存在
			try {
				BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
				output.flush();
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
				// On a write failure no message is shown and the screen stays open.
				return;
			}
			// The scan broadcast lets gallery apps list the new file.
			notifyMediaScanner(file);
			showSavedMessage(path.toString());
		} else { // 该图片已经保存过
			showSavedMessage(path.toString());
		}
	}

	/**
	 * 通知多媒体扫描
	 * 
	 * @param file
	 */
	private void notifyMediaScanner(File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	/**
	 * 提示图片已保存
	 */
	private void showSavedMessage(String path) {
		ToastUtil.show("图片保存至:" + path);
		// finish is deferred by 100 ms through the application handler rather than called at once.
		BaseApplication.application.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ShowWebImageActivity.this.finish();
			}
		}, 100);
	}

	/**
	 * 解码Base64图片
	 * 
	 * @param data
	 * @return
	 */
	private Bitmap decodeBase64Image(String data) {
		Bitmap bitmap = null;
		// Only input carrying the jpg data URI prefix is decoded. Any other input gives null.
		if (data.contains("data:image/jpg;base64,")) {
			byte[] decode = Base64.decode(data.replace("data:image/jpg;base64,", ""), Base64.DEFAULT);
			for (int i = 0; i < decode.length; ++i) {
				if (decode[i] < 0) {
					decode[i] += 256;
				}
			}
			bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
		}
		return bitmap;
	}

	/**
	 * 加载图片
	 */
	private void loadImage() {
		// Falls back to the /mnt/sdcard literal when external storage is not mounted.
		storageDir = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
		bitmap = decodeBase64Image(imageBean.src);
		imageId = imageBean.id;
		if (bitmap != null) {
			photoView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		saveButton.setOnClickListener(new OnOneOffClickListener() {
			@Override
			public void onOneClick(View v) {
				// Saves whatever bitmap loadImage left, so after a failed decode the button does
				// nothing.
				saveImage(bitmap);
			}
		});
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_webimage);
		// The bean must be parsed before loadImage reads its src and id.
		loadImageBean();
		loadImage();
		bindListeners();
	}
}
