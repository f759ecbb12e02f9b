/*
 * Activity that plays the "vid" or "pid" intent extra in a full-screen YouTube player view and
 * restarts it whenever it ends. onCreate inflates the layout and starts initialization with this
 * activity as the callback. onInitializationSuccess then reads the extras, attaches the end
 * listener and loads the media. The listener and the activity share ytp, vid, pid and cueList, and
 * a player error closes the activity.
 */
package com.welrotec.android.arami03;

import android.content.Intent;
import android.media.Ringtone;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class UtvPlayer extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    /**
     * Stopped on back press when non-null, before the activity finishes.
     */
    Ringtone ringtone;

    private YouTubePlayerView ytpv;
    private YouTubePlayer ytp;

    String vid;
    String pid;

    private MyPlayerStateChangeListener playerStateChangeListener;

    /**
     * Read once at construction, so AppPara.DEVELOPER_KEY must already be filled, as
     * UtvFragment.onCreate does, before this activity is created.
     */
    final String serverKey = AppPara.DEVELOPER_KEY;

    /**
     * Counts finished playlist entries and returns to 0 when the list reloads.
     */
    public int cueList=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utube_player);

        ytpv = (YouTubePlayerView) findViewById(R.id.ut_player);
        // Initialization runs asynchronously and reports back to this activity's two callbacks.
        ytpv.initialize(serverKey, this);

        playerStateChangeListener = new MyPlayerStateChangeListener();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        ytp = player;
        // Extras are read only once the player exists. vid must be non-null, and pid is used only
        // when vid is empty.
        Intent irecei = getIntent();
        vid = irecei.getStringExtra("vid");
        pid = irecei.getStringExtra("pid");
        ytp.setPlayerStateChangeListener(playerStateChangeListener);    // 재생 완료시 재설정
        ytp.setFullscreen(true); //플레이어화면설정
        if(vid.length()>0)
            ytp.loadVideo(vid);         // 비디오를 로딩하고 재생한다.
        else if(pid.length()>0)
            ytp.loadPlaylist(pid);         // 비디오를 로딩하고 재생한다.

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult error) {
        Toast.makeText(this, "Initialization Fail", Toast.LENGTH_LONG).show();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the ringtone is stopped here before finish closes
        // the activity.
        if (ringtone != null)
            ringtone.stop();
        finish();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    private final class MyPlayerStateChangeListener
            implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onLoading() {
        }
        @Override
        public void onLoaded(String s) {

        }
        @Override
        public void onAdStarted() {

        }
        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoEnded() {
            // Looping here is unconditional, unlike the fragments: a video restarts, and a
            // finished playlist reloads from entry 0.
            if(vid.length()>0)
                ytp.loadVideo(vid);         // 비디오를 로딩하고 재생한다.
            else if(pid.length()>0)
            {
                cueList++;
                if(!ytp.hasNext())
                {
                    ytp.loadPlaylist(pid);
                    cueList = 0;
                }
            }
        }
        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            String text = errorReason.toString()+getString(R.string.utube_Reason);
            Toast.makeText(getApplicationContext(),text, Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(),text, Toast.LENGTH_LONG).show();
            // After the reason is shown, the activity closes rather than sounding an alarm.
            finish();

        }
    }
}
