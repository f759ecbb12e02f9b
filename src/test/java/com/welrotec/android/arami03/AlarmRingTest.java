package com.welrotec.android.arami03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import com.google.android.youtube.player.StandInPlayer;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    @Before
    public void freshProcess() {
        Phone.freshProcess();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static AlarmManager alarms() {
        return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    }

    /** A week string with only the given days (0 Sunday .. 6 Saturday) active. */
    private static String week(int... days) {
        char[] w = "0000000".toCharArray();
        for (int d : days) w[d] = (char) ('1' + d);
        return new String(w);
    }

    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** Fires alarm id the way AlarmManager would: sends the broadcast that AlarmMan registered. */
    private static Intent fire(int id) throws Exception {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == id) found = a;
        }
        assertNotNull("alarm " + id + " is not scheduled", found);
        found.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static long at(int daysAhead, int hh, int mm) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, hh);
        c.set(Calendar.MINUTE, mm);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void aSavedAlarmFiresSchedulesItsNextRingAndRingsThroughWakeUp() throws Exception {
        Calendar now = Calendar.getInstance();
        int hh = now.get(Calendar.HOUR_OF_DAY), mm = now.get(Calendar.MINUTE);
        SettingActivity form = Phone.newAlarmForm();
        android.widget.TimePicker tp = form.findViewById(R.id.ar_time);
        tp.setHour(hh);
        tp.setMinute(mm);
        for (int id : new int[]{R.id.toggle_sun, R.id.toggle_mon, R.id.toggle_tue, R.id.toggle_wed,
                R.id.toggle_thu, R.id.toggle_fri, R.id.toggle_sat}) {
            ((android.widget.ToggleButton) form.findViewById(id)).setChecked(true);
        }
        ((android.widget.CheckBox) form.findViewById(R.id.ck_vib)).setChecked(true);
        form.findViewById(R.id.btn_ok).performClick();
        Phone.next(form, MainActivity.class);

        Intent wake = fire(1);
        assertEquals(WakeUp.class.getName(), wake.getComponent().getClassName());
        assertEquals(1, wake.getIntExtra("id", 0));
        assertEquals(at(1, hh, mm), alarms().getNextAlarmClock().getTriggerTime());
        WakeUp w = Robolectric.buildActivity(WakeUp.class, wake).setup().get();
        Intent svc = shadowOf(w).getNextStartedService();
        assertEquals(1, svc.getIntExtra("vib", 0));
        assertEquals(0, svc.getIntExtra("xid", -1));
    }

    @Test
    public void theNextRingSkipsInactiveDaysAndWrapsPastSaturday() throws Exception {
        Calendar now = Calendar.getInstance();
        int hh = now.get(Calendar.HOUR_OF_DAY), mm = now.get(Calendar.MINUTE);
        int t = today();
        int ahead = t == 0 ? 7 : 7 - t; // the next active day is Sunday, past Saturday
        Rows.alarm(1, hh, mm, week(t, (t + ahead) % 7), "V", "", 0);
        new AlarmMan(app()).setAlarm(1, hh, mm, 0, 1);
        assertNotNull(fire(1));
        assertEquals(at(ahead, hh, mm), alarms().getNextAlarmClock().getTriggerTime());
    }

    @Test
    public void noWakeUpScreenWhenOffTodayInactiveOrWithoutItems() throws Exception {
        int t = today();
        Rows.alarm(1, 6, 0, "1234567", "V", "", 1);
        new AlarmMan(app()).setAlarm(1, 6, 0, 0, 1);
        assertNull(fire(1));
        Rows.alarm(2, 6, 0, week((t + 1) % 7), "V", "", 0);
        new AlarmMan(app()).setAlarm(2, 6, 0, 0, 1);
        assertNull(fire(2));
        Rows.alarm(4, 6, 0, "1234567", "V", "", 0);
        Rows.db().getWritableDatabase().execSQL("DELETE FROM AR_ITEM WHERE _ID = ?", new Object[]{4});
        new AlarmMan(app()).setAlarm(4, 6, 0, 0, 1);
        assertNull(fire(4));
        assertNotNull(alarms().getNextAlarmClock());
    }

    @Test
    public void aTimeEqualToNowCountsAsPassedAndSnoozeCodesStayApart() {
        Calendar now = Calendar.getInstance();
        int hh = now.get(Calendar.HOUR_OF_DAY), mm = now.get(Calendar.MINUTE);
        new AlarmMan(app()).setAlarm(7, hh, mm, 0, 2);
        assertEquals(at(2, hh, mm), alarms().getNextAlarmClock().getTriggerTime());
        new AlarmMan(app()).setAlarm(7, hh, mm, 1, 1);
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
        new AlarmMan(app()).resetAlarm(7);
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms()).peekNextScheduledAlarm().interval);
    }

    private static void voiceMessage(int id, String text) {
        Rows.db().getWritableDatabase().execSQL("UPDATE AR_ITEM SET _USE = 'X', _CODE = ? WHERE _ID = ? AND _XID = 3",
                new Object[]{text, id});
    }

    private static WakeUp wakeUp(int id) {
        return Robolectric.buildActivity(WakeUp.class, new Intent(app(), WakeUp.class).putExtra("id", id)).setup().get();
    }

    @Test
    public void theWakeUpScreenPlaysTheRowsSourceWithTheService() {
        Media.audio(new Object[]{11L, 7L, "Sunrise", "Band A", "/sdcard/Music/sunrise.mp3"});
        Rows.alarm(1, 6, 0, "1234567", "Y", "efgMorn0001", 0);
        voiceMessage(1, "Good morning");
        Rows.db().getWritableDatabase().execSQL("UPDATE AR_MAIN SET _VIB = 1 WHERE _ID = 1");
        WakeUp y = wakeUp(1);
        AudioManager am = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 60 / 100, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        Intent player = shadowOf(y).getNextStartedActivity();
        assertEquals(UtvPlayerWakeUp.class.getName(), player.getComponent().getClassName());
        assertEquals("efgMorn0001", player.getStringExtra("vid"));
        Intent svc = shadowOf(y).getNextStartedService();
        assertEquals(1, svc.getIntExtra("xid", -1));
        assertEquals(1, svc.getIntExtra("sid", -1));
        assertEquals("Good morning", svc.getStringExtra("ckm"));
        ServiceController<WakeUpService> ringing = Robolectric.buildService(WakeUpService.class, svc).create().startCommand(0, 1);
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        UtvPlayerWakeUp p = Robolectric.buildActivity(UtvPlayerWakeUp.class, player).setup().get();
        p.onBackPressed();
        assertEquals(WakeUpService.class.getName(), shadowOf(p).getNextStoppedService().getComponent().getClassName());
        ringing.destroy();
        assertFalse(shadowOf(vibrator).isVibrating());

        Rows.alarm(2, 6, 0, "1234567", "M", "11", 0);
        WakeUp m = wakeUp(2);
        MediaPlayer playing = Media.playing();
        assertNotNull(playing);
        Media.playToTheEnd(playing);
        assertTrue(playing.isPlaying());
        assertEquals(2, shadowOf(m).getNextStartedService().getIntExtra("xid", -1));
        m.onBackPressed();
        assertNull(Media.playing());
        assertEquals(WakeUpService.class.getName(), shadowOf(m).getNextStoppedService().getComponent().getClassName());
        assertTrue(m.isFinishing());
        ActivityController<WakeUp> closed = Robolectric.buildActivity(WakeUp.class, new Intent(app(), WakeUp.class).putExtra("id", 2)).setup();
        assertNotNull(Media.playing());
        shadowOf(app()).getNextStartedService();
        closed.destroy(); // closed by the system, not by back
        assertNull(Media.playing());

        Rows.alarm(4, 6, 0, "1234567", "Y", "efgMorn0001", 0);
        Rows.db().getWritableDatabase().execSQL("UPDATE AR_ITEM SET _USE = 'X', _CODE = '11' WHERE _ID = 4 AND _XID = 2");
        WakeUp both = wakeUp(4);
        assertTrue(both.isFinishing());
        assertNull(Media.playing()); // the video's screen rings; the closed one plays no audio
        assertEquals(1, shadowOf(app()).getNextStartedService().getIntExtra("xid", -1));
        assertNull(shadowOf(app()).getNextStartedService());

        Rows.alarm(3, 6, 0, "1234567", "V", "", 0);
        Intent vib = shadowOf(wakeUp(3)).getNextStartedService();
        assertEquals(0, vib.getIntExtra("xid", -1));
        assertEquals(1, vib.getIntExtra("vib", -1));
    }

    @Test
    public void theServiceVibratesAndSpeaksUntilStopped() {
        Intent i = new Intent(app(), WakeUpService.class).putExtra("sid", 1).putExtra("xid", 0)
                .putExtra("vib", 1).putExtra("ckm", "Time to get up");
        ServiceController<WakeUpService> svc = Robolectric.buildService(WakeUpService.class, i).create().startCommand(0, 1);
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Time to get up", shadowOf(tts).getLastSpokenText());
        svc.destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void theWakeUpPlayerLoopsAndRingsTheToneOnAnError() {
        android.net.Uri tone = android.net.Uri.parse("content://media/internal/audio/media/99");
        android.media.RingtoneManager.setActualDefaultRingtoneUri(app(), android.media.RingtoneManager.TYPE_ALARM, tone);
        Media.playable(tone);
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        Intent i = new Intent(app(), UtvPlayerWakeUp.class).putExtra("vid", "efgMorn0001").putExtra("pid", "");
        UtvPlayerWakeUp p = Robolectric.buildActivity(UtvPlayerWakeUp.class, i).setup().get();
        StandInPlayer player = ((YouTubePlayerView) p.findViewById(R.id.ut_player_snw)).getPlayer();
        assertEquals("efgMorn0001", player.getVideoId());
        int loads = player.getLoadCount();
        player.endVideo();
        assertEquals(loads + 1, player.getLoadCount());
        assertNull(p.ringtone);
        player.failWith(YouTubePlayer.ErrorReason.NETWORK_ERROR);
        Ringtone first = p.ringtone;
        player.failWith(YouTubePlayer.ErrorReason.NETWORK_ERROR);
        assertTrue(p.ringtone.isPlaying());
        p.onBackPressed();
        assertFalse(first.isPlaying());
        assertFalse(p.ringtone.isPlaying());

        p = Robolectric.buildActivity(UtvPlayerWakeUp.class, i).setup().get();
        p.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(p.ringtone.isPlaying());
        p.onBackPressed();

        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("PrefSetWIFI", true).commit();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ActivityController<UtvPlayerWakeUp> mobile = Robolectric.buildActivity(UtvPlayerWakeUp.class, i).setup();
        p = mobile.get();
        assertTrue(p.ringtone.isPlaying());
        assertEquals(0, ((YouTubePlayerView) p.findViewById(R.id.ut_player_snw)).getPlayer().getLoadCount());
        mobile.pause();
    }

    @Test
    public void theFullScreenPlayerLoadsLoopsAndClosesOnAnError() {
        Intent i = new Intent(app(), UtvPlayer.class).putExtra("vid", "").putExtra("pid", "PLbirdsWake1");
        UtvPlayer p = Robolectric.buildActivity(UtvPlayer.class, i).setup().get();
        StandInPlayer player = ((YouTubePlayerView) p.findViewById(R.id.ut_player)).getPlayer();
        assertEquals("PLbirdsWake1", player.getPlaylistId());
        assertTrue(player.isFullscreen());
        player.endVideo();
        assertEquals(2, player.getLoadCount());
        assertFalse(p.isFinishing());
        player.failWith(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
        assertTrue(p.isFinishing());
    }

    @Test
    public void bootRegistersEveryEnabledAlarmAgain() {
        Rows.alarm(1, 6, 0, "1234567", "V", "", 0);
        Rows.alarm(2, 7, 0, "1234567", "V", "", 1);
        Rows.alarm(3, 8, 0, "1234567", "V", "", 0);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
    }
}
