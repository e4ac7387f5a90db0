package com.zaldario.karaoke.king;

/**
 * One song row of data.csv: title, genre, backing track asset path, band and lyric file name.
 */
public class Lagu {
    /**
     * Title, shown next to the band as "band - lagu" on the karaoke screen.
     */
    private String lagu;
    private String genre;
    private String path;
    private String band;
    private String lirik;

    /**
     * Kept in argument order title, genre, path, band, lyric file name; genre has no getter, so
     * nothing outside this class reads it.
     */
    public Lagu(String lagu, String genre, String path, String band, String lirik) {
        this.lagu = lagu;
        this.genre = genre;
        this.path = path;
        this.band = band;
        this.lirik = lirik;
    }

    public String getLagu() {
        return lagu;
    }

    public String getBand() {
        return band;
    }

    /**
     * Asset path of the backing track; a take saves it as its pathMusik, e.g. "musik/tinkite.ogg".
     */
    public String getPath() {
        return path;
    }

    /** The lyric file's name under assets/lirik/. */
    public String getLirik() {
        return lirik;
    }
}
