// Stand-in for the chart views (com.github.mikephil.charting): a pie chart that keeps its
// settings and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Each setter only stores its value, whereas in the library it changes how the pie is drawn.
 */
public class PieChart extends Chart {
	protected Typeface centerTextTypeface;
	protected boolean usePercentValues;
	protected String centerText;
	protected float centerTextSize;
	protected float holeRadius;
	protected float transparentCircleRadius;
	protected float sliceSpace;
	protected boolean drawCenterText;
	protected boolean drawHole;
	protected boolean drawXValues;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenterTextTypeface(Typeface typeface) {
		centerTextTypeface = typeface;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setCenterText(String text) {
		centerText = text;
	}

	public void setCenterTextSize(float size) {
		centerTextSize = size;
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setSliceSpace(float degrees) {
		sliceSpace = degrees;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setDrawXValues(boolean enabled) {
		drawXValues = enabled;
	}
}
