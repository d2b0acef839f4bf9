// Stand-in for the chart library (com.github.mikephil.charting): one colour list per data set.
package com.github.mikephil.charting.utils;

import java.util.ArrayList;

public class ColorTemplate {
	private final ArrayList<ArrayList<Integer>> colors = new ArrayList<ArrayList<Integer>>();

	public ColorTemplate() {
	}

	public void addDataSetColors(ArrayList<Integer> dataSetColors) {
		colors.add(dataSetColors);
	}

	public ArrayList<ArrayList<Integer>> getColors() {
		return colors;
	}
}
