/*
 * Shows an upgrade prompt and, when the user accepts, downloads the new package with a horizontal
 * progress dialog, then hands the file to the system installer. showUpdateAlertDialog wires its
 * upgrade button to uploadNewVersion, which builds the progress dialog, the download task and its
 * listener around one shared fileName. The file is created before the task starts, and the
 * listener closes the dialog on finish or failure.
 */
package jhss.lorrodor.finance.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.io.IOException;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.http.GalDownLoadTask;
import jhss.lorrodor.finance.http.GalDownloadParams;

public class UpdateUtil {
	/**
	 * 升级提示
	 * @param act
	 * @param message
	 * @param downLoadUrl
	 * @param fileName
	 * @param isForceUpdate
	 */
	public static void showUpdateAlertDialog(final BaseActivity act, String message,final String downLoadUrl,final String fileName,boolean isForceUpdate) {
		DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				uploadNewVersion(act,downLoadUrl,fileName);
			}
		};
		// Only used in the optional-update case, where it dismisses the prompt and nothing is
		// downloaded.
		final DialogInterface.OnClickListener nextListener=new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(arg0!=null){
					arg0.dismiss();
				}
				
			}
			
		};
		final AlertDialog d;
		// A forced update gets only the upgrade button, so the user has no way to skip it.
		if(isForceUpdate){
			d = AlertDialogUtil.getAlertDialog(act, "软件升级", message,
					"我要升级", mListener);
		}else{
			d = AlertDialogUtil.getAlertDialog(act, "软件升级", message,
					"我要升级",mListener,"以后升级", nextListener);
		}
		// Blocks the back key from closing the prompt, which is what makes the forced case
		// binding.
		d.setCancelable(false);
		d.show();
	}
	/**
	 * 下载新版本 
	 */
	public static void uploadNewVersion(final BaseActivity act,final String downLoadUrl,final String fileName) {
		final ProgressDialog progressDialog = new ProgressDialog(act);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载更新...");
		progressDialog.show();
		// An outside touch cannot close the dialog, but the back key still can, and that triggers
		// the cancel listener below.
		progressDialog.setCanceledOnTouchOutside(false);
		final GalDownLoadTask mDowadLoadTask = new GalDownLoadTask(act, new GalDownLoadTask.GalDownLoadTaskListener() {
	        	
	            @Override  
	            public void onLoadProgress(Context context, GalDownloadParams params,  
	            		int loadedBytes, long fileSize, int progress) {  
	            	// Max and progress are both in kilobytes, for example 5,242,880 bytes gives a
	            	// max of 5120.
	            	progressDialog.setMax((int) fileSize / 1024);
					progressDialog.setProgress(loadedBytes / 1024);
	            }  
	              
	            @Override  
	            public boolean onLoadFileExisting(Context context, GalDownloadParams params) {  
	                return false;  
	            }  
	              
	            @Override  
	            public void onLoadFinish(Context context, GalDownloadParams params) {  
	            	if(progressDialog!=null){
	            		progressDialog.cancel();
	            		progressDialog.dismiss();
	            	}
					ToastUtil.show(act, "下载完成,请覆盖安装!");
					// Opens the downloaded file as an Android package archive, so the system
					// installer handles it.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							ApkPathUtil.getInstallUri(new File(fileName)),
							"application/vnd.android.package-archive");
					// Grants the receiving installer read access to the URI from ApkPathUtil.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					act.startActivity(intent);
					// Closes the calling activity once the installer has been launched.
					act.finish();
	            }  
	              
	            @Override  
	            public void onLoadCancel(Context context, GalDownloadParams params) {  
	            }  
	              
	            @Override  
	            public void onLoadFailed(Context context, GalDownloadParams params, int reason) {  
	            	if(progressDialog!=null){
	            		progressDialog.cancel();
	            		progressDialog.dismiss();
	            	}
					ToastUtil.show(act, "下载升级包失败,请稍后再试!");
	            }  
	        });  
		//可取消  
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mDowadLoadTask.cancel(true);    
		        GalDownLoadTask.cancelDownload(fileName);    
			}
		});
		
		
		File file = new File(fileName);
		// An IOException here is only printed, and the download is still started with this path.
		try {
			if (!file.exists())
				file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		} 

        GalDownloadParams mDownloadParams = new GalDownloadParams(downLoadUrl,  
                "yhyk", file.getPath(), act, 0);
        mDowadLoadTask.execute(mDownloadParams);    
	}

}
