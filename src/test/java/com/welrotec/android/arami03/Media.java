package com.welrotec.android.arami03;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The phone's MediaStore audio rows and the players the app creates, as a test fills them. */
final class Media {
    private Media() {
    }

    static final List<Object[]> AUDIO = new ArrayList<>();
    static final List<MediaPlayer> PLAYERS = new ArrayList<>();

    /** The "media" provider: answers audio queries from AUDIO; no album art. */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] all = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
            MatrixCursor c = new MatrixCursor(all);
            for (Object[] row : AUDIO) c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts audio rows on the phone (id, album id, title, artist, path), each one playable. */
    static void audio(Object[]... rows) {
        AUDIO.clear();
        PLAYERS.clear();
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
        for (Object[] row : rows) {
            AUDIO.add(row);
            playable(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + row[0]));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(player));
    }

    /** A sound the phone can play. */
    static void playable(Uri uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The sound comes to its end, as the phone reports it to the app. */
    static void playToTheEnd(MediaPlayer player) {
        shadowOf(player).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        shadowOf(player).invokeCompletionListener();
    }

    /** The player the app created that is playing now, or null. */
    static MediaPlayer playing() {
        for (MediaPlayer p : PLAYERS) if (p.isPlaying()) return p;
        return null;
    }
}
