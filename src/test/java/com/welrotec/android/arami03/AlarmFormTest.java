package com.welrotec.android.arami03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ytdataapi.YouTubeDataApiServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmFormTest {

    @Before
    public void freshProcess() {
        Phone.freshProcess();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String get(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void check(Activity a, int id) {
        ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    private static DBDataMain mainRow(int id) {
        List<DBDataMain> rows = Rows.db().select_main_id(id);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void savingANewAlarmWritesItsRowsAndTheListSchedulesIt() throws Exception {
        SettingActivity form = Phone.newAlarmForm();
        TimePicker tp = form.findViewById(R.id.ar_time);
        tp.setHour(6);
        tp.setMinute(30);
        ((ToggleButton) form.findViewById(R.id.toggle_sun)).setChecked(true);
        ((ToggleButton) form.findViewById(R.id.toggle_sat)).setChecked(true);
        ((SeekBar) form.findViewById(R.id.seekBar_vol)).setProgress(80);
        check(form, R.id.ck_vib);
        form.findViewById(R.id.btn_ok).performClick();

        assertEquals("Alarm 6h 30m", ShadowToast.getTextOfLatestToast());
        DBDataMain m = mainRow(1);
        assertEquals("Alarm 6h 30m", m.get_name());
        assertEquals("1000007", m.get_week());
        assertEquals("V", m.get_type());
        assertEquals(80, m.get_vol());
        assertEquals("6", m.get_hh());
        assertEquals(3, Rows.db().select_item_id(1).size());

        MainActivity list = Phone.next(form, MainActivity.class);
        assertEquals(1, ((ListView) list.findViewById(R.id.mn_listview)).getAdapter().getCount());
        AlarmManager am = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(am.getNextAlarmClock());
    }

    @Test
    public void nothingChosenSavesNothingAndCancelSavesNothing() {
        SettingActivity form = Phone.newAlarmForm();
        form.findViewById(R.id.btn_ok).performClick();
        assertTrue(ShadowToast.showedToast(str(R.string.msgNoAlarm)));
        assertEquals(0, Rows.db().select_main().size());

        form.findViewById(R.id.btn_canc).performClick();
        assertEquals(str(R.string.msgCancSave), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(0, Rows.db().select_main().size());

        form.onBackPressed();
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void editingARowFillsTheFormAndSavingReplacesItsRows() {
        Rows.alarm(4, 7, 5, "0234560", "V", "", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.mn_listview);
        list.getAdapter().getView(0, null, list).performClick();
        SettingActivity form = Phone.next(main, SettingActivity.class);
        TimePicker tp = form.findViewById(R.id.ar_time);
        assertEquals(7, (int) tp.getHour());
        assertEquals(5, (int) tp.getMinute());
        assertTrue(((ToggleButton) form.findViewById(R.id.toggle_mon)).isChecked());
        assertFalse(((ToggleButton) form.findViewById(R.id.toggle_sun)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.ck_vib)).isChecked());
        assertEquals(60, ((SeekBar) form.findViewById(R.id.seekBar_vol)).getProgress());
        assertEquals("Alarm 4", get(form, R.id.ar_name));

        set(form, R.id.ar_name, "Gym");
        tp.setHour(8);
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, Rows.db().select_main().size());
        DBDataMain m = mainRow(4);
        assertEquals("Gym", m.get_name());
        assertEquals("8", m.get_hh());
        assertEquals("0234560", m.get_week());
        assertEquals(3, Rows.db().select_item_id(4).size());
    }

    @Test
    public void typedYoutubeIdsAreCheckedOnSave() throws Exception {
        YouTubeDataApiServer api = Phone.api();
        try {
            SettingActivity form = Phone.newAlarmForm();
            set(form, R.id.use_youtube, "efgMorn0001");
            form.findViewById(R.id.btn_ok).performClick();
            DBDataMain m = mainRow(1);
            assertEquals("Y", m.get_type());
            assertEquals("EFG 모닝콜 - 상쾌한 아침", m.get_info());
            assertEquals(AppPara.YTB_API_URL.replace("/youtube/v3", "/vi/efgMorn0001/default.jpg"), m.get_url());

            form = Phone.newAlarmForm();
            set(form, R.id.use_youtubeCh, "PLbirdsWake1");
            form.findViewById(R.id.btn_ok).performClick();
            m = mainRow(2);
            assertEquals("P", m.get_type());
            assertEquals("[PlayList] Nature Sounds Café Birds and morning songs", m.get_info());
            assertEquals("PLbirdsWake1", Rows.item(2, 1).get_code());

            form = Phone.newAlarmForm();
            set(form, R.id.use_youtube, "noSuchVideo");
            form.findViewById(R.id.btn_ok).performClick();
            assertTrue(ShadowToast.showedToast(str(R.string.msgNoYTB)));
            assertEquals("", get(form, R.id.use_youtube));
            assertEquals(" ", Rows.item(3, 1).get_use());
        } finally {
            api.stop();
        }
    }

    @Test
    public void anAudioFileIsPreviewedOrPickedForTheAlarm() {
        Media.audio(new Object[]{11L, 5L, "Sunrise", "Band A", "/sdcard/Music/sunrise.mp3"},
                new Object[]{12L, 6L, "Rain", "Band B", "/sdcard/Music/rain.mp3"});
        SettingActivity form = Phone.newAlarmForm();
        form.findViewById(R.id.btn_msearch).performClick();
        Mp3ListActivity picker = Phone.next(form, Mp3ListActivity.class);
        ListView list = picker.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Rain", ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("/sdcard/Music/rain.mp3", ((android.widget.TextView) row.findViewById(R.id.mp3path)).getText().toString());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.album)).getDrawable());

        ((android.widget.RadioButton) picker.findViewById(R.id.rad_mp3_play)).setChecked(true);
        list.performItemClick(row, 1, 1);
        assertNotNull(Media.playing());
        assertFalse(picker.isFinishing());

        ((android.widget.RadioButton) picker.findViewById(R.id.rad_mp3_sel)).setChecked(true);
        list.performItemClick(row, 1, 1);
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(new Intent(form, Mp3ListActivity.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("/sdcard/Music/rain.mp3", get(form, R.id.use_mp3));
        form.findViewById(R.id.btn_ok).performClick();
        DBDataMain m = mainRow(1);
        assertEquals("M", m.get_type());
        assertEquals("6", m.get_url());
        assertEquals("Rain Band B", m.get_info());
        assertEquals("12", Rows.item(1, 2).get_code());
        assertEquals("X", Rows.item(1, 2).get_use());
    }
}
