/*
 * Draws the letters A to Z in 26 equal slots down its height and reports the letter under the
 * finger on touch and slide, once per slot entered. selected remembers the last reported slot so a
 * resting finger does not repeat the call; lifting or cancelling resets it.
 */
package com.quabevik.appstore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the country list: the letters A to Z from top to bottom; touching or
 * sliding over one tells the listener that letter.
 */
public class BladeView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LetterSelectListener listener;
	private int selected = -1;

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnItemClickListener(LetterSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) getHeight() / LETTERS.length;
		paint.setTextSize(height * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits a fifth of a slot above the slot's bottom; in a 520-pixel view
			// each slot is 20 pixels, text is 16 and A's baseline is at 16.
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - height * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps y to a slot: y 250 in a 520-pixel view gives 250 / 520 * 26 = 12.5, truncated to
		// 12, letter M; an index of 26 or more, as from sliding past the bottom, is ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			selected = -1;
		} else if (index != selected && index >= 0 && index < LETTERS.length) {
			selected = index;
			if (listener != null) {
				listener.onLetterSelected(LETTERS[index]);
			}
		}
		return true;
	}

	public interface LetterSelectListener {
		void onLetterSelected(String letter);
	}
}
