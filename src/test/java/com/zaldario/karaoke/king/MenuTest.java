/*
 * Checks the main menu and the screens it opens: the button set and banner, which screen each
 * button starts, the store links and their fallback when no store app takes the intent, the update
 * button's visibility, the copying of fetched remote config into Preferences, the settings switch
 * and the five-slide guide. Remote config values come from a temporary properties file that
 * serve() names in a system property, and removeServerSetting clears that property after each test
 * so a later fetch fails unless the test serves its own file.
 */
package com.zaldario.karaoke.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MenuTest extends AppTestBase {
    /**
     * Prefix of an app's web store page; each expected link appends a package name to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void removeServerSetting() {
        // Without this, the served file's URI would stay set for the next test, whose fetch would
        // then succeed with another test's values.
        System.clearProperty(FirebaseRemoteConfig.SERVER_PROPERTY);
    }

    @Test
    public void menuOpensWithNineButtonsAndItsScreenButtonsOpenTheirScreens() {
        MainMenu menu = open(MainMenu.class);
        int[] buttons = {R.id.mulaikaraoke, R.id.rekaman, R.id.petunjuk, R.id.setting, R.id.instagram,
                R.id.fb, R.id.twitter, R.id.karaoke, R.id.update};
        for (int id : buttons) {
            assertTrue(menu.findViewById(id) instanceof Button);
        }
        // The menu places an AdView as the first child of layoutadView.
        assertTrue(((ViewGroup) menu.findViewById(R.id.layoutadView)).getChildAt(0) instanceof AdView);

        int[] screenButtons = {R.id.mulaikaraoke, R.id.rekaman, R.id.petunjuk, R.id.setting};
        Class<?>[] screens = {MainActivity.class, DaftarRekaman.class, Petunjuk.class, Settings.class};
        for (int i = 0; i < screens.length; i++) {
            // click returns the intent the button started and start builds that activity, so each
            // pair checks both the target class and that the screen does not close itself on
            // creation.
            Activity screen = start(click(menu, screenButtons[i]));
            assertEquals(screens[i], screen.getClass());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void linkButtonsOpenTheirStorePages() {
        // Saving a partner package first lets the karaoke button's market link be checked against
        // a known name.
        new Preferences(app).setPackageNameDownload1("org.example.songbook");
        MainMenu menu = open(MainMenu.class);
        assertEquals(STORE + "com.zaldario.mp3playerpro", click(menu, R.id.fb).getDataString());
        assertEquals(STORE + "com.zaldario.karaoke.karaokephilippines", click(menu, R.id.twitter).getDataString());
        // The own-page link also targets the app's own package, which the fallback test shows is
        // dropped when nothing can take the intent.
        Intent ownPage = click(menu, R.id.instagram);
        assertEquals(STORE + "com.zaldario.karaoke.king", ownPage.getDataString());
        assertEquals("com.zaldario.karaoke.king", ownPage.getPackage());
        assertEquals("market://details?id=org.example.songbook", click(menu, R.id.karaoke).getDataString());
        assertEquals("market://details?id=com.zaldario.karaoke.king", click(menu, R.id.update).getDataString());
    }

    @Test
    public void storeLinksFallBackToTheWebPageWhenNothingTakesTheIntent() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);

        MainMenu menu = open(MainMenu.class);
        Intent ownPage = click(menu, R.id.instagram);
        assertEquals(STORE + "com.zaldario.karaoke.king", ownPage.getDataString());
        assertNull(ownPage.getPackage());
        // The expected link is built from whatever partner package is saved, since this test sets
        // none.
        assertEquals(STORE + Utils.getPartnerPackageName(menu), click(menu, R.id.karaoke).getDataString());
        assertEquals(STORE + "com.zaldario.karaoke.king", click(menu, R.id.update).getDataString());
    }

    @Test
    public void updateButtonShowsOnlyWhenTheSavedFlagIsSet() {
        // The flag is false until set, so the first menu hides the button; a second menu opened
        // after setting it shows it, since visibility is read when a menu is created.
        assertEquals(View.GONE, open(MainMenu.class).findViewById(R.id.update).getVisibility());
        new Preferences(app).setUpdate1(true);
        assertEquals(View.VISIBLE, open(MainMenu.class).findViewById(R.id.update).getVisibility());
    }

    @Test
    public void fetchedRemoteConfigIsCopiedIntoPreferences() throws IOException {
        // Every copied key is served with a distinct value, so each assertion below proves one key
        // was copied; speed_voice is served as false because its unset default is true.
        serve("update2=true\nspeed_voice=false\nadmobbannerid=banner-7\ninterstialadmobid=inter-7\n"
                + "title_download1=Songbook\ntitle_download2=Tuner\n"
                + "packagename_download1=org.example.songbook\npackagename_download2=org.example.tuner\n");
        MainMenu menu = openAndFetch();

        Preferences preferences = new Preferences(menu);
        assertTrue(preferences.getUpdate1());
        assertFalse(preferences.getSpeedVoice());
        assertEquals("banner-7", preferences.getAdmobBannerId());
        assertEquals("inter-7", preferences.getInterstialadmobid());
        assertEquals("org.example.songbook", Utils.getPartnerPackageName(menu));
        // Titles and the second package have no getters in Preferences, so they are read straight
        // from the shared file by key.
        android.content.SharedPreferences saved = menu.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        assertEquals("Songbook", saved.getString("title_download1", null));
        assertEquals("Tuner", saved.getString("title_download2", null));
        assertEquals("org.example.tuner", saved.getString("packagename_download2", null));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.update).getVisibility());
    }

    @Test
    public void aFailedFetchChangesNothingAndLeftOutKeysTakeTheirDefaults() throws IOException {
        // With no served file the fetch fails: nothing is written, the banner id keeps its empty
        // default and the update button stays hidden.
        MainMenu menu = openAndFetch();
        assertEquals("", new Preferences(menu).getAdmobBannerId());
        assertEquals(View.GONE, menu.findViewById(R.id.update).getVisibility());

        // Serving only update2 shows that keys left out of the file are still written, with the
        // fallback values asserted below rather than empty strings.
        serve("update2=true\n");
        menu = openAndFetch();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.update).getVisibility());
        assertEquals("banner-unit", new Preferences(menu).getAdmobBannerId());
        assertEquals("org.example.karaoke.partner", Utils.getPartnerPackageName(menu));
    }

    @Test
    public void settingsSavesAutoRecordAndShowsTheSavedValue() {
        Settings settings = (Settings) start(click(open(MainMenu.class), R.id.setting));
        CompoundButton autoRecord = settings.findViewById(R.id.autorekam);
        // Auto-record is off until set, so the switch starts unchecked; one click toggles and
        // saves it, and a newly opened Settings reads it back checked.
        assertFalse(autoRecord.isChecked());
        autoRecord.performClick();
        assertTrue(new Preferences(app).getAutoRekam());
        assertTrue(((CompoundButton) open(Settings.class).findViewById(R.id.autorekam)).isChecked());
    }

    @Test
    public void guideShowsFiveSlidesAndNextOrSkipCloseIt() {
        Petunjuk guide = (Petunjuk) start(click(open(MainMenu.class), R.id.petunjuk));
        ViewPager pager = guide.findViewById(R.id.view_pager);
        ViewGroup dots = guide.findViewById(R.id.layoutDots);
        Button next = guide.findViewById(R.id.btn_next);
        Button skip = guide.findViewById(R.id.btn_skip);
        // Dot colours come from array_dot_active, one entry per slide; the dot for the current
        // slide takes that slide's entry.
        int[] active = guide.getResources().getIntArray(R.array.array_dot_active);
        // Four Next clicks walk slides 0 to 3, checking each slide's dot count and active dot
        // before moving on.
        for (int slide = 0; slide < 4; slide++) {
            assertEquals(slide, pager.getCurrentItem());
            assertEquals(5, dots.getChildCount());
            assertEquals(active[slide], ((TextView) dots.getChildAt(slide)).getCurrentTextColor());
            next.performClick();
        }
        assertEquals(4, pager.getCurrentItem());
        // On the last slide Next reads as Start and Skip is hidden.
        assertEquals(guide.getString(R.string.start), next.getText().toString());
        assertEquals(View.GONE, skip.getVisibility());

        // Going back to slide 3 must restore the Next label and Skip, so the labels follow the
        // page and not the click count.
        pager.setCurrentItem(3);
        assertEquals(guide.getString(R.string.next), next.getText().toString());
        assertEquals(View.VISIBLE, skip.getVisibility());
        next.performClick();
        assertFalse(guide.isFinishing());
        // Next on the last slide closes the guide; the click before it only reached that slide.
        next.performClick();
        assertTrue(guide.isFinishing());

        // Skip closes the guide from the first slide without paging.
        Petunjuk skipped = open(Petunjuk.class);
        skipped.findViewById(R.id.btn_skip).performClick();
        assertTrue(skipped.isFinishing());
    }

    private void serve(String properties) throws IOException {
        // Writes the given key=value lines to a file in the temporary folder and sets its file URI
        // as FirebaseRemoteConfig.SERVER_PROPERTY, which the fetch in these tests reads.
        File server = folder.newFile();
        Files.write(server.toPath(), properties.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SERVER_PROPERTY, server.toURI().toString());
    }

    private static MainMenu openAndFetch() {
        MainMenu menu = open(MainMenu.class);
        // Idling the main looper runs the work the menu queued while opening, so the fetched
        // values have reached Preferences and the update button before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }
}
