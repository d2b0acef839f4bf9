// Stand-in for the chart views (com.github.mikephil.charting): a bar chart that keeps its
// settings, draws nothing, and reports a tapped bar's entry to its listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.ArrayList;

public class BarChart extends Chart {
	protected final YLabels yLabels = new YLabels();
	protected final XLabels xLabels = new XLabels();
	protected boolean drawXLabels;
	protected boolean drawYLabels;
	protected boolean draw3D;
	protected int maxVisibleValueCount;
	protected int valueDigits;
	protected int yLabelCount;
	protected boolean pinchZoom;
	protected String unit;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YLabels getYLabels() {
		return yLabels;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public void setDrawXLabels(boolean enabled) {
		drawXLabels = enabled;
	}

	public void setDrawYLabels(boolean enabled) {
		drawYLabels = enabled;
	}

	public void set3DEnabled(boolean enabled) {
		draw3D = enabled;
	}

	public void setMaxVisibleValueCount(int count) {
		maxVisibleValueCount = count;
	}

	public void setValueDigits(int digits) {
		valueDigits = digits;
	}

	public void setYLabelCount(int count) {
		yLabelCount = count;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	// The bars stand in equal slots across the width, one per x value; lifting a finger selects
	// the first data set's entry in the slot under it.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || event.getAction() != MotionEvent.ACTION_UP
				|| data == null || selectionListener == null) {
			return true;
		}
		int width = getWidth();
		int count = data.getXVals() == null ? 0 : data.getXVals().size();
		ArrayList<DataSet> dataSets = data.getDataSets();
		if (width <= 0 || count == 0 || dataSets == null || dataSets.isEmpty()) {
			selectionListener.onNothingSelected();
			return true;
		}
		// The slot comes from the raw touch x over the whole view width, ignoring zoom, panning
		// and the chart's offsets, which the library's own touch handling accounts for; for
		// example, x 150 on a 400-wide view with 8 labels gives 150 * 8 / 400 = slot 3.
		int xIndex = (int) (event.getX() * count / width);
		xIndex = Math.max(0, Math.min(count - 1, xIndex));
		Entry found = null;
		for (Entry entry : dataSets.get(0).getYVals()) {
			if (entry.getXIndex() == xIndex) {
				found = entry;
				break;
			}
		}
		if (found != null) {
			selectionListener.onValuesSelected(new Entry[] { found }, new Highlight[] { new Highlight(xIndex, 0) });
		} else {
			selectionListener.onNothingSelected();
		}
		return true;
	}
}
