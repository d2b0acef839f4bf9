// Stand-in for the chart views (com.github.mikephil.charting): the common base keeps what it is
// given and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

public abstract class Chart extends View {
	protected String description;
	protected ColorTemplate colorTemplate;
	protected ChartData data;
	protected OnChartValueSelectedListener selectionListener;
	protected boolean drawYValues;
	protected boolean drawLegend;
	protected boolean touchEnabled = true;
	protected Typeface valueTypeface;

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setColorTemplate(ColorTemplate template) {
		colorTemplate = template;
	}

	/**
	 * This stub only keeps the reference, while the library's chart also prepares its values and
	 * ranges from the new data.
	 */
	public void setData(ChartData data) {
		this.data = data;
	}

	public ChartData getData() {
		return data;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		selectionListener = listener;
	}

	public void setDrawYValues(boolean enabled) {
		drawYValues = enabled;
	}

	public void setDrawLegend(boolean enabled) {
		drawLegend = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setValueTypeface(Typeface typeface) {
		valueTypeface = typeface;
	}
}
