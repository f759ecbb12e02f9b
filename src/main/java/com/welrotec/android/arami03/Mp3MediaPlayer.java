/*
 * Plays a sound from a URI on a MediaPlayer that the caller owns, and restarts it each time it
 * completes until the shared static counter now reaches the requested count; stopping is a reset,
 * so the player can be used again.
 */
package com.welrotec.android.arami03;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public class Mp3MediaPlayer{
    public static int now = 1;
    //Play music, repeating it until it has been played count times
    public static void playMusic(Context context, Uri uri, final MediaPlayer mMediaPlayer, final int count){
        if (uri == null) {
        }else{
            try {
                if (mMediaPlayer.isPlaying()) {
                    stopMusic(mMediaPlayer);
                }
                // Returns the player to the idle state, which is the only state where
                // setDataSource is allowed.
                mMediaPlayer.reset();

                mMediaPlayer.setDataSource(context, uri);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // With now at 1 and count 3, the first two completions replay the track
                        // (now becomes 2, then 3) and the third goes to the stop branch.
                        if(now < count){
                            now++;
                            mp.seekTo(0);     //mp => mMediaPlayer
                            mp.start();       //mp => mMediaPlayer
                        }else{
                            if (mMediaPlayer.isPlaying()) {
                                stopMusic(mMediaPlayer);
                            }
                        }
                    }
                });
            } catch (IOException e) {
                // Only IOException is caught here; other exceptions from the setup calls reach the
                // caller.
                Log.v("SimplePlayer", "cannot play " + uri, e);
            }
        }
    }


    public static void stopMusic(MediaPlayer mMediaPlayer){
        mMediaPlayer.reset();
    }

}
