/*
 * Appends timestamped lines to a log file under CacheFile.FINANCE_FILE_PATH/log through a lazily
 * created shared instance. Building an instance creates the log folder if needed and starts an
 * empty file named after the current minute. Each call to d opens that file in append mode, writes
 * one line and closes it again.
 */
package jhss.lorrodor.finance.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jhss.lorrodor.finance.db.CacheFile;

public class Log2File {
	
/**
 * Field initializers run before this body, so forder and sDateFormat are already set here.
 */
public  Log2File(){
		
		if(!forder.exists())
			forder.mkdir();	
        String format = sDateFormat.format(new
                Date(System.currentTimeMillis()));
		mFile = new File(CacheFile.FINANCE_FILE_PATH+"/log/"+"finance"+format+".log");
		// A file with the same minute stamp is deleted, so a second instance made within one
		// minute discards the first one's lines.
		if(mFile.exists()){
			mFile.delete();
		}
		try {
			mFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	SimpleDateFormat sDateFormat    = new SimpleDateFormat("yy_MM_dd_HH_mm", Locale.US);
	private static Log2File log = null; 
	File forder = new File(CacheFile.FINANCE_FILE_PATH+"/log");
	
	File mFile;
	public static Log2File instance(){
		
		log = log==null?new Log2File():log;		
		return log;
		
	}
	/**
	 * After clearing, the next instance() call builds a new instance and therefore a new file.
	 */
	public static void clearinstance(){
		if(log!=null){
			log = null;
		}
	}
	
	public void d(String tag,String classname,String log){
		
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(mFile,true);
			// Each line holds epoch milliseconds, then tag, class name and message each in
			// brackets, ended by CRLF and written as UTF-8.
			output.write((System.currentTimeMillis()+"["+tag+"]"+"["+classname+"]"+"["+log+"]"+"\r\n").getBytes("utf-8"));
			output.flush();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(output!=null){
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
