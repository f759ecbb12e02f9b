/*
 * Edits one alarm record and writes it back through DBHelper. onCreate reads an id from the
 * launching intent; when it is non-zero, get_Alarm_data loads the matching main row and its item
 * rows into the time picker, weekday toggles, checkboxes and text fields. Two search buttons start
 * child activities, and onActivityResult copies the chosen track or video/playlist into the fields
 * and into img_url, img_info, mp3_uri, abi_mp3, mp3_info and sdata, which saveAlarm later reads.
 * The OK button reads the picker and calls saveAlarm, which validates, may check typed ids with
 * utvSearch, replaces the rows for the id (three item rows, then one main row) and returns to
 * MainActivity.
 */
package com.welrotec.android.arami03;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {
    AdView adViewMain;
    /**
     * Request codes for startActivityForResult, matched in the switch in onActivityResult.
     */
    final static int REQ_ADD_MP3 = 1;
    final static int REQ_ADD_UT = 2;
    final static int PERMISSIONS_REQ_NUM = 98;

    private SharedPreferences mPref;
    private SeekBar seekbar_vol;
    private ToggleButton toggle_mon, toggle_tue, toggle_wed, toggle_thu, toggle_fri, toggle_sat, toggle_sun;
    private CheckBox ck_youtube, ck_mp3, ck_char, ck_vib, ck_vol, ck_snz, ck_smt, ck_arami;
    private EditText ar_name, use_mp3, use_youtube, use_youtubeCh, use_char, use_arami;
    private TextView use_youtubeInfo;
    private Button btn_ok, btn_canc, btn_msearch, btn_usearch;
    private TimePicker mTP;


    private AlarmMan alarmMan;
    private NotificationManager mNotification;
    private AlarmManager mAM;
    private DBHelper dbHelper;

    /**
     * Taken from the picker on OK, or from the stored hh/mm strings when an existing alarm is
     * loaded.
     */
    int ar_hour, ar_min;
    private String adMaster;
    private UtvSearch utvSearch = new UtvSearch();
    private ArrayList<Mp3DataList> list;
    private ContentResolver res;
    private int position;
    private SQLiteDatabase db;
    /**
     * modi_id is "0" for a new alarm; saveAlarm replaces it with the new id. mp3_uri and abi_mp3
     * hold the picked track's id and album id, which are stored as the track row's code and urx.
     */
    String modi_id, img_url, img_info, mp3_info, mp3_uri, abi_mp3, msg;
    List main_data = new ArrayList();
    List item_data = new ArrayList();
    List<DBDataMain> list_main;
    List<DBDataItem> list_item;
    /**
     * Id under which saveAlarm writes both the main row and the item rows.
     */
    int cur_max;


    /**
     * sdata is the result list from UtvActivity; cdata is what checkID returned in saveAlarm.
     * saveAlarm clears the id fields only when both are empty.
     */
    ArrayList<UtvDataList> sdata = new ArrayList<>();
    ArrayList<UtvDataList> cdata = new ArrayList<>();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_01);

        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        adMaster = mPref.getString("PrefadList", "1");

        ar_name = (EditText) findViewById(R.id.ar_name);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_canc = (Button) findViewById(R.id.btn_canc);
        btn_msearch = (Button) findViewById(R.id.btn_msearch);
        btn_usearch = (Button) findViewById(R.id.btn_usearch);

        toggle_mon = (ToggleButton) findViewById(R.id.toggle_mon);
        toggle_tue = (ToggleButton) findViewById(R.id.toggle_tue);
        toggle_wed = (ToggleButton) findViewById(R.id.toggle_wed);
        toggle_thu = (ToggleButton) findViewById(R.id.toggle_thu);
        toggle_fri = (ToggleButton) findViewById(R.id.toggle_fri);
        toggle_sat = (ToggleButton) findViewById(R.id.toggle_sat);
        toggle_sun = (ToggleButton) findViewById(R.id.toggle_sun);
        seekbar_vol = (SeekBar) findViewById(R.id.seekBar_vol);

        use_mp3 = (EditText) findViewById(R.id.use_mp3);
        // With no key listener the track field can't be typed into; it is filled only by the
        // picker result or by a loaded record.
        use_mp3.setKeyListener(null);

        use_youtube = (EditText) findViewById(R.id.use_youtube);
        use_youtubeCh = (EditText) findViewById(R.id.use_youtubeCh);
        use_char = (EditText) findViewById(R.id.use_char);
        use_arami = (EditText) findViewById(R.id.use_arami);
        use_youtubeInfo = (TextView) findViewById(R.id.use_youtubeInfo);

        ck_youtube = (CheckBox) findViewById(R.id.ck_youtube);
        ck_mp3 = (CheckBox) findViewById(R.id.ck_mp3);
        ck_char = (CheckBox) findViewById(R.id.ck_char);
        ck_vib = (CheckBox) findViewById(R.id.ck_vib);
        ck_vol = (CheckBox) findViewById(R.id.ck_vol);
        ck_snz = (CheckBox) findViewById(R.id.ck_snz);
        ck_smt = (CheckBox) findViewById(R.id.ck_smt);
        ck_arami = (CheckBox) findViewById(R.id.ck_arami);

        mTP = (TimePicker) findViewById(R.id.ar_time);


        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // On displays narrower than 500 pixels, the four buttons get 11sp text so their labels
        // fit.
        if (metrics.widthPixels < 500) {
            btn_ok.setTextSize(11);
            btn_canc.setTextSize(11);
            btn_msearch.setTextSize(11);
            btn_usearch.setTextSize(11);
        }

        AppPara.SESSION_CNT++;
        if (AppPara.GCONTEXT != null) {
            alarmMan = new AlarmMan(AppPara.GCONTEXT);
        } else {
            alarmMan = new AlarmMan(getApplicationContext());
        }

        // Opens the writable handle that saveAlarm passes to addItem and addMain; it must exist
        // before get_Alarm_data runs below.
        if (dbHelper == null) dbHelper = new DBHelper(getApplicationContext(), "za.db", null, AppPara.DB_VERSION);
        db = dbHelper.getWritableDatabase();

        mTP = (TimePicker) findViewById(R.id.ar_time);

        // Runs after every view is found, because set_Alarm_data writes straight into them.
        cur_max = 0;
        get_Alarm_data();


        // Checking does nothing; unchecking empties both id fields. saveAlarm then sees no id and
        // keeps the box off.
        ck_youtube.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ck_youtube.isChecked()) {
                } else {
                    use_youtube.setText("");
                    use_youtubeCh.setText("");
                }
            }
        });
        // Unchecking sets the bar to 0, and that 0 is what saveAlarm stores as the volume.
        ck_vol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ck_vol.isChecked()) {
                } else {
                    seekbar_vol.setProgress(0);
                }
            }
        });
        // Unchecking empties the track path, so saveAlarm stores an empty info and leaves the box
        // unchecked.
        ck_mp3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ck_mp3.isChecked()) {
                } else {
                    use_mp3.setText("");
                }
            }
        });

        /* Mp3 listActivity로 이동 */
        btn_msearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),
                        R.string.searchMP3,
                        Toast.LENGTH_SHORT).show();
                Intent mp3Intent = new Intent(SettingActivity.this, Mp3ListActivity.class);
                // The picked track comes back in onActivityResult under REQ_ADD_MP3.
                startActivityForResult(mp3Intent, REQ_ADD_MP3);
            }
        });
        /* UtvActivity로 이동 */
        btn_usearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),
                        R.string.searchYTB,
                        Toast.LENGTH_SHORT).show();
                Intent utvIntent = new Intent(SettingActivity.this, UtvActivity.class);
                // The picked video or playlist comes back under REQ_ADD_UT.
                startActivityForResult(utvIntent, REQ_ADD_UT);
            }
        });
        btn_canc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),
                        R.string.msgCancSave,
                        Toast.LENGTH_SHORT).show();
                // Leaves without calling saveAlarm, so nothing on screen is written.
                deleteAlarm();
                finish(); //해당 액티비티를 종료시킨다
            }
        });

        //============= 저장하기
        btn_ok.setOnClickListener(new View.OnClickListener() {
                                      public void onClick(View v) {

                                          // getHour/getMinute exist from API 23; older devices use
                                          // the getCurrent variants.
                                          if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                              ar_hour = mTP.getHour();
                                              ar_min = mTP.getMinute();
                                          } else {
                                              ar_hour = mTP.getCurrentHour();
                                              ar_min = mTP.getCurrentMinute();
                                          }

                                          // For 7:05 the message is the alarm string + "7" + the
                                          // hour string + "5" + the minute string; minutes are not
                                          // zero-padded.
                                          msg = getString(R.string.alarm) + ar_hour + getString(R.string.hour) + ar_min + getString(R.string.min);

                                          // saveAlarm can return early without writing (no sound
                                          // source, failed lookup), yet this toast and the return
                                          // to MainActivity still happen.
                                          saveAlarm();
                                          Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                                          Intent setIntent = new Intent(SettingActivity.this, MainActivity.class);
                                          // CLEAR_TOP removes the activities above an existing
                                          // MainActivity in the task, this one included.
                                          setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                          startActivity(setIntent);
                                      }
                                  }

        );
    }

    /**
     * Reads the "id" extra. When it is 0 the screen starts blank; when the main query finds no
     * row, list_item stays null and set_Alarm_data returns without touching the views.
     */
    private void get_Alarm_data() {
        Intent intent = getIntent();
        int modiID = 0;
        if (intent != null) {
            modiID = intent.getExtras().getInt("id");
        }
        modi_id = String.valueOf(modiID);
        if (modiID == 0) return;

        list_main = null;
        list_item = null;
        list_main = dbHelper.select_main_id(modiID);
        if (list_main.size() > 0) {
            list_item = dbHelper.select_item_id(modiID);
        }
        set_Alarm_data(modiID);

    }

    /**
     * Fills the form from the first main row, then from up to three item rows.
     */
    private void set_Alarm_data(int modiID) {

        if (list_main == null || list_main.size() == 0) return;
        ar_name.setText(list_main.get(0).get_name());
        img_url = list_main.get(0).get_url();
        img_info = list_main.get(0).get_info();
        // img_info and mp3_info both start from the main row's info; a later pick overwrites
        // whichever one applies.
        mp3_info = list_main.get(0).get_info();
        // hh and mm are stored as decimal strings by saveAlarm through Integer.toString, so they
        // parse back here.
        ar_hour = Integer.parseInt(list_main.get(0).get_hh());
        ar_min = Integer.parseInt(list_main.get(0).get_mm());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTP.setHour(ar_hour);
            mTP.setMinute(ar_min);
        } else {
            mTP.setCurrentHour(ar_hour);
            mTP.setCurrentMinute(ar_min);
        }
        if (list_main.get(0).get_snz() == 1) {
            ck_snz.setChecked(true);
        } else {
            ck_snz.setChecked(false);
        }
        if (list_main.get(0).get_vib() == 1) {
            ck_vib.setChecked(true);
        } else {
            ck_vib.setChecked(false);
        }
        if (list_main.get(0).get_smt() == 1) {
            ck_smt.setChecked(true);
        } else {
            ck_smt.setChecked(false);
        }
        seekbar_vol.setProgress(list_main.get(0).get_vol());
        // Seven characters, Sunday first; position i holds digit i+1 when that day is on and '0'
        // otherwise. Sunday and Tuesday give "1030000".
        String weekCheck = list_main.get(0).get_week();

        if (weekCheck.charAt(0) == (Character.forDigit(1, 10))) {
            toggle_sun.setChecked(true);
        } else {
            toggle_sun.setChecked(false);
        }
        if (weekCheck.charAt(1) == (Character.forDigit(2, 10))) {
            toggle_mon.setChecked(true);
        } else {
            toggle_mon.setChecked(false);
        }
        if (weekCheck.charAt(2) == (Character.forDigit(3, 10))) {
            toggle_tue.setChecked(true);
        } else {
            toggle_tue.setChecked(false);
        }
        if (weekCheck.charAt(3) == (Character.forDigit(4, 10))) {
            toggle_wed.setChecked(true);
        } else {
            toggle_wed.setChecked(false);
        }
        if (weekCheck.charAt(4) == (Character.forDigit(5, 10))) {
            toggle_thu.setChecked(true);
        } else {
            toggle_thu.setChecked(false);
        }
        if (weekCheck.charAt(5) == (Character.forDigit(6, 10))) {
            toggle_fri.setChecked(true);
        } else {
            toggle_fri.setChecked(false);
        }
        if (weekCheck.charAt(6) == (Character.forDigit(7, 10))) {
            toggle_sat.setChecked(true);
        } else {
            toggle_sat.setChecked(false);
        }


        // The code reads indexes 0, 1 and 2 as the video, track and message rows that saveAlarm
        // writes with xid 1, 2 and 3.
        if (list_item == null || list_item.size() == 0) return;
        int itemcnt = list_item.size();
        if (itemcnt > 0) {
            // "X" marks an item in use and " " one that is not, the same marks saveAlarm writes.
            if (list_item.get(0).get_use().equals("X")) {
                ck_youtube.setChecked(true);
                use_youtubeInfo.setText(img_info);
            } else {
                ck_youtube.setChecked(false);
                use_youtubeInfo.setText("");
            }
            // Type "Y" fills the video id field and "P" fills the playlist field, matching the
            // type saveAlarm sets.
            if (list_item.get(0).get_type().equals("Y")) {
                use_youtube.setText(list_item.get(0).get_info());    //유튜브
            }
            if (list_item.get(0).get_type().equals("P")) {
                use_youtubeCh.setText(list_item.get(0).get_info());    //유튜브
            }
        }
        if (itemcnt > 1) {
            if (list_item.get(1).get_use().equals("X")) {
                ck_mp3.setChecked(true);
            } else {
                ck_mp3.setChecked(false);
            }
            use_mp3.setText(list_item.get(1).get_info());    //MP3
            // Restoring the track id and album id lets a resave without a new pick write them back
            // unchanged.
            mp3_uri = list_item.get(1).get_code();
            abi_mp3 = list_item.get(1).get_urx();
        }
        if (itemcnt > 2) {
            if (list_item.get(2).get_use().equals("X")) {
                ck_char.setChecked(true);
            } else {
                ck_char.setChecked(false);
            }
            use_char.setText(list_item.get(2).get_info());    //음성메세지
        }
    }

    private void deleteAlarm() {
    }

    /**
     * Checks the overlay permission and validates the sources, then resolves typed ids and picks
     * the record id. It rebuilds the name, the week string and the flags, and writes item rows 1
     * to 3 followed by the main row, all under cur_max.
     */
    private void saveAlarm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission, opens the system page for this package; saving goes on
            // without waiting, and the result is ignored.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, PERMISSIONS_REQ_NUM);
            }
        }
        // Refuses to save when there is no video id, playlist id or track path and vibration is
        // off. The message checkbox does not count as a source.
        if ((use_youtube.getText().length() <= 0) && (use_youtubeCh.getText().length() <= 0) && (use_mp3.getText().length() <= 0) && ck_vib.isChecked() == false) {
            Toast.makeText(getApplicationContext(),
                    R.string.msgNoAlarm,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Only ids longer than one character are looked up; the first match decides the title, the
        // image and playlist versus video.
        if (use_youtube.getText().toString().length() > 1 || use_youtubeCh.getText().toString().length() > 1) {
            try {
                cdata.clear();
                cdata = utvSearch.checkID(use_youtube.getText().toString(), use_youtubeCh.getText().toString());
            } catch (Exception e) {
                // The lookup failed (no network or no answer): nothing is saved and the typed ids
                // stay, so the save can be tried again.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.network_noNetwork, Toast.LENGTH_LONG).show();
                return;
            }
            // Nothing matched: the id fields are emptied only if no search result list was ever
            // received, so ids picked from a search are kept.
            if (cdata.size() == 0) {
                if (sdata.size() == 0) {
                    use_youtube.setText("");
                    use_youtubeCh.setText("");
                    Toast.makeText(getApplicationContext(), R.string.msgNoYTB, Toast.LENGTH_LONG).show();
                }
            } else {
                img_info = cdata.get(0).getTitle();
                // A playlist match moves its id to the playlist field and empties the video field.
                // The title becomes e.g. "[PlayList] ChannelName VideoTitle".
                if ((cdata.get(0).getPlaylistId()).length() > 0) {
                    use_youtubeCh.setText(cdata.get(0).getPlaylistId());    //유튜브[채널]
                    use_youtube.setText("");
                    img_info = "[PlayList] " + cdata.get(0).getchannelTitle() + " " + img_info;
                    cdata.get(0).setVideoId("");
                }
                img_url = cdata.get(0).getUrl();
                // The video box is turned on here only when no track path is set; it is forced
                // again from the field contents further down.
                if (use_mp3.getText().toString().length() < 1) {
                    ck_youtube.setChecked(true);
                }
            }
        } else {
            // Without a video id, a track path longer than one character turns the track box on.
            if (use_mp3.getText().toString().length() > 1) {
                ck_mp3.setChecked(true);
            }
        }
        // A new alarm takes max(_ID)+1 (table max 4 gives id 5). An existing one keeps its id, and
        // its rows are deleted first so the inserts below replace them.
        if ((modi_id == null) || modi_id.equals("0")) {
            cur_max = (get_max_id()) + 1;
            modi_id = String.valueOf(cur_max);
        } else {
            cur_max = Integer.parseInt(modi_id);
            dbHelper.delData(cur_max); //기존데이터 삭제
        }

        // An id of 0 would read as a new alarm in get_Alarm_data, so it is raised to 1.
        if (cur_max == 0) {
            cur_max = cur_max + 1;
        }
        String temArmName = ar_name.getText().toString();
        DBDataMain dbMain = new DBDataMain();
        DBDataItem dbItem = new DBDataItem();
        // An empty name defaults to the same text as the toast message, e.g.
        // alarm+"7"+hour+"5"+min.
        if (TextUtils.isEmpty(temArmName)) {
            temArmName = getString(R.string.alarm) + ar_hour + getString(R.string.hour) + ar_min + getString(R.string.min);
            ar_name.setText(temArmName);
        }
        // A name whose first four characters match the alarm string is regenerated from the
        // current time, so a default name follows time changes; custom names are kept.
        if (temArmName.length() > 3) {
            if (temArmName.substring(0, 4).equals(getString(R.string.alarm).substring(0, 4))) {
                temArmName = getString(R.string.alarm) + ar_hour + getString(R.string.hour) + ar_min + getString(R.string.min);
                ar_name.setText(temArmName);
            }
        }
        // Encodes the toggles in the format set_Alarm_data decodes; Monday to Friday gives
        // "0234560".
        String wk;
        if (toggle_sun.isChecked()) wk = 1 + "";
        else wk = "0";
        if (toggle_mon.isChecked()) wk = wk + 2 + "";
        else wk = wk + "0";
        if (toggle_tue.isChecked()) wk = wk + 3 + "";
        else wk = wk + "0";
        if (toggle_wed.isChecked()) wk = wk + 4 + "";
        else wk = wk + "0";
        if (toggle_thu.isChecked()) wk = wk + 5 + "";
        else wk = wk + "0";
        if (toggle_fri.isChecked()) wk = wk + 6 + "";
        else wk = wk + "0";
        if (toggle_sat.isChecked()) wk = wk + 7 + "";
        else wk = wk + "0";


        dbMain.set_id(cur_max);
        dbMain.set_name(temArmName);
        dbMain.set_hh(Integer.toString(ar_hour));
        dbMain.set_mm(Integer.toString(ar_min));
        dbMain.set_week(wk);

        if (ck_snz.isChecked()) dbMain.set_snz(1);
        else dbMain.set_snz(0);

        if (ck_vib.isChecked()) dbMain.set_vib(1);
        else dbMain.set_vib(0);

        if (ck_smt.isChecked()) dbMain.set_smt(1);
        else dbMain.set_smt(0);

        dbMain.set_vol(seekbar_vol.getProgress());

        // The video box is forced from whether either id field has text, overriding the user; with
        // no id, a non-empty track path forces the track box on.
        if ((use_youtube.getText().length() > 0) || (use_youtubeCh.getText().length() > 0)) {
            ck_youtube.setChecked(true);
        } else {
            ck_youtube.setChecked(false);
            if (use_mp3.getText().length() > 0) {
                ck_mp3.setChecked(true);
            }
        }


        /*** [아이템]  유튜브 ***/
        dbItem.clear();
        // Item 1 is the video/playlist row. A video id wins over a playlist id, and the other
        // field is emptied so only one kind is kept.
        dbItem.set_id(cur_max);
        dbItem.set_xid(1);
        dbItem.set_urx(img_url);
        if (ck_youtube.isChecked()) {
            dbItem.set_use("X");
            if (use_youtube.length() > 0) {
                dbMain.set_type("Y");
                dbItem.set_type("Y");
                use_youtubeCh.setText("");
                dbItem.set_info(use_youtube.getText().toString());
                dbItem.set_code(use_youtube.getText().toString());
            } else if (use_youtubeCh.length() > 0) {
                dbMain.set_type("P");
                dbItem.set_type("P");
                use_youtube.setText("");
                dbItem.set_info(use_youtubeCh.getText().toString());
                dbItem.set_code(use_youtubeCh.getText().toString());
            }
            // When video is used, the main row carries its image URL and title.
            dbMain.set_url(img_url);
            dbMain.set_info(img_info);
        } else {
            dbItem.set_use(" ");
            use_youtube.setText("");
            use_youtubeCh.setText("");
        }
        // dbItem is reused for all three rows, so clear() comes before each refill.
        dbHelper.addItem(dbItem,db);

        /*** [아이템]  Mp3 ***/
        String setMp3 = use_mp3.getText().toString();
        // Item 2 is the track row. Its code and urx are written even when unused; the main row
        // takes the track's album id, info and type "M" only when video is off.
        dbItem.clear();
        dbItem.set_id(cur_max);
        dbItem.set_xid(2);
        dbItem.set_type("M");
        dbItem.set_code(mp3_uri);
        dbItem.set_urx(abi_mp3);
        dbItem.set_info(setMp3);
        if (ck_mp3.isChecked()) {
            dbItem.set_use("X");
            if (ck_youtube.isChecked() == false) {
                dbMain.set_url(abi_mp3);
                dbMain.set_info(mp3_info);
                dbMain.set_type("M");
            }
        } else {
            dbItem.set_use(" ");
            use_mp3.setText("");
        }
        dbHelper.addItem(dbItem,db);

        /*** [아이템]  음성메세지 ***/
        String setChar = use_char.getText().toString();
        // Item 3 holds the message text in both code and info; the checkbox only sets its use
        // mark.
        dbItem.clear();
        dbItem.set_id(cur_max);
        dbItem.set_xid(3);
        dbItem.set_type("C");
        dbItem.set_code(setChar);
        dbItem.set_urx("");
        dbItem.set_info(setChar);
        if (ck_char.isChecked()) {
            dbItem.set_use("X");
        } else {
            dbItem.set_use(" ");
        }
        dbHelper.addItem(dbItem,db);

        // With neither video nor track in use, vibration makes the main type "V"; with none of
        // these, this code sets no type.
        if (ck_youtube.isChecked() == false && ck_mp3.isChecked() == false) {
            if (ck_vib.isChecked()) {
                dbMain.set_type("V");
            }
        }



        // The main row is written last, after its three item rows.
        dbHelper.addMain(dbMain, db);


    }

    /**
     * Returns the highest _ID in AR_MAIN, or 0 when the query gives no row; try-with-resources
     * closes the cursor.
     */
    private int get_max_id() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(" SELECT max(_ID) FROM AR_MAIN ");
        SQLiteDatabase db1 = dbHelper.getWritableDatabase();
        try (Cursor rs = db1.rawQuery(strBuf.toString(), null)) {
            if (rs != null && rs.moveToFirst()) {
                return rs.getInt(0);
            } else {
                return 0;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the helper that owns db, the handle opened in onCreate.
        dbHelper.close();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQ_ADD_MP3:
                // The field is looked up again before the picked path is written into it.
                use_mp3 = (EditText) findViewById(R.id.use_mp3);
                if (resultCode == RESULT_OK) {
                    // position indexes the list sent back by the picker; 0 if the extra is
                    // missing.
                    position = data.getIntExtra("position", 0);
                    list = (ArrayList<Mp3DataList>) data.getSerializableExtra("playlist");
                    res = getContentResolver();
                    // Shows the path and keeps the id, album id and "title artist" for saveAlarm's
                    // track row and main row.
                    use_mp3.setText(list.get(position).getMpath());
                    mp3_uri = list.get(position).getId();
                    abi_mp3 = list.get(position).getAlbumId();
                    mp3_info = list.get(position).getTitle() + " " + list.get(position).getArtist();
                }

                break;
            case REQ_ADD_UT:
                if (resultCode == RESULT_OK) {
                    position = data.getIntExtra("position", 0);
                    // The list is kept in sdata, whose size saveAlarm checks when a typed id finds
                    // nothing.
                    sdata = (ArrayList<UtvDataList>) data.getSerializableExtra("items");
                    res = getContentResolver();
                    img_url = sdata.get(position).getUrl();

                    img_info = sdata.get(position).getTitle();
                    // A playlist id takes precedence over a video id. If both are empty neither
                    // field changes, but img_url and img_info are still replaced.
                    if ((sdata.get(position).getPlaylistId()).length() > 0) {
                        use_youtubeCh.setText(sdata.get(position).getPlaylistId());    //유튜브 ch ID
                        use_youtube.setText("");
                        img_info = "[PlayList] " + sdata.get(position).getchannelTitle() + " " + img_info;
                        sdata.get(position).setVideoId("");
                    } else if ((sdata.get(position).getVideoId()).length() > 0) {
                        use_youtube.setText(sdata.get(position).getVideoId());    //유튜브 비디오 ID
                        use_youtubeCh.setText("");
                    }
                    use_youtubeInfo.setText(img_info);
                }
                break;
            // The overlay permission result needs no handling here.
            case PERMISSIONS_REQ_NUM:
                break;
        }
    }

    /**
     * Back returns to MainActivity through CLEAR_TOP without saving and without calling the
     * default back behaviour.
     */
    public void onBackPressed() {
        Intent setIntent = new Intent(SettingActivity.this, MainActivity.class);
        setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(setIntent);
    }


}
