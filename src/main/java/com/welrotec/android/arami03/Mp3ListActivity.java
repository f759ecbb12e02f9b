/*
 * Shows every audio track in the external media store and lets the user preview or pick one,
 * depending on the checked radio button. getMusicList fills the static list, which the adapter and
 * the click handler both index by row position. Picking a track returns its row position and the
 * whole list to the caller through setResult, then finishes. Back stops playback and finishes, and
 * onDestroy releases the player.
 */
package com.welrotec.android.arami03;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;

public class Mp3ListActivity extends AppCompatActivity {
	/**
	 * Static, so it is shared across instances; each onCreate rebuilds it.
	 */
	public static ArrayList<Mp3DataList> list;
	private ListView listView;
	private MediaPlayer mMediaPlayer;

	public Mp3ListActivity() {
		// Created in the constructor, before onCreate, and shared with Mp3Adapter, so tapping
		// album art and clicking a row use one player.
		mMediaPlayer = new MediaPlayer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.mp3_listview_head);

		// Must run before the adapter is built, because the adapter keeps this list reference.
		getMusicList();

		listView = findViewById(R.id.listview);
		Mp3Adapter adapter = new Mp3Adapter(Mp3ListActivity.this, list, mMediaPlayer);
		listView.setAdapter(adapter);


		Toast.makeText(this.getApplicationContext(), R.string.preMP3, Toast.LENGTH_LONG).show();
	

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// RadioGroupのIDを取得する
				RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroupMp3);
				// 現在選択されているRadioButtonのIDを取得する
				int rID = radioGroup.getCheckedRadioButtonId();

				RadioButton radioButton =(RadioButton)findViewById(rID);

				// 選択中のRadioButtonがどれかにより分岐する
				switch (radioButton.getId()) {
					// Preview mode: builds the track URI from the media _ID and plays it here,
					// leaving the screen open.
					case R.id.rad_mp3_play:
						//楽曲のURIを取得
						Uri contentUri = Uri.withAppendedPath(
								android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								"" + list.get(position).getId());
					//音楽再生
					playMusic(contentUri);
					break;

				// Select mode: stops playback, then hands the choice back to the caller.
				case R.id.rad_mp3_sel:
					//音楽を停止する
					mMediaPlayer.reset();
					//インテントに格納
					Intent intentjp = new Intent(Mp3ListActivity.this, SettingActivity.class);
					intentjp.putExtra("position", position);
					// The whole list goes with the result so the caller can resolve the position
					// itself.
					intentjp.putExtra("playlist", list);	//プレイリストも含めて渡す
					setResult(RESULT_OK, intentjp);
					finish();					//呼びもとクラスのonActivityResultを呼ぶ
					break;
				}
			}
		});

	}

	/**
	 * 再生
	 */
	public void playMusic(Uri musicUri) {
		// reset returns the player to idle so a new data source can be set even while a track is
		// playing. prepare is synchronous and blocks until the source is ready.
		try {
			//音楽を停止する
			mMediaPlayer.reset();

			//音楽をセットする
			mMediaPlayer.setDataSource(this, musicUri);

			//再生準備をする
			mMediaPlayer.prepare();

			//再生する
			mMediaPlayer.start();

			//setOnCompletionListener を登録する
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});

		} catch (IOException e) {
			// Only IOException is caught; a failed preview is logged and the previous track stays
			// stopped.
			Log.v("SimplePlayer", e.getMessage());
		}
	}
	/**
	 * 楽曲ファイル一覧を取得する。
	 */
	public void getMusicList() {
		//初期化
		list = new ArrayList<Mp3DataList>();

		//データ取得のクエリ作成
		String[] proj = {
				android.provider.MediaStore.Audio.Media._ID,
				android.provider.MediaStore.Audio.Media.ALBUM_ID,
				android.provider.MediaStore.Audio.Media.TITLE,
				android.provider.MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DATA
		};

		//クエリの発行
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,	//データの取得先URI
				proj,	//取得する列
				null,	//フィルタ条件(null:フィルタなし)
				null,	//フィルタ用パラメータ
				null	//ソート順(null:ソートなし)
		);

		// One Mp3DataList per media row, in the provider's default order since no sort is given.
		while (cursor.moveToNext()){

			//１件分のデータ
			Mp3DataList item = new Mp3DataList();

			//項目毎にデータを取得する
			item.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
			item.setAlbumId(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
			item.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			item.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
			// DATA is the file path shown in each row's mp3path text.
			item.setMpath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));

			//リストに追加
			list.add(item);
		}
		// The cursor is closed once every row has been copied into the list.
		cursor.close();
	}
	@Override
	public void onBackPressed() {
		// 音楽停止と終了
		Mp3MediaPlayer.stopMusic(mMediaPlayer);
		// Back returns without setResult, so the caller gets no selection.
		finish();

	}

	@Override
	protected void onDestroy() {
		// Releases the player shared with the adapter; later taps cannot use it.
		mMediaPlayer.release();
		super.onDestroy();
	}
}
