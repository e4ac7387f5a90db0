package com.zaldario.karaoke.king;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The host's part shared by the tests: media info for MediaPlayer, the looper, starting screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Every backing track and take lasts 100 s, so one second is one step of the 0..99 seek bars. */
    static final int DURATION_MS = 100000;

    /**
     * Taken fresh before each test, because Robolectric gives every test its own application.
     */
    Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // Every data source loads as 100000 ms long, with no preparation delay, so playback starts
        // in the same looper pass.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
    }

    static void idleFor(int seconds) {
        // Moves the main looper's clock forward and runs every task that falls due, including
        // progress updates and song ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the activity that an intent names, as the system would. */
    static Activity start(Intent intent) {
        try {
            // Only explicit intents work here: getComponent() is null for an implicit one, and
            // this line then throws.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An intent naming an activity class the build lacks is a test fault, not a skip.
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Clicks a view and returns the intent of the activity that the click started. */
    Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets posted work run; getNextStartedActivity returns null if nothing
        // started and removes the intent it returns.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the karaoke screen as a person does: the menu, the song list, a tap on a row. */
    Karaoke openKaraoke(int row) {
        ListView songs = start(click(open(MainMenu.class), R.id.mulaikaraoke)).findViewById(R.id.list);
        // The row view is built just to pass along; position and id are both the row, as the song
        // list uses them.
        songs.performItemClick(songs.getAdapter().getView(row, null, songs), row, row);
        return (Karaoke) start(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A touch on a slider whose progress the test has set (a cancelled gesture leaves that
     * progress), then the seeks that it started.
     */
    static void touch(View view) {
        // A cancel at 0,0 ends the gesture without moving the slider, so the progress the test set
        // is the one reported.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // The seeks that the release posts run here, before the test reads player positions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
