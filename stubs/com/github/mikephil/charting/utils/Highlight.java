// Stand-in for the chart library (com.github.mikephil.charting): which x index of which data set
// is selected.
package com.github.mikephil.charting.utils;

public class Highlight {
	private final int xIndex;
	private final int dataSetIndex;

	public Highlight(int xIndex, int dataSet) {
		this.xIndex = xIndex;
		this.dataSetIndex = dataSet;
	}

	public int getXIndex() {
		return xIndex;
	}

	public int getDataSetIndex() {
		return dataSetIndex;
	}
}
