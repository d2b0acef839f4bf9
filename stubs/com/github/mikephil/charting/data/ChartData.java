// Stand-in for the chart library (com.github.mikephil.charting): x labels and the data sets
// drawn against them.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class ChartData {
	private final ArrayList<String> xVals;
	private final ArrayList<DataSet> dataSets;

	public ChartData(ArrayList<String> xVals, DataSet dataSet) {
		this.xVals = xVals;
		this.dataSets = new ArrayList<DataSet>();
		this.dataSets.add(dataSet);
	}

	public ChartData(ArrayList<String> xVals, ArrayList<DataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<DataSet> getDataSets() {
		return dataSets;
	}
}
