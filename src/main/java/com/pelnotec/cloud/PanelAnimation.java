package com.pelnotec.cloud;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Slides the menu's sliding panel sideways as soon as it is made, and leaves the panel where the
 * slide ends: moved aside by endMargin pixels, or back in place with 0.
 */
class PanelAnimation extends TranslateAnimation implements Animation.AnimationListener {

	private final LinearLayout panel;
	private final int endMargin;

	PanelAnimation(LinearLayout panel, int endMargin, int fromXType, float fromXValue, int toXType,
			float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		this.panel = panel;
		this.endMargin = endMargin;
		setDuration(400);
		setAnimationListener(this);
		setMargin(0);
		panel.startAnimation(this);
	}

	private void setMargin(int margin) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.getLayoutParams();
		params.leftMargin = margin;
		params.rightMargin = -margin;
		panel.setLayoutParams(params);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		panel.clearAnimation();
		setMargin(endMargin);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
