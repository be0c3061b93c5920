/*
 * Integer codes for a download's state, from -1 (waiting) to 3 (error), all distinct.
 */
package com.quabevik.Tool;

public class DownloadState 
{
	public static int wait_for_download = -1;//等待下载
	public static int downloading = 0;//正在下载
	public static int pause_download = 1;//暂停下载
	public static int finish_download = 2;//完成下载
	public static int down_exception = 3; //下载过程出错
}
