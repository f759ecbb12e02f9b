/*
 * Boot receiver that puts the app's alarms back after a restart, since AlarmManager drops
 * registered alarms on reboot. It reads every main row from the database and has AlarmMan schedule
 * a one-shot alarm at each row's stored hour and minute, skipping rows that are switched off.
 */
package com.welrotec.android.arami03;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.List;

public class AlarmBoot extends WakefulBroadcastReceiver {
    private DBHelper dbHelper;
    private AlarmMan alarmMan;

    int ar_id = 0;
    int ar_hour = 0;
    int ar_min = 0;

    List<DBDataMain> main_list;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            alarmMan = new AlarmMan(context.getApplicationContext());

            if (dbHelper == null) {
                // AlarmRCV opens the same "za.db" name and version, so both receivers read the
                // same rows.
                dbHelper = new DBHelper(context, "za.db", null, AppPara.DB_VERSION);
            }

            try {
                main_list = dbHelper.select_main();

                for(int i=0;i<main_list.size();i++) {
                    ar_id = main_list.get(i).get_id();
                    // hh and mm are stored as strings; a non-numeric value throws
                    // NumberFormatException, which the SQLiteException catch below does not
                    // handle.
                    ar_hour = Integer.parseInt(main_list.get(i).get_hh()); //String to int
                    ar_min = Integer.parseInt(main_list.get(i).get_mm()); //String to int
                    // An off flag of 1 skips the row; any other value is booked with repeat 0, and
                    // the time moves one day ahead if it has already passed today.
                    if(main_list.get(i).get_off()!=1) {
                        alarmMan.setAlarm(ar_id, ar_hour, ar_min, 0, AppPara.NEXT_ALARM_DAY);
                    }
                }

            } catch (SQLiteException e) {
                e.printStackTrace();
                Log.e("DBERROR", "error");
            }
        }
    }
}
