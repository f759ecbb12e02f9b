/*
 * Serializable holder for one item row, with a getter and setter per column and clear() to blank
 * it. AlarmRCV reads the type and code of an alarm's first item to choose the extras it sends to
 * WakeUp.
 */
package com.welrotec.android.arami03;

import java.io.Serializable;

public class DBDataItem implements Serializable {
    private int _xid;
    private int _id;
    /**
     * AlarmRCV calls equals on this value, so it must not be null for an item on the ring path;
     * "Y" and "P" are the values it acts on.
     */
    private String _type;
    private String _use;
    /**
     * Passed to WakeUp as the vid or the pid extra, depending on _type.
     */
    private String _code;
    private String _info;
    private String _img;
    private String _urx;
    private String _ari;
    private String _msg;
    private String _eml;
    private String _fct;
    private String _exa;

    public int get_xid() {
        return _xid;
    }

    public void set_xid(int _xid) {
        this._xid = _xid;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public String get_use() {
        return _use;
    }

    public void set_use(String _use) {
        this._use = _use;
    }

    public String get_code() {
        return _code;
    }

    public void set_code(String _code) {
        this._code = _code;
    }

    public String get_img() {
        return _img;
    }

    public void set_img(String _img) {
        this._img = _img;
    }

    public String get_info() {
        return _info;
    }

    public void set_info(String _info) {
        this._info = _info;
    }

    public String get_urx() {
        return _urx;
    }

    public void set_urx(String _urx) {
        this._urx = _urx;
    }

    public String get_ari() {
        return _ari;
    }

    /**
     * The parameter is named _quit, but the value is stored in _ari.
     */
    public void set_ari(String _quit) {
        this._ari = _quit;
    }

    public String get_msg() {
        return _msg;
    }

    public void set_msg(String _msg) {
        this._msg = _msg;
    }

    public String get_eml() {
        return _eml;
    }

    public void set_eml(String _eml) {
        this._eml = _eml;
    }

    public String get_fct() {
        return _fct;
    }

    public void set_fct(String _fct) {
        this._fct = _fct;
    }

    public String get_exa() {
        return _exa;
    }

    public void set_exa(String _exa) {
        this._exa = _exa;
    }

    /**
     * Sets both ints to 0 and every string to "" rather than null, so equals calls on a cleared
     * item return false instead of throwing.
     */
    public void clear() {
         this._xid = 0;
         this._id = 0;
         this._type = "";
         this._use = "";
         this._code = "";
         this._info = "";
         this._img = "";
         this._urx = "";
         this._ari = "";
         this._msg = "";
         this._eml = "";
         this._fct = "";
         this._exa = "";
    }

}
