/*
 * Binds each CategoryData to a list row that shows its name, formatted amount and share of the
 * total given by setSum. getView reuses recycled rows through a ViewHolder stored as the view tag,
 * so each inflated row looks up its three text views only once.
 */
package com.oblario.android.bills.trail.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblario.android.bills.trail.Preferences;
import com.oblario.android.bills.trail.R;

import java.util.List;

public class CategoryStatsAdapter extends ArrayAdapter<CategoryData> {
    Context context;
    LayoutInflater inflater;
    double sum;

    int selectedId = -1;

    class ViewHolder {
        TextView categoryName;
        TextView categoryPercent;
        TextView categoryAmount;

        public ViewHolder(View view) {
            categoryName = (TextView) view.findViewById(R.id.category_name);
            categoryPercent = (TextView) view
                    .findViewById(R.id.category_percent);
            categoryAmount = (TextView) view.findViewById(R.id.category_amount);
        }
    }

    public CategoryStatsAdapter(Context context, int resourceId, int textViewResourceId,
            List<CategoryData> items) {
        // getView inflates its own layout, so the row layout passed to the base class, which is 0
        // from BarChartActivity, is not used for rows.
        super(context, resourceId, textViewResourceId, items);

        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(
                    R.layout.fragment_pie_chart_list_item, null);
            view.setTag(new ViewHolder(view));
        }

        holder = (ViewHolder) view.getTag();

        CategoryData currentItem = getItem(position);

        holder.categoryName.setText(currentItem.name);
        holder.categoryAmount.setText( Preferences.getFormattedCurrency(context, ""
                        + currentItem.value));
        // Share is value / sum * 100 with one decimal, so 25 of 200 shows "12.5%". A value of 0 or
        // below shows "0%" without dividing. setSum must be called before rows are drawn, because
        // sum starts at 0.
        holder.categoryPercent.setText( currentItem.value > 0 ?  String.format("%.1f", (currentItem.value / sum) * 100) + "%" : "0%");
        
        view.setBackgroundResource(android.R.color.transparent);
        return view;
    }

    public void setSelectedItem(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so call it before the adapter is attached or follow it with
     * notifyDataSetChanged.
     */
    public void setSum(double sum) {
        this.sum = sum;
    }
}
