package com.welrotec.android.arami03;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

/**
 * Runs beside the wake-up screen for alarm "sid" (media kind "xid"): vibrates while it runs when
 * "vib" is 1, speaks the "ckm" message when it has one, and stops both when stopped.
 */
public class WakeUpService extends Service {

    private static final long[] VIBRATE_PATTERN = {0, 1000, 1000};

    private Vibrator vibrator;
    private TextToSpeech tts;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_NOT_STICKY;
        int vib = intent.getIntExtra("vib", 0);
        final String ckm = intent.getStringExtra("ckm");

        if (vib == 1) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Repeat from index 0 until cancelled in onDestroy.
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
        if (ckm != null && ckm.length() > 0) {
            if (tts != null) tts.shutdown();
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS && tts != null) {
                        tts.speak(ckm, TextToSpeech.QUEUE_FLUSH, null, "ckm");
                    }
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (vibrator != null) vibrator.cancel();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
