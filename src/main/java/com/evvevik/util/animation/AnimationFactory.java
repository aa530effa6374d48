package com.evvevik.util.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for view flippers: a view enters from one side while the other leaves to the
 * opposite side.
 */
public final class AnimationFactory {

	private static final long DURATION = 300;

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(DURATION);
		return animation;
	}

	public static Animation slideInFromLeft() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation slideInFromRight() {
		return slide(1.0f, 0.0f);
	}

	public static Animation slideOutToLeft() {
		return slide(0.0f, -1.0f);
	}

	public static Animation slideOutToRight() {
		return slide(0.0f, 1.0f);
	}
}
