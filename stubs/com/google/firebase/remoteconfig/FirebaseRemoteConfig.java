/*
 * Small working replacement for Firebase Remote Config, which is not served here. Its "server" is
 * the address that the system property remoteconfig.url names (a file: URL, or an http address on
 * this machine) holding key=value lines in the java.util.Properties format. Without that setting,
 * or when the read fails, fetch() fails.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final String SERVER_PROPERTY = "remoteconfig.url";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Properties defaults = new Properties();
    private Properties fetched;
    private Properties active = new Properties();
    private long fetchedAtMillis;
    private FirebaseRemoteConfigInfo info =
            new FirebaseRemoteConfigInfo(new FirebaseRemoteConfigSettings.Builder().build());

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** One instance for the running application. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context application = ActivityThread.currentApplication();
        // Needs no initialized FirebaseApp, unlike Firebase, which throws when the default app is
        // missing.
        if (instance == null || instance.context != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    /**
     * fetch() here ignores developer mode, unlike Firebase, where it lifts the fetch throttling.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        info = new FirebaseRemoteConfigInfo(settings);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    /** Reads a defaults resource: a defaultsMap of entry elements, each with a key and a value. */
    public void setDefaults(int resourceId) {
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.setProperty(key, value);
                        key = null;
                        value = "";
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Unreadable defaults resource " + resourceId, e);
        } finally {
            parser.close();
        }
    }

    /** Asks the server for its values, unless the last fetch is younger than the cache expiration. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        if (fetched != null && System.currentTimeMillis() - fetchedAtMillis < cacheExpirationSeconds * 1000) {
            return Tasks.forResult(null);
        }
        String address = System.getProperty(SERVER_PROPERTY);
        if (address == null) {
            return Tasks.forException(new IOException("No config server: " + SERVER_PROPERTY + " is not set"));
        }
        try (InputStream in = new URL(address).openStream()) {
            Properties values = new Properties();
            values.load(new InputStreamReader(in, "UTF-8"));
            fetched = values;
            fetchedAtMillis = System.currentTimeMillis();
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Makes the last fetched values active; false when there is nothing new to activate. */
    public boolean activateFetched() {
        if (fetched == null || fetched == active) {
            return false;
        }
        active = fetched;
        return true;
    }

    public String getString(String key) {
        return active.getProperty(key, defaults.getProperty(key, ""));
    }

    public boolean getBoolean(String key) {
        return getString(key).trim().matches("(?i)true|1|t|yes|y|on");
    }
}
