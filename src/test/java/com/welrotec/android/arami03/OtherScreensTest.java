/*
 * Robolectric tests that drive the settings, help, exit popup, alarm popup and tip-of-the-day
 * screens as a user would, using Phone to start each activity the app asked for and to check its
 * class. Every test first resets the app's static fields through Phone.freshProcess. Two private
 * helpers walk the view tree depth first: button finds a Button by its resource text, and collect
 * gathers the text of every TextView.
 */
package com.welrotec.android.arami03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * The app keeps state in static fields, so without this reset one test's values would leak
     * into the next test in the same JVM.
     */
    @Before
    public void freshProcess() {
        Phone.freshProcess();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The button under v that shows the text of string resource id. */
    private static Button button(View v, int id) {
        // Matching is on the shown text against the resource string, so the lookup follows the
        // current locale; the view itself is checked before its children, and the first match in
        // depth-first order wins.
        if (v instanceof Button && ((Button) v).getText().toString().equals(app().getString(id))) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), id);
                if (b != null) return b;
            }
        }
        // Null when no Button under v shows the text; callers then fail with a
        // NullPointerException on performClick.
        return null;
    }

    @Test
    @SuppressWarnings("deprecation")
    public void settingsShowEveryPreferenceWithItsDefaultAndChangesTakeEffect() {
        MainActivity main = Phone.launch();
        main.findViewById(R.id.ab_set).performClick();
        EnvSetting env = Phone.next(main, EnvSetting.class);
        // Each key must exist on the settings screen; the assertion message names the missing key.
        for (String key : new String[]{"PrefUseClock", "PrefadList", "PrefMainFullScreen", "PrefSetWIFI", "PrefScrQ",
                "PrefScrS", "PrefSearchBase", "PrefSearchFullScreen", "PrefFullScreen", "PrefLoopPlayY",
                "PrefLoopPlayM", "PrefRingUse", "PrefRingType"}) {
            assertNotNull(key, env.findPreference(key));
        }
        assertTrue(((CheckBoxPreference) env.findPreference("PrefUseClock")).isChecked());
        assertEquals("2", ((ListPreference) env.findPreference("PrefadList")).getValue());
        assertEquals(AppPara.BASE_SEARCH, ((android.preference.EditTextPreference) env.findPreference("PrefSearchBase")).getText());

        ((CheckBoxPreference) env.findPreference("PrefUseClock")).setChecked(false);
        ((ListPreference) env.findPreference("PrefadList")).setValue("3");
        // A second launch is what the changed values must reach: with the clock off and PrefadList
        // at "3", the ad flipper and the plus button are gone and the fab shows.
        MainActivity again = Phone.launch();
        assertEquals(View.GONE, again.findViewById(R.id.adFlip).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ab_plus).getVisibility());
    }

    @Test
    public void helpShowsTheHelpText() {
        MainActivity main = Phone.launch();
        main.findViewById(R.id.ab_help).performClick();
        HelpActivity help = Phone.next(main, HelpActivity.class);
        // Buttons are TextViews too, so their labels also go into the collected text.
        StringBuilder shown = new StringBuilder();
        collect(help.getWindow().getDecorView(), shown);
        for (int id : new int[]{R.string.Manual1, R.string.Manual2, R.string.Manual3, R.string.Manual4, R.string.Manual5}) {
            assertTrue(shown.toString().contains(app().getString(id)));
        }
    }

    /**
     * Appends each TextView's text followed by a newline, then recurses into any children.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void theExitPopupClosesTheAppOrReturnsToTheList() {
        // commit writes synchronously, so the launch below already reads "3".
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("PrefadList", "3").commit();
        MainActivity main = Phone.launch();
        // Back on the list does not finish it; it asks for PopupActivity with CLOSE_POPUP as the
        // request code.
        main.onBackPressed();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PopupActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(MainActivity.CLOSE_POPUP, asked.requestCode);

        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, asked.intent).setup().get();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.imageViewClose).getVisibility());
        // Neither back nor a touch outside may dismiss the popup; only its buttons end it.
        popup.onBackPressed();
        long t = SystemClock.uptimeMillis();
        popup.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(popup.isFinishing());
        button(popup.getWindow().getDecorView(), R.string.popup_cancel).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());

        // A new popup from the same intent tests the close path.
        popup = Robolectric.buildActivity(PopupActivity.class, asked.intent).setup().get();
        button(popup.getWindow().getDecorView(), R.string.popup_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        // The popup's result is handed to the list as Android would; the list then finishes, and
        // the -1 default tells a missing CCNT apart from the 0 it must hold.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
        assertTrue(main.isFinishing());
        assertEquals(0, main.getSharedPreferences("spset", 0).getInt("CCNT", -1));
    }

    /** Stops System.exit from ending the test run; it throws this instead. */
    private static final class Exit extends SecurityException {
    }

    @Test
    public void theAlarmPopupRingsTheToneUntilEitherButtonEndsIt() {
        // Media.audio with no rows installs the media provider and starts recording created
        // players, so it must come before the popup is built; the tone URI is then made playable.
        Uri tone = Uri.parse("content://media/internal/audio/media/42");
        RingtoneManager.setActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_ALARM, tone);
        Media.audio();
        Media.playable(tone);
        SecurityManager before = System.getSecurityManager();
        // Permission checks do nothing, so only System.exit is stopped: it throws Exit instead of
        // ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
        try {
            // The same scenario runs once for each of the two buttons.
            for (int label : new int[]{R.string.popup_alarm_stop, R.string.cancel}) {
                PopupActivityUTV p = Robolectric.buildActivity(PopupActivityUTV.class,
                        new Intent(app(), PopupActivityUTV.class)).setup().get();
                MediaPlayer playing = Media.playing();
                assertNotNull(playing);
                Media.playToTheEnd(playing);
                // After the player reports completion it must still be playing, so the tone goes
                // on until a button ends it.
                assertTrue(playing.isPlaying());
                p.onBackPressed();
                assertFalse(p.isFinishing());
                try {
                    // The exit surfaces as an IllegalStateException with Exit two causes deep; if
                    // no exception comes, the AssertionError is not caught and the test fails.
                    button(p.getWindow().getDecorView(), label).performClick();
                    throw new AssertionError("the process did not end");
                } catch (IllegalStateException onClickFailed) {
                    assertTrue(onClickFailed.getCause().getCause() instanceof Exit);
                }
                assertTrue(p.isFinishing());
                // PLAYERS is not cleared between rounds and playing returns the first playing
                // player, so this one is reset to keep the next round from finding it.
                playing.reset();
            }
        } finally {
            // Put back even when an assertion fails, so later tests exit normally.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void theTipOfTheDayIsAManualTipForTheFirstLaunchesThenAWiseWord() {
        Phone.launch();
        List<String> manual = Arrays.asList(app().getResources().getString(R.string.Manual1),
                app().getString(R.string.Manual2), app().getString(R.string.Manual3),
                app().getString(R.string.Manual4), app().getString(R.string.Manual5));
        List<String> ww = Arrays.asList(app().getString(R.string.WW001), app().getString(R.string.WW002),
                app().getString(R.string.WW003), app().getString(R.string.WW004),
                app().getString(R.string.WW005), app().getString(R.string.WW006));
        // Twenty calls each must give a manual tip on the first launch and one of the six wise
        // words after the second.
        for (int i = 0; i < 20; i++) assertTrue(manual.contains(AppPara.set_today()));
        Phone.launch();
        for (int i = 0; i < 20; i++) assertTrue(ww.contains(AppPara.set_today()));
    }
}
