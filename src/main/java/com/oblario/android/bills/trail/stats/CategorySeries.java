/*
 * Pairs category rows with their total. Neither constructor sets max or avg, and the no-argument
 * form starts with an empty list.
 */
package com.oblario.android.bills.trail.stats;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    public double sum;
    public double max;
    public double avg;
    public List<CategoryData> items;
    
    public CategorySeries() {
        sum = 0.0;
        items = new ArrayList<CategoryData>();
    }

    public CategorySeries(double sum, List<CategoryData> items) {
        this.sum = sum;
        this.items = items;
    }
}
