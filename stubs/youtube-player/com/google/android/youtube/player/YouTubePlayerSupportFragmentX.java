// Stand-in for the YouTube player's androidx support fragment: an empty fragment whose initialize
// hands its listener a StandInPlayer once the main thread is free.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {
    private StandInPlayer player;

    public static YouTubePlayerSupportFragmentX newInstance() {
        return new YouTubePlayerSupportFragmentX();
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        player = new StandInPlayer();
        // Like the real player, initialization completes later, on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragmentX.this, player, false);
            }
        });
    }

    /** The player handed out by initialize, or null before it. */
    public StandInPlayer getPlayer() {
        return player;
    }
}
