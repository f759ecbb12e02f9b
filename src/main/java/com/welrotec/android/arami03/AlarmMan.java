/*
 * Schedules and cancels the alarm broadcasts that AlarmRCV receives, one PendingIntent per alarm
 * with the row id as request code. setAlarm first cancels any broadcast already registered under
 * that code, then builds a fresh one carrying the row id and hands it to setOnceAlarm or
 * setRepeatingAlarm. Both of these get the trigger time from getTriggerAtMillis, which keeps
 * today's hour:minute if it is still ahead and otherwise moves it a given number of days forward.
 * The AlarmManager and the latest PendingIntent are static fields shared by every instance and
 * overwritten by each lookup.
 */
package com.welrotec.android.arami03;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmMan {
    Context context;

    /**
     * Static, so the system service is fetched once and shared by every AlarmMan; each method
     * still fetches it again when it is null.
     */
    public static AlarmManager alarmManager;
    /**
     * Holds the latest PendingIntent built by setAlarm, resetAlarm or isAlarmActivated; each of
     * them overwrites it, so after a call it holds whatever the last method built.
     */
    public static PendingIntent pIntent;
    public int idAlarm;

    public AlarmMan(Context context) {
        this.context = context.getApplicationContext();
        if (AlarmMan.alarmManager == null) {
            AlarmMan.alarmManager = (AlarmManager) this.context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        }
    }

    public void setAlarm(int id, int hour, int minute, int repeat, int next) {
        Intent intent;
        Calendar calendar;

        if (alarmManager == null) {
            AlarmMan.alarmManager = (AlarmManager) this.context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        }
        this.idAlarm = id;
        // A repeating alarm uses id plus SNZ_IDCOUNT as its request code, e.g. id 5 becomes
        // 990005, which keeps it apart from the one-shot alarm of the same row while ids stay
        // below 990000.
        if (repeat != 0) {
            this.idAlarm += AppPara.SNZ_IDCOUNT;
        }
        // Cancelling first clears a leftover alarm under the same request code before the new one
        // is registered.
        if (isAlarmActivated(idAlarm)) {
            resetAlarm(idAlarm);
        }
        // set alarm
        // this intent will be fired when the alarm is fired
        intent = new Intent(context.getApplicationContext(), AlarmRCV.class);
        // Both extras carry the unshifted row id, so AlarmRCV finds the row by id even when the
        // request code was offset.
        intent.putExtra("id", id);
        intent.putExtra("cid", id);
        // Action and target class must match those in resetAlarm and isAlarmActivated;
        // PendingIntent matching compares action, component and request code but not extras, so
        // those lookups find this intent.
        intent.setAction(Intent.ACTION_SEND);
        // FLAG_UPDATE_CURRENT puts the new extras into a matching PendingIntent instead of keeping
        // the old ones.
        pIntent = PendingIntent.getBroadcast(this.context.getApplicationContext(), this.idAlarm, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // set date and time
        calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + 10);

        long timenow = System.currentTimeMillis();
        long hourmin = getTriggerAtMillis(hour, minute, AppPara.NEXT_ALARM_DAY);

        if (hourmin < timenow) {
            calendar.set(Calendar.DATE, calendar.get(Calendar.DAY_OF_YEAR) + next);
        } else {
            calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + 10);
        }

        // repeat 0 books a single alarm, which AlarmRCV rebooks when it fires; any other value
        // registers a daily repeating alarm.
        if (repeat == 0) {
            setOnceAlarm(hour, minute, pIntent, next);
        } else {
            setRepeatingAlarm(hour, minute, pIntent);
        }

    }

    /**
     * Takes the request code itself, so for a repeating alarm callers pass the offset id. It
     * rebuilds an intent equal to the one setAlarm used and cancels it both in AlarmManager and as
     * a PendingIntent. A later FLAG_NO_CREATE lookup then returns null. Nothing happens if no
     * alarm exists under that code.
     */
    public void resetAlarm(int id) {

        try {
            if (alarmManager == null) {
                alarmManager = (AlarmManager) this.context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            }
            if (isAlarmActivated(id)) {
                Intent intentCurr = new Intent(context.getApplicationContext(), AlarmRCV.class);
                intentCurr.setAction(Intent.ACTION_SEND);
                AlarmMan.pIntent = PendingIntent.getBroadcast(this.context.getApplicationContext(), id, intentCurr, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmMan.alarmManager.cancel(AlarmMan.pIntent);
                AlarmMan.pIntent.cancel();
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("DBERROR", "Error");
        }
    }

    // set alarm at once
    public void setOnceAlarm(int hour, int min, PendingIntent intent, int next) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) this.context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        }

        // API 21 and later use setAlarmClock, which fires exactly even in idle mode and uses the
        // same PendingIntent as the show intent; KitKat needs setExact for exact timing, and older
        // releases are exact with plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(getTriggerAtMillis(hour, min, next), intent), intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(getTriggerAtMillis(hour, min, next), intent), intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, getTriggerAtMillis(hour, min, next), intent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, getTriggerAtMillis(hour, min, next), intent);
        }
    }

    public void setRepeatingAlarm(int hour, int min, PendingIntent intent) {

        if (alarmManager == null) {
            alarmManager = (AlarmManager) this.context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + 10);

        // The first trigger is the next hour:minute, moved one day ahead if it has already passed
        // today; after that it repeats every INTERVAL_DAY milliseconds.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getTriggerAtMillis(hour, min, AppPara.NEXT_ALARM_DAY),
                AlarmManager.INTERVAL_DAY, intent);
    }

    /**
     * Returns today's hour:min while the current time is still before it, else that time next days
     * ahead. Example: at 07:30 with hour 7, min 0, next 1 the condition holds and tomorrow 07:00
     * comes back; at 06:59 it fails and today 07:00 comes back, with next ignored. At 07:00 itself
     * the minute counts as passed, so an alarm that is firing now is booked forward.
     */
    private long getTriggerAtMillis(int hour, int min, int next) {

        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        int hour2 = calendar.get(GregorianCalendar.HOUR_OF_DAY);
        int min2 = calendar.get(GregorianCalendar.MINUTE);
        if (hour2 >= hour && !(hour2 == hour && min2 < min)) {
            return getTimeInMillis(true, hour, min, next);
        }
        return getTimeInMillis(false, hour, min, 0);
    }

    /**
     * Builds epoch millis for hour:min in the local calendar with seconds and millis zeroed. The
     * flag set to true is what adds next days first, and Calendar.add rolls over month and year
     * ends. For example, getTimeInMillis(true, 7, 0, 2) on a Monday gives Wednesday 07:00.
     */
    private long getTimeInMillis(boolean today, int hour, int min, int next) {
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        if (today) {
            calendar.add(GregorianCalendar.DAY_OF_YEAR, next);
        }
        calendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
        calendar.set(GregorianCalendar.MINUTE, min);
        calendar.set(GregorianCalendar.SECOND, 0);
        calendar.set(GregorianCalendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // check an alarm already exists
    private boolean isAlarmActivated(int id) {

        Intent intent = new Intent(context.getApplicationContext(), AlarmRCV.class);
        intent.setAction(Intent.ACTION_SEND);
        // FLAG_NO_CREATE returns the existing PendingIntent or null without creating one, so the
        // check registers nothing, though it still overwrites the static pIntent.
        pIntent = PendingIntent.getBroadcast(this.context.getApplicationContext(), id, intent, PendingIntent.FLAG_NO_CREATE);

        return pIntent != null;
    }

    public void offAlarm(int id) {
    }

    public void onAlarm(int id) {
    }

}
