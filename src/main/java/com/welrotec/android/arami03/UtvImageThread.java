package com.welrotec.android.arami03;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads thumbnails: the download runs on its own thread, and the image is set on the main thread.
 */
public class UtvImageThread {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
        new Thread() {
            @Override
            public void run() {
                try (InputStream is = new URL(urlString).openStream()) {
                    final Drawable drawable = Drawable.createFromStream(is, "src");
                    if (drawable != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageDrawable(drawable);
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.e("UtvImageThread", "no image at " + urlString, e);
                }
            }
        }.start();
    }
}
