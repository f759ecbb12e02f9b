/*
 * Keeps a local SQLite store with two tables: AR_MAIN, one row per _ID, and AR_ITEM, rows keyed by
 * the pair (_ID, _XID), where delData treats a shared _ID as the link between them.
 * SQLiteOpenHelper calls onCreate on first open to build both tables, and onUpgrade drops and
 * rebuilds them when the version rises, which discards all stored rows. The select methods read
 * cursor columns by position into DBDataMain or DBDataItem objects, while delData and setStatus
 * write through the helper's own writable database. addMain and addItem instead use a database the
 * caller passes in. Each method catches SQLiteException and logs it, so on a failure the caller
 * gets an empty or partial list, or no change, and no exception.
 */
package com.welrotec.android.arami03;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper{

    /**
     * Used only to look up the db_fail error string and to show the Toast in addItem.
     */
    private Context context;

    //생성자
    public DBHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped, so every row is lost; onCreate then recreates them empty.
        if(oldVersion != newVersion) {
            db.execSQL("drop table AR_ITEM;");
            db.execSQL("drop table AR_MAIN;");
            onCreate(db);
        }
    }

    /**
     * The db argument is ignored. Calling getWritableDatabase opens the file, and that open is
     * what triggers onCreate or onUpgrade when they are due.
     */
    public void initDB(SQLiteDatabase db) {
        getWritableDatabase();
    }

    //db생성
    public void createDB(SQLiteDatabase db) {

        StringBuffer sb = new StringBuffer();

        // The composite primary key lets one _ID own many items with distinct _XID values. A
        // second insert with the same (_ID, _XID) pair fails with SQLiteConstraintException, which
        // addItem catches as an SQLiteException.
        sb.append("CREATE TABLE IF NOT EXISTS AR_ITEM ( " )
                .append(" _ID INTEGER NOT NULL , " )
                .append(" _XID INTEGER NOT NULL , " )

                .append(" _TYPE TEXT , " )
                .append(" _USE TEXT, ")
                .append(" _CODE TEXT, ")

                .append(" _INFO TEXT, ")
                .append(" _IMG TEXT, ")
                .append(" _URX TEXT, ")

                .append(" _ARI TEXT, ")
                .append(" _MSG TEXT, ")

                .append(" _EML TEXT, ")
                .append(" _FCT TEXT, ")
                .append(" _EXA TEXT, ")

                .append(" PRIMARY KEY (_ID,_XID) ) ; " );

        StringBuffer sb2 = new StringBuffer();

        // _ID INTEGER PRIMARY KEY aliases the rowid, so an explicit duplicate _ID is rejected on
        // insert. _AEDAT is filled with the insert time because addMain never supplies it.
        sb2.append("CREATE TABLE IF NOT EXISTS AR_MAIN ( " )
                .append(" _ID INTEGER PRIMARY KEY , " )
                .append(" _NAME TEXT, " )
                .append(" _TIME TIMESTAMP, " )

                .append(" _HH TEXT, " )
                .append(" _MM TEXT, " )
                .append(" _WEEK TEXT, ")

                .append(" _SNZ  INTEGER, ")
                .append(" _CNT INTEGER, ")
                .append(" _SEQ INTEGER, ")

                .append(" _VIB  INTEGER, ")
                .append(" _SMT INTEGER, ")
                .append(" _VOL INTEGER, ")
                .append(" _VOS INTEGER, ")

                .append(" _URL  TEXT, " )
                .append(" _INFO  TEXT, " )

                .append(" _TYPE  TEXT, " )
                .append(" _ONT INTEGER, ")
                .append(" _OFF INTEGER, ")
                .append(" _REP INTEGER, ")

                .append("  _EXH  TEXT, " )
                .append(" _AEDAT TIMESTAMP DEFAULT CURRENT_TIMESTAMP )  ;");

        // AR_MAIN is created first. If that statement throws, AR_ITEM is not attempted. IF NOT
        // EXISTS makes a repeated call leave existing tables and rows untouched.
        try {
            db.execSQL(sb2.toString());
            db.execSQL(sb.toString());
        }
        catch (SQLiteException se) {
            se.printStackTrace();
            Log.e("DBERROR", context.getString(R.string.db_fail));
        }
    }

    /**
     * Returns every AR_ITEM row whose _ID equals oid, in SQLite's natural order since there is no
     * ORDER BY. The list is empty when nothing matches or when the query fails.
     */
    public List<DBDataItem> select_item_id(int  oid) {
        SQLiteDatabase db = getWritableDatabase();

        List<DBDataItem> concepts = new ArrayList<DBDataItem>();

        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT _ID, _XID, _TYPE, _USE, _CODE, _INFO, _IMG, _URX, _ARI, _MSG, _EML, _FCT, _EXA  FROM AR_ITEM WHERE _ID = ?");

        // oid is bound as text. The column's INTEGER affinity still makes "5" match the stored
        // 5. The cursor is closed when the block ends, on success or error.
        try (Cursor cursor = db.rawQuery(sb.toString(), new String[]{oid + ""})) {

            //반복문을 이용하여 출력
            while (cursor.moveToNext()) {
                DBDataItem concept = new DBDataItem();
                // The indexes follow the column order of the SELECT above. Adding or reordering a
                // column there means shifting every index below it.
                concept.set_id(cursor.getInt(0));
                concept.set_xid(cursor.getInt(1));
                concept.set_type(cursor.getString(2));
                concept.set_use(cursor.getString(3));
                concept.set_code(cursor.getString(4));
                concept.set_info(cursor.getString(5));
                concept.set_img(cursor.getString(6));
                concept.set_urx(cursor.getString(7));
                concept.set_ari(cursor.getString(8));
                concept.set_msg(cursor.getString(9));
                concept.set_eml(cursor.getString(10));
                concept.set_fct(cursor.getString(11));
                concept.set_exa(cursor.getString(12));
                concepts.add(concept);
            }

        }
        catch (SQLiteException se) {
            se.printStackTrace();
            Log.e("DBERROR", context.getString(R.string.db_fail));
        }

        return concepts;

    }

    /**
     * Because _ID is AR_MAIN's primary key, the list holds at most one element.
     */
    public List<DBDataMain> select_main_id(int  oid) {
        SQLiteDatabase db = getWritableDatabase();

        List<DBDataMain> concepts = new ArrayList<DBDataMain>();

        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT _ID, _NAME, _TIME, _HH, _MM, _WEEK, _SNZ, _CNT, _SEQ, _VIB, _SMT, _VOL, _VOS,  _URL , _INFO, _TYPE, _ONT, _OFF, _REP, _EXH,   _AEDAT FROM AR_MAIN WHERE _ID = ?");


        try (Cursor cursor = db.rawQuery(sb.toString(), new String[]{oid + ""})) {

            //반복문을 이용하여 출력
            while (cursor.moveToNext()) {
                DBDataMain concept = new DBDataMain();
                concept.set_id(cursor.getInt(0));
                // Index 2 (_TIME) is skipped. Indexes 19 (_EXH) and 20 (_AEDAT) are selected but
                // never copied, so those fields stay at whatever DBDataMain starts with.
                concept.set_name(cursor.getString(1));

                concept.set_hh(cursor.getString(3));
                concept.set_mm(cursor.getString(4));
                concept.set_week(cursor.getString(5));
                concept.set_snz(cursor.getInt(6));
                concept.set_cnt(cursor.getInt(7));
                concept.set_seq(cursor.getInt(8));
                concept.set_vib(cursor.getInt(9));
                concept.set_smt(cursor.getInt(10));
                concept.set_vol(cursor.getInt(11));
                concept.set_vos(cursor.getInt(12));
                concept.set_url(cursor.getString(13));
                concept.set_info(cursor.getString(14));
                concept.set_type(cursor.getString(15));
                concept.set_ont(cursor.getInt(16));
                concept.set_off(cursor.getInt(17));
                concept.set_rep(cursor.getInt(18));
                concepts.add(concept);
            }
        }
        catch (SQLiteException se) {
            se.printStackTrace();
            Log.e("DBERROR", context.getString(R.string.db_fail));
        }

        return concepts;

    }

    /**
     * Deletes the AR_MAIN row and all AR_ITEM rows with the same _ID. These are two separate
     * statements with no transaction, so an exception in the first skips the second. An id with no
     * rows deletes nothing and raises no error.
     */
    public void delData(int ino) {
        SQLiteDatabase db = getWritableDatabase();

        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();

        sb.append(" DELETE FROM AR_MAIN WHERE _ID = ?") ;
        sb2.append(" DELETE FROM AR_ITEM WHERE _ID = ?") ;
        try {
            // The id is bound as an Integer, so it matches the INTEGER _ID column directly.
            db.execSQL(sb.toString(),new Object[]{ ino });
            db.execSQL(sb2.toString(),new Object[]{ ino });
        }

        catch (SQLiteException se) {
            se.printStackTrace();
            Log.e("DBERROR", context.getString(R.string.db_fail));
        }
    }

    /**
     * Only _OFF changes, and no other column is touched. If no row has this _ID, the update
     * affects nothing and no error is reported.
     */
    public void setStatus(int ino,int off) {
        SQLiteDatabase db = getWritableDatabase();

        StringBuffer sb = new StringBuffer();
        sb.append(" UPDATE AR_MAIN SET _OFF = ? WHERE _ID = ?") ;

        try {
            // The bind order must match the placeholders: first off for _OFF, then ino for _ID.
            db.execSQL(sb.toString(),new Object[]{off,ino});
        }

        catch (SQLiteException se) {
            se.printStackTrace();
            Log.e("DBERROR", context.getString(R.string.db_fail));
        }
    }


    //SQLite데이터베이스에 DBDataMain 삽입하기
    public void addMain(DBDataMain  concept, SQLiteDatabase db) {

        // The caller owns db and must pass an open, writable handle, such as the one given to
        // onCreate or one from getWritableDatabase. This method neither opens nor closes it.
        StringBuffer sb = new StringBuffer();

        // The 20 listed columns match 20 placeholders. _AEDAT is left out so its CURRENT_TIMESTAMP
        // default applies.
        sb.append(" INSERT INTO AR_MAIN ( " )
                .append("_ID, _NAME, _TIME, _HH, _MM, _WEEK, " )
                .append("_SNZ, _CNT, _SEQ, _VIB, _SMT, _VOL, " )
                .append("_VOS, _URL, _INFO, _TYPE, _ONT, _OFF, _REP, _EXH ) " )
                .append(" VALUES ( ?, ?, ?, ?, ?, ?," )
                .append(" ? , ?, ?, ?,  ? , ?, "  )
                .append(" ?, ?, ?, ?, ?, ?, ?, ?  ) " );

        try {
            // The values must stay in exactly the order of the column list. A mismatch would store
            // each value in the wrong column without any error, as long as the count still fits.
            db.execSQL(sb.toString(),
                    new Object[]{
                            concept.get_id(),
                            concept.get_name( ),
                            concept.get_time(),
                            concept.get_hh(),
                            concept.get_mm(),
                            concept.get_week(),
                            concept.get_snz(),
                            concept.get_cnt(),
                            concept.get_seq(),
                            concept.get_vib(),
                            concept.get_smt(),
                            concept.get_vol(),
                            concept.get_vos(),
                            concept.get_url(),
                            concept.get_info(),
                            concept.get_type(),
                            concept.get_ont(),
                            concept.get_off(),
                            concept.get_rep(),
                            concept.get_exh()
                    });
        }
        catch (SQLiteException se) {
            se.printStackTrace();
            Log.e("DBERROR", context.getString(R.string.db_fail));
        }
    }

    //SQLite데이터베이스에 DBDataItem 삽입하기
    public void addItem(DBDataItem  concept, SQLiteDatabase db) {

        // As with addMain, db comes from the caller and stays open afterward.
        StringBuffer sb = new StringBuffer();

        // Thirteen columns and thirteen placeholders. Unlike AR_MAIN, AR_ITEM has no default
        // columns, so every column is supplied.
        sb.append(" INSERT INTO AR_ITEM ( " )
                .append(" _ID, _XID, _TYPE, _USE, _CODE, _INFO, _IMG, _URX, _ARI, _MSG, _EML, _FCT, _EXA ) " )
                .append(" VALUES ( ?, ?, ?, ?, ?,   "  )
                .append(" ?, ?, ?,  ?, ?,   ? , ?,  ?   ) " );

        try {
            db.execSQL(sb.toString(),
                    new Object[]{
                            concept.get_id(),
                            concept.get_xid( ),
                            concept.get_type(),
                            concept.get_use(),
                            concept.get_code(),
                            concept.get_info(),
                            concept.get_img(),
                            concept.get_urx(),
                            concept.get_ari(),
                            concept.get_msg(),
                            concept.get_eml(),
                            concept.get_fct(),
                            concept.get_exa(),
                    });
        }
        catch (SQLiteException se) {
            se.printStackTrace();
            Log.e("DBERROR", context.getString(R.string.db_fail));
            // Unlike the other methods, a failed item insert also shows a long Toast through the
            // stored context, besides logging.
            Toast.makeText(context, "아이템 오류다 Insert 완료", Toast.LENGTH_LONG).show();

        }
    }
    //SQLite데이터베이스에서 AR_MAIN 전체 조회하기
    public List<DBDataMain> select_main() {
        List<DBDataMain> concepts = new ArrayList<DBDataMain>();
        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT _ID, _NAME, _TIME, _HH, _MM, _WEEK, _SNZ, _CNT, _SEQ, _VIB, _SMT, _VOL, _VOS,  _URL , _INFO, _TYPE, _ONT, _OFF, _REP, _EXH,   _AEDAT FROM AR_MAIN ");
        // The database is opened after the SQL is built. Opening it here can still run onCreate or
        // onUpgrade on the first call.
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.rawQuery(sb.toString(), null)) {

            //반복문을 이용하여 출력
            while (cursor.moveToNext()) {
                DBDataMain concept = new DBDataMain();
                // This uses the same index mapping as select_main_id. _TIME, _EXH and _AEDAT are
                // not copied.
                concept.set_id(cursor.getInt(0));
                concept.set_name(cursor.getString(1));

                concept.set_hh(cursor.getString(3));
                concept.set_mm(cursor.getString(4));
                concept.set_week(cursor.getString(5));
                concept.set_snz(cursor.getInt(6));
                concept.set_cnt(cursor.getInt(7));
                concept.set_seq(cursor.getInt(8));
                concept.set_vib(cursor.getInt(9));
                concept.set_smt(cursor.getInt(10));
                concept.set_vol(cursor.getInt(11));
                concept.set_vos(cursor.getInt(12));
                concept.set_url(cursor.getString(13));
                concept.set_info(cursor.getString(14));
                concept.set_type(cursor.getString(15));
                concept.set_ont(cursor.getInt(16));
                concept.set_off(cursor.getInt(17));
                concept.set_rep(cursor.getInt(18));
                concepts.add(concept);
            }
        }
        catch (SQLiteException se) {
            se.printStackTrace();
            // This path logs a fixed "Error" text instead of the db_fail string that the other
            // methods use.
            Log.e("DBERROR", "Error");
        }
        return concepts;
    }

}
