/*
 * Shows a dimmed popup with no title and an optional banner ad, and tells the launching activity
 * how it was closed. onCreate sets up the window before inflating the layout, reads the ad
 * preference, and then either loads an ad or hides the ad view, depending on
 * AppPara.SETTING_USEAD. The close handler returns RESULT_OK with a result extra, while the cancel
 * handler finishes without setting a result. The back key and touch events are intercepted rather
 * than passed to the default handling.
 */
package com.welrotec.android.arami03;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class PopupActivity extends Activity {
    AdView adViewPopup;
    AdRequest adRequest;

    String adMaster;
    private SharedPreferences mPref;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Show popup
        requestWindowFeature(Window.FEATURE_NO_TITLE); //no title
        // Window features must be requested before setContentView, so the title removal and dim
        // settings come first; dimAmount only takes effect because FLAG_DIM_BEHIND is set.
        WindowManager.LayoutParams lpr = new WindowManager.LayoutParams();
        lpr.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpr.dimAmount = 0.7f; //0.0f=nothing dimmed up, 1.0f=all dimmed
        getWindow().setAttributes(lpr);

        ///preferences/////////////////////////////////////////////////////////
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        adMaster = mPref.getString("PrefadList", "1");

        setContentView(R.layout.popup_activity);

        //Set AdMob ///////////////////////////////////////////////////////////
        adViewPopup = (AdView) this.findViewById(R.id.adViewPopup);
        // Any value other than 1 hides the ad view with GONE, so it takes up no layout space.
        if (AppPara.SETTING_USEAD == 1) {
            // Create an ad request.
            adRequest = new AdRequest.Builder().build();
            adViewPopup.setAdListener(new AdListener() {
                @Override public void onAdLoaded(){
                    // Once an ad loads, the close image is hidden; INVISIBLE keeps its layout
                    // space, so the views around it do not move.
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
            // Hide Ad
            adViewPopup.setVisibility(View.GONE);
        }
    }

    //pop-upを閉じる
    public void mOnFinish(View view) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", "Close Popup");
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    //cancel
    public void mOnCancel(View view) {
        // No result is set here, so the caller receives RESULT_CANCELED.
        finish();      //pop-upを閉じる
    }

    /**
     * Because super is not called, the back key does not finish the popup.
     */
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
