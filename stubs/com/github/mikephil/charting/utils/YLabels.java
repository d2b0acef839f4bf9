// Stand-in for the chart library (com.github.mikephil.charting): where the y-axis labels go.
package com.github.mikephil.charting.utils;

public class YLabels {
	public enum YLabelPosition {
		LEFT, RIGHT
	}

	private YLabelPosition position = YLabelPosition.LEFT;

	public void setPosition(YLabelPosition position) {
		this.position = position;
	}

	public YLabelPosition getPosition() {
		return position;
	}
}
