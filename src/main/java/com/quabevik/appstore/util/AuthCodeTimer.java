package com.quabevik.appstore.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts the SMS code button down: while it runs the button is disabled and shows the seconds left,
 * and when it ends the button takes its own text back and can ask for a code again.
 */
public class AuthCodeTimer extends CountDownTimer {

	private final Button button;
	private final CharSequence text;

	public AuthCodeTimer(Button button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
