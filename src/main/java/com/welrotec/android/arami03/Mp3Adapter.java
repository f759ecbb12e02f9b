/*
 * Feeds a ListView with one row per audio track, showing album art, title, artist and file path.
 * Tapping a row's album image plays that track through the MediaPlayer shared with the host
 * activity. Album art is read from the media provider's albumart URI, decoded at reduced size and
 * scaled to a square; the bundled play drawable is used when there is no art.
 */
package com.welrotec.android.arami03;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class Mp3Adapter extends BaseAdapter {
	Activity activity;
	List<Mp3DataList> list;
	LayoutInflater inflater;
	MediaPlayer mMediaPlayer;

	/**
	 * One Options object shared by every getAlbumImage call. Its in and out fields are overwritten
	 * on each decode, so decodes must not run at the same time.
	 */
	private static final BitmapFactory.Options options = new BitmapFactory.Options();

	public Mp3Adapter() {
		super();
	}

	public Mp3Adapter(Activity activity, List<Mp3DataList> list, MediaPlayer mMediaPlayer) {
		this.list = list;
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.mMediaPlayer = mMediaPlayer;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Mp3DataList entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled convertView is reused. Every field and the listener are set again below, so a
		// reused row never keeps an old track's data.
		if (view == null) {
			view = inflater.inflate(R.layout.mp3_listview_item, parent, false);
			view.setLayoutParams( new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}

		ImageView albumImage = (ImageView)view.findViewById(R.id.album);
		// Album id strings must parse as int; 170 is the square size in pixels of the final
		// bitmap.
		Bitmap bitmap = getAlbumImage(activity, Integer.parseInt(list.get(position).getAlbumId()), 170);
		if(bitmap != null){
			albumImage.setImageBitmap(bitmap);
		} else {
			albumImage.setImageBitmap(BitmapFactory.decodeResource(view.getResources(),
					R.drawable.play));
		}
		((TextView)view.findViewById(R.id.title)).setText(list.get(position).getTitle());
		((TextView)view.findViewById(R.id.artist)).setText(list.get(position).getArtist());
		((TextView)view.findViewById(R.id.mp3path)).setText(list.get(position).getMpath());

		// The listener is replaced on each bind so it captures this row's position.
		albumImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//楽曲のURIを取得
				Uri contentUri = Uri.withAppendedPath(
						android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						"" + list.get(position).getId() );
				Mp3MediaPlayer.playMusic(activity, contentUri, mMediaPlayer, 1);
			}
		});

		return view;
	}

	private static Bitmap getAlbumImage(Context context, int album_id, int album_max) {

		ContentResolver res = context.getContentResolver();
		Uri uri = Uri.parse("content://media/external/audio/albumart/" + album_id);
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");

				// We only want the dimensions
				options.inJustDecodeBounds = true;
				// The first pass fills only outWidth and outHeight, with no pixel data.
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);

				int SampleSize;
				int ImageSize = Math.max(options.outHeight, options.outWidth);
				if (ImageSize > album_max) {
					// Picks the nearest power of two. Example: 680 px gives 170/680 = 0.25, log
					// ratio 2, sample 4. Example: 500 px gives 0.34, about 1.56, rounded to 2,
					// sample 4, decoding at 125 px.
					SampleSize = (int) Math.pow(2d, (int) Math.round(Math.log(album_max/(double)ImageSize)/Math.log(0.5d)));
				} else {
					// BitmapFactory treats 0 like 1, so images no larger than album_max decode at
					// full size.
					SampleSize = 0;
				}

				options.inJustDecodeBounds = false;
				options.inSampleSize = SampleSize;

				Bitmap bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
				// outWidth and outHeight now hold the decoded size. Any non-square or other-sized
				// result is stretched to album_max square, so aspect ratio is not kept.
				if (bm != null && (options.outWidth != album_max || options.outHeight != album_max)) {
					Bitmap tmp = Bitmap.createScaledBitmap( bm, album_max, album_max, true);
					// The intermediate bitmap is recycled once the scaled copy exists.
					bm.recycle();
					bm = tmp;
				}
				return bm;
			} catch (FileNotFoundException e) {
				// アルバムアートが無い場合はnullを返す
			}  finally {
				try {
					if (fd != null) fd.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached when the album has no art file, so the caller falls back to the play drawable.
		return null;
	}

}
