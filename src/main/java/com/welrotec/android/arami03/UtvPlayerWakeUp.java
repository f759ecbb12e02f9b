/*
 * Full-screen alarm screen that plays a YouTube video or playlist over the lock screen. onCreate
 * wakes the screen, starts player initialization and reads the loop, tone and Wi-Fi-only
 * preferences. When the player is ready, onInitializationSuccess loads the "vid" or "pid" extra,
 * checking vid first. onVideoEnded and onPause reload the same source to keep it looping.
 * Initialization failure, a player error or a blocked network plays the alarm tone from
 * runRingstone instead. Pressing back stops that tone and WakeUpService and closes the screen.
 */
package com.welrotec.android.arami03;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class UtvPlayerWakeUp extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, View.OnClickListener
{
  private YouTubePlayerView ytpv;
  private YouTubePlayer ytp;
  private ImageView ytpt;

  private SharedPreferences mPref;
  private Boolean ringOn;
  private Boolean PrefSetWIFI;
  private Boolean loopPlay;
  /**
   * Developer key passed to the player's initialize call in onCreate.
   */
  final String serverKey = AppPara.DEVELOPER_KEY;

  private MyPlayerStateChangeListener playerStateChangeListener;
  /**
   * Counts the videos that have ended in the current playlist pass; onVideoEnded sets it back to 0
   * when the playlist is reloaded.
   */
  public int cueList=0;

  String vid;
  String pid;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // These flags let the alarm show over the lock screen, turn the screen on and keep it on while
    // the video plays.
    getWindow().addFlags(
      WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

    onPowerLockOff(this);
    setContentView(R.layout.utube_player_snw);

    ytpv = (YouTubePlayerView) findViewById(R.id.ut_player_snw);
    // The player arrives later through onInitializationSuccess or onInitializationFailure; until
    // then ytp stays null, which onPause checks before reloading.
    ytpv.initialize(serverKey, this);

    ytpt = (ImageView) findViewById(R.id.ut_player_top);
    ytpt.setVisibility(View.VISIBLE);

    playerStateChangeListener = new MyPlayerStateChangeListener();

    mPref = PreferenceManager.getDefaultSharedPreferences(this);
    // If the preferences were never saved, looping and the tone are on and Wi-Fi-only is off.
    loopPlay = mPref.getBoolean("PrefLoopPlayY", true);
    ringOn = mPref.getBoolean("PrefRingUse", true);
    PrefSetWIFI = mPref.getBoolean("PrefSetWIFI", false);

    // checkWiFIStatus returns 1 whenever Wi-Fi is connected. Without Wi-Fi the tone plays and
    // onInitializationSuccess loads nothing.
    if (PrefSetWIFI && checkWiFIStatus() != 1)
    {
      runRingstone();
    }

  }

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                      YouTubePlayer player, boolean wasRestored) {

    // The network is checked again here, not reused from onCreate. With Wi-Fi-only on and no
    // Wi-Fi, nothing is loaded over mobile data and ytp stays null.
    if (PrefSetWIFI && checkWiFIStatus() != 1) return;
    this.ytp = player;

    Intent intent = getIntent();
    vid = intent.getStringExtra("vid");
    pid = intent.getStringExtra("pid");

    ytp.setPlayerStateChangeListener(playerStateChangeListener);
    ytp.setFullscreen(true);

    // WakeUp sets one of the two extras to the code and the other to "". If both are empty,
    // nothing is loaded.
    if (vid.length() > 0)
    {
      ytp.loadVideo(vid);
    } else if (pid.length() > 0)
    {
      ytp.loadPlaylist(pid);
    }

  }

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error)
  {
    Toast.makeText(this, "Initialization Fail", Toast.LENGTH_LONG).show();
    // With no player, the tone is the only alarm left.
    runRingstone();
  }

  public void onBackPressed()
  {
    if (ringtone != null)
    {
      ringtone.stop();
      Toast.makeText(getApplicationContext(), " Ringtone Stop !!", Toast.LENGTH_LONG).show();
      Toast.makeText(getApplicationContext(), " Ringtone Stop !!", Toast.LENGTH_LONG).show();
      Toast.makeText(getApplicationContext(), " Ringtone Stop !!", Toast.LENGTH_LONG).show();
    }
    // Stops the service that WakeUp.mStart launched with this alarm's id, vibration flag and
    // message.
    stopService(new Intent(this, WakeUpService.class));
    finish();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // While looping is on, every pause restarts the video or playlist from its start. Without a
    // player (not initialized, failed, or held back by Wi-Fi only) there is nothing to restart.
    if (loopPlay && ytp != null)
    {
      if (vid.length() > 0)
      {
        ytp.loadVideo(vid);
      } else if (pid.length() > 0)
      {
        ytp.loadPlaylist(pid);
      }
    }

  }

  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.ut_player_snw)
    {
      Toast.makeText(getApplicationContext(), "snooze window", Toast.LENGTH_LONG).show();
    }
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      Toast.makeText(getApplicationContext(), R.string.wake_end, Toast.LENGTH_SHORT).show();
    }
    // Returning false leaves the touch unconsumed; the toast only tells the user how to end the
    // alarm.
    return false;
  }

  private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

    @Override
    public void onLoading()
    {
    }


    @Override
    public void onLoaded(String videoId)
    {
    }

    @Override
    public void onAdStarted()
    {
    }

    @Override
    public void onVideoStarted()
    {
    }

    @Override
    public void onVideoEnded()
    {
      // A single video is reloaded from its start. In a playlist, each ended entry raises cueList,
      // and nothing is called while hasNext is true. At the last entry the playlist is reloaded
      // from its first video. Example: a three-video playlist ends its third video with cueList at
      // 3 and hasNext false, so it reloads and cueList returns to 0.
      if (loopPlay)
      {
        if (vid.length() > 0)
        {
          ytp.loadVideo(vid);
        } else if (pid.length() > 0)
        {
          cueList++;

          if (!ytp.hasNext())
          {
            ytp.loadPlaylist(pid);
            cueList = 0;
          }
        }
      }
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason)
    {
      // The toast text is the error reason's name followed by the utube_Reason string.
      String eMsg = reason.toString() +  getString(R.string.utube_Reason);

      Toast.makeText(getApplicationContext(), eMsg, Toast.LENGTH_LONG).show();
      Toast.makeText(getApplicationContext(), eMsg, Toast.LENGTH_LONG).show();

      runRingstone();

    }
  }

  public void runRingstone()
  {
    // "DEFAULT_SOUND" selects the system default alarm tone; any other value is parsed as a
    // ringtone URI.
    // A tone already ringing is stopped before the new one replaces it.
    if (ringtone != null) ringtone.stop();
    String ringName = mPref.getString("PrefRingType", "DEFAULT_SOUND");
    if (ringName.equals("DEFAULT_SOUND"))
    {
      Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext() ,RingtoneManager.TYPE_ALARM);
      ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
    }
    else  ringtone = RingtoneManager.getRingtone(getApplicationContext(), Uri.parse(ringName));

    // The tone is picked even when ringOn is false, but it only plays when ringOn is true. The
    // tone stays null when the URI cannot be resolved, and then nothing plays.
    if (ringOn)
    {
      if (ringtone != null)
      {
        // AudioAttributes needs API 21. Older versions use the alarm stream instead, so on both
        // paths the tone follows the alarm volume rather than the media volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
          AudioAttributes.Builder builder = new AudioAttributes.Builder();
          AudioAttributes attributes = builder.setUsage(AudioAttributes.USAGE_ALARM).build();
          ringtone.setAudioAttributes(attributes);
        }
        else ringtone.setStreamType(AudioManager.STREAM_ALARM);

        ringtone.play();
      }
    }
  }

  /**
   * Static, so it is shared by all instances. It is null again after each onPowerLockOff call,
   * because the lock is released before the method returns.
   */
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


  /**
   * Shared by runRingstone and onBackPressed. It stays null until a tone has been picked, so a
   * back press before that stops nothing.
   */
  Ringtone ringtone=null;

  /**
   * Returns 0 for no connection, 1 for Wi-Fi and 2 for mobile only. Wi-Fi wins when both are up.
   * The result is also stored in AppPara.NETWORK_ON.
   */
  private int checkWiFIStatus()
  {
    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

    // Reset first so that a result with neither network connected stores 0.
    AppPara.NETWORK_ON = 0;

    if (wifi != null && wifi.isConnected())
    {
      AppPara.NETWORK_ON = 1;
    }
    else if (mobile != null && mobile .isConnected())
    {
      AppPara.NETWORK_ON = 2;
    }

    return AppPara.NETWORK_ON;
  }

}
