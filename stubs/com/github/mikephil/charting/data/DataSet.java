// Stand-in for the chart library (com.github.mikephil.charting): a labelled list of entries.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class DataSet {
	private final ArrayList<Entry> yVals;
	private final String label;

	public DataSet(ArrayList<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}
}
