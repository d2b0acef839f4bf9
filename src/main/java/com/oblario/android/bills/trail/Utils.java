/*
 * Shared constants and static helpers for the bills app. It holds integer codes for payment type,
 * paid state, repeat period, reminder offset, priority and calendar-cell kind, plus string keys,
 * and helpers that format month names and times, write text to external storage, pick chart colors
 * and shift epoch-millisecond dates. Scheduling passes a REPEAT_* code to calculateNextPaymentDate
 * and a REMINDER_BEFORE_* code to calculateReminderDate, and both return the input millis
 * unchanged for codes they do not handle. Members are static and keep no state between calls.
 */
package com.oblario.android.bills.trail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.oblario.android.bills.trail.db.DateSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;

public class Utils
{
    public static final String EVENT_ID = "event_id";
    public static final String DATE = "date";
    public static final String TITLE = "title";
    public static String CALC_FROM_PAYMENT = "calc_call";
    public static final String CALC_FROM_AMOUNT = "from_amount";
    public static final String CALC_TO_AMOUNT = "to_amount";
    public static final String CALC_VALUE = "value";
    public static final int CALC_REQUEST = 1888;
    public static final int CALC_RESPONSE = 1889;
    public static final String WHERE = "where";

    // constants for payments
    public static final int TYPE_PAYABLE = 1;
    public static final int TYPE_RECEIVABLE = 2;

    // event database status
    public static final int TASK_STATE_PAID = 1;
    /**
     * The widget's queries filter on status 2, the value of TASK_STATE_UNPAID, so only outstanding
     * events are counted.
     */
    public static final int TASK_STATE_UNPAID = 2;

    // repeat definition
    public static final int REPEAT_NO = 1;
    /**
     * calculateNextPaymentDate switches on these codes; REPEAT_NO and any unlisted value leave the
     * date as it is.
     */
    public static final int REPEAT_DAILY = 2;
    public static final int REPEAT_WEEKLY = 3;
    public static final int REPEAT_MONTHLY = 4;
    public static final int REPEAT_YEARLY = 5;

    // reminder before date
    public static final int REMIND_NO = 0;
    public static final int REMIND_YES = 1;

    /**
     * calculateReminderDate maps these codes to an offset before the due date; NO_REMINDER and
     * SAME_DAY both give a zero offset.
     */
    public static final int REMINDER_BEFORE_NO_REMINDER = 1;
    public static final int REMINDER_BEFORE_SAME_DAY = 2;
    public static final int REMINDER_BEFORE_ONE_DAY = 3;
    public static final int REMINDER_BEFORE_TWO_DAYS = 4;
    public static final int REMINDER_BEFORE_WEEK = 5;

    // priorities
    public static final int PRIORITY_LEVEL_LOW = 1;
    public static final int PRIORITY_LEVEL_NORMAL = 2;
    public static final int PRIORITY_LEVEL_HIGH = 3;

    // chart data
    public static final String CHART_TITLE = "title";
    public static final String CHART_DATA = "chart_data";

    public static final int CALENDAR_PREVIOUS_MONTH_DAY = 1;
    public static final int CALENDAR_PRESENT_MONTH_DAY = 2;
    public static final int CALENDAR_TODAY = 3;
    public static final int CALENDAR_NEXT_MONTH_DAY = 4;

    /**
     * Returns the first three characters of the localized month name for a zero-based month, where
     * 0 is January as in Calendar.MONTH. Any other number returns an empty string, and substring
     * throws if a month string resource is shorter than three characters.
     */
    public static String getMonthShortName(int monthNumber, Context c)
    {
        final Resources res = c.getResources();

        String month = "";
        if (monthNumber == 0)
            month = res.getString(R.string.month_jan).substring(0, 3);
        else if (monthNumber == 1)
            month = res.getString(R.string.month_feb).substring(0, 3);
        else if (monthNumber == 2)
            month = res.getString(R.string.month_mar).substring(0, 3);
        else if (monthNumber == 3)
            month = res.getString(R.string.month_apr).substring(0, 3);
        else if (monthNumber == 4)
            month = res.getString(R.string.month_may).substring(0, 3);
        else if (monthNumber == 5)
            month = res.getString(R.string.month_jun).substring(0, 3);
        else if (monthNumber == 6)
            month = res.getString(R.string.month_jul).substring(0, 3);
        else if (monthNumber == 7)
            month = res.getString(R.string.month_aug).substring(0, 3);
        else if (monthNumber == 8)
            month = res.getString(R.string.month_sep).substring(0, 3);
        else if (monthNumber == 9)
            month = res.getString(R.string.month_oct).substring(0, 3);
        else if (monthNumber == 10)
            month = res.getString(R.string.month_nov).substring(0, 3);
        else if (monthNumber == 11)
            month = res.getString(R.string.month_dec).substring(0, 3);
        return month;
    }

    /**
     * Formats a 24-hour time as 12-hour text with AM/PM: hours 13–23 lose 12, hour 0 becomes 12
     * and minutes below 10 get a leading zero. For example 13, 5 gives '1:05 PM', 0, 30 gives
     * '12:30 AM' and 12, 0 gives '12:00 PM'.
     */
    public static String buildTimeString(int hour, int minute)
    {
        String hourString;
        if (hour > 12)
            hourString = Integer.toString(hour - 12);
        else if (hour == 0)
            hourString = "12";
        else
            hourString = Integer.toString(hour);

        String minuteString = Integer.toString(minute);
        if (minute < 10)
            minuteString = "0" + minuteString;

        String timeString = hourString + ":" + minuteString + " " + (hour < 12 ? "AM" : "PM");
        return timeString;
    }

    /**
     * Maps a zero-based month index to a fixed English name regardless of locale; indexes outside
     * 0..11 throw ArrayIndexOutOfBoundsException.
     */
    public static String getMonthAsString(int month)
    {
        String[] months =
                { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
        return months[month];
    }

    /**
     * Writes text to a file in a folder named after the app at the root of external storage,
     * reporting progress and the saved path through toasts. Any exception is caught and only its
     * message is shown, so callers get no error back.
     */
    public static void SaveToFile(Context context, Resources res, String fileName, String content)
    {
        // Nothing is written unless external storage reports MEDIA_MOUNTED.
        final Boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist)
        {
            try
            {
                Toast.makeText(context, R.string.saving, Toast.LENGTH_SHORT).show();
                final String appName = context.getResources().getString(R.string.app_name);
                String root = Environment.getExternalStorageDirectory().getPath() + File.separator + appName + File.separator;

                final File folder = new File(root);
                // mkdir creates a single folder level; if it fails, opening the file below throws
                // and the catch block reports it.
                if (!folder.exists())
                    folder.mkdir();
                // Line endings become CRLF, so 'a\nb' is written as 'a\r\nb'.
                String sourceString = content.replace("\n", "\r\n");
                // After trimming, spaces and characters reserved in file names become underscores,
                // so ' Bills: May ' becomes 'Bills__May'.
                fileName = fileName
                        .trim()
                        .replace(" ", "_")
                        .replace("\\", "_")
                        .replace("/", "_")
                        .replace(":", "_")
                        .replace("*", "_")
                        .replace("?", "_")
                        .replace("\"", "_")
                        .replace("'", "_")
                        .replace("<", "_")
                        .replace(">", "_")
                        .replace("|", "_");

                File file = new File(root + fileName);

                if (!file.exists())
                    file.createNewFile();

                // Opening without append truncates an existing file, replacing its earlier
                // content.
                FileOutputStream f = new FileOutputStream(file);

                OutputStreamWriter out = new OutputStreamWriter(f);
                // The finally block closes the writer and then the stream even when append throws;
                // that exception still reaches the outer catch.
                try {
                    out.append(sourceString);
                } finally {
                    out.close();

                    f.close();
                }

                Toast.makeText(context, res.getString(R.string.saved_at) + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            } catch (final Exception e)
            {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                System.err.println(e.getStackTrace());
            }
        } else
        {
            Toast.makeText(context, "No SD card found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the due date that follows date, in epoch milliseconds. Daily and weekly add a fixed
     * 86,400,000 or 604,800,000 ms and keep the time of day. Monthly and yearly rebuild the date
     * at 00:00 on givenDay, the day of month the series was set for, and handle a target month
     * that is too short for that day.
     */
    public static long calculateNextPaymentDate(final int repeatPeriodeType, final long date, final int givenDay)
    {
        long returnValue = date;
        switch (repeatPeriodeType)
        {
            case Utils.REPEAT_NO:
                break;
            case Utils.REPEAT_DAILY:
                returnValue += 24 * 60 * 60 * 1000;
                break;
            case Utils.REPEAT_WEEKLY:
                returnValue += 7 * 24 * 60 * 60 * 1000;
                break;
            case Utils.REPEAT_MONTHLY:
                // Month is compared with Calendar.DECEMBER, so it is treated as zero-based;
                // December rolls into January of the next year.
                final DateSerializer serializer = new DateSerializer(date);
                int day = serializer.getDay();
                int month = serializer.getMonth();
                int year = serializer.getYear();
                Log.i("DD", year + " - " + month + " - " + day + "  given date ");
                if (month == Calendar.DECEMBER)
                {
                    month = Calendar.JANUARY;
                    year++;
                } else
                    month++;

                // check whether the next month contains the given day of month
                Calendar calendar = Calendar.getInstance();
                // Day 1 exists in every month, so setting it cannot roll the calendar into another
                // month before getActualMaximum reads the month's length.
                calendar.set(year, month, 1);
                int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                Log.i("DD", maxDays + " - " + givenDay + " - " + Utils.getMonthAsString(month));
                // A shorter month is clamped to its last day: date 31 January, givenDay 31, and
                // February in a non-leap year has 28 days, so the result is 28 February 00:00.
                if (maxDays >= givenDay)
                {
                    // it is safe to add
                    DateSerializer newserializer = new DateSerializer(year, month, givenDay, 0, 0);
                    // givenDay, not the day of date, sets the target, so a clamped series
                    // recovers: date 28 February, givenDay 31, and March has 31 days, so the
                    // result is 31 March 00:00.
                    returnValue = newserializer.getSerializedDate();

                    Log.i("DD", newserializer.getYear() + " - " + newserializer.getMonth() + " - " + newserializer.getDay() + " > new ");
                } else
                {
                    // the next month is shorter: its last day
                    returnValue = new DateSerializer(year, month, maxDays, 0, 0).getSerializedDate();
                    DateSerializer newserializer = new DateSerializer(returnValue);
                    Log.i("DD", newserializer.getYear() + " - " + newserializer.getMonth() + " - " + newserializer.getDay() + " < new ");
                }
                break;
            case Utils.REPEAT_YEARLY:
                // Yearly keeps the same zero-based month in the next year and again checks that
                // month's length through its first day.
                final DateSerializer yearSerializer = new DateSerializer(date);
                int yearDay = yearSerializer.getDay();
                int yearMonth = yearSerializer.getMonth();
                int yearYear = yearSerializer.getYear();
                yearYear++;

                final Calendar yearCalendar = Calendar.getInstance();
                yearCalendar.set(yearYear, yearMonth, 1);
                int monMaxDays = yearCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                // A 29 February series fits only in leap years: from 29 February 2024 the target
                // February 2025 has 28 days, so the else branch runs.
                if (monMaxDays >= givenDay)
                { // safe add
                    DateSerializer newserializer = new DateSerializer(yearYear, yearMonth, givenDay, 0, 0);
                    returnValue = newserializer.getSerializedDate();
                } else
                {
                    // The fallback adds 365 × 86,400,000 ms to the original millis and keeps its
                    // time of day. The long literal keeps the product, about 3.15e10, from
                    // overflowing int.
                    returnValue += (365L * 24 * 60 * 60 * 1000);
                }
                break;
        }
        return returnValue;
    }

    /**
     * Scales the given value by the density of the current device.
     * 
     * @param px
     * @param res
     * @return the scaled value, rounded
     */
    public static int GetDipsFromPixel(int px, Resources res)
    {
        // Adding 0.5 before the cast rounds half up for non-negative results: px 3 at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5.
        int dips = (int) (px * res.getDisplayMetrics().density + 0.5f);
        return dips;
    }

    /**
     * Returns numPoints ARGB colors from a fixed 57-entry palette: all of it when numPoints is 57,
     * its first numPoints entries when fewer, or the whole palette plus random colors when more.
     * numPoints 0 gives an empty list, and a negative count makes subList throw.
     */
    public static ArrayList<Integer> getColor(int numPoints)
    {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#008AB8"));
        colors.add(Color.parseColor("#FFCC33"));
        colors.add(Color.parseColor("#3484D9"));
        colors.add(Color.parseColor("#a7af87"));
        colors.add(Color.parseColor("#CC6699"));
        colors.add(Color.parseColor("#3F5D7D"));
        colors.add(Color.parseColor("#BD2031"));
        colors.add(Color.parseColor("#e2615a"));
        colors.add(Color.parseColor("#9433A1")); // Purple
        colors.add(Color.parseColor("#F54295"));
        colors.add(Color.parseColor("#85B3F2"));
        colors.add(Color.parseColor("#F2C12C"));
        colors.add(Color.parseColor("#0099CC"));
        colors.add(Color.parseColor("#F27979"));
        colors.add(Color.parseColor("#ED68B4"));
        colors.add(Color.parseColor("#BFDB09"));
        colors.add(Color.parseColor("#279B61"));
        colors.add(Color.parseColor("#33BBF5"));
        colors.add(Color.parseColor("#4A5749"));
        colors.add(Color.parseColor("#5905A8"));
        colors.add(Color.parseColor("#F5A662"));
        colors.add(Color.parseColor("#6D736F"));
        colors.add(Color.parseColor("#88BF28"));
        colors.add(Color.parseColor("#3EBEE6"));
        colors.add(Color.parseColor("#50E664"));
        colors.add(Color.parseColor("#d374d3")); // purple
        colors.add(Color.parseColor("#12E3DF"));
        colors.add(Color.parseColor("#855CF7"));
        colors.add(Color.parseColor("#FFB60D"));
        colors.add(Color.parseColor("#72adab"));
        colors.add(Color.parseColor("#4CA2ED"));
        colors.add(Color.parseColor("#3dceb8"));
        colors.add(Color.parseColor("#0eba8a")); // Green

        colors.add(Color.parseColor("#F89FB5"));
        colors.add(Color.parseColor("#1AA6B7"));
        colors.add(Color.parseColor("#F28444"));
        colors.add(Color.parseColor("#A4A4A4"));
        colors.add(Color.parseColor("#DA5653"));
        colors.add(Color.parseColor("#F7941D"));
        colors.add(Color.parseColor("#967E06")); // Brown
        colors.add(Color.parseColor("#503055")); // Purple

        colors.add(Color.parseColor("#9A58B5")); // Violet
        colors.add(Color.parseColor("#1870BA")); // Blue
        colors.add(Color.parseColor("#0C3642")); // Dark Green
        colors.add(Color.parseColor("#14B9E3")); // Sky Blue
        colors.add(Color.parseColor("#B2C300")); // Green
        colors.add(Color.parseColor("#CA5E00")); // BROWN
        colors.add(Color.parseColor("#aa99c9")); // PURPLE
        colors.add(Color.parseColor("#d6a960")); // BROWN


        colors.add(Color.parseColor("#a99033")); // BROWN
        colors.add(Color.parseColor("#8a8a81"));
        colors.add(Color.parseColor("#7bb03a"));
        colors.add(Color.parseColor("#5c5098"));
        colors.add(Color.parseColor("#2dcc70"));
        colors.add(Color.parseColor("#ed103c"));
        colors.add(Color.parseColor("#f3d796"));
        colors.add(Color.parseColor("#ff510c"));


        if (numPoints == colors.size())
        {
            return colors;
        } else if (numPoints < colors.size())
        {
            // The copy gives the caller an independent list rather than a view backed by the
            // palette list.
            return new ArrayList<Integer>(colors.subList(0, numPoints));
        } else
        { // numPoints > colors.size()
            // For example, 60 points need 3 random colors after the 57 fixed ones; these may
            // repeat palette entries or each other.
            int moreColorNeeded = numPoints - colors.size();
            for (int i = 0; i < moreColorNeeded; i++)
            {
                colors.add(Color.parseColor(getRandomColor()));
            }
        }
        return colors;
    }

    /**
     * Builds a '#RRGGBB' string from six random hex digits for Color.parseColor;
     * Math.round(Math.random() * 15) yields an index from 0 to 15, so it always falls inside the
     * 16-entry digit array.
     */
    public static String getRandomColor()
    {
        String[] letters = new String[]
                { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
        String rndColor = "#";
        for (int i = 0; i < 6; i++)
        {
            rndColor += letters[(int) Math.round(Math.random() * 15)];
        }
        return rndColor;
    }

    /**
     * Returns the reminder time by subtracting whole days of 86,400,000 ms from the due date, so
     * TWO_DAYS subtracts 172,800,000 and WEEK 604,800,000. NO_REMINDER, SAME_DAY and unknown codes
     * all return date unchanged, so the result alone cannot tell them apart.
     */
    public static long calculateReminderDate(final int whenRemind, final long date)
    {
        long returnValue = date;
        switch (whenRemind)
        {
            case Utils.REMINDER_BEFORE_NO_REMINDER:
                // do nothing
                break;
            case Utils.REMINDER_BEFORE_SAME_DAY:
                // do nothing
                break;
            case Utils.REMINDER_BEFORE_ONE_DAY:
                returnValue -= (1 * 24 * 60 * 60 * 1000);
                break;
            case Utils.REMINDER_BEFORE_TWO_DAYS:
                returnValue -= (2 * 24 * 60 * 60 * 1000);
                break;
            case Utils.REMINDER_BEFORE_WEEK:
                returnValue -= (7 * 24 * 60 * 60 * 1000);
                break;
        }
        return returnValue;
    }

}
