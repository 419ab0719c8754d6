package com.pelnotec.cloud;

import android.widget.LinearLayout;

/**
 * Opens the side menu: slides the panel aside and leaves it moved by the menu's width.
 */
public class ExpandAnimation extends PanelAnimation {

	public ExpandAnimation(LinearLayout panel, int panelWidth, int fromXType, float fromXValue,
			int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
		super(panel, panelWidth, fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
	}
}
