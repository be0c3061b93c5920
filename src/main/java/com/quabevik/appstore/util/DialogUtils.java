package com.quabevik.appstore.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The later screens' question and message dialogs; the caller shows them.
 */
public class DialogUtils {

	/** A question with OK and cancel; OK runs the listener. */
	public static AlertDialog createConfirmDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		return createDialog(context, title, message, "确定", "取消", okListener);
	}

	/** A question with two named buttons; the first runs the listener, the second closes it. */
	public static AlertDialog createDialog(Context context, String title, String message, String okText,
			String cancelText, DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener).setNegativeButton(cancelText, null).create();
	}

	/** A message with one button that runs the listener. */
	public static AlertDialog buildMessageDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener).create();
	}
}
