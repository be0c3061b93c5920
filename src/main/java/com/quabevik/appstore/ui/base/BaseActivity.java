package com.quabevik.appstore.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.media.UMImage;

import org.kymjs.kjframe.KJActivity;

/**
 * Base of the later version's screens (hub, details): KJFrame's lifecycle, and sharing the
 * screen's title, text and picture with the phone's share targets.
 */
public abstract class BaseActivity extends KJActivity {

	/** The screen that shares; set before share() or showShareDialog(). */
	protected Activity shareActivity;

	protected String getShareTitle() {
		return "";
	}

	protected String getShareText() {
		return "";
	}

	protected UMImage getShareImage() {
		return null;
	}

	/** Hands the title and text to the phone's share targets. */
	protected void share() {
		UMImage image = getShareImage();
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, getShareTitle()).putExtra(Intent.EXTRA_TEXT, getShareText());
		if (image != null && image.url != null) {
			send.putExtra(Intent.EXTRA_TEXT, getShareText() + " " + image.url);
		}
		startActivity(Intent.createChooser(send, getShareTitle()));
	}

	/** Shows what will be shared, and shares it on OK. */
	protected void showShareDialog() {
		new AlertDialog.Builder(this).setTitle(getShareTitle()).setMessage(getShareText())
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share();
					}
				}).setNegativeButton("取消", null).show();
	}
}
