/*
 * Carries one saved recording as plain strings, matching how the rekaman table stores every
 * column, so the voice offset and volumes stay text until a screen parses them. There is no
 * constructor with arguments: every field starts null and callers fill it through the setters
 * before inserting, as RekamanTest.saveTake does.
 */
package com.zaldario.karaoke.king;

/**
 * One row of the rekaman table; every column is kept as a String, as the table stores them.
 */
public class Rekaman {
    private String id;
    private String band;
    private String lagu;
    private String pathRekaman;
    private String pathMusik;
    /**
     * Signed count of voice-speed steps, such as "3" or "-2"; the recording tests show each step
     * shifting the take 100 ms against the music.
     */
    private String kecepatanVokal;
    private String volMusik;
    private String volSuara;
    /**
     * Save time as text in yyyy-MM-dd HH:mm:ss form, from which the recordings list shows an age
     * such as "2 minutes ago".
     */
    private String tanggal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public String getLagu() {
        return lagu;
    }

    public void setLagu(String lagu) {
        this.lagu = lagu;
    }

    public String getPathRekaman() {
        return pathRekaman;
    }

    public void setPathRekaman(String pathRekaman) {
        this.pathRekaman = pathRekaman;
    }

    public String getPathMusik() {
        return pathMusik;
    }

    public void setPathMusik(String pathMusik) {
        this.pathMusik = pathMusik;
    }

    public String getKecepatanVokal() {
        return kecepatanVokal;
    }

    public void setKecepatanVokal(String kecepatanVokal) {
        this.kecepatanVokal = kecepatanVokal;
    }

    public String getVolMusik() {
        return volMusik;
    }

    public void setVolMusik(String volMusik) {
        this.volMusik = volMusik;
    }

    public String getVolSuara() {
        return volSuara;
    }

    public void setVolSuara(String volSuara) {
        this.volSuara = volSuara;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }
}
