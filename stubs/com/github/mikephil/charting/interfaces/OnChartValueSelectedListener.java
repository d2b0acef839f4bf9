// Stand-in for the chart library (com.github.mikephil.charting): callback for chart selections.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {
	void onValuesSelected(Entry[] e, Highlight[] h);

	void onNothingSelected();
}
