/*
 * Serializable holder for one alarm row, with a getter and setter per column. It carries the row's
 * name, time, weekday string, numeric settings and on/off flag. The receivers read id, hh, mm,
 * week and off to book and ring alarms, and clear() resets the object for reuse.
 */
package com.welrotec.android.arami03;

import java.io.Serializable;
import java.security.Timestamp;

public class DBDataMain implements Serializable {
    /**
     * Used as the alarm's PendingIntent request code and as the id extra by which AlarmRCV looks
     * the row up.
     */
    private int _id;
    private String _name;
    private String _time;
    /**
     * Hour and minute are kept as strings, and both receivers turn them into ints with
     * Integer.parseInt, so they must hold plain decimal digits such as "07" or "30".
     */
    private String _hh;
    private String _mm;
    /**
     * Seven characters indexed by DAY_OF_WEEK - 1, with Sunday at 0 and Saturday at 6; '0' marks a
     * day without ringing, and any other character an active day.
     */
    private String _week;
    private Timestamp _aedat;

    private int _snz;
    private int _cnt;
    private int _seq;
    private int _vib;
    private int _smt;
    private int _vol;
    private int _vos;
    /**
     * 1 means switched off: AlarmBoot skips the row and AlarmRCV does not ring, though AlarmRCV
     * still books the next alarm.
     */
    private int _off;
    private int _ont;
    private int _rep;
    private int _ads;

    private String _urlh;
    private String _url;
    private String _info;
    private String _type;
    private String _exh;


    /**
     * Resets every field to 0 or "" except _aedat and _urlh, which keep their values; an object
     * reused for a new row needs those two set explicitly.
     */
    public void clear() {

        this._id = 0;
        this._name = "";
        this._time = "";
        this._hh = "";
        this._mm = "";
        this._week = "";

        this._snz = 0;
        this._cnt = 0;
        this._seq = 0;
        this._vib = 0;
        this._smt = 0;
        this._vol = 0;
        this._vos = 0;

        this._url = "";
        this._info = "";
        this._type = "";
        this._ont = 0;
        this._off = 0;
        this._rep = 0;
        this._ads = 0;

        this._exh = "";

    }


    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_time() {
        return _time;
    }

    public void set_time(String _time) {
        this._time = _time;
    }

    public String get_hh() {
        return _hh;
    }

    public void set_hh(String _hh) {
        this._hh = _hh;
    }

    public String get_mm() {
        return _mm;
    }

    public void set_mm(String _mm) {
        this._mm = _mm;
    }

    public String get_week() {
        return _week;
    }

    /**
     * No length check here; AlarmRCV reads indexes 0 to 6 of this string.
     */
    public void set_week(String _week) {
        this._week = _week;
    }

    public int get_snz() {
        return _snz;
    }

    public void set_snz(int _snz) {
        this._snz = _snz;
    }

    public int get_cnt() {
        return _cnt;
    }

    public void set_cnt(int _cnt) {
        this._cnt = _cnt;
    }

    public Timestamp get_aedat() {
        return _aedat;
    }

    public void set_aedat(Timestamp _aedat) {
        this._aedat = _aedat;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_seq() {
        return _seq;
    }

    public void set_seq(int _seq) {
        this._seq = _seq;
    }

    public int get_vib() {
        return _vib;
    }

    public void set_vib(int _vib) {
        this._vib = _vib;
    }

    public int get_vol() {
        return _vol;
    }

    public void set_vol(int _vol) {
        this._vol = _vol;
    }

    public int get_smt() {
        return _smt;
    }

    public void set_smt(int _smt) {
        this._smt = _smt;
    }

    public int get_vos() {
        return _vos;
    }

    public void set_vos(int _vos) {
        this._vos = _vos;
    }

    public String get_url() {
        return _url;
    }

    public void set_url(String _url) {
        this._url = _url;
    }

    public String get_info() {
        return _info;
    }

    public void set_info(String _info) {
        this._info = _info;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public String get_exh() {
        return _exh;
    }

    public void set_exh(String _exh) {
        this._exh = _exh;
    }

    public int get_ont() {
        return _ont;
    }

    public void set_ont(int _ont) {
        this._ont = _ont;
    }

    public int get_off() {
        return _off;
    }

    public void set_off(int _off) {
        this._off = _off;
    }


    public int get_rep() {
        return _rep;
    }

    public void set_rep(int _rep) {
        this._rep = _rep;
    }

    public int get_ads() {
        return _ads;
    }

    public void set_ads(int _ads) {
        this._ads = _ads;
    }

    public String get_urlh() {
        return _urlh;
    }

    public void set_urlh(String _urlh) {
        this._urlh = _urlh;
    }

}
