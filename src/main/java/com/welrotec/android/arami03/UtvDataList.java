package com.welrotec.android.arami03;

import java.io.Serializable;

/**
 * One YouTube search or lookup result. It travels in an intent extra, so it is Serializable. Only
 * one of videoId and playlistId is filled; the other is "".
 */
public class UtvDataList implements Serializable {
    private String videoId;
    private String playlistId;
    private String title;
    private String url;
    private String publishedAt;
    private String channelTitle;

    public UtvDataList(String videoId, String playlistId, String title, String url,
                       String publishedAt, String channelTitle) {
        this.videoId = videoId;
        this.playlistId = playlistId;
        this.title = title;
        this.url = url;
        this.publishedAt = publishedAt;
        this.channelTitle = channelTitle;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getTitle() {
        return title;
    }

    /** The thumbnail URL. */
    public String getUrl() {
        return url;
    }

    public void setImgUrl(String url) {
        this.url = url;
    }

    public String getchannelTitle() {
        return channelTitle;
    }
}
