package com.quabevik.appstore.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the later version's screens (the hub's exit tip slides in and out).
 */
public class AnimationUtils2 {

	/** A move from (fromX, fromY) to (toX, toY) in pixels over duration ms, ending where it stops. */
	public static Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY, long duration) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		return animation;
	}
}
