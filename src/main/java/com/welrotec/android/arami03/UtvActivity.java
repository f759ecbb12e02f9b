/*
 * Searches a remote video API, lists the results, and lets the user play, preview or pick an
 * entry. The search button starts searchTask, whose background step builds the request URL from
 * the text box and radio buttons in getUtube, and parseJsonData turns the reply into a new sdata
 * list. onPostExecute binds that list to the ListView through StoreListAdapter, which also loads
 * each thumbnail. A row tap either opens UtvPlayer or returns the list and position as this
 * activity's result. A thumbnail tap opens the player or shows UtvFragmentPreview in the
 * ufraSearch container, and the back button closes that preview before leaving the screen.
 */
package com.welrotec.android.arami03;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtvActivity extends AppCompatActivity {

	/**
	 * Appended as the key parameter of every search URL built in getUtube.
	 */
	final String serverKey = AppPara.DEVELOPER_KEY;
	FragmentManager manager;

	/**
	 * Each parse replaces this list with a new one rather than clearing it, and the adapter is
	 * handed whatever list is current when onPostExecute runs.
	 */
	ArrayList<UtvDataList> sdata = new ArrayList<UtvDataList>();
	AsyncTask<?,?,?> searchTask;
	/**
	 * Static, so one fetcher is shared by every instance of this activity; StoreListAdapter hands
	 * it each row's thumbnail URL and ImageView.
	 */
	static UtvImageThread imageThread = new UtvImageThread() ;
	private EditText searchInput;
	RadioButton radioSortBase, radioSortViewCount, radioSortRating, radioSortDate, checkVideo, checkChannel, checkPlaylist, checkAll;
	Button search;
	int mflag;

	private SharedPreferences mPref;
	private Boolean PrefSearchFullScreen, PrefSetWIFI;
	private String searchTerm, adMaster;

	AdView adViewMiddle;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.utube_main);


		searchInput = (EditText) findViewById(R.id.ut_url);
		mflag = 0;

		radioSortBase = (RadioButton) findViewById(R.id.rad_ut_s_base);
		radioSortViewCount = (RadioButton) findViewById(R.id.rad_ut_s_vcnt);
		radioSortRating = (RadioButton) findViewById(R.id.rad_ut_s_rate);
		radioSortDate = (RadioButton) findViewById(R.id.rad_ut_s_date);

		checkVideo = (RadioButton) findViewById(R.id.check_sV);
		checkChannel = (RadioButton) findViewById(R.id.check_sC);
		checkPlaylist = (RadioButton) findViewById(R.id.check_sP);
		checkAll = (RadioButton) findViewById(R.id.check_sA);

		search = (Button) findViewById(R.id.btn_ut_search);

		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int hd = dm.widthPixels;
		// Screens narrower than 500 pixels get size 11 text on the radio buttons and size 10 on
		// the search button; wider screens keep the layout sizes.
		if (hd < 500) {
			radioSortBase.setTextSize(11);
			radioSortViewCount.setTextSize(11);
			radioSortRating.setTextSize(11);
			radioSortDate.setTextSize(11);

			checkVideo.setTextSize(11);
			checkChannel.setTextSize(11);
			checkPlaylist.setTextSize(11);
			checkAll.setTextSize(11);

			search.setTextSize(10);
		}



		manager = getSupportFragmentManager();

		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults apply when a key was never saved: AppPara.BASE_SEARCH for the search term,
		// false for both flags, and "1" for the ad list.
		searchTerm = mPref.getString("PrefSearchBase", AppPara.BASE_SEARCH);
		PrefSearchFullScreen = mPref.getBoolean("PrefSearchFullScreen", false);
		PrefSetWIFI = mPref.getBoolean("PrefSetWIFI", false);
		adMaster = mPref.getString("PrefadList", "1");

		// Any exception in the ad setup is swallowed, so the screen still works, just without the
		// ad being set up.
		try {
			int cnt = AppPara.spSET.getInt("TCNT", 1);

			// The ad container is hidden while the stored TCNT value is below 10 (missing counts
			// as 1). It is also hidden whenever SETTING_USEAD is not 1.
			if (cnt < 10) {
				RelativeLayout adViewUtube = (RelativeLayout) findViewById(R.id.adViewUtube);
				adViewUtube.setVisibility(View.GONE);
			}

			if (AppPara.SETTING_USEAD == 1) {
				adViewMiddle = (AdView) findViewById(R.id.adViewMiddle);
				AdRequest adRequest = new AdRequest.Builder()
						.build();
				adViewMiddle.loadAd(adRequest);

			} else {
				RelativeLayout adViewUtube = (RelativeLayout) findViewById(R.id.adViewUtube);
				adViewUtube.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}


		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AppPara.SETTING_USEAD == 1) {
					adViewMiddle.setVisibility(View.GONE);
				}

				Toast.makeText(getApplicationContext(), R.string.preYTB,Toast.LENGTH_SHORT).show();
				// Each click starts a new task, and the field keeps only the latest one.
				searchTask = new searchTask(UtvActivity.this).execute();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (adViewMiddle != null) adViewMiddle.destroy();
		super.onDestroy();
	}

    /**
     * The network call and the parsing run in doInBackground. onPostExecute then runs on the main
     * thread and binds the list to the view.
     */
    private class searchTask extends AsyncTask<Void, Void, Void> {
		Activity activity;
		public searchTask(UtvActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A JSONException from parsing is only logged. onPostExecute still runs and shows
			// whatever sdata holds, which is empty or partly filled.
			try {
				parseJsonData(getUtube());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ListView listView = (ListView) findViewById(R.id.ut_listview);
			// The list is captured here, so the click handler indexes the same list the adapter
			// shows, even if a later search replaces sdata.
			ArrayList<UtvDataList> items = sdata;

			listView.setAdapter(new StoreListAdapter(UtvActivity.this,
					R.layout.utube_list, items));

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The mode is read when the row is tapped. rad_ut_play opens UtvPlayer with
					// vid and pid, rad_ut_sel returns the whole list and the position with
					// RESULT_OK, and any other checked button does nothing.
					RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroupUt);
					int selectId = radioGroup.getCheckedRadioButtonId();
					RadioButton radioButton = (RadioButton) findViewById(selectId);
					int id1 = radioButton.getId();
					if (id1 == R.id.rad_ut_play) {
						Intent intent = new Intent(UtvActivity.this,UtvPlayer.class);
						intent.putExtra( "vid", items.get(position).getVideoId() );
						intent.putExtra( "pid", items.get(position).getPlaylistId());
						startActivity( intent );
					} else if (id1 == R.id.rad_ut_sel) {
						Intent intent = new Intent(UtvActivity.this,SettingActivity.class);
						intent.putExtra("position", position);
						// The ArrayList goes in as a Serializable extra, so UtvDataList must be
						// serializable for the intent to be written.
						intent.putExtra("items", items);
						// setResult only carries the extras back to the caller; the
						// SettingActivity component in the intent is not launched from here.
						setResult(RESULT_OK, intent);
						activity.finish();
					}
				}
			});
		}
	}

	public JSONObject getUtube() {
		String url;
		String sort, vType;
		
		String searchStr = searchInput.getText().toString();
		
		sort = "";
		// The checks run in order, so a later checked button overrides an earlier one. With none
		// checked, no order parameter is sent.
		if (radioSortBase.isChecked()) {
			sort = "&order=relevance";
		}
		
		if (radioSortViewCount.isChecked()) {
			sort = "&order=viewCount";
		}

		if (radioSortRating.isChecked()) {
			sort = "&order=rating";
		}

		if (radioSortDate.isChecked()) {
			sort = "&order=date";
		}

		vType = "";
		if (checkVideo.isChecked()) {
			vType = "&type=video";
		}
		if (checkChannel.isChecked()) {
			vType = "&type=channel";
		}
		if (checkPlaylist.isChecked()) {
			vType = "&type=playlist";
		}
		// "All" clears the type filter, so every result kind comes back.
		if (checkAll.isChecked()) {
			vType = "";
		}
		
		searchStr = searchStr.trim();
		// Empty or whitespace-only input falls back to the saved PrefSearchBase term.
		if (searchStr.length() < 1) {
			searchStr=searchTerm;
		}

		// Spaces become "*", and the words are URL-encoded as UTF-8. maxResults caps the list at 50
		// entries.
		try {
			searchStr = URLEncoder.encode(searchStr.replaceAll(" ", "*"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For input "cat videos" with date order and video type, the query part becomes
		// q=cat*videos&order=date&type=video&key=..., because URLEncoder leaves the asterisk
		// unchanged.
		url = AppPara.YTB_API_URL + "/search?part=snippet&maxResults=50&q=" + searchStr + sort + vType + "&key=" + serverKey;


		// A new client is made for each search and shut down below, once the body has been read.
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();

		StringBuilder stringBuilder = new StringBuilder();
		try {
			HttpResponse response = client.execute(get);

			// Read the body byte by byte
			InputStream is;
			is = response.getEntity().getContent();
			int ch;
			// Each byte becomes one char, so a multi-byte UTF-8 character turns into several chars
			// in the range 0 to 255. parseJsonData undoes this on the title fields.
			while((ch = is.read()) != -1){
				stringBuilder.append((char)ch);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		// This runs after both success and failure, since both catch blocks above swallow the
		// exception.
		client.getConnectionManager().shutdown();
		
		// After a failed request the builder is empty, parsing fails, and this empty object is
		// returned. parseJsonData then throws on the missing "items" key.
		JSONObject fjson = new JSONObject();
		try {
			fjson = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fjson;
	}

	private void parseJsonData(JSONObject fjson) throws JSONException{
		// A new list before reading "items", so a failed response leaves an empty list rather than
		// the previous results, and the list on screen keeps its own until onPostExecute.
		sdata = new ArrayList<UtvDataList>();
		// getJSONArray throws if "items" is absent. The exception goes to doInBackground, which
		// leaves sdata as the new empty list.
		JSONArray jArray = fjson.getJSONArray("items");
		String videoId = "";
		String playlistId = "";
		String title, publishedAt, imgUrl, channelTitle;

		for (int i = 0; i < jArray.length(); i++) {
			// Reset for each item, so one entry's ids never carry over to the next.
			videoId = "";
			playlistId = "";

			JSONObject jObject = jArray.getJSONObject(i);
			
			// An item whose id object has neither videoId nor playlistId keeps both fields empty
			// and is left out of the list.
			if(jObject.getJSONObject("id").has("videoId")) {
				try {
					videoId = jObject.getJSONObject("id").getString("videoId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			
			if(jObject.getJSONObject("id").has("playlistId")) {
				  try {
					  playlistId = jObject.getJSONObject("id").getString("playlistId");
				  } catch (JSONException e) {
						e.printStackTrace();
				  }
			}

			if (playlistId != "" || videoId != "") {
				title = jObject.getJSONObject("snippet").getString("title");
				String kostr = "";
				try {
					// Reverses the byte-per-char read in getUtube. For example, "é" arrives as the
					// two chars of bytes C3 A9; getBytes("8859_1") recovers C3 A9, and decoding
					// them as UTF-8 gives "é" back.
					kostr = new String(title.getBytes("8859_1"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				publishedAt = jObject.getJSONObject("snippet").getString("publishedAt"); // +T+시간
				// Keeps the first ten characters, the date part before the "T".
				publishedAt = publishedAt.substring(0, 10);

				// A missing snippet, thumbnails or default object throws and stops the parse, and
				// earlier entries stay in sdata.
				imgUrl = (jObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));

				channelTitle = (jObject.getJSONObject("snippet").getString("channelTitle"));

				String ktitle = "";
				try {
					ktitle = new String(channelTitle.getBytes("8859_1"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				sdata.add(new UtvDataList(videoId, playlistId, kostr, imgUrl,
						publishedAt, ktitle));
			}
		}
	}

	/**
	 * Wraps the same list that onPostExecute passes in. getView inflates a new row on every call
	 * and starts a thumbnail fetch for it.
	 */
	public class StoreListAdapter extends ArrayAdapter<UtvDataList> {
		private ArrayList<UtvDataList> items;
		UtvDataList fInfo;
		Context mContext;

		public StoreListAdapter(Context context, int textViewResourceId, ArrayList<UtvDataList> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parents) {
			fInfo = items.get(position);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.utube_list, null);

			ImageView imageView = (ImageView) layout.findViewById(R.id.ut_img);

			String s = fInfo.getUrl();
			// The URL is split after its last slash, and only the final segment is encoded as
			// EUC-KR, with "+" turned into "%20". For ".../default.jpg" the name stays
			// "default.jpg" and the prefix is kept unchanged.
			String first = s.substring(0, s.lastIndexOf("/")+1);
			String last = s.substring(s.lastIndexOf("/")+1);

			try {
				last = URLEncoder.encode(last, "EUC-KR").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String urlString = first + last;

			// The encoded URL is written back onto the item, so the list entry now holds the
			// string that was fetched.
			fInfo.setImgUrl(urlString);


			imageThread.fetchDrawableOnThread(urlString, imageView);

			// The row position is stored on the view, so the shared listener can read back which
			// item was tapped.
			imageView.setTag(position);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int position = (Integer) v.getTag();

					// With the Wi-Fi preference on, a result of 0 shows the no-network dialog and
					// 2 shows the not-Wi-Fi dialog. Both return without opening anything; only 1
					// falls through.
					if (PrefSetWIFI) {
						int wmode = checkWiFIStatus();
						if (wmode == 0) {
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									getContext());
							dialog.setTitle(R.string.network_noNetwork);
							dialog.setMessage(R.string.network_noNetworkcmt);
							dialog.setIcon(R.drawable.ic_not_interested_black_24dp);
							dialog.setNegativeButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											dialog.dismiss();
											return;
										}
									});
							dialog.show();
							return;
						} else if (wmode != 1) {
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									getContext());
							dialog.setTitle(R.string.network_notWIFI);
							dialog.setMessage(R.string.network_checkWIFI);
							dialog.setNegativeButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											dialog.dismiss();
											return;
										}
									});
							dialog.show();
							return;
						}
					}

					// With the full-screen preference on, the player activity starts. Otherwise
					// the preview container is made visible and its fragment is replaced with a
					// new preview for this item.
					if (PrefSearchFullScreen) {
						Intent intent = new Intent(UtvActivity.this,
								UtvPlayer.class);
						intent.putExtra("vid",
								items.get(position).getVideoId());
						intent.putExtra("pid",
								items.get(position).getPlaylistId());
						startActivity(intent);

					} else {
						RelativeLayout raySearch = (RelativeLayout) findViewById(R.id.ufraSearch);
						if (raySearch.getVisibility() == View.GONE) raySearch.setVisibility(View.VISIBLE);
						UtvFragmentPreview fragment = new UtvFragmentPreview();
						if (fragment.isAdded())
							manager.beginTransaction().remove(fragment).commit();
						// The initial capacity of 2 matches the two keys stored, vid and pid.
						Bundle args = new Bundle(2);
						args.putString("vid", items.get(position).getVideoId());
						args.putString("pid", items.get(position).getPlaylistId());
						fragment.setArguments(args);
						manager.beginTransaction()
								.replace(R.id.ufraSearch, fragment).commit();
					}
				}
			});

			//////////////////////////////////////////////////////////////////////

			String ytitle = fInfo.getTitle();
			String choTitle = fInfo.getchannelTitle();

			TextView ctv = (TextView) layout.findViewById(R.id.ut_chid);
			ctv.setText(choTitle);

			String Vid = fInfo.getVideoId();
			String Pid = fInfo.getPlaylistId();

			// A playlist id takes precedence: it is shown in ut_vid and the title gets a
			// "[PlayList] " prefix. Otherwise the video id is shown, and with both empty ut_vid
			// keeps its layout text.
			if (Pid.length() > 0) {
				TextView tc = (TextView) layout.findViewById(R.id.ut_vid);
				tc.setText(Pid);
				ytitle = "[PlayList] " + ytitle;
			} else {
				if (Vid.length() > 0) {
					TextView tc = (TextView) layout.findViewById(R.id.ut_vid);
					tc.setText(Vid);
				}
			}

			TextView ttv = (TextView) layout.findViewById(R.id.ut_title);
			ttv.setText(ytitle);
			return layout;
		}
	}

	/**
	 * Returns 0 with no connection, 1 on Wi-Fi, 2 on mobile only, and stores the same value in
	 * AppPara.NETWORK_ON.
	 */
	private int checkWiFIStatus() {
		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		AppPara.NETWORK_ON = 0;
		if (wifi!=null && wifi.isConnected()) { AppPara.NETWORK_ON = 1; }
		// Counts only without Wi-Fi, so when both are connected the result is 1.
		else if (mobile!=null && mobile.isConnected()) { AppPara.NETWORK_ON = 2; }
		return AppPara.NETWORK_ON;
	}

	@Override
	public void onBackPressed() {
		// When the preview container is visible, back removes its fragment and hides the
		// container, so the user stays on the result list. Only when it is hidden does the
		// activity finish.
		RelativeLayout raySearch = (RelativeLayout) findViewById(R.id.ufraSearch);
		if (raySearch.getVisibility() == View.VISIBLE) {
			Fragment fragment = manager.findFragmentById(R.id.ufraSearch);
			if (fragment != null) {
				manager.beginTransaction().remove(fragment).commit();
			}
			raySearch.setVisibility(View.GONE);
		} else {
			finish();
			super.onBackPressed();
		}
	}
}
