/*
 * Writes alarm rows straight into za.db through the app's DBHelper and reads item rows back. Each
 * alarm is one main row plus items with xid 1 to 3, and the type letter decides which item is
 * marked in use and holds the code.
 */
package com.welrotec.android.arami03;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** Writes alarm rows into za.db through the app's own DBHelper, as SettingActivity would. */
final class Rows {
    private Rows() {
    }

    static DBHelper db() {
        Context c = RuntimeEnvironment.getApplication();
        // The same name and DB_VERSION as the app, so the app's own schema and file are used.
        return new DBHelper(c, "za.db", null, AppPara.DB_VERSION);
    }

    /** The item row xid of alarm id. */
    static DBDataItem item(int id, int xid) {
        // Linear scan of the alarm's items; null when no item has that xid.
        for (DBDataItem o : db().select_item_id(id)) {
            if (o.get_xid() == xid) return o;
        }
        return null;
    }

    /** One AR_MAIN row plus its three items; type Y/P/M/V picks which item is in use. */
    static void alarm(int id, int hh, int mm, String week, String type, String code, int off) {
        DBHelper helper = db();
        SQLiteDatabase w = helper.getWritableDatabase();
        DBDataMain m = new DBDataMain();
        m.clear();
        m.set_id(id);
        m.set_name("Alarm " + id);
        m.set_hh(String.valueOf(hh));
        m.set_mm(String.valueOf(mm));
        m.set_week(week);
        m.set_vol(60);
        m.set_vib(type.equals("V") ? 1 : 0);
        m.set_type(type);
        m.set_off(off);
        m.set_info(type.equals("V") ? "" : "desc " + id);
        m.set_url(type.equals("M") ? "7" : "");
        helper.addMain(m, w);
        for (int xid = 1; xid <= 3; xid++) {
            DBDataItem it = new DBDataItem();
            it.clear();
            it.set_id(id);
            it.set_xid(xid);
            // For example type "P" with code "PLx" gives item 1 as type P, use "X", code "PLx",
            // item 2 as M and item 3 as C, both blank; type "V" marks no item.
            boolean yt = xid == 1 && (type.equals("Y") || type.equals("P"));
            boolean mp3 = xid == 2 && type.equals("M");
            it.set_type(xid == 1 ? (type.equals("P") ? "P" : "Y") : xid == 2 ? "M" : "C");
            it.set_use(yt || mp3 ? "X" : " ");
            it.set_code(yt || mp3 ? code : "");
            helper.addItem(it, w);
        }
    }
}
