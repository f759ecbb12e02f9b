// Stand-in for the YouTube player itself: it plays nothing. It takes the load calls, reports what it
// was last asked to play, and lets its holder tell the app's listener that a video ended or failed.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StandInPlayer implements YouTubePlayer {
    /** Like the real player, a new one reaches the app's listener later, on the main thread. */
    static StandInPlayer handOut(final Provider provider, final OnInitializedListener listener) {
        final StandInPlayer player = new StandInPlayer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(provider, player, false);
            }
        });
        return player;
    }

    private String videoId = "";
    private String playlistId = "";
    private int loadCount;
    private boolean fullscreen;
    private PlayerStateChangeListener stateListener;
    private boolean released;

    @Override
    public void loadVideo(String videoId) {
        loadVideo(videoId, 0);
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        this.videoId = videoId;
        this.playlistId = "";
        loaded();
    }

    @Override
    public void loadPlaylist(String playlistId) {
        loadPlaylist(playlistId, 0, 0);
    }

    @Override
    public void loadPlaylist(String playlistId, int startIndex, int timeMillis) {
        this.playlistId = playlistId;
        this.videoId = "";
        loaded();
    }

    private void loaded() {
        // Like the real player, a released one takes no more calls.
        if (released) throw new IllegalStateException("This YouTubePlayer has been released");
        loadCount++;
        Log.i("StandInPlayer", "asked to play video '" + videoId + "' playlist '" + playlistId + "'");
    }

    /** The video id of the last load, or "" after a playlist load. */
    public String getVideoId() {
        return videoId;
    }

    /** The playlist id of the last load, or "" after a video load. */
    public String getPlaylistId() {
        return playlistId;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /** Reports the end of the current video to the app, as the real player would. */
    public void endVideo() {
        if (stateListener != null) stateListener.onVideoEnded();
    }

    /** Reports a playback error to the app, as the real player would. */
    public void failWith(ErrorReason reason) {
        if (stateListener != null) stateListener.onError(reason);
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getCurrentTimeMillis() {
        return 0;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public void setFullscreenControlFlags(int controlFlags) {
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
    }

    @Override
    public void release() {
        released = true;
    }
}
