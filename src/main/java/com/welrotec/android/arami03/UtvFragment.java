/*
 * Hosts a YouTube player as a child fragment and plays the video id from the "vid" argument or,
 * when that is empty, the playlist id from "pid". onCreate reads the arguments and preferences and
 * sets window flags. onCreateView adds the player fragment, and loading starts once initialization
 * succeeds. The two inner listener classes share the ytp, vid, pid, loopPlay and cueList fields:
 * an ended video is reloaded, and a player error starts a looping alarm through runRingstone.
 * onDestroyView stops vibration, removes the player fragment and stops the alarm sound.
 */
package com.welrotec.android.arami03;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;

public class UtvFragment extends Fragment implements YouTubePlayer.OnFullscreenListener{

    /**
     * Created anew in each onCreateView, placed in R.id.youtube_layout, and removed again in
     * onDestroyView.
     */
    YouTubePlayerSupportFragmentX youTubePlayerFragment;
    /**
     * Stays null until the first non-restored initialization succeeds, which is why onPause and
     * the restored branch check it before use.
     */
    public YouTubePlayer ytp;

    /**
     * Video id and playlist id from the fragment arguments; a non-empty vid takes precedence over
     * pid everywhere they are loaded.
     */
    String vid;
    String pid;
    private Boolean loopPlay;
    private Boolean PrefFullScreen;
    private Boolean PrefSetWIFI;
    private Boolean ringOn;
    private SharedPreferences mPref;
    private MyPlayerStateChangeListener playerStateChangeListener;
    private MyPlaybackEventListener playbackEventListener;
    private Vibrator vibrator;
    /**
     * Looping alarm MediaPlayer, created at most once by runRingstone and stopped, released and
     * cleared in onDestroyView.
     */
    MediaPlayer player;

    /**
     * Captured when the instance is constructed, then re-read in onCreate because the shared key
     * may only be filled there.
     */
    String serverKey = AppPara.DEVELOPER_KEY;

    /**
     * onStopped resumes playback only when this equals 2, and then resets it to 0.
     */
    public int resumeFlag = 0;
    /**
     * Index of the current playlist entry. onVideoEnded advances it per finished video and resets
     * it when the list restarts, and onPause and onStopped pass it to loadPlaylist to resume at
     * that entry; after two entries have ended it is 2.
     */
    public int cueList = 0;
    /**
     * Text that updateLog appends to and the playback listener prints; it keeps growing for the
     * life of the fragment.
     */
    String log = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the shared key has not been set yet, it is filled from its encoded form through
        // MainActivity.getBase64decode and cached in AppPara, so later instances reuse it.
        if(AppPara.DEVELOPER_KEY == "") {
            AppPara.DEVELOPER_KEY = MainActivity.getBase64decode(AppPara.DEVELOPER_KEY_X);
        }
        serverKey = AppPara.DEVELOPER_KEY;
        //전체화면모드로 실행
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // These flags let the activity show over the keyguard, turn the screen on and keep it on
        // while this fragment plays.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Preferences are read only here, so a change takes effect only when the fragment is
        // created again.
        mPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        PrefFullScreen = mPref.getBoolean("PrefFullScreen", true);

        PrefSetWIFI = mPref.getBoolean("PrefSetWIFI",false);
        // loopPlay gates every reload in this class. The first load happens either way.
        loopPlay = mPref.getBoolean("PrefLoopPlayY",true);
        // ringOn decides in runRingstone whether the alarm sound plays at all.
        ringOn = mPref.getBoolean("PrefRingUse", true);

        Bundle bundle = this.getArguments();
        // vid must arrive non-null, because every load calls vid.length(); pid is read only when
        // vid is empty.
        if(bundle != null)
        {
            vid = bundle.getString("vid");
            pid = bundle.getString("pid");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Repeated on each view creation, so the flags are in place whenever the view is rebuilt.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_FULLSCREEN
                |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        View view = inflater.inflate(R.layout.utube_fragment,container,false);

        // Retained across configuration changes, so on recreation the player can report
        // wasRestored as true.
        youTubePlayerFragment = YouTubePlayerSupportFragmentX.newInstance();
        youTubePlayerFragment.setRetainInstance(true);
        getChildFragmentManager().beginTransaction()
                .add(R.id.youtube_layout, youTubePlayerFragment).commit();

        // Initialization is asynchronous; no media loads until the success callback runs.
        youTubePlayerFragment.initialize(serverKey,
                new YouTubePlayer.OnInitializedListener(){
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                        YouTubePlayer player, boolean wasRestored) {
                        // 플레이어 준비 성공!
                        if (!wasRestored) {
                            // Listeners are attached before the first load, so the initial
                            // onLoading and onVideoEnded already reach them.
                            ytp = player;
                            playerStateChangeListener = new MyPlayerStateChangeListener();
                            playbackEventListener = new MyPlaybackEventListener();
                            ytp.setPlayerStateChangeListener(playerStateChangeListener);
                            ytp.setPlaybackEventListener(playbackEventListener);
                            ytp.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);

                            if(ytp!=null) {
                                // When both ids are empty, nothing is loaded and the player stays
                                // idle.
                                if (vid.length() > 0) {
                                    ytp.loadVideo(vid);
                                } else if (pid.length() > 0) {
                                    ytp.loadPlaylist(pid);
                                }
                            }
                        }else if (wasRestored){
                            // A restored player reuses ytp from an earlier success of this
                            // instance; if ytp was never set, nothing loads.
                            if (ytp != null) {
                                if(loopPlay) {
                                    if (vid.length() > 0) {
                                        ytp.loadVideo(vid);
                                    } else if (pid.length() > 0) {
                                        ytp.loadPlaylist(pid);
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider
                                                                provider, YouTubeInitializationResult errorReason) {
                        // 플레이어 준비 실패!
                        // 초기화 오류 정보를 알려주는 메시지
                        // - YouTubeInitializationResult 사용
                        String errorMessage =
                                errorReason.toString();
                        Toast.makeText(getActivity(), errorMessage,
                                Toast.LENGTH_LONG).show();
                        Log.d("errorMessage:", errorMessage);
                    }
                });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Device vibration started by the app is cancelled before the view is torn down.
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
        super.onDestroyView();
        // Teardown steps share one try: an exception is printed instead of crashing, but it skips
        // the steps after it.
        try{
            getChildFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
            // Clearing the field after release lets a later runRingstone create a fresh
            // MediaPlayer.
            if(player!=null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
            // The Ringtone lives in AppPara because runRingstone stores it there, so it is stopped
            // through that shared field.
            if (AppPara.ringtone != null) AppPara.ringtone.stop();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // With looping on, pausing reloads the current item at ytp.getCurrentTimeMillis(), and
        // cueList selects the playlist entry. For example, pausing 90 s into entry 2 calls
        // loadPlaylist(pid, 2, 90000).
        if(ytp!=null){
            if(loopPlay) {
                if (vid.length() > 0) {
                    ytp.loadVideo(vid, ytp.getCurrentTimeMillis());
                } else if (pid.length() > 0) {
                    ytp.loadPlaylist(pid, cueList, ytp.getCurrentTimeMillis());
                }
            }
        }
    }

    /**
     * Raises the alarm after a player error. It picks the sound from PrefRingType and stores it as
     * AppPara.ringtone; when ringOn is set, it plays that sound on the alarm stream and adds a
     * looping MediaPlayer on the same Uri.
     */
    public void runRingstone() {
        //무한 반복
        // A tone already ringing is stopped before the new one replaces it.
        if (AppPara.ringtone != null) AppPara.ringtone.stop();
        // "DEFAULT_SOUND" selects the system default alarm; any other value is parsed as a sound
        // Uri.
        String ringType = mPref.getString("PrefRingType", "DEFAULT_SOUND");
        Uri uri = null;
        if (ringType.equals("DEFAULT_SOUND"))
            uri = RingtoneManager.getActualDefaultRingtoneUri(getActivity().getApplicationContext(),
                    RingtoneManager.TYPE_ALARM);
        else
            uri = Uri.parse(ringType);

//알람으로 사용중인 것은 Ringtone으로 저장한다.
        AppPara.ringtone = RingtoneManager.getRingtone(getActivity().getApplicationContext(), uri);

        // With ringOn false, the Ringtone is still fetched and stored but never played.
        if (ringOn) {

            if(AppPara.ringtone!=null) {
                // Audio attributes exist only from Lollipop on, so older releases select the alarm
                // stream instead; either way the sound follows alarm volume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppPara.ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM).build());
                } else {
                    AppPara.ringtone.setStreamType(AudioManager.STREAM_ALARM);
                }

                AppPara.ringtone.play();

                // The MediaPlayer is created once per fragment, so later errors do not start a
                // second loop. onDestroyView stops and releases it.
                if (player == null) {

                    // create returns null when the sound can't be opened; the Ringtone above still
                    // plays.
                    player = MediaPlayer.create(getActivity().getApplicationContext(), uri);
                    if (player != null) {
                        player.setLooping(true);
                        player.start();
                    }
                }
            }
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //Connection Check
    private int checkWiFIStatus(){
        // Returns 0 for no connection, 1 for Wi-Fi and 2 for mobile, and also stores the result in
        // AppPara.NETWORK_ON. Mobile is checked last, so with both connected the result is 2.
        ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        AppPara.NETWORK_ON = 0;
        if(wifiInfo != null)
        {
            if (wifiInfo.isConnected()) {
                // Wifi is connected
                AppPara.NETWORK_ON = 1;
            }
        }
        if(mobileInfo!= null) {
            if (mobileInfo.isConnected()) {
                //mobile is connected
                AppPara.NETWORK_ON = 2;
            }

        }

        return AppPara.NETWORK_ON;
    }

    /**
     * Logs load events; at video end it stops the alarm player and reloads media when looping; on
     * error it raises the alarm.
     */
    private final class MyPlayerStateChangeListener
            implements YouTubePlayer.PlayerStateChangeListener {
        private void updateLog(String prependLine) {
            // Entries are appended, never replaced, so log holds every state change since the
            // fragment was created.
            log = log
                    + "MyPlayerStateChangeListener" + "\n"
                    + prependLine + "\n\n"
                    + "=====";
            Log.d("UTV:",log);
        }

        /**
         * Called when the player is loading a video
         * At this point, it's not ready to accept commands affecting playback such as play() or pause()
         */
        @Override
        public void onLoading() {
            updateLog("onLoading()");
        }

        /**
         * Called when the player is loaded with a video
         * At this point, it's ready to accept commands affecting playback such as play() or pause()
         */
        @Override
        public void onLoaded(String videoId) {
            updateLog("onLoaded(): " + videoId);
        }

        /**
         * Called when the player is loading an ad to play
         */
        @Override
        public void onAdStarted() {
            updateLog("onAdStarted()");
        }

        /**
         * Called when the player has started playing a video.
         */
        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoEnded() {
            updateLog("onVideoEnded()");
            // While ytp still reports playing, the alarm MediaPlayer is stopped.
            if (ytp.isPlaying()) {
                if(player!=null)
                    player.stop();
            }
            // A single video restarts from the beginning. A playlist is left to advance on its
            // own, and only cueList moves; once the last entry ends, hasNext is false and the list
            // restarts at 0. In a three-entry list, cueList goes 1, 2, 3 and then back to 0.
            if (loopPlay) {
                if (vid.length() > 0) {
                    ytp.loadVideo(vid);
                } else if (pid.length() > 0) {
                    cueList++;
                    if (!ytp.hasNext()) {
                        ytp.loadPlaylist(pid);
                        cueList = 0;
                    }
                }
            }
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
            // The same long toast is queued twice, which keeps the reason on screen for two toast
            // durations before the alarm starts.
            String text = reason.toString()+getString(R.string.utube_Reason);
            Toast.makeText(getActivity().getApplicationContext(),text, Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity().getApplicationContext(),text, Toast.LENGTH_LONG).show();
            runRingstone();
        }
    }

    /**
     * Prints the shared log on each playback event; only onStopped acts, resuming playback when
     * resumeFlag is 2.
     */
    private final class MyPlaybackEventListener
            implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onPlaying() {
            Log.d("UTV1:",log);
        }

        @Override
        public void onPaused() {
            Log.d("UTV2:",log);
        }

        @Override
        public void onStopped() {
            Log.d("UTV3:",log);
            // Uses the same reload as onPause, at the current position. resumeFlag is cleared even
            // when loopPlay is off or ytp is null, so each stop consumes one request.
            if(resumeFlag == 2) {
                if(ytp!=null) {
                    if(loopPlay) {
                        if (vid.length() > 0) {
                            ytp.loadVideo(vid, ytp.getCurrentTimeMillis());
                        } else if (pid.length() > 0) {
                            ytp.loadPlaylist(pid, cueList, ytp.getCurrentTimeMillis());
                        }
                    }
                }
                resumeFlag = 0;
            }
        }

        @Override
        public void onBuffering(boolean isBuffering) {
            Log.d("UTV4:",log);
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
            Log.d("UTV5:",log);
        }
    }
}
