package com.welrotec.android.arami03;

import java.io.Serializable;

/**
 * One MediaStore audio row as Mp3ListActivity lists it. The ids are kept as text. It travels in an
 * intent extra, so it is Serializable.
 */
public class Mp3DataList implements Serializable {
    private String id;
    private String albumId;
    private String title;
    private String artist;
    private String mpath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getMpath() {
        return mpath;
    }

    public void setMpath(String mpath) {
        this.mpath = mpath;
    }
}
