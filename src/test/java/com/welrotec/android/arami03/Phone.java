package com.welrotec.android.arami03;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ytdataapi.YouTubeDataApiServer;

/** What the tests do as the phone: start activities the app asked for, wait for its threads. */
final class Phone {
    private Phone() {
    }

    /** Each test is a new process: the app's statics start as the JVM would load them. */
    static void freshProcess() {
        AppPara.GCONTEXT = null;
        AppPara.spSET = null;
        AppPara.spEDIT = null;
        AppPara.ringtone = null;
        AppPara.NETWORK_ON = 0;
        AppPara.SESSION_CNT = 0;
        AppPara.DEVELOPER_KEY = "";
        AppPara.YTB_API_URL = "https://www.googleapis.com/youtube/v3";
        AlarmMan.alarmManager = null;
        AlarmMan.pIntent = null;
        Mp3MediaPlayer.now = 1;
        AdvGet.AdvGetRun = 0;
    }

    /** Starts the YouTube Data API replacement and points the app's setting at it. */
    static YouTubeDataApiServer api() throws Exception {
        YouTubeDataApiServer server = new YouTubeDataApiServer();
        AppPara.YTB_API_URL = server.start(0);
        return server;
    }

    /** Opens the list from the launcher. */
    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the list from the launcher, then the new-alarm form through its plus button. */
    static SettingActivity newAlarmForm() {
        MainActivity main = launch();
        main.findViewById(R.id.ab_plus).performClick();
        return next(main, SettingActivity.class);
    }

    /** Launches the activity that `from` last started, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** The text that the TextView id under v shows. */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
