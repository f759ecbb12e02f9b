/*
 * Builds the rows of an alarm list from a List of DBDataMain, inflating either an alarm row or,
 * when an entry's get_ads() returns 1, the activity_ads_null layout. For alarm rows, get_view_main
 * fills in the time, name, weekday highlights and description. It picks a background from a
 * downloaded thumbnail held in an LruCache, from media-store album art, or from a default
 * drawable, and it wires the on/off switch, the row click, the play button and the delete button.
 * The switch and delete actions write through DBHelper and AlarmMan and then change the shared
 * list. Thumbnail downloads run on background threads and call notifyDataSetChanged so rows are
 * bound again once an image is cached.
 */
package com.welrotec.android.arami03;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class MainAdapter extends BaseAdapter {

    //Constants
    private static final int ITEM_VIEW_TYPE_MAX = 2;
    /**
     * Shared by every getAlbumImage call; each call sets inJustDecodeBounds and inSampleSize
     * itself before decoding, so no value carries over between images.
     */
    private static final BitmapFactory.Options options = new BitmapFactory.Options();

    //Shared
    static UtvImageThread DM = new UtvImageThread();

    //Variables Main
    LayoutInflater inflater;
    /**
     * Used for dialogs, starting activities, finding the preview container and posting work back
     * to the UI thread.
     */
    Activity activity;
    FragmentManager manager;
    /**
     * Backing data for every row; the delete button removes entries from it and the switch changes
     * their off flag, so list positions shift after a delete.
     */
    List<DBDataMain> list;
    /**
     * Filled on each play-button press with the items of the pressed alarm.
     */
    List<DBDataItem> item_list;
    DBHelper dbHelper;
    /**
     * Shared player that the row click stops and the play button uses for music-type alarms.
     */
    MediaPlayer mMediaPlayer;

    //Private SharePreference
    private String prefQ; // (1,2,3) Quality
    private String prefS; // (1,2) Screen

    // Main Items
    TextView mn_time;
    /**
     * These row view fields hold the views of the row bound most recently and are reassigned on
     * every get_view_main call, so they are only meaningful during that call.
     */
    TextView mn_name;
    TextView mn_desc;
    Switch mn_onoff;
    TextView mn_week;
    LinearLayout layout;
    LinearLayout layout_height;
    AudioManager am;
    /**
     * Maximum music-stream level, read once; the play button scales each alarm's 0–100 volume
     * against it.
     */
    int maxVol;
    private AlarmMan alarmMan;              // 현재 상태를 알람메니저에 보내주기
    /**
     * Result slot written by the download thread in getBitmapFromURL and read after join(); it is
     * shared by all downloads.
     */
    Bitmap myBitmap;                        // downloaded thumbnail picture

    // Main : Img
    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView img4;
    ImageView[] indexImgs;
    String[] bg = {"bg_01", "bg_02", "bg_03", "side_nav_bar"};

    // Main : Picture (Memory)
    HashMap<String, String> zMap;
    /**
     * Thumbnail cache keyed by the final image URL. sizeOf is not overridden, so MAX_IMAGE_CACHE
     * limits the number of bitmaps, not bytes.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    private TreeSet mSeparatorsSet = new TreeSet<>();

    // Ads
    float xAtDown;
    float xAtUp;
    float xAtDelta;
    ViewFlipper adFlip;
    boolean touchFlag = false;

    //Private Main
    private SharedPreferences mPref;
    /**
     * Both flags are read once here, so a later change in settings only takes effect when a new
     * adapter is built.
     */
    private Boolean PrefSetWIFI;
    private Boolean PrefMainFullScreen;

    public MainAdapter(MainActivity activity, List<DBDataMain> list, DBHelper dbHelper, MediaPlayer play, FragmentManager fm) {
        super();
        //Default
        this.list = list;
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dbHelper = dbHelper;
        this.mMediaPlayer = play;
        this.manager = fm;
        this.am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.mPref = PreferenceManager.getDefaultSharedPreferences(activity);
        PrefMainFullScreen = mPref.getBoolean("PrefMainFullScreen", false);
        PrefSetWIFI = mPref.getBoolean("PrefSetWIFI", false);
        // AlarmMan gets AppPara.GCONTEXT when it is set, and otherwise the application context
        // rather than the activity.
        if (AppPara.GCONTEXT != null) {
            alarmMan = new AlarmMan(AppPara.GCONTEXT);
        } else {
            alarmMan = new AlarmMan(activity.getApplicationContext());
        }

        mMemoryCache = new LruCache<>(AppPara.MAX_IMAGE_CACHE);

        //Settings : Load Quality and Screen
        mPref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Quality "1", "2" or "3" picks which thumbnail file name get_view_main requests; screen
        // value "2" fixes the row height at 100dp.
        prefQ = mPref.getString("PrefScrQ", "1"); // (1,2,3) Quality
        prefS = mPref.getString("PrefScrS", "2");// (1,2) Screen
    }

    //Picture (Memory)
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Adds only when the key is absent and the bitmap is non-null, because LruCache.put
        // rejects null values and a failed download returns null.
        if (getBitmapFromMemCache(key) == null) {
            if (bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires a value from 0 to getViewTypeCount()-1, so get_ads() must return 0 or
        // 1 here; 1 selects the activity_ads_null layout.
        return list.get(position).get_ads();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across deletes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_MAX;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;

        // A fresh alarm row stores its child views as tags keyed by their own ids, so a recycled
        // row can fetch them in get_view_main without searching the tree again.
        if (convertView == null) {
            if (type != 1) {
                view = inflater.inflate(R.layout.main_item, parent, false);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                view.setTag(R.id.mn_back, view.findViewById(R.id.mn_back));
                view.setTag(R.id.mn_height, view.findViewById(R.id.mn_height));
                view.setTag(R.id.mn_onoff, view.findViewById(R.id.mn_onoff));
                view.setTag(R.id.mn_time, view.findViewById(R.id.mn_time));
                view.setTag(R.id.mn_typeinfo, view.findViewById(R.id.mn_typeinfo));
                view.setTag(R.id.mn_name, view.findViewById(R.id.mn_name));
                view.setTag(R.id.mn_week, view.findViewById(R.id.mn_week));
                view.setTag(R.id.mn_desc, view.findViewById(R.id.mn_desc));
                view.setTag(R.id.mn_del, view.findViewById(R.id.mn_del));
                view.setTag(R.id.mn_mod, view.findViewById(R.id.mn_mod));

                //Picture
                view.setTag(R.id.mn_img_1, view.findViewById(R.id.mn_img_1));
                view.setTag(R.id.mn_img_2, view.findViewById(R.id.mn_img_2));
                view.setTag(R.id.mn_img_3, view.findViewById(R.id.mn_img_3));
                view.setTag(R.id.mn_img_4, view.findViewById(R.id.mn_img_4));

                get_view_main(position, view, parent);
            } else {
                view = inflater.inflate(R.layout.activity_ads_null, parent, false);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                get_view_today(view);
                get_view_ads(view);
            }
        } else {
            // A recycled view always matches this position's type, because ListView only hands
            // back views of the same getItemViewType.
            if (type != 1) {
                view = convertView;
                get_view_main(position, view, parent);
            } else {
                view = convertView;
                get_view_today(view);
                get_view_ads(view);
            }
        }
        return view;
    }

    private void get_view_today(View view) {
        Resources gres = activity.getApplicationContext().getResources();
        // The value is the display width in pixels; narrow screens below 500 px get a smaller
        // clock text.
        float scrDPI = gres.getDisplayMetrics().widthPixels;
        if (scrDPI < 500) {
            ((TextView) view.findViewById(R.id.textClockAD)).setTextSize(45);
        }
    }

    //Main
    private void get_view_main(final int position, View view, ViewGroup parent) {
        //Initial
        if (view != null) {
            mn_time = (TextView) view.getTag(R.id.mn_time);
            mn_name = (TextView) view.getTag(R.id.mn_name);
            mn_desc = (TextView) view.getTag(R.id.mn_desc);
            mn_onoff = (Switch) view.getTag(R.id.mn_onoff);
            mn_week = (TextView) view.getTag(R.id.mn_week);
            layout = (LinearLayout) view.getTag(R.id.mn_back);
            layout_height = (LinearLayout) view.getTag(R.id.mn_height);

            //Picture
            img1 = (ImageView) view.getTag(R.id.mn_img_1);
            img2 = (ImageView) view.getTag(R.id.mn_img_2);
            img3 = (ImageView) view.getTag(R.id.mn_img_3);
            img4 = (ImageView) view.getTag(R.id.mn_img_4);
        }

        //Settings : Screen height
        switch (prefS) {
            case "2":
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) layout_height.getLayoutParams();
                p.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, view.getResources().getDisplayMetrics());
                break;
        }

        String mWeek = list.get(position).get_week(); //mWeek.charAt(0) : Sunday, mWeek.charAt(6) : Saturday
        // Hour and minute are rejoined and reformatted through HH:mm, so "7" and "5" become
        // "07:05".
        String mTime = list.get(position).get_hh() + ":" + list.get(position).get_mm();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date d = null;
        try {
            d = sdf.parse(mTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dt = sdf.format(d);
        String mDesc = list.get(position).get_info();

        mn_desc.setText(mDesc);
        mn_desc.setSelected(true);
        //Off(1) : Switch Unchecked, Off(0) : Switch Checked
        mn_onoff.setOnCheckedChangeListener(null);
        // The stored flag is inverted for the switch: off == 1 shows unchecked, and any other
        // value shows checked.
        if (list.get(position).get_off() == 1) {
            mn_onoff.setChecked(false);
        } else {
            mn_onoff.setChecked(true);
        }

        mn_onoff.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            //Switch Checked --> set Off(0)
                            dbHelper.setStatus(list.get(position).get_id(), 0);
                            list.get(position).set_off(0);
                            int mId = list.get(position).get_id();
                            int mHour = Integer.parseInt(list.get(position).get_hh());
                            int mMinute = Integer.parseInt(list.get(position).get_mm());
                            alarmMan.setAlarm(mId, mHour, mMinute, 0, AppPara.NEXT_ALARM_DAY);
                        } else {
                            //Switch uncheck --> set Off(1)
                            dbHelper.setStatus(list.get(position).get_id(), 1);
                            list.get(position).set_off(1);
                            int mId = list.get(position).get_id();
                            alarmMan.resetAlarm(mId);
                            int mId_Snooze = mId + AppPara.SNZ_IDCOUNT;
                            alarmMan.resetAlarm(mId_Snooze);
                        }
                    }
                });

        /***** DPI *****/
        Resources gres = activity.getApplicationContext().getResources();
        float scrDPI = gres.getDisplayMetrics().widthPixels;
        if (scrDPI < 500) {
            //Time
            mn_time.setScaleY(1.2F);
            mn_time.setTextSize(50);
            //Alarm name
            mn_name.setScaleX(0.7F);
            mn_name.setScaleY(0.7F);
            //Week
            mn_week.setScaleX(0.7F);
        }

        /***** Alarm Description *****/
        //Time
        mn_time.setText(dt);
        //Alarm name
        mn_name.setText(list.get(position).get_name());
        //Week
        mn_week.setText(R.string.c_week);
        SpannableStringBuilder builder = new SpannableStringBuilder(mn_week.getText());
        // A day counts as active only when its character equals its 1-based position digit, so
        // "1000007" leaves Sunday and Saturday normal and greys the other five two-character spans
        // of the c_week text.
        if (mWeek.charAt(0) != Character.forDigit(1, 10)) {
            builder.setSpan(new ForegroundColorSpan(Color.rgb(128, 128, 128)), 12, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }   // 일요일 : 12~13자리
        if (mWeek.charAt(1) != Character.forDigit(2, 10)) {
            builder.setSpan(new ForegroundColorSpan(Color.rgb(128, 128, 128)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }    // 월요일 : 0~1자리
        if (mWeek.charAt(2) != Character.forDigit(3, 10)) {
            builder.setSpan(new ForegroundColorSpan(Color.rgb(128, 128, 128)), 2, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }    // 화요일 : 2~3자리
        if (mWeek.charAt(3) != Character.forDigit(4, 10)) {
            builder.setSpan(new ForegroundColorSpan(Color.rgb(128, 128, 128)), 4, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }    // 수요일 : 4~5자리
        if (mWeek.charAt(4) != Character.forDigit(5, 10)) {
            builder.setSpan(new ForegroundColorSpan(Color.rgb(128, 128, 128)), 6, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }    // 목요일 : 6~7자리
        if (mWeek.charAt(5) != Character.forDigit(6, 10)) {
            builder.setSpan(new ForegroundColorSpan(Color.rgb(128, 128, 128)), 8, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }    // 금요일 : 8~9자리
        if (mWeek.charAt(6) != Character.forDigit(7, 10)) {
            builder.setSpan(new ForegroundColorSpan(Color.rgb(128, 128, 128)), 10, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }  // 토요일 : 10~11자리
        mn_week.setText(builder);

        //Type details
        String mType = list.get(position).get_type();
        // For Y and P types the url is an image address, and for M it must hold a numeric album
        // id.
        String url = list.get(position).get_url();

        //Settings : Load Quality
        if (url != null) {
            // Only the first "/default.jpg" is swapped: "1" and any unknown value request
            // mqdefault, "2" hqdefault, "3" keeps it. The swapped url is also the cache key, so
            // each quality is cached separately.
            if ("Y".equals(mType) || "P".equals(mType)) {
                switch (this.prefQ) {
                    case "1":
                        url = url.replaceFirst("/default.jpg", "/mqdefault.jpg");
                        break;
                    case "2":
                        url = url.replaceFirst("/default.jpg", "/hqdefault.jpg");
                        break;
                    case "3":
                        break;
                    default:
                        url = url.replaceFirst("/default.jpg", "/mqdefault.jpg");
                }
            }
        }

        //Set Background
        if (mType == null) {
            layout.setBackgroundResource(R.drawable.side_nav_bar);
        } else {
            switch (mType) {
                case "Y":
                case "P": {
                    // One of the three type icons is tinted to mark the row's type and the other
                    // two are cleared, since a recycled row may still carry another type's tint.
                    img1.setColorFilter(Color.parseColor("#ee4ffe23"));
                    img2.clearColorFilter();
                    img3.clearColorFilter();
                    Bitmap myBitmap = getBitmapFromMemCache(url);

                    if (myBitmap == null) {
                        // The download runs off the main thread, one at a time. Once it is cached,
                        // the rows are bound again and show it.
                        final String key = url;
                        new Thread() {
                            @Override
                            public void run() {
                                // Locking on the adapter lets only one download run at a time; the
                                // cache check inside the lock stops rows sharing a url from
                                // fetching it twice.
                                synchronized (MainAdapter.this) {
                                    if (getBitmapFromMemCache(key) != null) return;
                                    addBitmapToMemoryCache(key, getBitmapFromURL(key));
                                    // Rows are rebound only after a successful download; a failed
                                    // one leaves the default background and is retried the next
                                    // time the row is bound.
                                    if (getBitmapFromMemCache(key) == null) return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }.start();
                    }
                    // On a cache miss the row shows side_nav_bar until the rebind triggered by the
                    // download thread finds the bitmap.
                    if (myBitmap != null) {
                        Drawable imgDrawable = new BitmapDrawable(myBitmap);
                        layout.setBackgroundDrawable(imgDrawable);
                    } else {
                        layout.setBackgroundResource(R.drawable.side_nav_bar);
                    }
                    break;
                }
                case "M": {
                    img2.setColorFilter(Color.parseColor("#ee4ffe23"));
                    img1.clearColorFilter();
                    img3.clearColorFilter();
                    // The url field is parsed as an album id and the art is scaled to 170 x 170; a
                    // non-numeric value throws NumberFormatException.
                    int id = Integer.parseInt(url);
                    Bitmap albumBitmap = getAlbumImage(activity, id, 170);
                    if (albumBitmap != null) {
                        Drawable imgDrawable = new BitmapDrawable(albumBitmap);
                        layout.setBackgroundDrawable(imgDrawable);
                    } else {
                        layout.setBackgroundResource(R.drawable.side_nav_bar);
                    }
                    break;
                }
                default: {
                    layout.setBackgroundResource(R.drawable.side_nav_bar);
                    img1.clearColorFilter();
                    img2.clearColorFilter();
                    img3.setColorFilter(Color.parseColor("#ee4ffe23"));

                    // An empty or null description is replaced with a fixed label for this type
                    // only; the text set earlier is overwritten.
                    if (mDesc == null || mDesc.isEmpty()) {
                        mDesc = "Vibrate Mode";
                    }
                    mn_desc.setText(mDesc);
                    break;
                }
            }

        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Stop MP3 when click anywhere at main item
                if (mMediaPlayer.isPlaying()) {
                    Mp3MediaPlayer.stopMusic(mMediaPlayer);
                }

                Intent intent = new Intent(activity, SettingActivity.class);
                intent.putExtra("id", list.get(position).get_id());
                activity.startActivity(intent);
            }
        });

        Button btnTry = (Button) view.findViewById(R.id.mn_mod);
        btnTry.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // Items are fetched fresh on every press, so edits made in the settings screen are
                // picked up.
                item_list = dbHelper.select_item_id(list.get(position).get_id());
                if (item_list != null) {
                    // Set Volume
                    int mVol = list.get(position).get_vol();
                    // The alarm's 0–100 volume is mapped onto the stream range with integer
                    // division, so with a maximum of 15 and a volume of 50 the level is 15 * 50 /
                    // 100 = 7.
                    int mLevel = maxVol * mVol / 100;
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, mLevel, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                    //get Type
                    String proType = list.get(position).get_type();
                    //get Code
                    if (item_list != null) {
                        // Y and P types read the first item's code and M reads the second, and
                        // each plays only when that item's use flag is "X". Y passes the code as a
                        // video id and P as a list id, with the other argument empty.
                        if (proType.equals("Y")) {
                            if (item_list.size() > 0) {
                                //Code
                                String yCode = item_list.get(0).get_code();
                                //Use
                                if (item_list.get(0).get_use().equals("X")) {
                                    int id = item_list.get(0).get_id();
                                    playYoutube(yCode, "", id);
                                }
                            }
                        }
                        if (proType.equals("P")) {
                            if (item_list.size() > 0) {
                                //Code
                                String pCode = item_list.get(0).get_code();
                                //Use
                                if (item_list.get(0).get_use().equals("X")) {
                                    int id = item_list.get(0).get_id();
                                    playYoutube("", pCode, id);
                                }
                            }
                        }
                        if (proType.equals("M")) {
                            if (item_list.size() > 1) {
                                //Code
                                String mCode = item_list.get(1).get_code();
                                //Use
                                if (item_list.get(1).get_use().equals("X")) {
                                    // The M code is appended to the external audio content URI, so
                                    // it must be a media-store audio id.
                                    Uri mp3Uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + mCode);
                                    Mp3MediaPlayer.playMusic(activity, mp3Uri, mMediaPlayer, AppPara.MP3_LOOP);
                                }
                            }
                        }
                    }
                }
            }
        });

        Button btnDel = (Button) view.findViewById(R.id.mn_del);
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The dialog cannot be dismissed by tapping outside, so the user has to choose
                // confirm or cancel.
                builder.setMessage(v.getContext().getString(R.string.qdelete))
                        .setCancelable(false)
                        .setPositiveButton(v.getContext().getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        //DB ID >> Alarm ID
                                        int mId = list.get(position).get_id();
                                        dbHelper.delData(mId);
                                        Toast.makeText(activity, R.string.cdelete, Toast.LENGTH_SHORT).show();
                                        alarmMan.resetAlarm(mId);
                                        //Snooze Alarm ID
                                        int mId_Snooze = mId + AppPara.SNZ_IDCOUNT;
                                        alarmMan.resetAlarm(mId_Snooze);
                                        list.remove(position);
                                        notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(v.getContext().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    private void useAniFlip() {
    }

    private void useAniRandom() {
    }

    private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == adFlip) {
                return false;
            }
            return false;
        }
    };

    private void get_view_ads(View view) {
    }

    private void playYoutube(String mVideo, String mList, int id) {
        // With the Wi-Fi setting on, playback needs checkWiFIStatus to return 1; 0 shows a
        // no-network dialog and 2 (mobile only) shows a not-on-Wi-Fi dialog. With the setting off,
        // playback starts on any connection.
        if (PrefSetWIFI) {

            //Check internet connectivity
            int type = checkWiFIStatus();
            //If no connection
            if (type == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle(R.string.network_noNetwork);
                builder.setMessage(R.string.network_noNetworkcmt);
                builder.setIcon(R.drawable.ic_not_interested_black_24dp);
                builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            } else if (type != 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle(R.string.network_notWIFI);
                builder.setMessage(R.string.network_checkWIFI);
                builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                //Play in full screen or in preview
                if (PrefMainFullScreen) {
                    Intent yt = new Intent(activity, UtvPlayer.class);
                    yt.putExtra("id", id);
                    yt.putExtra("vid", mVideo);
                    yt.putExtra("pid", mList);
                    activity.startActivity(yt);
                } else {
                    final RelativeLayout uprePlayer = (RelativeLayout) activity.findViewById(R.id.ufraPre);
                    if (uprePlayer.getVisibility() == View.GONE) {
                        uprePlayer.setVisibility(View.VISIBLE);
                    }

                    Fragment fragment = new UtvFragmentPreview();
                    // Remove existing player
                    if (fragment.isAdded()) {
                        manager.beginTransaction().remove(fragment).commit();
                    }
                    // Only one of vid and pid is non-empty, as set by the play button.
                    final Bundle args = new Bundle(2);
                    args.putString("vid", mVideo);
                    args.putString("pid", mList);
                    fragment.setArguments(args);
                    manager.beginTransaction().replace(R.id.ufraPre, fragment).commit();
                }
            }
        } else {
            //Play in full screen or in preview
            if (PrefMainFullScreen) {
                Intent yt = new Intent(activity, UtvPlayer.class);
                yt.putExtra("id", id);
                yt.putExtra("vid", mVideo);
                yt.putExtra("pid", mList);
                activity.startActivity(yt);
            } else {
                final RelativeLayout uprePlayer = (RelativeLayout) activity.findViewById(R.id.ufraPre);
                if (uprePlayer.getVisibility() == View.GONE) {
                    uprePlayer.setVisibility(View.VISIBLE);
                }

                Fragment fragment = new UtvFragmentPreview();
                // Remove existing player
                if (fragment.isAdded()) {
                    manager.beginTransaction().remove(fragment).commit();
                }
                final Bundle args = new Bundle(2);
                args.putString("vid", mVideo);
                args.putString("pid", mList);
                fragment.setArguments(args);
                manager.beginTransaction().replace(R.id.ufraPre, fragment).commit();
            }
        }
    }

    //Get Bitmap from URL
    public Bitmap getBitmapFromURL(final String imageUrl) {
        // The download runs on a separate thread because Android rejects network I/O on the main
        // thread. The caller (a background thread of getView) blocks on join(), and the result
        // comes back through the myBitmap field, so it is null after an IOException, a null
        // stream or an interrupted wait.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();

                    if (input != null) {
                        // decodeStream returns null when the bytes are not a decodable image, so
                        // that case also returns null.
                        myBitmap = BitmapFactory.decodeStream(input);
                    } else {
                        myBitmap = null;
                    }
                    // The connection is released only on the success path; after an IOException
                    // the field is cleared instead.
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    myBitmap = null;
                }
            }
        };

        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
        return myBitmap;
    }

    // Album art of an mp3, scaled to imageMax x imageMax
    private static Bitmap getAlbumImage(Context context, int albumId, int imageMax) {
        ContentResolver res = context.getContentResolver();
        // The media-store album-art URI is built from the album id; a missing file raises
        // FileNotFoundException, which is swallowed, and the method then returns null.
        Uri uri = Uri.parse("content://media/external/audio/albumart/" + albumId);
        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                Bitmap bm;
                fd = res.openFileDescriptor(uri, "r");
                // The first decode reads only the dimensions so the sample size can be chosen
                // before any pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
                int scale = 0;
                if (options.outHeight > imageMax || options.outWidth > imageMax) {
                    // The sample size is 2 raised to the rounded number of halvings from the
                    // larger side down to imageMax; with a 1000 px side and imageMax 170 that is
                    // round(2.56) = 3, so the scale is 8 and the decode is about 125 px.
                    scale = (int) Math.pow(2, (int) Math.round(Math.log(imageMax / (double) Math.max(options.outHeight,
                            options.outWidth)) / Math.log(0.5)));

                }
                options.inJustDecodeBounds = false;
                // Images no larger than imageMax keep scale 0, which BitmapFactory treats as 1.
                options.inSampleSize = scale;
                bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
                // After sampling, outWidth and outHeight hold the decoded size, so any result not
                // exactly imageMax square is stretched to it, including small images that are
                // scaled up; the sampled copy is recycled once the scaled one exists.
                if (bm != null && (options.outWidth != imageMax || options.outHeight != imageMax)) {
                    Bitmap tmp = Bitmap.createScaledBitmap(bm, imageMax, imageMax, true);
                    bm.recycle();
                    bm = tmp;
                }
                return bm;

            } catch (FileNotFoundException e) {
            } finally {
                try {
                    if (fd != null) {
                        fd.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    private int checkWiFIStatus() {
        ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netMobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo netWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The shared flag is reset first, so a value from an earlier check never survives a call
        // that finds no network.
        AppPara.NETWORK_ON = 0;
        if (netWifi != null && netWifi.isConnected()) { //Wifi is connected
            AppPara.NETWORK_ON = 1;
        }
        // Mobile counts only without Wi-Fi, so when both are connected the result is 1.
        // Result: 0 no network, 1 Wi-Fi, 2 mobile only. The value is also written to
        // AppPara.NETWORK_ON.
        else if (netMobile != null && netMobile.isConnected()) {           //3G/4G is connected
            AppPara.NETWORK_ON = 2;
        }

        return AppPara.NETWORK_ON;
    }

}
