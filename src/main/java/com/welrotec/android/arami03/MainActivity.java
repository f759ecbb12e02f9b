/*
 * Builds the launch screen that lists alarm entries read from the local database and schedules an
 * alarm for each entry not marked off. onCreate reads the ad mode from preferences and bumps the
 * persisted launch counters. It then combines adMaster and tcnt to choose banner, list-row, popup
 * or no ads, and sets up a list adapter that shares this activity's MediaPlayer and fragment
 * manager. The clock flipper and the floating and action bar buttons stop any playing sound before
 * opening a settings screen. Back presses close an open overlay panel, restore the saved music
 * volume, and then either show an exit popup or need a second press within 1.5 seconds; leaving
 * through close_app resets CCNT to 0.
 */
package com.welrotec.android.arami03;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {


    //定数
    static final int PERMISSIONS_REQ_NUM = 98;
    /**
     * Request code for PopupActivity; onActivityResult closes the app only when that screen
     * returns RESULT_OK.
     */
    static final int CLOSE_POPUP = 44;

    private SQLiteDatabase db;

    private DBHelper dbHelper;
    private MediaPlayer mMediaPlayer;
    private AudioManager am;
    /**
     * Time in ms of the previous back press. It stays 0 until the first press, so the first press
     * is never taken as a double tap.
     */
    private long lastTimeBackPressed;

    FragmentManager manager;
    AdView adViewAds;
    AdRequest adRequest;
    private Toast btoast;
    /**
     * Ad mode string: "0" when ads are off globally, otherwise the PrefadList preference (default
     * "2"). It is compared against "1" (list row plus AdvGet), "2" (banner) and "3" (exit popup).
     */
    private String adMaster;
    private Boolean dispClock;
    private SharedPreferences mPref;
    VideoController mVideoController;

    /**
     * Rows the adapter shows: the DB rows, preceded by an ad row when adMaster is "1".
     */
    List<DBDataMain> main_list = new ArrayList<>();
    List<DBDataMain> main_list_db = new ArrayList<>();
    List<DBDataItem> item_list = new ArrayList<>();
    ListView mn_List;
    AdvGet task ;
    String tmsg;

    /**
     * Filled by setSPref before any ad decision reads them; tcnt is capped at 100000.
     */
    int tcnt = 0;
    int ccnt = 0;

    /**
     * 必要なパーミッションリスト
     */
    String[] permission_list = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        //コンテキスト退避
        AppPara.GCONTEXT = getApplicationContext();
        // Also handed to MainAdapter and used by onBackPressed to remove the overlay fragment.
        manager = getSupportFragmentManager();


        //SETTINGの保存先を取得
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(
                    InitializationStatus initializationStatus) {}
        });


        //API Key
        AppPara.DEVELOPER_KEY = getBase64decode(AppPara.DEVELOPER_KEY_X);


        final ViewFlipper flipper = (ViewFlipper) findViewById(R.id.adFlip);
        // Defaults to true. When false the flipper is hidden but keeps its click listener.
        dispClock = mPref.getBoolean("PrefUseClock", true);
        if(!dispClock){
            flipper.setVisibility(View.GONE);
        }

        flipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stopMusic is called only while something is playing, so an idle player is left
                // alone.
                if (mMediaPlayer.isPlaying()) Mp3MediaPlayer.stopMusic(mMediaPlayer);

                Intent intentjp = new Intent(MainActivity.this, SettingActivity.class);
                intentjp.putExtra("id", 0);
                // CLEAR_TOP brings an existing SettingActivity forward by clearing activities
                // above it, instead of stacking a new copy.
                intentjp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentjp);
            }
        });

        //SETTING の広告指定取得
        if (AppPara.SETTING_USEAD ==1) {
            // "2" is the default mode when ads are enabled but the preference was never set.
            adMaster = mPref.getString("PrefadList", "2");
        } else {
            adMaster = "0";
        }
        //Global変数で保持
        setSPref();
        // Counts activity creations and back presses in this process. Only the first creation
        // checks the network.
        AppPara.SESSION_CNT++;
        if (AppPara.SESSION_CNT == 1) {
            checkNetworkStatus();
        }

        if(adMaster.equals("1") ) {
            // tcnt is the launch count plus 1, since the first launch stores 2. tcnt > START_AD is
            // first met on the third launch. SESSION_CNT > 1 is false on the first creation, so
            // this path runs only when the activity is created again in the same process.
            if (tcnt > AppPara.START_AD && AppPara.SESSION_CNT > 1 ) {
                initMyAds();
            }
        }

        //オーバーレイパーミッションチェック
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The system overlay screen opens on every creation for as long as overlay drawing is
            // not allowed.
            if (!android.provider.Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, PERMISSIONS_REQ_NUM);
            }
        }
        //パーミッションチェック
        checkPermission();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            // permitAll lifts StrictMode detection for disk and network work on the main thread.
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll()
                            .build();
            StrictMode.setThreadPolicy(policy);
        }
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saves the current music volume so onBackPressed can put it back.
        AppPara.VOL_BACKUP = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        mMediaPlayer = new MediaPlayer();

        tmsg = getString(R.string.tmsg_back);
        btoast = Toast.makeText(this, tmsg, Toast.LENGTH_SHORT);

        // The same database name and version are used again in jobCreate when dbHelper is null.
        dbHelper = new DBHelper(this, "za.db", null, AppPara.DB_VERSION);
        try {
            mn_List = (ListView) findViewById(R.id.mn_listview);

            if (AppPara.SETTING_USEAD ==1) {
                if(adMaster.equals("1") ) {
                    // Runs before main_list.addAll, so the ad row sits at index 0 ahead of the DB
                    // rows.
                    addAdsList(1);
                }
                adViewAds = (AdView) findViewById(R.id.adViewAds);

                if(adMaster.equals("2") ) {
                    // Same launch threshold as the list ads; below it the banner view is hidden
                    // rather than loaded.
                    if (tcnt > AppPara.START_AD) {
                        //広告リクエストを生成
                        adRequest = new AdRequest.Builder().build();
                        //広告リクエストを読み込む
                        adViewAds.loadAd(adRequest);

                    }else{
                        adViewAds.setVisibility(View.GONE);

                    }
                }else{
                    // Any mode other than "2" hides the banner.
                    adViewAds.setVisibility(View.GONE);
                }
            }

            //mainリストを生成する
            main_list_db = dbHelper.select_main();
            // Rows are copied into main_list so the ad row added above stays first.
            main_list.addAll(main_list_db);


            // jobCreate reads AR_MAIN again on its own instead of reusing main_list_db.
            jobCreate();    //予約
            item_list = select_item();
            // The adapter is set only when every DB step above succeeds; a SQLiteException skips
            // it.
            mn_List.setAdapter(new MainAdapter(
                    MainActivity.this,
                    main_list,
                    dbHelper,
                    mMediaPlayer,
                    manager
            ));



        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("DBERROR", "Error");
            // On any SQLite failure in the block, both tables are dropped and rebuilt empty
            // through dbRecreate.
            dbRecreate();
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaPlayer.isPlaying()) Mp3MediaPlayer.stopMusic(mMediaPlayer);

                Intent intentjp = new Intent(MainActivity.this, SettingActivity.class);
                intentjp.putExtra("id", 0);
                intentjp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentjp);

            }
        });

        if(adMaster.equals("2") ) {
            // In mode "2" the action bar plus button takes the fab's place (see below).
            fab.setVisibility(View.GONE);
        }



        //カスタムアクションバーの中身
        View mCustomView = getLayoutInflater().inflate(R.layout.main_actionbar, null);
        // アクションバーを生成
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        ActionBar.LayoutParams layout1;
        layout1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The second call sets the same view again with layout params that align it right and
        // centre it vertically.
        actionBar.setCustomView(mCustomView, layout1);

        //追加ボタン
        ImageButton abplusButton = (ImageButton) findViewById(R.id.ab_plus);

        abplusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaPlayer.isPlaying()) Mp3MediaPlayer.stopMusic(mMediaPlayer);

                Intent intentjp = new Intent(MainActivity.this, SettingActivity.class);
                intentjp.putExtra("id", 0);
                intentjp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentjp);

            }
        });


        //Settingボタン
        ImageButton absetButton = (ImageButton) findViewById(R.id.ab_set);
        absetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaPlayer.isPlaying()) Mp3MediaPlayer.stopMusic(mMediaPlayer);

                // Opens EnvSetting, unlike the other buttons, which open SettingActivity.
                Intent intentjp = new Intent(MainActivity.this, EnvSetting.class);
                startActivity(intentjp);
            }
        });

        //Helpボタン
        ImageButton abhelpButton = (ImageButton) findViewById(R.id.ab_help);
        abhelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help button leaves any playing sound running.
                Intent intentjp = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intentjp);
            }
        });


        //AD設定による追加ボタン表示
        if(adMaster.equals("2") ) {
            // The plus button appears only in mode "2", the same mode that hides the fab.
            abplusButton.setVisibility(View.VISIBLE);
        }else{
            abplusButton.setVisibility(View.GONE);
        }


    }

    /**
     * Sets AppPara.NETWORK_ON to 1 for Wi-Fi or 2 for mobile. Mobile is checked last, so 2 wins
     * when both are connected. The value is never reset here, so a non-zero value left from
     * earlier skips the dialog.
     */
    private void checkNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo net3g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo netWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netWifi != null) {
            if (netWifi.isConnected()) {
                AppPara.NETWORK_ON = 1;	//ネットOK
            }
        }
        if (net3g != null) {
            if (net3g.isConnected()) {
                AppPara.NETWORK_ON = 2;	//ネットOK
            }
        }
        // The dialog is only informative; dismissing it lets the app continue offline.
        if (AppPara.NETWORK_ON == 0) {
            // ダイアログ表示
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
            //タイトル設定
            alertDlg.setTitle(R.string.network_noNetwork);
            //メッセージ設定
            alertDlg.setMessage(R.string.network_noNetworkcmt);
            //アイコンを追加
            alertDlg.setIcon(R.drawable.ic_not_interested_black_24dp);
            //OKボタンを追加
            alertDlg.setNegativeButton("Confirm",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();	//ここで消す
                        }
                    });
            //ダイアログ表示
            alertDlg.show();
        }
    }

    /**
     * Increments and stores both launch counters and keeps the editor in AppPara.spEDIT for
     * close_app. Example: first launch reads the default 1 and stores 2; the next launch reads 2
     * and stores 3.
     */
    private void setSPref() {
        /**
         * アプリ立ち上げ回数のカウント
         */
		AppPara.spSET = getSharedPreferences("spset", Context.MODE_PRIVATE);
		AppPara.spEDIT = AppPara.spSET.edit();

        tcnt = AppPara.spSET.getInt("TCNT", 1);
        ccnt = AppPara.spSET.getInt("CCNT", 1);

        //カウントを１加算
        tcnt = tcnt + 1;
        ccnt = ccnt + 1;

        // Caps each counter at 100000.
        if (tcnt > 100000) {
            tcnt = 100000;
        }
        if (ccnt > 100000) {
            ccnt = 100000;
        }

        AppPara.spEDIT.putInt("TCNT", tcnt);
        AppPara.spEDIT.putInt("CCNT", ccnt);
        // commit writes synchronously, so the new counts are stored before onCreate uses tcnt.
        AppPara.spEDIT.commit();
    }

    //有効な項目のアラームを設定する
    private void jobCreate() {
        // Registers an alarm for every AR_MAIN entry whose off flag is not 1. Entries with off ==
        // 1 get no alarm from this method.
        AlarmMan alm = new AlarmMan(this);

        if (dbHelper == null) dbHelper = new DBHelper(this, "za.db", null, AppPara.DB_VERSION);
        int no = 0;
        int hour = 0;
        int min = 0;



        try {
            List<DBDataMain> alarms = dbHelper.select_main();
            for (int i = 0; i < alarms.size(); i++) {
                if (alarms.get(i).get_off() != 1) {
                    no = alarms.get(i).get_id();
                    // hh and mm are stored as strings. A non-numeric value throws
                    // NumberFormatException, which the SQLiteException handler does not catch.
                    hour = Integer.parseInt(alarms.get(i).get_hh());
                    min = Integer.parseInt(alarms.get(i).get_mm());
                    if (alarms.get(i).get_off() != 1) alm.setAlarm(no, hour, min, 0, AppPara.NEXT_ALARM_DAY);
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("DBERROR", "error");
        }
    }


    //広告用の行を追加
    private void addAdsList(int pc) {
        // Appends a cleared DBDataMain with ads set to 1; the pc argument is not read.
        DBDataMain set_db = new DBDataMain();
        set_db.clear();
        set_db.set_ads(1);
        main_list.add(set_db);
    }






    /**
     * Drops AR_ITEM then AR_MAIN and recreates them through createDB. Both drops share one try, so
     * if the first throws the second is skipped, while createDB still runs.
     */
    private void dbRecreate(){
        SQLiteDatabase write_db = dbHelper.getWritableDatabase();
        try {
            write_db.execSQL("drop table AR_ITEM;");
            write_db.execSQL("drop table AR_MAIN;");
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("DBERROR", "Error");
        }
        dbHelper.createDB(write_db);
    }

    //item_listの取り出し

    private List<DBDataItem> select_item() {
        //要素の入ったListの作成

        int c0 = 0;
        StringBuffer buf_values = null;

        // Column order here fixes the cursor indices 0 to 12 read below.
        buf_values = new StringBuffer()
                .append(" SELECT _ID, _XID, _TYPE, _USE, _CODE, _INFO, _IMG, _URX,  _ARI , _MSG , _EML, _FCT ,  _EXA  FROM AR_ITEM ");

        DBDataItem item = null;
        SQLiteDatabase write_db = dbHelper.getWritableDatabase();
        // try-with-resources closes the cursor even when a read throws.
        try (Cursor cr = write_db.rawQuery(buf_values.toString(), null)) {

            while (cr.moveToNext()) {
                // Resets the column index for each row.
                c0 = 0;
                item = new DBDataItem();
                item.set_id(cr.getInt(c0++));		//0
                item.set_xid(cr.getInt(c0++));		//1
                item.set_type(cr.getString(c0++));	//2
                item.set_use(cr.getString(c0++));	//3
                item.set_code(cr.getString(c0++));		//4
                item.set_info(cr.getString(c0++));		//5
                item.set_img(cr.getString(c0++));		//6
                item.set_urx(cr.getString(c0++));		//7
                item.set_ari(cr.getString(c0++));		//8
                item.set_msg(cr.getString(c0++));	//9
                item.set_eml(cr.getString(c0++));	//10
                item.set_fct(cr.getString(c0++));	//11
                item.set_exa(cr.getString(c0++));	//12
                // Rows are appended to the field, so another call would add the same rows again
                // after the earlier ones.
                item_list.add(item);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("DBERROR", "Error");
        }
        return item_list;
    }

    private void initMyAds() {
        // AdvGetRun == 0 stops a second AdvGet from starting while another is marked running.
        if (AdvGet.AdvGetRun == 0) {
            task = new AdvGet();
            task.start();

            //join()で終了を待つ
            try {
                // join blocks the calling UI thread until the AdvGet thread ends; an interrupt is
                // only logged.
                task.join();
            } catch (InterruptedException e) {
                Log.e("ADV", "e");
            }
        }
    }



    @Override
    protected void onActivityResult( int request, int result, Intent data) {
        super.onActivityResult( request, result, data);
        //ポップアップからの復帰
        if( request == CLOSE_POPUP) {
            if (result == RESULT_OK) {
                close_app();
            }
        }
    }

	@Override
	public void onBackPressed() {

        RelativeLayout vl =  findViewById(R.id.ufraPre);
        Fragment fUser;
        // A visible ufraPre means the overlay panel is open. Its fragment is removed and the panel
        // hidden, and the method carries on, so this press still counts toward the double tap.
        if(vl.getVisibility() ==  View.VISIBLE){
            fUser = manager.findFragmentById(R.id.ufraPre);
            if( fUser != null ) {
                manager.beginTransaction().remove(fUser).commit();
            }
            vl.setVisibility(View.GONE);
        }
        if (mMediaPlayer.isPlaying()) Mp3MediaPlayer.stopMusic(mMediaPlayer);

        // Back presses also raise SESSION_CNT, so list-mode ads can start from here once it is
        // above 1.
        AppPara.SESSION_CNT++;

        if(adMaster.equals("1") ) {
            if (tcnt > AppPara.START_AD && AppPara.SESSION_CNT > 1) {
                initMyAds();
            }
        }

        // Restores the volume saved in onCreate without sound or vibration feedback.
        am.setStreamVolume (AudioManager.STREAM_MUSIC, AppPara.VOL_BACKUP, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        //ポップアップ画面呼び出し
        if(adMaster.equals("3")  ) {
            Intent intent = new Intent( MainActivity.this, PopupActivity.class);
            startActivityForResult( intent, CLOSE_POPUP);
            return;
        }

        // ２度タップ時の終わり方
        if (System.currentTimeMillis() - lastTimeBackPressed < 1500) {
            close_app();
        } else {
            btoast.show();
        }
        // Also updated after close_app, which has already called finish.
        lastTimeBackPressed = System.currentTimeMillis();

	}

    /**
     * M以上のパーミッションチェック
     */
    public void checkPermission() {

        // Below Android M, permissions are granted at install time and no runtime request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        for (String permission : permission_list) {
            // Requests the whole list once for each denied entry; with the single entry here, that
            // is at most one request.
            if (checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                // 未取得のパーミッションを取得
                requestPermissions(permission_list,0);
            }
        }
    }

    /**
     *  Base64 エンコード
     *
     */
    public static String getBase64encode(String in) {
        // Uses the platform default charset, and DEFAULT flags wrap lines and add a trailing
        // newline.
        return Base64.encodeToString(in.getBytes(), Base64.DEFAULT);
    }

    /**
     *  Base64 デコード
     *
     */
    public static String getBase64decode(String in) {
        // Bytes are turned into a String with the platform default charset.
        return new String(Base64.decode(in, Base64.DEFAULT));
    }


    /**
     * クローズアプリ共通
     */
    private void close_app() {
        // Resets CCNT so the next launch's setSPref stores 1.
        AppPara.spEDIT.putInt("CCNT", 0);
        AppPara.spEDIT.commit();
        finish();

    }

    @Override
    protected void onDestroy() {
        // Releases the player shared with MainAdapter; it cannot be used after this.
        mMediaPlayer.release();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request_Codeが 0 の場合はRuntimePermission画面からの返りを処理する
        if (requestCode == 0) {
            for (int i = 0; i < grantResults.length; ++i) {
                // Each denied permission shows a toast and finishes the activity.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    tmsg = getString(R.string.pmsd_mp3);
                    Toast.makeText(getApplicationContext(), tmsg, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }




}
