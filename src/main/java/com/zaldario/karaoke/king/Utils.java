package com.zaldario.karaoke.king;

import android.content.Context;

/**
 * Small values shared by the screens.
 */
public class Utils {
    /** Milliseconds that one step of the voice speed slider shifts the take against the music. */
    public static int getSpeedSuara(Context context) {
        // A fixed step, so a saved speed of 3 gives a 300 ms offset.
        return 100;
    }

    /** The folder under external storage that takes are written to: the app's name. */
    public static String getFolder(Context context) {
        // Renaming the app moves new takes only; saved rows keep their full old paths.
        return context.getString(R.string.app_name);
    }

    /** The partner karaoke app's package name, as remote config last gave it. */
    public static String getPartnerPackageName(Context context) {
        return new Preferences(context).getPackageNameDownload1();
    }
}
