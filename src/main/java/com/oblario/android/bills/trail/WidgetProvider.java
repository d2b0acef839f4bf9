/*
 * Refreshes a home-screen widget with counts of unpaid events, those with status 2, read from the
 * event content provider. onUpdate runs three queries: events due today, due before today, and due
 * in the seven days after today. It counts each result into receivables and payables, where any
 * other type counts as payable, writes the six numbers into the widget layout and pushes it to the
 * provider's component. onReceive passes every broadcast to the superclass and then reruns
 * onUpdate for all placed widget ids, so any received intent triggers a full recount.
 */
package com.oblario.android.bills.trail;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;

import java.util.Calendar;
import java.util.Locale;

public class WidgetProvider extends AppWidgetProvider
{

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // To update a label
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        ComponentName watchWidget = new ComponentName(context, WidgetProvider.class);

        String[] newProjection =
                { "_id", Event.TYPE };
        ContentResolver eventContentResolver = context.getContentResolver();
        // * Today's receivables and payables
        final Calendar calendar = Calendar.getInstance(Locale.getDefault());
        final int month = calendar.get(Calendar.MONTH);
        final int year = calendar.get(Calendar.YEAR);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Today runs from 00:00 to 23:59 in the default time zone; overdue means before the lower
        // bound and upcoming means after the upper one, so the three windows never overlap.
        DateSerializer minDateSerializer = new DateSerializer(year, month, day, 0, 0);
        DateSerializer maxDateSerialzer = new DateSerializer(year, month, day, 23, 59);

        final String whereClause1 = Event.EVENT_DATE + " >= " + minDateSerializer.getSerializedDate() + " AND " + Event.EVENT_DATE + " <= "
                + maxDateSerialzer.getSerializedDate() + " AND " + Event.STATUS + " = 2";
        // This query uses CalendarStyle.PROJECTION rather than newProjection, which must include
        // Event.TYPE because the loop reads that column by name.
        Cursor c = eventContentResolver.query(Event.CONTENT_URI, CalendarStyle.PROJECTION, whereClause1, null, Event.DEFAULT_SORT_ORDER);
        int payable = 0;
        int receivable = 0;
        while (c.moveToNext())
        {
            int type = c.getInt(c.getColumnIndex(Event.TYPE));
            // anything that is not a receivable is counted as payable
            if (type != Utils.TYPE_RECEIVABLE)
            {
                payable++;
            } else
            {
                receivable++;
            }
        }
        // Close failures are ignored, so the widget still updates with the counts already
        // gathered.
        try
        {
            c.close();
        } catch (Exception e)
        {
        }
        // * Today's receivables and payables

        // * Overdue payables and receivables
        String whereClause = Event.EVENT_DATE + " < " + minDateSerializer.getSerializedDate() + " AND " + Event.STATUS + " = 2";
        c = eventContentResolver.query(Event.CONTENT_URI, newProjection, whereClause, null, Event.DEFAULT_SORT_ORDER);
        int overDuePayable = 0;
        int overDueReceivable = 0;
        while (c.moveToNext())
        {
            int type = c.getInt(c.getColumnIndex(Event.TYPE));
            if (type != Utils.TYPE_RECEIVABLE)
            {
                overDuePayable++;
            } else
            {
                overDueReceivable++;
            }
        }
        try
        {
            c.close();
        } catch (Exception e)
        {
        }

        // * Overdue payables and receivables

        // * Next 7 Days Start Seven Days
        long sevenDaysInMillis = 7 * 24 * 60 * 60 * 1000;
        // The upcoming window starts after 23:59 today and ends 604,800,000 ms, seven days, later,
        // with both bounds exclusive.
        long nextMillis = maxDateSerialzer.getSerializedDate() + sevenDaysInMillis;

        whereClause = Event.EVENT_DATE + " > " + maxDateSerialzer.getSerializedDate() + " AND " + Event.EVENT_DATE + " < " + nextMillis + " AND "
                + Event.STATUS + " = 2";

        c = eventContentResolver.query(Event.CONTENT_URI, newProjection, whereClause, null, Event.DEFAULT_SORT_ORDER);
        int nextSevenDaysPayable = 0;
        int nextSevenDaysReceivable = 0;
        while (c.moveToNext())
        {
            int type = c.getInt(c.getColumnIndex(Event.TYPE));
            if (type != Utils.TYPE_RECEIVABLE)
            {
                nextSevenDaysPayable++;
            } else
            {
                nextSevenDaysReceivable++;
            }
        }
        try
        {
            c.close();
        } catch (Exception e)
        {
        }

        // * Next 7 Days End Seven Days

        remoteViews.setTextViewText(R.id.payable, "" + payable);
        remoteViews.setTextViewText(R.id.receivable, "" + receivable);
        remoteViews.setTextViewText(R.id.overdue_payable, "" + overDuePayable);
        remoteViews.setTextViewText(R.id.overdue_receivable, "" + overDueReceivable);
        remoteViews.setTextViewText(R.id.next_seven_days_payable, "" + nextSevenDaysPayable);
        remoteViews.setTextViewText(R.id.next_seven_days_receivable, "" + nextSevenDaysReceivable);
        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(watchWidget, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, getClass());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        // The ids are read fresh from the manager, so widgets placed or removed since the last
        // update are included.
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
