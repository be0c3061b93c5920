/*
 * Keeps the app-wide download queues as static state: files still to fetch, finished files, and a
 * count of active downloads, all guarded by the monitor of the Context given to Start_Listen.
 * Start_Listen must run first. It rebuilds both lists from the stored records and starts a
 * listener thread. Every 500 ms that thread starts at most one waiting file, moves finished files
 * to the finished list and drops failed ones. The public methods only change flags and lists, and
 * changes are reported through the registered adapter callback.
 */
package com.quabevik.Download_File;

import android.content.Context;

import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.DownloadState;
import com.quabevik.appstore.Download;
import com.quabevik.sql.Sql_Lite;

import java.util.ArrayList;

public class download_file_queue
{
	/**
	 * Used as the lock for every list operation, so Start_Listen must set it before any other
	 * method runs.
	 */
	private static Context queue_context;
	private static Listen_All_Downloading listen_all_file_down_thread = null;
	private static ArrayList<download_file> downloading_queue = null;
	private static ArrayList<download_file> downloaded_queue = null;
	/**
	 * Downloads started by the listener and not yet finished, paused or removed. A new one starts
	 * only when this is 0 or less.
	 */
	private static int downloading_count = 0;
	
	static class Listen_All_Downloading extends Thread{
		private boolean flag_run = true;
		private boolean flag_progress = true;
		int downloading = 0;
		public void run(){
			while (flag_run){
				// flag_progress is reset for each file, so the last file examined decides whether
				// the pass sends a progress refresh or a full list refresh.
				synchronized(queue_context){
				for(int i=0;i<downloading_queue.size();i++){
					download_file file = downloading_queue.get(i);
					flag_progress  = true;
					// only one file is downloaded at a time
					if(downloading_count <= 0 
							&& file.get_flag() == DownloadState.wait_for_download){
						file.download_start();
						downloading_count++;
						flag_progress = false;
					}
					else if(file.get_flag() == DownloadState.finish_download){	
						downloading_count--;
						downloading_queue.remove(file);
						downloaded_queue.add(file);
						flag_progress = false;
						Sql_Lite.DownloadItem downloadItem = file.get_downloadItem();
						downloadItem.download_state = file.get_flag();
						global_app_manage.update_downloadItem(downloadItem);
					}
					else if(file.get_flag() == DownloadState.down_exception){
						downloading_count--;
						downloading_queue.remove(file);
						flag_progress = false;
						file.download_pause();
						file.del_file();
						Sql_Lite.DownloadItem downloadItem = file.get_downloadItem();
						global_app_manage.delete_downloadItem(downloadItem);
					}

				}
				if(flag_progress)
					download_progress_notify();
				else
					download_listView_notify();
				}
				// Sleeps outside the lock so that user actions can take the monitor between
				// passes.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Clearing flag_run ends the loop after its current pass. The list is drained by always
		 * taking index 0, because each removal shifts the rest down. Each file is paused and its
		 * progress saved.
		 */
		public void stop_queue(){
			flag_run = false;
			synchronized(queue_context){
				int length = downloading_queue.size();
				for (int i=0;i<length;i++){
					download_file file = downloading_queue.get(0);
					downloading_queue.remove(file);
					file.download_pause();
					global_app_manage.update_downloadItem(file.get_downloadItem());
				}
				downloading_count = 0;
			}

		}
	}
	
	/**
	 * Unfinished records come back paused, not waiting, so nothing restarts until
	 * continue_downloading_file. A stored size of 0 makes the download_file constructor query the
	 * server on this thread.
	 */
	public static void Start_Listen(Context context){
		queue_context = context;
		
		global_app_manage.local_downloadItem_init(context);
		downloading_queue = new ArrayList<download_file>();
		downloaded_queue = new ArrayList<download_file>();
		
		ArrayList<Sql_Lite.DownloadItem> downloadItem_array = 
			global_app_manage.getAllDownloadItem_array();
		for(int i=0;i<downloadItem_array.size();i++){
			Sql_Lite.DownloadItem downloadItem = downloadItem_array.get(i);
			if(downloadItem.download_state != DownloadState.finish_download){
				download_file file = new download_file(
						downloadItem.soft_id, downloadItem.soft_name,
						downloadItem.file_format, context,
						downloadItem.file_type,downloadItem.soft_size,
						downloadItem.downurl,downloadItem.icon,
						downloadItem.paname);
				file.set_flag(DownloadState.pause_download);
				file.set_downloadItem(downloadItem);
				downloading_queue.add(file);
			}
			else{
				download_file file = new download_file(
						downloadItem.soft_id, downloadItem.soft_name,
						downloadItem.file_format, context,
						downloadItem.file_type,downloadItem.soft_size,
						downloadItem.downurl,downloadItem.icon,
						downloadItem.paname);
				file.set_flag(DownloadState.finish_download);
				file.set_downloadItem(downloadItem);
				downloaded_queue.add(file);
			}
		}
		listen_all_file_down_thread = new Listen_All_Downloading();
		listen_all_file_down_thread.start();
	}
	
	public static void Stop_Listen(){
		listen_all_file_down_thread.stop_queue();
	}
	
	// the fuction to be called by user outside //
	public static void add_downloading_file(download_file file){
		// A file already queued with the same id and type is ignored. Otherwise it is marked
		// waiting and a new record is built from its metadata and stored, so the listener starts
		// it on a later pass.
		synchronized(queue_context){
			boolean flag = true;
			for(int i=0;i<downloading_queue.size();i++){
				if(downloading_queue.get(i).get_fileid() == file.get_fileid() && 
					downloading_queue.get(i).file_type.equals(file.get_fileType())){
					flag = false;
				}
			}
			
			if(flag){
				file.set_flag(DownloadState.wait_for_download);
				Sql_Lite.DownloadItem downloadItem = new Sql_Lite.DownloadItem(file.get_fileid(),
						file.get_filename(),file.file_format,file.get_filesize(),
						file.get_download_thread_count(),0,0,0,file.get_flag(),
						file.file_type,file.get_downurl(),file.get_icon(),
						file.get_paname());
				global_app_manage.add_downloadItem(downloadItem);
				file.set_downloadItem(downloadItem);
				downloading_queue.add(file);
			}
		}
	}
	
	/**
	 * Matches by id and type, then acts on the passed object. The slot is released for a
	 * downloading or finished file, and the paused counts are saved to the record.
	 */
	public static void pause_downloading_file(download_file file){
		synchronized(queue_context){
			boolean flag = false;
			for(int i=0;i<downloading_queue.size();i++){
				if(downloading_queue.get(i).get_fileid() == file.get_fileid() &&
						downloading_queue.get(i).file_type.equals(file.get_fileType())){
					flag = true;
				}
			}
			
			if(flag){
				if(file.get_flag() == DownloadState.downloading || file.get_flag() == DownloadState.finish_download)
					downloading_count--;
				//we take care of the thread that is downloading 
				file.download_pause();
				global_app_manage.update_downloadItem(file.get_downloadItem());
			}
		}
	}
	
	/**
	 * Only marks the file waiting. The listener restarts it with download_start, which resumes
	 * each range from its saved count.
	 */
	public static void continue_downloading_file(download_file file){
		synchronized(queue_context){
			boolean flag = false;
			for(int i=0;i<downloading_queue.size();i++){
				if(downloading_queue.get(i).get_fileid() == file.get_fileid() &&
						downloading_queue.get(i).file_type.equals(file.get_fileType())){
					flag = true;
				}
			}
			
			if(flag){
				file.set_flag(DownloadState.wait_for_download);
			}
		}
	}
	
	/**
	 * The list is changed and refreshed before the workers are paused. The partial file and the
	 * record are removed afterwards.
	 */
	public static void delete_downloading_file(download_file file){
		synchronized(queue_context){
			boolean flag = false;
			for(int i=0;i<downloading_queue.size();i++){
				if(downloading_queue.get(i).get_fileid() == file.get_fileid() &&
						downloading_queue.get(i).file_type.equals(file.get_fileType())){
					flag = true;
				}
			}
			
			if(flag){
				if(file.get_flag() == DownloadState.downloading)
					downloading_count--;
				downloading_queue.remove(file);
				download_listView_notify();
				//we take care of the thread that is downloading 
				file.download_pause();
				file.del_file();
				Sql_Lite.DownloadItem downloadItem = file.get_downloadItem();
				global_app_manage.delete_downloadItem(downloadItem);
			}
		}
	}
	
	/**
	 * The file on storage and its record are removed along with the list entry.
	 */
	public static void delete_downloaded_file(download_file file){
		synchronized(queue_context){
			// we only be allowed to delete the files in downloaded_queue
			boolean flag = false;
			for(int i=0;i<downloaded_queue.size();i++){
				if(downloaded_queue.get(i).get_fileid() == file.get_fileid() &&
						downloaded_queue.get(i).file_type.equals(file.get_fileType())){
					flag = true;
				}
			}
			
			if(flag){
				downloaded_queue.remove(file);
				download_listView_notify();
				file.del_file();
				Sql_Lite.DownloadItem downloadItem = file.get_downloadItem();
				global_app_manage.delete_downloadItem(downloadItem);
			}
		}
	}

	/**
	 * Removes every finished file from storage and from the list, then clears stored records
	 * through delete_all_downloadItem.
	 */
	public static void delete_all_downloaded_file(){
		synchronized(queue_context){
			for (download_file file : downloaded_queue)
				file.del_file();
			downloaded_queue.clear();
			global_app_manage.delete_all_downloadItem();
			download_listView_notify();
		}
	}
	
	/**
	 * Returns the shared list itself, which the listener thread changes while holding
	 * queue_context.
	 */
	public static ArrayList<download_file> get_Downloading_ArrayList(){
		return downloading_queue;
	}
	
	/**
	 * pause_downloading_file takes the same monitor again, which works because Java monitors are
	 * reentrant. It does not change the list, so the loop is not disturbed.
	 */
	public static void pause_all_downloading_file(){
		synchronized(queue_context){
		for (download_file downLoadFile : downloading_queue) {
			pause_downloading_file(downLoadFile);
		}
		}
	}
	
	public static ArrayList<download_file> get_Downloaded_ArrayList(){
		return downloaded_queue;
	}
	
	/**
	 * Looks in the active list first, then in the finished list, and returns null when neither
	 * holds the id and type.
	 */
	public static download_file get_file(int file_id,String file_type){
		synchronized(queue_context){
			for(int i=0;i<downloading_queue.size();i++){
				download_file download_file = downloading_queue.get(i);
				if(download_file.get_fileid() == file_id &&
						download_file.get_fileType().equals(file_type)){
					return download_file;
				}
			}
			
			for(int i=0;i<downloaded_queue.size();i++){
				download_file download_file = downloaded_queue.get(i);
				if(download_file.get_fileid() == file_id &&
						download_file.get_fileType().equals(file_type)){
					return download_file;
				}
			}
		}
		return null;	
	}
	// the fuction to be called by outside //
	
	public static Download.Adapter_Change adapter_change_cb = null;
	/**
	 * Holds one callback at a time; a new registration replaces the old one.
	 */
	public static void register_callback(Download.Adapter_Change adapter_change){
		adapter_change_cb = adapter_change;
	}
		
	/**
	 * Called from the listener thread as well as from user actions, so the callback may run off
	 * the UI thread.
	 */
	public static void download_listView_notify(){
		if(adapter_change_cb != null)
			adapter_change_cb.callback_update_listView();
	}
	
	public static void download_progress_notify(){
		if(adapter_change_cb != null)
			adapter_change_cb.callback_update_progress();
	}
		
}
