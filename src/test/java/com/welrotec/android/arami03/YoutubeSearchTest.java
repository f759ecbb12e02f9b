/*
 * Tests the YouTube search screen opened from the new-alarm form, against a local YouTube Data API
 * server started for each test. Searches run off the main thread and post back to the main looper,
 * so the tests wait with Phone.until. The chosen result goes back to the form through returnTo,
 * and the form fields are then checked.
 */
package com.welrotec.android.arami03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ytdataapi.YouTubeDataApiServer;

@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchTest {
    /**
     * One server per test, started in startApi and stopped in stopApi, which runs even when the
     * test fails.
     */
    private YouTubeDataApiServer api;

    @Before
    public void startApi() throws Exception {
        // Must come before Phone.api, because freshProcess sets YTB_API_URL back to the public
        // address.
        Phone.freshProcess();
        api = Phone.api();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    private static UtvActivity openSearch(SettingActivity form) {
        form.findViewById(R.id.btn_usearch).performClick();
        return Phone.next(form, UtvActivity.class);
    }

    /** Hands the search screen's result back to the form, as Android does when it finishes. */
    private static void returnTo(SettingActivity form, UtvActivity u) {
        // The new Intent names UtvActivity; the form reads the picked video from the search
        // screen's result intent.
        shadowOf(form).receiveResult(new Intent(form, UtvActivity.class), Activity.RESULT_OK, shadowOf(u).getResultIntent());
    }

    private static ListView search(UtvActivity u, String words) throws Exception {
        ((EditText) u.findViewById(R.id.ut_url)).setText(words);
        u.findViewById(R.id.btn_ut_search).performClick();
        ListView list = u.findViewById(R.id.ut_listview);
        // The adapter stays null until the first results are posted back.
        Phone.until(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void searchListsResultsAndSelectingOneFillsTheForm() throws Exception {
        SettingActivity form = Phone.newAlarmForm();
        UtvActivity u = openSearch(form);
        ((RadioButton) u.findViewById(R.id.check_sV)).setChecked(true);
        ListView list = search(u, "jazz café");
        assertEquals(2, list.getAdapter().getCount()); // the jazz video matches both words, the birds one "café"
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Smooth jazz wake-up call", Phone.text(row, R.id.ut_title));
        assertEquals("Jazz Café Ôtel", Phone.text(row, R.id.ut_chid));
        assertEquals("jazzWake001", Phone.text(row, R.id.ut_vid));
        ImageView thumb = row.findViewById(R.id.ut_img);
        // The thumbnail loads on its own after the row appears.
        Phone.until(() -> thumb.getDrawable() != null);

        list.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
        returnTo(form, u);
        assertEquals("jazzWake001", ((EditText) form.findViewById(R.id.use_youtube)).getText().toString());
        assertEquals("Smooth jazz wake-up call", Phone.text(form.findViewById(android.R.id.content), R.id.use_youtubeInfo));

        // A second search while the first list shows: it keeps its rows until the new ones come.
        ((EditText) u.findViewById(R.id.ut_url)).setText("birds & rooster & jazz");
        u.findViewById(R.id.btn_ut_search).performClick();
        // Waits up to 500 times 20 ms for the new data without idling the main looper, so the list
        // cannot have been updated yet.
        for (int i = 0; i < 500 && u.sdata.size() != 3; i++) Thread.sleep(20);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Smooth jazz wake-up call", Phone.text(list.getAdapter().getView(0, null, list), R.id.ut_title));
        Phone.until(() -> list.getAdapter().getCount() == 3); // "&" is searched for, not read as a new parameter
    }

    @Test
    public void blankQuerySearchesTheDefaultWordsAndAPlaylistWinsTheForm() throws Exception {
        SettingActivity form = Phone.newAlarmForm();
        UtvActivity u = openSearch(form);
        ((RadioButton) u.findViewById(R.id.check_sP)).setChecked(true);
        // A query of only spaces searches the default words.
        ListView list = search(u, "   ");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("[PlayList] EFG 모닝콜 playlist", Phone.text(row, R.id.ut_title));
        assertEquals("PLefgMorning", Phone.text(row, R.id.ut_vid));

        ((EditText) form.findViewById(R.id.use_youtube)).setText("typedVideo");
        // Picking a playlist fills the playlist field and clears the video ID typed before.
        list.performItemClick(row, 0, 0);
        returnTo(form, u);
        assertEquals("PLefgMorning", ((EditText) form.findViewById(R.id.use_youtubeCh)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.use_youtube)).getText().toString());
        assertEquals("[PlayList] EFG 알람 EFG 모닝콜 playlist", Phone.text(form.findViewById(android.R.id.content), R.id.use_youtubeInfo));
    }

    @Test
    public void playModeOpensThePlayerAndAThumbnailTapPreviewsUntilBack() throws Exception {
        SettingActivity form = Phone.newAlarmForm();
        UtvActivity u = openSearch(form);
        ((RadioButton) u.findViewById(R.id.rad_ut_play)).setChecked(true);
        ((RadioButton) u.findViewById(R.id.rad_ut_s_date)).setChecked(true);
        ListView list = search(u, "morning");
        // With rad_ut_s_date checked, results come newest first.
        assertEquals("birdSong001", Phone.text(list.getAdapter().getView(1, null, list), R.id.ut_vid)); // 2018, after 2019
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        // In play mode a row tap starts UtvPlayer with an empty vid and the playlist ID as pid.
        Intent play = shadowOf(u).getNextStartedActivity();
        assertEquals(UtvPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("", play.getStringExtra("vid"));
        assertEquals("PLbirdsWake1", play.getStringExtra("pid"));

        row.findViewById(R.id.ut_img).performClick();
        // Idling runs the fragment transaction that the thumbnail tap posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View panel = u.findViewById(R.id.ufraSearch);
        assertEquals(View.VISIBLE, panel.getVisibility());
        UtvFragmentPreview preview = (UtvFragmentPreview) u.getSupportFragmentManager().findFragmentById(R.id.ufraSearch);
        assertEquals("PLbirdsWake1", ((com.google.android.youtube.player.StandInPlayer) preview.ytp).getPlaylistId());
        // The first back closes only the preview panel; the second finishes the screen.
        u.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(false, u.isFinishing());
        u.onBackPressed();
        assertEquals(true, u.isFinishing());
    }
}
