/*
 * Looks up the alarm row and its items by the id extra and books the row's next one-shot alarm for
 * the next active weekday through AlarmMan. Only then does it decide whether to ring. Ringing
 * needs at least one item, an off flag other than 1, a today character other than '0' in the week
 * string, and a non-zero id. When all hold, it briefly wakes the screen and starts WakeUp with the
 * first item's code as vid or pid.
 */
package com.welrotec.android.arami03;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.PowerManager;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.Calendar;
import java.util.List;

/**
 * Handles a fired alarm. It first schedules the next occurrence for this row, then opens
 * the WakeUp screen if the row is on and today is an active weekday.
 */
public class AlarmRCV extends WakefulBroadcastReceiver {

    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private AlarmMan alarmMan;

    /**
     * Static, so it outlives receiver instances; onPowerLockOff returns early while it is
     * non-null.
     */
    private static PowerManager.WakeLock sCpuWakeLock;

    int ar_id = 0;
    int ar_hour = 0;
    int ar_min = 0;
    /**
     * Set to 1 by any reason not to ring; nothing in this class resets it to 0.
     */
    private int checkAlarm = 0;
    int cid = 0;

    List<DBDataMain> main_list;
    List<DBDataItem> item_list;

    @Override
    public void onReceive(Context context, Intent intent) {

        // setAlarm for next day, check ringon & weekday
        if (intent.hasExtra("id")) {
            // A missing id extra gives 0, which the lookups below receive as is and which blocks
            // ringing at the end.
            cid = intent.getExtras().getInt("id");
        } else {
            cid = 0;
        }

        if (dbHelper == null) {
            dbHelper = new DBHelper(context, "za.db", null, AppPara.DB_VERSION);
        }

        try {
            main_list = dbHelper.select_main_id(cid);
            item_list = dbHelper.select_item_id(cid);

            if (main_list.size() > 0) {
                alarmMan = new AlarmMan(context);
                ar_id = main_list.get(0).get_id();
                ar_hour = Integer.parseInt(main_list.get(0).get_hh()); //String to int
                ar_min = Integer.parseInt(main_list.get(0).get_mm()); //String to int
                // ar_week가 0일때 다음요일
                String arWeek = main_list.get(0).get_week();
                // Maps DAY_OF_WEEK (Sunday 1 to Saturday 7) to week string index 0 to 6.
                int initial = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                int nextD = 1;

                // Counts days to the next active weekday after today, wrapping past Saturday to
                // Sunday. Example: on a Monday (initial 1) with week "0100000", indexes 2 to 6 and
                // 0 are all '0', so nextD ends at 7, next Monday. If tomorrow's character is not
                // '0', nextD stays 1. An all-'0' week also gives 7.
                for (int j = 1; j < 7; j++) {
                    int idx = initial + j;
                    if (idx > 6)
                        idx = idx - 7;
                    if (arWeek.charAt(idx) == '0')
                        nextD++;
                    else
                        break;
                }

                // Booking comes before the ring checks, so a row that is off or inactive today
                // still gets its next alarm. nextD only counts once hour:minute has passed, which
                // holds while the alarm fires at its own minute.
                alarmMan.setAlarm(ar_id, ar_hour, ar_min, 0, nextD);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("DBERROR", "Error");
        }

        // item_list comes from the try block; with no items the receiver books the next alarm but
        // does not ring.
        int iNum = item_list.size();

        if (iNum == 0) {
            checkAlarm = 1;
        } else {
            int offon = main_list.get(0).get_off();
            if (offon == 1) {
                checkAlarm = 1;
            }

            String RWeek = main_list.get(0).get_week();
            int DayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            // Today's character decides ringing; a week string shorter than seven characters
            // throws StringIndexOutOfBoundsException here.
            char cWeek = RWeek.charAt(DayOfWeek);

            if (cWeek == '0') {
                checkAlarm = 1;
            }

            if (checkAlarm != 1 && cid != 0) {
                onPowerLockOff(context);

                Intent mIntent = new Intent(context, WakeUp.class);
                String mType = item_list.get(0).get_type();
                String sCode = item_list.get(0).get_code();
                // Type "Y" sends the code as vid and "P" as pid; any other type sends neither
                // extra, only the id.
                if (mType.equals("Y")) {
                    mIntent.putExtra("vid", sCode);
                    mIntent.putExtra("pid", "");
                }
                if (mType.equals("P")) {
                    mIntent.putExtra("vid", "");
                    mIntent.putExtra("pid", sCode);
                }
                mIntent.putExtra("id", cid);
                // Request code cid gives one activity PendingIntent per row, and FLAG_ONE_SHOT
                // lets it be sent once; send() starts WakeUp right away.
                PendingIntent pIntent = PendingIntent.getActivity(context, cid, mIntent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Acquires a screen-bright wake lock whose ACQUIRE_CAUSES_WAKEUP turns the screen on, then
     * releases it at once. ON_AFTER_RELEASE keeps the screen lit briefly after the release. The
     * static field is null again when the method returns.
     */
    private void onPowerLockOff(Context context) {
        if (sCpuWakeLock != null)
            return;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AlarmTube::WakeUpLockTag");
        sCpuWakeLock.acquire();
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            sCpuWakeLock = null;
        }
    }

}
