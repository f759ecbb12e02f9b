// Stand-in for the YouTube player's androidx support fragment: an empty fragment whose initialize
// hands its listener a StandInPlayer once the main thread is free.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {
    private StandInPlayer player;

    public static YouTubePlayerSupportFragmentX newInstance() {
        return new YouTubePlayerSupportFragmentX();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = StandInPlayer.handOut(this, listener);
    }

    /** The player handed out by initialize, or null before it. */
    public StandInPlayer getPlayer() {
        return player;
    }
}
