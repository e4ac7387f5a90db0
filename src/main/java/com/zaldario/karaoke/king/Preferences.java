/*
 * Keeps app settings in one private SharedPreferences file named "preferences": strings for ad
 * unit ids and partner titles and package names, and flags for voice speed, the update button and
 * auto-record. Each setter opens its own editor and applies it, so a Preferences built on the same
 * context can read the value at once, while the disk write happens later. Getters fall back when a
 * key was never set: an empty string for strings, true for speed_voice, false for update1 and
 * autorekam.
 */
package com.zaldario.karaoke.king;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in SharedPreferences: the values copied from remote config, and auto-record.
 */
public class Preferences {
    /**
     * Every instance opened by this name shares one file, which is why the tests write through one
     * instance and read through another.
     */
    private final SharedPreferences sharedPreferences;

    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * apply() puts the value in memory right away and writes it to disk asynchronously; nothing is
     * returned about the write's success.
     */
    private void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getAdmobBannerId() {
        return sharedPreferences.getString("admobbannerid", "");
    }

    public void setAdmobBannerId(String admobBannerId) {
        putString("admobbannerid", admobBannerId);
    }

    public String getInterstialadmobid() {
        return sharedPreferences.getString("interstialadmobid", "");
    }

    public void setInterstialadmobid(String interstialadmobid) {
        putString("interstialadmobid", interstialadmobid);
    }

    public boolean getSpeedVoice() {
        return sharedPreferences.getBoolean("speed_voice", true);
    }

    public void setSpeedVoice(boolean speedVoice) {
        putBoolean("speed_voice", speedVoice);
    }

    public boolean getUpdate1() {
        return sharedPreferences.getBoolean("update1", false);
    }

    public void setUpdate1(boolean update1) {
        putBoolean("update1", update1);
    }

    public void setLinkDownload1(String title) {
        putString("title_download1", title);
    }

    public void setLinkDownload2(String title) {
        putString("title_download2", title);
    }

    public String getPackageNameDownload1() {
        return sharedPreferences.getString("packagename_download1", "");
    }

    public void setPackageNameDownload1(String packageName) {
        putString("packagename_download1", packageName);
    }

    public void setPackageNameDownload2(String packageName) {
        putString("packagename_download2", packageName);
    }

    /** Auto-record: every song that loads starts a take. Off until set. */
    public boolean getAutoRekam() {
        return sharedPreferences.getBoolean("autorekam", false);
    }

    public void setAutoRekam(boolean autoRekam) {
        putBoolean("autorekam", autoRekam);
    }
}
