/*
 * Holds the labels for a day, hour and minute picker and turns a picked label triple back into a
 * time in milliseconds. A single shared instance loads the day, hour, minute and "arrive right
 * now" labels from resources once. setAllLists reads the clock and builds the hours still open
 * today and the minutes open in the first of them. It must run before getHourList and getMinList,
 * which read those two lists and hand out nested copies with one entry per day and per hour.
 * getMyTimeResult maps labels back to their positions in the same lists.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MyTimeData {
    /**
     * Positions in these lists carry meaning: getMyTimeResult uses a day's index as the number of
     * days to add, an hour's index as the hour of day and a minute's index times 15 as the minute.
     */
    public ArrayList<String> mDayList = new ArrayList<>();
    public ArrayList<String> mHourList = new ArrayList<>();
    public ArrayList<String> mMinList = new ArrayList<>();
    /**
     * This field and mTodayHourList stay null until setAllLists runs, and getHourList and
     * getMinList copy them without a check.
     */
    public ArrayList<String> mHourMinList;  //今天第一个可选小时的分钟数
    public ArrayList<String> mTodayHourList; //今天从当前为止以后的小时数
    public String arriveRightNow;

    private static MyTimeData mInstance = null;


    private MyTimeData(Context context) {
        arriveRightNow = context.getResources().getString(R.string.arrive_right_now);
        String[] days = context.getResources().getStringArray(R.array.my_day_list);
        for (String item : days) {
            mDayList.add(item);
        }

        String[] hours = context.getResources().getStringArray(R.array.my_hour_list);
        for (String item : hours) {
            mHourList.add(item);
        }
        String[] minutes = context.getResources().getStringArray(R.array.my_minute_list);
        for (String item : minutes) {
            mMinList.add(item);
        }
    }

    /**
     * Double-checked locking builds the instance once. Only the first caller's context is read,
     * later contexts are ignored, and the constructor keeps no reference to it.
     */
    public static MyTimeData getInstance(Context context) {

        // 双if ， 加锁
        if (mInstance == null) {
            synchronized (MyTimeData.class) {
                if (mInstance == null) {
                    mInstance = new MyTimeData(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the current time when the hour label is the "arrive right now" entry. Otherwise it
     * starts from now and overwrites only the fields whose labels match. A day at index 1, an hour
     * at index 9 and a minute at index 2 give tomorrow at 09:30, with seconds and milliseconds
     * kept from now, because calendar.set leaves them untouched.
     */
    public Long getMyTimeResult(String day, String hour, String minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        calendar.setTimeInMillis(calendar.getTimeInMillis());
        if (hour.equals(arriveRightNow)) {  //立即到达，取当前时间
        } else {         //到达时间
            for (int i = 0; i < mDayList.size(); ++i) {
                //如果选取了不是今天，设置为相应的日期
                if (day.equals(mDayList.get(i))) {
                    calendar.add(Calendar.DAY_OF_YEAR, i);
                    break;
                }
            }
            int mYear = calendar.get(Calendar.YEAR), mMonth = calendar.get(Calendar.MONTH), mDay = calendar.get(Calendar.DAY_OF_MONTH);
            int mHour = calendar.get(Calendar.HOUR_OF_DAY), mMinute = calendar.get(Calendar.MINUTE);
            Log.d("getMyTimeResult", mYear + "");
            Log.d("getMyTimeResult", mMonth + "");
            Log.d("getMyTimeResult", mDay + "");
            Log.d("getMyTimeResult", mHour + "");
            Log.d("getMyTimeResult", mMinute + "");
            for (int i = 0; i < mHourList.size(); ++i) {
                if (hour.equals(mHourList.get(i))) {  //选到了这一点
                    // This leaves mHour equal to i, the label's position in mHourList.
                    mHour += (i - mHour);
                    break;
                }
            }
            if (!TextUtils.isEmpty(minute)) {
                for (int i = 0; i < mMinList.size(); ++i) {
                    if (minute.equals(mMinList.get(i))) {
                        // Index 0 is :00 and index 3 is :45, so an empty or unmatched minute label
                        // keeps the current minute.
                        mMinute = i * 15;
                        break;
                    }
                }
            }
            calendar.set(mYear, mMonth, mDay, mHour, mMinute);
        }
        return calendar.getTimeInMillis();
    }


    /**
     * Today's hour and minute lists reflect the clock at the time of the last call. After 23:30 no
     * hour is left today. At any other time past half past, the current hour is dropped and the
     * next hour offers every quarter. Otherwise the current hour stays, with each quarter at least
     * ten minutes ahead: 14:12 keeps indexes 2 and 3, and 14:03 keeps indexes 1 to 3. subList
     * needs at least 24 hour labels and get needs at least 4 minute labels.
     */
    public void setAllLists() {
        Calendar calendar = Calendar.getInstance();
        @SuppressWarnings("unused")
        int mYear = calendar.get(Calendar.YEAR), mMonth = calendar.get(Calendar.MONTH), mDay = calendar.get(Calendar.DAY_OF_YEAR);
        int mHour = calendar.get(Calendar.HOUR_OF_DAY), mMinute = calendar.get(Calendar.MINUTE);
        if (mHour >= 23 && mMinute > 30) {
            mTodayHourList = new ArrayList<>();
            mHourMinList = new ArrayList<>(mMinList);
        } else {
            if (mMinute > 30) {
                mTodayHourList = new ArrayList<>(mHourList.subList(++mHour, 24));
                mHourMinList = new ArrayList<>(mMinList);
            } else {
                mHourMinList = new ArrayList<>();
                if (mMinute <= 35) {
                    mHourMinList.add(0, mMinList.get(3));
                }
                if (mMinute <= 20) {
                    mHourMinList.add(0, mMinList.get(2));
                }
                if (mMinute <= 5) {
                    mHourMinList.add(0, mMinList.get(1));
                }
                mTodayHourList = new ArrayList<>(mHourList.subList(mHour, 24));
            }
        }
        // Prepended in every branch, so index 0 of today's hours is always the immediate option
        // and today's real hours start at index 1.
        mTodayHourList.add(0, arriveRightNow);

        for (String item : mTodayHourList) {
            Log.d("MyTimeData", item);
        }
        for (String item : mHourMinList) {
            Log.d("MyTimeData", item);
        }
    }

    public ArrayList<String> getDayList() {
        return new ArrayList<>(mDayList);
    }

    public ArrayList<ArrayList<String>> getHourList() {
        ArrayList<ArrayList<String>> parentList = new ArrayList<>();
        parentList.add(new ArrayList<>(mTodayHourList));
        for (int i = 0; i < 2; ++i) {
            parentList.add(new ArrayList<>(mHourList));
        }
        return parentList;
    }

    /**
     * The top level mirrors getHourList, with three days. Today's first entry pairs the immediate
     * option with a single empty label, the second uses mHourMinList, and each later hour gets
     * every quarter. At 14:12 today's hours are the immediate option plus 14 to 23, eleven in all.
     * This builds one placeholder, one partial list and nine full lists.
     */
    public ArrayList<ArrayList<ArrayList<String>>> getMinList() {
        ArrayList<ArrayList<ArrayList<String>>> parentList = new ArrayList<>();
        ArrayList<ArrayList<String>> todayMinutes = new ArrayList<>();
        ArrayList<ArrayList<String>> tomorrowMinutes = new ArrayList<>();
        ArrayList<ArrayList<String>> dayAfterMinutes = new ArrayList<>();
        ArrayList<String> emptyList = new ArrayList<>();
        emptyList.add("");
        todayMinutes.add(emptyList);
        todayMinutes.add(new ArrayList<>(mHourMinList));
        // The bound subtracts the immediate option and the first open hour. When only the
        // immediate option remains, size 1 makes the bound -1 and the loop runs zero times.
        for (int i = 0; i < mTodayHourList.size() - 2; ++i) {
            todayMinutes.add(new ArrayList<>(mMinList));
        }
        for (int i = 0; i < 24; ++i) {
            tomorrowMinutes.add(new ArrayList<>(mMinList));
            dayAfterMinutes.add(new ArrayList<>(mMinList));
        }
        parentList.add(todayMinutes);
        parentList.add(tomorrowMinutes);
        parentList.add(dayAfterMinutes);
        return parentList;
    }
}
