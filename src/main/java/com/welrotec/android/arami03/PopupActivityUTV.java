/*
 * Shows the same dimmed popup with no title and an optional banner ad as an alarm screen, and
 * plays the chosen alarm sound while it is open. onCreate picks the sound URI from the
 * PrefRingType preference, falling back to the system default alarm. It stores a Ringtone for that
 * URI in AppPara.ringtone and starts playback on this activity's own MediaPlayer through
 * Mp3MediaPlayer. The player lives as long as the activity and is released in onDestroy. Both
 * buttons end the whole process after finishing, and the back key does nothing.
 */
package com.welrotec.android.arami03;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PopupActivityUTV extends Activity {
    AdView adViewPopup;
    AdRequest adRequest;
    String adMaster;
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    private SharedPreferences mPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Show popup
        requestWindowFeature(Window.FEATURE_NO_TITLE); /// タイトル非表示
        // This is requested before setContentView, as window features must be; the dim amount
        // applies because FLAG_DIM_BEHIND is set.
        WindowManager.LayoutParams lpr = new WindowManager.LayoutParams();
        lpr.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpr.dimAmount = 0.7f; // 0.0f=nothing dimmed up, 1.0f=all dimmed
        getWindow().setAttributes(lpr);

        ///preferences/////////////////////////////////////////////////////////
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        adMaster = mPref.getString("PrefadList", "1");

        setContentView(R.layout.popup_activity_utv);

        ///着信音の取得
        String strRingUri= mPref.getString("PrefRingType", "DEFAULT_SOUND");
        Uri ringtoneUri;
        // DEFAULT_SOUND is the stored marker for no chosen sound; getActualDefaultRingtoneUri can
        // return null when no default alarm is set, and playMusic then plays nothing.
        if(strRingUri.equals("DEFAULT_SOUND")){
            ///デフォルトのアラーム音
            ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM);
        }else{
            ringtoneUri = Uri.parse(strRingUri); //Stringをuriに変換
        }
        AppPara.ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);

        mMediaPlayer.setLooping(true);

        // AppPara.MP3_LOOP is the repeat count that the completion callback checks against
        // Mp3MediaPlayer.now.
        Mp3MediaPlayer.playMusic(this, ringtoneUri, mMediaPlayer, AppPara.MP3_LOOP);


        //Set AdMob /////////////////////////////////////////////////////////////        
        adViewPopup = (AdView) this.findViewById(R.id.adViewPopup);
        if (AppPara.SETTING_USEAD == 1) {
            // Create an ad request.
            adRequest = new AdRequest.Builder().build();

            adViewPopup.setAdListener(new AdListener() {
                // Hides the close image once an ad has loaded.
                @Override public void onAdLoaded(){
                    final ImageView imageView = (ImageView)findViewById(R.id.imageViewClose);
                    imageView.setVisibility(View.INVISIBLE);
                }
                @Override public void onAdOpened(){  };
                @Override public void onAdClosed(){  };
                @Override public void onAdFailedToLoad(int errorCode){
                };
                @Override public void onAdLeftApplication(){  };
            });
            adViewPopup.loadAd(adRequest);
        } else {
            // ad 非表示
            adViewPopup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources; the player cannot be used after this.
        mMediaPlayer.release();
        super.onDestroy();
    }

    //pop-upを閉じる
    public void mOnFinish(View view) {
        finish();      //pop-upを閉じる
        // Ends the whole app process, not only this activity, once finish has been requested.
        System.exit(0);
    }

    //cancel
    public void mOnCancel(View view) {
        finish();      //pop-upを閉じる
        System.exit(0);
    }

    @Override
    public void onBackPressed(){
        // 戻ボタンの処理
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Do not dismiss modal dialog on outside touch
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        adViewPopup.isLoading();
        super.onResume();
    }
}
