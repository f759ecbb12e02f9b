/*
 * Alarm screen that reads one alarm's settings and items from the database, using the "id" extra,
 * and starts what they call for. Item slot 0 holds a video code, slot 1 an audio media id and slot
 * 2 a message, and each slot is active when its use flag is "X". An active video hands off to
 * UtvPlayerWakeUp and closes this screen. Otherwise, audio plays through mMediaPlayer at the
 * alarm's volume. WakeUpService is started in both cases, or on its own for an alarm with
 * vibration only. A back press stops the service and the music.
 */
package com.welrotec.android.arami03;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class WakeUp extends AppCompatActivity {

  /**
   * Public static reference to the live instance, set in onCreate and cleared in onDestroy.
   */
  public static Activity mActivity;
  public Context mContext = null;

  private SQLiteDatabase db;
  private DBHelper dbHelper;

  List<DBDataMain> main_list;
  List<DBDataItem> item_list;

  AudioManager am;
  int maxVol;

  private SharedPreferences mPref;
  private Boolean loopPlay;

  String checkMsg="";
  int vibOn;
  int cid = 0;

  /**
   * One player per screen; onDestroy releases it.
   */
  private MediaPlayer mMediaPlayer = new MediaPlayer();

  public void mStart(int mcid, int mmid, int mVib, String mckm)
  {
    // Extras sent to the service: sid is the alarm id, xid the slot (0 vibration only, 1 video, 2
    // audio), vib the vibration flag and ckm the message.
    Intent svc = new Intent(this, WakeUpService.class);

    svc.putExtra("sid", mcid);
    svc.putExtra("xid", mmid);
    svc.putExtra("vib", mVib);
    svc.putExtra("ckm", mckm);

    startService(svc);
  }

  public void mStop()
  {
    Intent mintent = new Intent(this, WakeUpService.class);
    stopService(mintent);
  }

  int count = 0;
  int maxCount = 5;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Runs before super.onCreate, so the screen is woken before any layout is set.
    onPowerLockOff(this);

    mContext = this;
    mActivity = WakeUp.this;

    super.onCreate(savedInstanceState);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(
      WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
      | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
      | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
      | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
      | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

    setContentView(R.layout.wakeup);

    am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    getSupportActionBar().hide();

    mPref = PreferenceManager.getDefaultSharedPreferences(this);
    loopPlay = mPref.getBoolean("PrefLoopPlayM", true);

    // Expects the "id" extra; a missing key reads as 0.
    cid = getIntent().getExtras().getInt("id");

    if (dbHelper == null)
    {
      dbHelper = new DBHelper(getApplicationContext(), "za.db", null, AppPara.DB_VERSION);
    }

    try
    {
      main_list = dbHelper.select_main_id(cid);
      item_list = dbHelper.select_item_id(cid);
    }
    catch (SQLiteException e)
    {
      e.printStackTrace(); Log.e("DBERROR", "Error");
    }

    // No items means nothing to play, so onBackPressed stops the service and closes the screen.
    if (item_list.size() == 0){
      // Item 값 없음
      onBackPressed();
    }
    else
    {
      // The first row of main_list holds the alarm's vibration flag, volume percent and type.
      vibOn = main_list.get(0).get_vib();

      int xid= 0;
      int mediaUsed=0;

      if (item_list != null && item_list.size() > 0)
      {
        AppPara.VOL_BACKUP = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Converts the stored percent to a step on the music stream, using integer division.
        // Example: with maxVol 15, a volume of 60 gives 900/100 = 9, and 33 gives 495/100 = 4.
        int mVol = maxVol * main_list.get(0).get_vol() / 100;

        // FLAG_REMOVE_SOUND_AND_VIBRATE stops the volume change from making its own sound or
        // vibration.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        // Requires at least three items. checkMsg stays "" unless slot 2 is active and has a code.
        if (item_list.get(2).get_use().equals("X") && item_list.get(2).get_code() != null)
        {
          checkMsg = item_list.get(2).get_code();
        }

        // Youtube
        if (item_list.get(0).get_use().equals("X"))
        {
          String code = item_list.get(0).get_code();

          Intent intent = new Intent(WakeUp.this, UtvPlayerWakeUp.class);

          // Type "Y" sends the code as a video id and "P" as a playlist id; for any other type,
          // neither extra is set.
          if (main_list.get(0).get_type().equals("Y"))
          {
            intent.putExtra("vid", code);
            intent.putExtra("pid", "");
          }
          if (main_list.get(0).get_type().equals("P"))
          {
            intent.putExtra("vid", "");
            intent.putExtra("pid", code);
          }

          xid = xid + 1;

          mStart(cid, xid, vibOn, checkMsg);

          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);

          mediaUsed = mediaUsed + 1;
          // The video wins: this screen closes and the audio slot below is not played.
          finish();
          return;
        }

        // 오디오 파일 있으면 Playe
        if (item_list.get(1).get_use().equals("X"))
        {
          xid = 2;
          mStart(cid, xid, vibOn, checkMsg);

          String acode = item_list.get(1).get_code();

          Uri musUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + acode);

          // Uses "PrefLoopPlayM", which is separate from the video screen's "PrefLoopPlayY".
          if (loopPlay)
          {
            mMediaPlayer.setLooping(true);
            Mp3MediaPlayer.playMusic(this, musUri, mMediaPlayer, AppPara.MP3_LOOP);
          }
          else
          {
            mMediaPlayer.setLooping(false);
            Mp3MediaPlayer.playMusic(this, musUri, mMediaPlayer, 1);
          }

          mediaUsed = mediaUsed + 2;
        }

        // mediaUsed is still 0 only when audio is off; the video path has already returned. The
        // service then starts with slot 0, and only if vibration is on.
        if (mediaUsed == 0)
        {
          if(vibOn == 1) mStart(cid, 0, vibOn, checkMsg); // 진동만
        }
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    mStop();

    // stopMusic is called only while the player is playing.
    if (mMediaPlayer.isPlaying())
    {
      Mp3MediaPlayer.stopMusic(mMediaPlayer);
    }

    finish();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    // After release, mMediaPlayer must not be used again.
    mMediaPlayer.release();
    mActivity = null;
    super.onDestroy();

    finish();
  }

  private static PowerManager.WakeLock sCpuWakeLock;

  // Briefly acquires a screen wake lock so the screen turns on, then releases it.
  private void onPowerLockOff(Context context)
  {
    if (sCpuWakeLock != null)
    {
      return;
    }

    PowerManager pMan = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
    sCpuWakeLock = pMan.newWakeLock (
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
            PowerManager.ACQUIRE_CAUSES_WAKEUP |
            PowerManager.ON_AFTER_RELEASE, " ");

    sCpuWakeLock.acquire();

    if(sCpuWakeLock != null)
    {
      sCpuWakeLock.release();
      sCpuWakeLock = null;
    }
  }

}
