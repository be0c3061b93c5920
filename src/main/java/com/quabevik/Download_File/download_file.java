/*
 * Downloads one remote file into the app directory on external storage, split into one to three
 * byte ranges. Each range is fetched by its own worker thread with an HTTP Range request and
 * written at its offset through a RandomAccessFile. The constructor fixes the size and the number
 * of ranges. download_start needs a DownloadItem already set, from which each worker takes the
 * bytes it fetched earlier so it can resume. Workers share flag and done_thread_sum under the
 * object's monitor: a pause changes flag, which ends every read loop, and the last worker to
 * finish calls download_finish.
 */
package com.quabevik.Download_File;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.DownloadState;
import com.quabevik.Tool.HttpStatusCheck;
import com.quabevik.Tool.open_file;
import com.quabevik.sql.Sql_Lite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * function : it is be used to download a file with up to three threads,
 *  each thread fetching its own byte range of the file.
 */
public class download_file{
	private int file_id = 0;
	public  String downurl = null;
	public  String icon = null;
	public  String paname = null;
	private String file_name = null;
	String  file_format = null;
	private long file_size = 0;
	/**
	 * Per-range byte counts copied from the DownloadItem when a download starts.
	 */
	private long[] thread_count_array = new long[3];
	/**
	 * Shared DownloadState value. Workers keep reading only while it equals downloading, so any
	 * other value set by a pause or an error stops them after their current chunk.
	 */
	private int flag = DownloadState.wait_for_download;
	public long update_size =0 ;
	public long down_rate =0;
	public long cur_time =0 ;
	String			file_type = null;
	private int  	download_thread_count;
	/**
	 * Count of workers whose range is complete, guarded by the download_file monitor. The
	 * increment that reaches download_thread_count triggers download_finish.
	 */
	private int		done_thread_sum = 0;
	private Sql_Lite.DownloadItem downloadItem = null;
	private download_Thread[] download_thread;
	private Context		context;
	public  View downloading_view = null;
	
	/**
	 * file_common_size is every range's share, and the remainder of the division goes to range 0
	 * as file_surplus_bytes. Example: 7,340,033 bytes over 3 threads gives 2,446,677 each with 2
	 * left over, so range 0 spans bytes 0 to 2,446,678.
	 */
	private long file_common_size = 0;
	private int  file_surplus_bytes = 0;

	public  Sql_Lite.DownloadItem get_downloadItem(){
		return downloadItem;
	}
	public void set_downloadItem(Sql_Lite.DownloadItem downloadItem){
		this.downloadItem = downloadItem;
	}
	
	public String get_filename(){
		return file_name;
	}
	
	public int get_fileid(){
		return file_id;
	}
	
	public int get_flag(){
		return flag;
	}
	
	public void set_flag(int flag){
		this.flag = flag;
	}
	
	public String get_fileType(){
		return file_type;
	}
	
	public int get_download_thread_count(){
		return download_thread_count;
	}
	
	public String get_file_format(){
		return file_format;
	}
	
	public String get_downurl(){
		return downurl;
	}
	
	public String get_icon(){
		return icon;
	}
	
	public String get_paname(){
		return paname;
	}
	
	public download_file(int file_id,String file_name,String file_format,
			Context context,String file_type,long file_size,String downurl,
			String icon,String paname){
		this.file_id = file_id;
		this.file_name = file_name;  
		this.file_format = file_format;
		this.downurl = downurl;
		this.icon = icon;
		this.file_type = file_type;
		this.context = context;
		this.paname = paname;
		
		// A size of 0 means unknown, so the server is asked. A failed lookup yields -1, which
		// reaches the exception below.
		if (file_size == 0){
			this.file_size = getFileSizeFromUrl(file_id,downurl);
		}
		else{
			this.file_size = file_size;
		}
		
		for(int i=0;i<this.thread_count_array.length;i++)
			this.thread_count_array[i] = 0;
		
		// Under 1 MiB gives one range, under 5 MiB gives two, and anything larger gives three. A
		// size that is not positive has no range, so the constructor throws.
		if (this.file_size < 1024*1024 && this.file_size > 0){	//file size less 1 M,one thread
			this.download_thread_count = 1;
		}
		else if (this.file_size < 5*1024*1024 && this.file_size > 0){		// file size below 5M ,two thread
			this.download_thread_count = 2;
		}
		else if (this.file_size >= 5*1024*1024){			// file size large 5M,thread number is 3
			this.download_thread_count = 3;
		}
		else 
			throw new RuntimeException("can't get file_size");
		
		file_common_size = this.file_size/(download_thread_count);
		file_surplus_bytes = (int)(this.file_size%(download_thread_count));
		download_thread = new download_Thread[download_thread_count];
	}
	
	/**
	 * Requires set_downloadItem first. Each worker starts from the byte count stored for its
	 * range, so calling this after a pause resumes rather than restarts. done_thread_sum is reset
	 * because every worker, finished or not, counts itself again.
	 */
	public void download_start(){
		 done_thread_sum = 0;
		 flag = DownloadState.downloading;	 
		 downloadItem.download_state = DownloadState.downloading;
		 for(int i=0;i<this.download_thread_count;i++)
		 {
			 thread_count_array[i] = downloadItem.thread_count[i];
			 download_thread[i] = new download_Thread(i);
			 download_thread[i].start();
		 }
	}
	
	/**
	 * One worker per range. downloaded_size is both its progress and the offset inside its range
	 * where writing resumes.
	 */
	private class download_Thread extends Thread{
		private long start_position = 0;	//start read position
		private int thread_id;		//index of the byte range this thread fetches
		private long downloaded_size = 0;
		public download_Thread(int i){
			this.thread_id = i;
			downloaded_size = downloadItem.thread_count[i];
		}
		
		@Override
		public void run() {
			// A range already complete from an earlier run is counted as done without any request.
			// If it is the last one, this thread finishes the whole download.
			switch(thread_id){
			case 0:{
				if(this.downloaded_size >= (file_common_size + file_surplus_bytes)){
					synchronized(download_file.this){
					done_thread_sum++;
					if(done_thread_sum == download_thread_count){
						download_file.this.download_finish();
					}
					}
					return ;
				}
				break;
			}
			case 1:
			case 2:
				if(this.downloaded_size >= file_common_size){
					synchronized(download_file.this){
					done_thread_sum++;
					if(done_thread_sum >= download_thread_count){
						download_file.this.download_finish();
					}
					}
					return ;
				}
				break;
			}
				
			// Only the game, software and movie types get a URL. Any other type leaves urlpath
			// null, so the URL constructor throws into the outer catch.
			String urlpath = null;		
            if(file_type.equals(global_app_manage.GAME_TYPE)){
            	urlpath = downurl;
            }	
            else if (file_type.equals(global_app_manage.SOFTWARE_TYPE)){
            	urlpath = downurl;
            }
            else if (file_type.equals(global_app_manage.MOVIE_TYPE)){
            	urlpath = downurl;
            }
            
	        try {
	            URL url = new URL(urlpath);
	            HttpURLConnection conn = (HttpURLConnection) url
	                    .openConnection();
	            conn.setRequestMethod("GET");
	            conn.setConnectTimeout(6000);
	            conn.setRequestProperty("Accept-Language", "zh-CN");
	            conn.setRequestProperty("Referer", urlpath);
	            conn.setRequestProperty("Charset", "UTF-8");
	            
				// Range 0 asks from its resume point to common plus surplus minus one. Range 1's
				// bounds are built from the end of range 0 plus its own progress. Range 2 is
				// open-ended, so the server sends through the end of the file.
				if(thread_id == 0){
					 start_position = 0;
					 conn.setRequestProperty("Range", "bytes="
					                + (downloaded_size)
					                + "-"
					                + (file_common_size + file_surplus_bytes - 1));
				}
				else if(thread_id == 1 ){
					 start_position = file_common_size + file_surplus_bytes-1;
					 conn.setRequestProperty("Range", "bytes="
                        + (file_common_size + file_surplus_bytes - 1 + downloaded_size)
                        + "-"
                        + (file_common_size * 2 +  file_surplus_bytes - 1));
				}
				else if(thread_id == 2){
					 start_position = file_size - file_common_size - 1;
					 conn.setRequestProperty("Range", "bytes="
	                    + (file_size-1-(file_common_size-downloaded_size)) 
	                    + "-");
				}
				
				// Showing a Toast from this worker needs a Looper, hence prepare and loop around
				// it. The flag set here keeps the body from being read and lets the queue's
				// listener see the failure.
				int code = -1;
				try{
					code = HttpStatusCheck.check(conn.getResponseCode());	
				}
				catch(Exception e){
					Looper.prepare();
					flag = DownloadState.down_exception;
		            Toast.makeText(context, "网络不稳定，下载失败,请重新下载", Toast.LENGTH_SHORT).show();  
		            Looper.loop();
				}
				// Only 206 Partial Content is read. Any other status ends the worker without
				// counting it as done.
				if (code == HttpURLConnection.HTTP_PARTIAL && flag != DownloadState.down_exception){  
					InputStream inputStream = conn.getInputStream();
					Save_data(inputStream,start_position);
				}

			}
			catch(Exception ex){
				ex.printStackTrace();
			}	
		}
		
		/**
		 * Streams the response into the shared output file at this worker's offset, adding each
		 * chunk to downloaded_size. The worker counts itself as done only if the body ran out
		 * while flag was still downloading, not when flag changed.
		 */
		private void Save_data(InputStream inputstream,
				long startposition)throws IOException{
			ByteArrayOutputStream byteoutputstream =
				new ByteArrayOutputStream();
			RandomAccessFile outfile = null;
			// The directory and file are opened only while downloading. When storage is not
			// mounted, the worker shows a toast and returns without writing.
			if ( flag == DownloadState.downloading) {	
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File sdCardDir = Environment.getExternalStorageDirectory();   
					File destDir = new File(sdCardDir + "/" + global_app_manage.APP_DIR + "/");
	
				    if (!destDir.exists()) {  
				    	destDir.mkdirs();  
				    }
				    
					File apk_file = new File(sdCardDir
							+ "/"+global_app_manage.APP_DIR+"/", file_name
							+ "." + file_format);
	
					outfile = new RandomAccessFile(apk_file, "rw");
				}
				else{
					Looper.prepare();
		            Toast.makeText(context, "no external sdcard", Toast.LENGTH_SHORT).show();  
		            Looper.loop();
		            return;
				}
			}

			int get_data = -1;
			int chunk_count = 0;
			byte[] buffer = new byte[1024];
			while ((get_data = inputstream.read(buffer)) != -1&& flag == DownloadState.downloading) {				
				byteoutputstream.write(buffer, 0, get_data);
				// seek the file starting position;
				if(chunk_count ==0)
					outfile.seek(downloaded_size + startposition);
			
				outfile.write(byteoutputstream.toByteArray());
				downloaded_size += get_data;
				byteoutputstream.flush();
				byteoutputstream.reset();
				chunk_count++;
			}
			// Done under the monitor so that two workers ending together cannot both miss, or both
			// hit, the final count.
			synchronized(download_file.this){
			if(flag == DownloadState.downloading)
				done_thread_sum++;
			if(done_thread_sum == download_thread_count){		
				download_file.this.download_finish();
			} 
			}

			outfile.close();
			byteoutputstream.close();
			inputstream.close();
		}
		
		public long get_downloaded_size(){
			return downloaded_size;
		}

	}
	
	/**
	 * Called by the worker that completes the last range, still holding the monitor. Stores each
	 * worker's count into the DownloadItem so a later start sees the ranges as complete, then
	 * starts the Intent that open_file builds for the saved path.
	 */
	public void download_finish(){
		flag = DownloadState.finish_download;
		downloadItem.download_state = DownloadState.finish_download;
		for(int i=0;i<download_thread_count;i++){
			if(download_thread[i] != null && downloadItem != null){
				downloadItem.thread_count[i] = download_thread[i].get_downloaded_size();
			}
		}
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();	
			File destDir = new File(sdCardDir +"/" + global_app_manage.APP_DIR + "/"
						+ file_name + "." + file_format);
			
			Intent intent= open_file.openFile(destDir.toString());
			context.startActivity (intent);
		}
	}
	
	/**
	 * Changing flag makes every worker's read loop exit after its current chunk. Counts are copied
	 * into the DownloadItem so download_start can resume, and a range without a worker is reset to
	 * 0. Saving the item is left to the caller.
	 */
	public void download_pause(){
		flag = DownloadState.pause_download;
		downloadItem.download_state = DownloadState.pause_download;
		for(int i=0;i<download_thread_count;i++){
			if(download_thread[i] != null){
				downloadItem.thread_count[i] = download_thread[i].get_downloaded_size();
			}
			else
				downloadItem.thread_count[i] = 0;
		}

	}
	
	/**
	 * Removes the saved file only when storage is mounted and the path is a regular file;
	 * otherwise nothing happens.
	 */
	public void del_file(){
		File apk_file = get_file();
		if (apk_file != null){
			if (apk_file.exists()){
				if (apk_file.isFile()){
					apk_file.delete();
				}
			}
		}
	}
	
	/**
	 * Returns null when external storage is not mounted, so callers check before use.
	 */
	public File get_file(){
		File apk_file = null;
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();	
			apk_file = new File(sdCardDir
						+ "/" + global_app_manage.APP_DIR + "/", file_name
						+ "." + file_format);			
		}
		
		return apk_file;
	}

	/**
	 * Reached from the constructor while the file_size field is still 0, so the lookup branch
	 * runs. A 200 response yields Content-Length, which is -1 when the server omits it. Any other
	 * status or exception also yields -1.
	 */
	private long getFileSizeFromUrl(int file_id,String downurl){
		if(file_size == 0){
			String urlpath = null;		
	        if(file_type.equals(global_app_manage.GAME_TYPE)){
            	urlpath = downurl;
            }	
            else if (file_type.equals(global_app_manage.SOFTWARE_TYPE)){
            	urlpath = downurl;
            }
            else if (file_type.equals(global_app_manage.MOVIE_TYPE)){
            	urlpath = downurl;
            }
	        
		    try {
		    	URL url = new URL(urlpath);
				HttpURLConnection conn = (HttpURLConnection) url
		                .openConnection();
		        conn.setRequestMethod("GET");
		        conn.setConnectTimeout(6000);
		        conn.setRequestProperty("Accept-Language", "zh-CN");
		        conn.setRequestProperty("Referer", urlpath);
		        
		        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
		        	return conn.getContentLength();
		        }	
		   }
		   catch(Exception e){
			   e.printStackTrace();
		   }
		}
		else
			return file_size;

		return -1;
	}
	
	public long get_filesize(){
		return file_size;
	}


	/**
	 * Sums the counts of live workers and falls back to the stored per-range count for ranges
	 * without a worker. Before set_downloadItem the lookup throws NullPointerException and the
	 * total is 0.
	 */
	public long get_downloaded_size(){
		long result = 0;
		try {
			for(int i=0;i<download_thread_count;i++)
				if(download_thread[i] != null)
					result += download_thread[i].get_downloaded_size();	
				else
					result += downloadItem.thread_count[i];
			
		} catch (NullPointerException e) {
			result = 0;
		}
		return result;
	}


}
