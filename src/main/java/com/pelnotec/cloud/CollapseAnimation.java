package com.pelnotec.cloud;

import android.widget.LinearLayout;

/**
 * Closes the side menu: slides the panel back and leaves it in place.
 */
public class CollapseAnimation extends PanelAnimation {

	public CollapseAnimation(LinearLayout panel, int panelWidth, int fromXType, float fromXValue,
			int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
		super(panel, 0, fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
	}
}
