/*
 * Process-wide static settings and constants shared by the alarm classes, plus set_today, which
 * picks a random display string from string resources. GCONTEXT must be set before set_today runs,
 * since every resource and preference lookup goes through it.
 */
package com.welrotec.android.arami03;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;

public class AppPara {

    public static SharedPreferences spSET;
    public static SharedPreferences.Editor spEDIT;
    public static Context GCONTEXT;
    public static Ringtone ringtone;

    public static final int NEXT_ALARM_MIN = 5;
    /**
     * Day offset passed as next: how many days ahead an alarm moves when its hour:minute has
     * already passed today.
     */
    public static final int NEXT_ALARM_DAY = 1;

    public static final int START_AD = 3;

    /**
     * Both receivers open the database with this version.
     */
    public static final int DB_VERSION = 6;
    public static final int MAX_IMAGE_CACHE = 31;
    public static final int MAX_WRONG_COUNT = 10;
    public static final String BASE_SEARCH = "EFG 모닝콜";
    /** Base address of the YouTube Data API v3 that the search and id lookups call. */
    public static String YTB_API_URL = "https://www.googleapis.com/youtube/v3";

    /**
     * Added to an alarm id to form the request code of a repeating alarm, keeping it apart from
     * the one-shot code of the same id.
     */
    public static int SNZ_IDCOUNT = 990000;

    public static int NETWORK_ON;
    public static int SETTING_USEAD = 1;

    public static String DEVELOPER_KEY_X = "QUl6YVN5QXdadDlTN0tXYVVnUkdsczRCdUhWMHpwTnJKZGQzVXg4\n";
    public static String DEVELOPER_KEY = "";

    public static int MP3_LOOP = 99;
    public static int VOL_BACKUP;
    public static int SESSION_CNT;

    public static String set_today() {
        String[] sWW = {GCONTEXT.getResources().getString(R.string.WW001), GCONTEXT.getResources().getString(R.string.WW002),
                GCONTEXT.getResources().getString(R.string.WW003), GCONTEXT.getResources().getString(R.string.WW004),
                GCONTEXT.getResources().getString(R.string.WW005), GCONTEXT.getResources().getString(R.string.WW006)};

        String[] sMen = {GCONTEXT.getResources().getString(R.string.Manual1), GCONTEXT.getResources().getString(R.string.Manual2),
                GCONTEXT.getResources().getString(R.string.Manual3), GCONTEXT.getResources().getString(R.string.Manual4),
                GCONTEXT.getResources().getString(R.string.Manual5)};

        // Each call also reassigns the shared spSET and spEDIT.
        spSET = GCONTEXT.getSharedPreferences("spset", Context.MODE_PRIVATE);
        spEDIT = spSET.edit();

        // TCNT defaults to 1 when unset, so with no stored count a Manual string is chosen.
        int iCnt = spSET.getInt("TCNT", 1);

        // While TCNT is below 3 a Manual string is chosen, otherwise a WW string. Math.random()
        // stays below 1, so the index stays in range: 0.99 * 5 = 4.95 truncates to 4, the last
        // Manual entry.
        if (iCnt < 3) {
            int i = (int) (Math.random() * sMen.length);
            return sMen[i];
        } else {
            int i = (int) (Math.random() * sWW.length);
            return sWW[i];
        }
    }
}
