package com.evvetor.qingchat.utils;

import android.content.Context;

import com.evvetor.qingchat.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Labels of the date picker wheels ("2019年", "3月", "5日", or R.string.none for no day) and
 * the date text shown in lists.
 */
public class PickerDataUtils {

    public static String parseYear(String label) {
        return label.substring(0, label.length() - 1);
    }

    public static String parseMonth(String label) {
        return label.substring(0, label.length() - 1);
    }

    /**
     * The "none" label gives "0", which is also its index on the day wheel.
     */
    public static String parseDay(Context context, String label) {
        if (context.getString(R.string.none).equals(label)) {
            return "0";
        }
        return label.substring(0, label.length() - 1);
    }

    /**
     * "none" followed by every day of the month, so a day's number is its index.
     */
    public static List<String> getDays(Context context, int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        days.add(context.getString(R.string.none));
        for (int day = 1; day <= count; day++) {
            days.add(day + "日");
        }
        return days;
    }

    /**
     * Server times are in seconds and IM times in milliseconds; both are shown as
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long time) {
        if (time < 100000000000L) {
            time *= 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
