package com.welrotec.android.arami03;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ytdataapi.YouTubeDataApiServer;

/**
 * The app's start. Robolectric is the phone: this runs the YouTube Data API replacement, points the
 * app at it, launches MainActivity as the launcher would, then taps through the screens as a user
 * would: add an alarm with a searched video, open settings and help, press back. Each screen's texts
 * are printed and its screenshot written to target/screenshot-NAME.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        YouTubeDataApiServer api = new YouTubeDataApiServer();
        AppPara.YTB_API_URL = api.start(0);
        try {
            MainActivity main = launch(MainActivity.class, null);
            show("main", main);

            main.findViewById(R.id.ab_plus).performClick();
            SettingActivity form = launch(SettingActivity.class, shadowOf(main).getNextStartedActivity());
            form.findViewById(R.id.btn_usearch).performClick();
            UtvActivity search = launch(UtvActivity.class, shadowOf(form).getNextStartedActivity());
            ((EditText) search.findViewById(R.id.ut_url)).setText("birds");
            search.findViewById(R.id.btn_ut_search).performClick();
            ListView results = search.findViewById(R.id.ut_listview);
            for (int i = 0; i < 500 && results.getAdapter() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            show("search", search);
            results.performItemClick(results.getChildAt(0), 0, 0);
            shadowOf(form).receiveResult(new Intent(form, UtvActivity.class), Activity.RESULT_OK,
                    shadowOf(search).getResultIntent());
            show("form", form);
            form.findViewById(R.id.btn_ok).performClick();
            main = launch(MainActivity.class, shadowOf(form).getNextStartedActivity());
            Thread.sleep(300); // the row's thumbnail comes on its own thread
            show("list", main);

            main.findViewById(R.id.ab_set).performClick();
            show("settings", launch(EnvSetting.class, shadowOf(main).getNextStartedActivity()));
            main.findViewById(R.id.ab_help).performClick();
            show("help", launch(HelpActivity.class, shadowOf(main).getNextStartedActivity()));
            main.onBackPressed();
            show("back", main);
        } finally {
            api.stop();
        }
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static void show(String name, Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        show(name, a.getWindow().getDecorView());
    }

    /** Prints every text shown under the view and draws it to target/screenshot-NAME.png. */
    static void show(String name, View decor) throws Exception {
        System.out.println("== " + name);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        printTexts(decor);
        int w = 480, h = 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screenshot-" + name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
