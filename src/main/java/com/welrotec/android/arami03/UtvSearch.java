package com.welrotec.android.arami03;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches title, date, thumbnail and channel for one video id or one playlist id from the YouTube
 * Data API v3.
 */
public class UtvSearch
{
  String yid, pid;
  AsyncTask<?, ?, ?> searchTask;
  ArrayList<UtvDataList> cdata = new ArrayList<UtvDataList>();

  public ArrayList<UtvDataList> checkID(String k, String p) throws Exception
  {
    yid = k;
    pid = p;

    try{
      // get() blocks the calling thread until the background lookup finishes. A failed lookup
      // (no answer, or an answer without "items") is thrown on to the caller.
      cdata = new searchTask(this).execute().get();
    }catch(Exception e) { e.printStackTrace(); throw e; }

    return cdata;

  }

  public JSONObject getUtube()
  {
    String url = "";
    // yid takes precedence over pid, matching the order in parseJsonData.
    if (yid.length() > 0)
    {
      url = AppPara.YTB_API_URL + "/videos?part=snippet&type=video&maxResults=1&id="
              + yid.trim().replaceAll(" ", "*") + "&key=" + AppPara.DEVELOPER_KEY;
    } else if (pid.length() > 0)
    {
      url = AppPara.YTB_API_URL + "/playlists?part=snippet&maxResults=1&id="
              + pid.trim().replaceAll(" ", "*") + "&key=" + AppPara.DEVELOPER_KEY;
    }

    HttpGet httpGet = new HttpGet(url);
    HttpClient httpClient = new DefaultHttpClient();
    HttpResponse response;
    StringBuilder stringBuilder = new StringBuilder();

    try
    {
      response = httpClient.execute(httpGet);
      HttpEntity entity = response.getEntity();
      InputStream stream = entity.getContent();
      int b;

      // Each byte becomes one char, so UTF-8 text arrives as Latin-1 characters. parseJsonData
      // reverses this. For example, é as bytes C3 A9 becomes "Ã©", then goes back to C3 A9 and is
      // decoded as é.
      while ((b = stream.read()) != -1)
      {
        stringBuilder.append((char) b);
      }
    } catch (IOException e)
    {
    }
    httpClient.getConnectionManager().shutdown();

    // When the body is not valid JSON this stays empty, so "items" is missing and the lookup
    // fails.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject = new JSONObject(stringBuilder.toString());
    } catch (JSONException e) { e.printStackTrace(); }

    return jsonObject;

  }

  private void parseJsonData(JSONObject jsonObject) throws JSONException {

    // Each call replaces the previous results. Only one of videoID or playlistID is filled; the
    // other stays "".
    cdata.clear();

    JSONArray jsonArray = jsonObject.getJSONArray("items");

    String videoID="";
    String playlistID="";
    String videoTitle="";
    String videoUrl="";
    String videoDate="";
    String videoGroup="";

    for(int i=0; i < jsonArray.length(); i++){

      JSONObject jsonObjectSon = jsonArray.getJSONObject(i);

      if (yid.length() > 0)
      {
        videoID = jsonObjectSon.getString("id");
      }
      else if (pid.length() > 0)
      {
        playlistID = jsonObjectSon.getString("id");
      }

      videoTitle = jsonObjectSon.getJSONObject("snippet").getString("title");

      try
      {
        videoTitle = new String(videoTitle.getBytes("8859_1"), "utf-8");
      } catch (UnsupportedEncodingException e)
      {
        videoTitle="";
        e.printStackTrace();
      }

      // Keeps the yyyy-MM-dd part of the ISO 8601 publishedAt timestamp.
      videoDate = jsonObjectSon.getJSONObject("snippet").getString("publishedAt").substring(0,10);

      videoUrl = jsonObjectSon.getJSONObject("snippet")
        .getJSONObject("thumbnails").getJSONObject("default").getString("url");

      videoGroup = jsonObjectSon.getJSONObject("snippet").getString("channelTitle");

      try
      {
        videoGroup = new String(videoGroup.getBytes("8859_1"), "utf-8");
      } catch (UnsupportedEncodingException e)
      {
        videoGroup="";
        e.printStackTrace();
      }

      cdata.add(new UtvDataList(videoID, playlistID, videoTitle, videoUrl, videoDate, videoGroup));

    }
  }

  private class searchTask extends AsyncTask<Void, Void, ArrayList<UtvDataList>> {

    UtvSearch activity;
    public searchTask(UtvSearch activity)
    {
      this.activity = activity;
    }

    @Override
    protected void onPreExecute()
    {    // 작업 전에 실행
      super.onPreExecute();
    }

    @Override
    protected ArrayList<UtvDataList> doInBackground(Void... params)
    {
      try
      {
        parseJsonData(getUtube());
      } catch (JSONException e)
      {
        e.printStackTrace();
        throw new IllegalStateException("lookup failed", e);
      }
      // Returns the shared cdata list itself, which checkID then assigns back to cdata.
      return cdata;

    }

    @Override
    protected void onPostExecute(ArrayList<UtvDataList> result)
    {    // 작업이 끝난 후 실행
      super.onPostExecute(result);
    }

  }
}
