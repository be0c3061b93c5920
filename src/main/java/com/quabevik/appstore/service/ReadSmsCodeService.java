package com.quabevik.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the phone's SMS inbox while it runs; when a message arrives, the code in its text (4 to 6
 * digits) is handed to the Messenger that the starter put in EXTRAS_MESSAGER, as message 0 with the
 * code as obj.
 */
public class ReadSmsCodeService extends Service {

	public static final String EXTRAS_MESSAGER = "com.quabevik.appstore.service.ReadSmsCodeService.EXTRAS_MESSAGER";

	private static final Uri SMS = Uri.parse("content://sms/");
	private static final Uri INBOX = Uri.parse("content://sms/inbox");
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private Messenger messenger;

	private final ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			readCode();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		getContentResolver().registerContentObserver(SMS, true, observer);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getParcelableExtra(EXTRAS_MESSAGER) != null) {
			messenger = intent.getParcelableExtra(EXTRAS_MESSAGER);
		}
		return START_NOT_STICKY;
	}

	/** The newest inbox message's code, sent to the messenger. */
	private void readCode() {
		Cursor cursor = getContentResolver().query(INBOX, new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst() && messenger != null) {
				Matcher m = CODE.matcher(cursor.getString(cursor.getColumnIndex("body")));
				if (m.find()) {
					messenger.send(Message.obtain(null, 0, m.group()));
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
