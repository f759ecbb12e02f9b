// Stand-in for the YouTube Android Player API's YouTubePlayer interface, which no registry reachable
// here serves: the members and nested types the app uses. StandInPlayer is the player it gets.
package com.google.android.youtube.player;

/**
 * Declares the player calls the app makes and the callbacks that hand out a player and report its
 * events.
 */
public interface YouTubePlayer {
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    void loadVideo(String videoId);

    void loadVideo(String videoId, int timeMillis);

    void loadPlaylist(String playlistId);

    void loadPlaylist(String playlistId, int startIndex, int timeMillis);

    boolean hasNext();

    boolean isPlaying();

    int getCurrentTimeMillis();

    void setFullscreen(boolean fullscreen);

    void setFullscreenControlFlags(int controlFlags);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void release();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    /**
     * Holds two reasons; the real ErrorReason has more, such as EMBEDDING_DISABLED.
     */
    enum ErrorReason {
        NOT_PLAYABLE, NETWORK_ERROR
    }
}
