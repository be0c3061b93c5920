package com.calmetix.sfc.uti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calmetix.sfc.db.Dbop;
import com.calmetix.sfc.mod.DwBean;
import com.calmetix.sfc.net.DwService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

import unnamed.IgnoredException;

public class Resu extends Thread
{
	private URL url;
	private File targetFile;
	private long startOffset;
	private long downloadSize;
	private long position;
	private long totalSize;
	private int downloadId;
	private String downloadCode;

	private boolean finished = false;
	private Context context;
	private String title;
	private Notification notification;
	private NotificationManager notificationManager;

	public Resu(URL url, File targetFile, long startOffset, long totalSize, int downloadId, String title, String downloadCode, Context context)
	{
		this.downloadSize = 0L;
		this.finished = false;

		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					long[] result1 = (long[])msg.obj;
					int per = (int)((float) result1[0] / result1[1] * 100.0F);
					Resu.this.refNoti(per, Resu.this.downloadId);
					break;
				case 2:
					Resu.this.compNoti();
					Intent intent = DwSei.getFileIntent(Resu.this.targetFile);
					Resu.this.context.startActivity(intent);
					break;
				case 3:
					if (msg.obj == null) return;
					int[] result2 = (int[])msg.obj;
					Resu.this.setBPointNot(result2[0]);
				}
			}

		};
		this.url = url;
		this.targetFile = targetFile;
		this.startOffset = startOffset;
		this.position = startOffset;
		this.totalSize = totalSize;
		this.downloadId = downloadId;
		this.title = title;
		this.downloadCode = downloadCode;
		this.context = context;
		int per = (int)((float) startOffset / totalSize * 100.0F);
		opNoti(per, this.downloadId);
	}

	public boolean isFinished()
	{
		return this.finished;
	}

	public long getDownloadSize()
	{
		return this.downloadSize;
	}

	public void run()
	{
		this.finished = false;
		byte[] buf = new byte[1024];
		URLConnection con = null;
		RandomAccessFile threadFile = null;
		BufferedInputStream inStream = null;
		int count = 0;
		try
		{
			con = this.url.openConnection();
			con.setAllowUserInteraction(true);
			con.setRequestProperty(Nu.regionMatches("", 76), Nu.regionMatches("", 354) + this.startOffset + "" + this.totalSize);
			threadFile = new RandomAccessFile(this.targetFile, Nu.regionMatches("", 1239));
			threadFile.seek(this.startOffset);
			inStream = new BufferedInputStream(con.getInputStream());
			while (this.position < this.totalSize) {
				int bytes = inStream.read(buf, 0, 1024);
				if (bytes == -1) break;
				threadFile.write(buf, 0, bytes);
				this.position += bytes;
				if (this.position > this.totalSize)
					this.downloadSize += bytes - (this.position - this.totalSize) + 1L;
				else {
					this.downloadSize += bytes;
				}
				count++;
				if (count == 50) {
					count = 0;
					long[] vals = new long[2];
					vals[0] = this.position;
					vals[1] = this.totalSize;
					Utils.sendMsg(1, this.handler, vals);
				}

				if (this.position >= this.totalSize) {
					count = 0;
					long[] vals = new long[2];
					vals[0] = this.position;
					vals[1] = this.totalSize;
					Utils.sendMsg(1, this.handler, vals);
					DwBean dw = new DwBean();
					dw.setDwSt(1);
					dw.setDwNo(this.downloadId);
					dw.setDwCode(this.downloadCode);
					dw.setDwFn(null);
					dw.setDwFs(-1L);
					dw.setDwLi(null);
					dw.setDwNotId(-1);
					dw.setDwTi(this.title);
					saveDownloadSate(this.context, dw);

					String packName = DwSei.getPackageName(this.context, this.targetFile.getAbsolutePath());
					if ((packName != null) && (!"".equals(packName))) {
						DwSei.orderPack.put(packName, this.downloadCode);
					}
					Utils.sendMsg(2, this.handler);
				}

			}

		}
		catch (Exception e)
		{
			int[] vals = new int[1];
			vals[0] = ((int)((float) this.position / this.totalSize * 100.0F));
			Utils.sendMsg(3, this.handler, vals);

			e.printStackTrace();
		}
		finally
		{
			this.finished = true;
			try
			{
				if (inStream != null) {
					inStream.close();
				}
				if (threadFile != null)
					threadFile.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void cancelNot(int notiID)
	{
		try {
			this.notificationManager = ((NotificationManager)this.context.getSystemService(Dbop.toString("", 95)));
			this.notificationManager.cancel(notiID);
		}
		catch (IgnoredException ignored) {
		}
	}

	public void compNoti() {
		try {
			Intent resultIntent = new Intent(this.context, DwService.class);
			resultIntent.putExtra(CT.split(2115, ""), this.downloadId);
			resultIntent.setAction(DwService.DW_ACTION);

			this.notification.flags |= Notification.FLAG_NO_CLEAR;

			this.notification.contentIntent = PendingIntent.getService(this.context, this.downloadId, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			this.notification.setLatestEventInfo(this.context, this.title, CT.split(-24, ""), this.notification.contentIntent);

			this.notificationManager.notify(this.downloadId, this.notification);
		}
		catch (IgnoredException ignored) {
		}
	}

	public void opNoti(int per, int notiID) {
		if (this.notificationManager == null) {
			this.notificationManager = ((NotificationManager)this.context.getSystemService(Dbop.toString("", 819)));
			this.notification = new Notification();
		}
		this.notification.icon = android.R.drawable.stat_sys_download;

		this.notification.tickerText = this.title;

		this.notification.when = System.currentTimeMillis();

		this.notification.flags |= Notification.FLAG_NO_CLEAR;

		Intent resultIntent = new Intent(this.context, DwService.class);
		resultIntent.putExtra(Dbop.toString("", -114), notiID);
		resultIntent.setAction(DwService.DW_ACTION);

		this.notification.contentIntent = PendingIntent.getService(this.context, notiID, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		this.notification.setLatestEventInfo(this.context, this.title, CT.split(117, "") + per + Nu.regionMatches("", 4), this.notification.contentIntent);

		this.notificationManager.notify(notiID, this.notification);
	}

	public void refNoti(int per, int notiID) {
		this.notification.setLatestEventInfo(this.context, this.title, Dbop.toString("", 132) + per + Nu.regionMatches("", 300), this.notification.contentIntent);

		if (this.notificationManager == null) {
			this.notificationManager = ((NotificationManager)this.context.getSystemService(CT.split(59, "")));
		}
		this.notificationManager.notify(notiID, this.notification);
	}

	public void setBPointNot(int per) {
		try { this.notification.setLatestEventInfo(this.context, this.title, Dbop.toString("", 841) + per + CT.split(158, ""), this.notification.contentIntent);

			((NotificationManager)this.context.getSystemService(Dbop.toString("", 99))).notify(this.downloadId, this.notification);
		}
		catch (IgnoredException ignored)
		{
		}
	}

	public static int getDownloadId(Resu downloadThread)
	{
		return downloadThread.downloadId;
	}

	public static File getTargetFile(Resu resu)
	{
		return resu.targetFile;
	}

	public static Context getContext(Resu resu) {
		return resu.context;
	}

	public static void saveDownloadSate(Context context, DwBean dw)
	{
		Dbop dboperater = new Dbop();
		dboperater.open(context);
		if (dboperater.getCurrentDwCount(dw.getDwCode()) <= 0L)
			dboperater.insertDwData(dw);
		else {
			dboperater.updateDwData(dw);
		}

		dboperater.close();
	}

	private Handler handler;
}
