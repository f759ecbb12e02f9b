package com.welrotec.android.arami03;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;

/**
 * Preview variant that plays the same "vid"/"pid" arguments in R.id.youtube_preview. It sets no
 * window flags, raises no alarm, and releases the player on destroy.
 */
public class UtvFragmentPreview extends Fragment implements YouTubePlayer.OnFullscreenListener{

    YouTubePlayerSupportFragmentX youTubePlayerFragment;
    public YouTubePlayer ytp;

    String vid;
    String pid;
    private Boolean loopPlay;
    private Boolean PrefFullScreen;
    private Boolean ringOn;
    private SharedPreferences mPref;
    private MyPlayerStateChangeListener playerStateChangeListener;
    private MyPlaybackEventListener playbackEventListener;
    /**
     * This is final and read at construction, so it keeps whatever AppPara.DEVELOPER_KEY held
     * then. UtvFragment.onCreate is where the decoded key is stored.
     */
    final String serverKey = AppPara.DEVELOPER_KEY;

    public int resumeFlag = 0;
    /**
     * Becomes 1 in onDestroy, after which onError shows nothing.
     */
    public int isFinish = 0;
    public int cueList = 0;
    String log = "";
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        Bundle bundle = this.getArguments();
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
    public void onDestroy(){
        // Set before release so that errors raised during teardown are ignored.
        isFinish = 1;
        if(ytp!=null) {
            ytp.release();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and returned again on later calls, but a new player
        // fragment is still created each time, and the one a former view left is removed.
        if( rootView==null ) {
            rootView = inflater.inflate(R.layout.utube_preview, container, false);
        }
        // The loop preference is read on each view creation, so a change takes effect when the
        // view is rebuilt.
        loopPlay = mPref.getBoolean("PrefLoopPlayY",true);
        youTubePlayerFragment = YouTubePlayerSupportFragmentX.newInstance();
        youTubePlayerFragment.setRetainInstance(true);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment old = getChildFragmentManager().findFragmentById(R.id.youtube_preview);
        if (old != null) {
            ft.remove(old);
        }

        ft.add(R.id.youtube_preview, youTubePlayerFragment).commit();

        youTubePlayerFragment.initialize(serverKey,
                new YouTubePlayer.OnInitializedListener(){
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                        YouTubePlayer player, boolean wasRestored) {
                        // 플레이어 준비 성공!
                        if (!wasRestored) {
                            ytp = player;
                            playerStateChangeListener = new MyPlayerStateChangeListener();
                            playbackEventListener = new MyPlaybackEventListener();
                            ytp.setPlayerStateChangeListener(playerStateChangeListener);
                            ytp.setPlaybackEventListener(playbackEventListener);
                            // Unlike UtvFragment, the player here controls the system UI itself in
                            // fullscreen.
                            ytp.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);

                            if(ytp!=null) {
                                // vid takes precedence when non-empty. Both vid and pid must be
                                // non-null, as in UtvFragment. The first load does not depend on
                                // looping.
                                if (vid.length() > 0) {
                                    ytp.loadVideo(vid);
                                } else if (pid.length() > 0) {
                                    ytp.loadPlaylist(pid);
                                }
                            }
                        }else if (wasRestored){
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
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is kept over a pause, so it still plays after resume; onDestroy releases it.
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private final class MyPlayerStateChangeListener
            implements YouTubePlayer.PlayerStateChangeListener {
        private void updateLog(String prependLine) {
            return ;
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
            // Same loop rule as UtvFragment: a single video restarts, and a playlist restarts from
            // the first entry once no next entry exists.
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

            // While not finishing, the reason shows in two long toasts and the player is released,
            // which stops playback.
            if(isFinish == 0)
            {
                String text = reason.toString()+getString(R.string.utube_Reason);
                Toast.makeText(getActivity().getApplicationContext(),text, Toast.LENGTH_LONG).show();
                Toast.makeText(getActivity().getApplicationContext(),text, Toast.LENGTH_LONG).show();
                ytp.release();
            }

        }
    }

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
            // resumeFlag 2 triggers one reload at the current position. Nothing in this class sets
            // it.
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
