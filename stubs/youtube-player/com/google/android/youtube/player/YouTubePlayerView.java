// Stand-in for the YouTube Android Player API's YouTubePlayerView: a plain view whose initialize
// hands its listener a StandInPlayer once the main thread is free.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private StandInPlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
