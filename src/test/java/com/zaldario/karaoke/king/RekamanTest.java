/*
 * Covers taking, saving, deleting and replaying recordings. Karaoke tests grant the two
 * permissions, open a song through the menu and drive the record button, while TrackedRecorder
 * lets a test count live recorders or make start fail. Takes are handled only as paths, so tests
 * create the file themselves before checking save or delete. The recordings screens are fed by
 * saveTake, which inserts rows straight through DatabaseHelper with backdated times, so list
 * order, ages and the voice offset can be checked against known numbers.
 */
package com.zaldario.karaoke.king;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Makes every MediaRecorder the app builds in these tests use TrackedRecorder as its shadow.
 */
@Config(shadows = RekamanTest.TrackedRecorder.class)
public class RekamanTest extends AppTestBase {

    /** The host's recorder, keeping each one that the app makes; start fails while the mic is busy. */
    @Implements(MediaRecorder.class)
    public static class TrackedRecorder extends ShadowMediaRecorder {
        /**
         * A recorder is added when its output file is set, so the list holds every configured
         * recorder, stopped ones included.
         */
        static final List<TrackedRecorder> made = new ArrayList<>();
        /**
         * When true, start throws IllegalStateException, so a test can check that a take which
         * fails to start leaves the screen not recording.
         */
        static boolean micBusy;

        @Implementation
        @Override
        protected void setOutputFile(String path) {
            super.setOutputFile(path);
            made.add(this);
        }

        @Implementation
        @Override
        protected void start() {
            // Throwing before super.start keeps the shadow out of the recording state, which the
            // recorder count in the cancelling test depends on.
            if (micBusy) throw new IllegalStateException("microphone busy");
            super.start();
        }
    }

    @Before
    public void resetRecorders() {
        // Both fields are static, so without clearing them recorders and a busy microphone would
        // carry over from an earlier test.
        TrackedRecorder.made.clear();
        TrackedRecorder.micBusy = false;
    }

    @Test
    public void aTakeIsRecordedPlayedOverTheMusicAndSaved() throws IOException {
        grantPermissions();
        Karaoke karaoke = openKaraoke(2);
        // Five seconds in, the music is near 5000 ms; starting a take must restart it from 0,
        // within 50 ms.
        idleFor(5);
        karaoke.recordButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(karaoke.isRecording);
        assertEquals(0, karaoke.musicPlayer.getCurrentPosition(), 50);
        assertEquals(R.drawable.record_stop, shadowOf(karaoke.recordButton.getBackground()).getCreatedFromResId());
        // The take lands under external storage in the folder from Utils.getFolder, named by
        // digits, then the song title, then .3gp.
        File take = new File(karaoke.recordPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Utils.getFolder(karaoke)), take.getParentFile());
        assertTrue(take.getName().matches("\\d+Tin Kite Parade\\.3gp"));
        // A file is made at the take's path so the later steps have a real take to save or delete.
        assertTrue(take.createNewFile());

        karaoke.recordButton.performClick();
        assertFalse(karaoke.isRecording);
        // Stopping starts the take on voicePlayer and the backing track on songPlayer together,
        // then shows the finish dialog.
        assertTrue(karaoke.voicePlayer.isPlaying());
        assertTrue(karaoke.songPlayer.isPlaying());
        Dialog finish = ShadowDialog.getLatestDialog();
        assertEquals("Saturday Static - Tin Kite Parade", text(finish.getWindow().getDecorView(), R.id.lagu));
        SeekBar speed = finish.findViewById(R.id.kecepatansuara);
        SeekBar musicVolume = finish.findViewById(R.id.volumemusik);
        // Speed progress 10 is the zero point and the shown value is progress minus 10, so 13
        // shows "3"; volume sliders show progress plus one, so 49 shows "50" and the untouched 89
        // is saved as "90".
        assertEquals(10, speed.getProgress());
        assertEquals(89, musicVolume.getProgress());
        assertEquals(89, ((SeekBar) finish.findViewById(R.id.volumesuara)).getProgress());
        speed.setProgress(13);
        touch(speed);
        musicVolume.setProgress(49);
        touch(musicVolume);
        assertEquals("3", text(finish.getWindow().getDecorView(), R.id.valuekecepatansuara));
        assertEquals("50", text(finish.getWindow().getDecorView(), R.id.valuevolumemusik));

        finish.findViewById(R.id.simpan).performClick();
        assertEquals("Record Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(karaoke.isFinishing());
        // getRekamanList gives the newest row first, so index 0 is this take; its music path is
        // the CSV asset path of row 2.
        Rekaman saved = new DatabaseHelper(app).getRekamanList().get(0);
        assertEquals("Saturday Static", saved.getBand());
        assertEquals("Tin Kite Parade", saved.getLagu());
        assertEquals(take.getPath(), saved.getPathRekaman());
        assertEquals("musik/tinkite.ogg", saved.getPathMusik());
        assertEquals("3", saved.getKecepatanVokal());
        assertEquals("50", saved.getVolMusik());
        assertEquals("90", saved.getVolSuara());
        assertTrue(saved.getTanggal().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void theSongsEndOrThePlayButtonStopsATakeAndDeleteRemovesIt() throws IOException {
        grantPermissions();
        Karaoke karaoke = openKaraoke(0);
        karaoke.recordButton.performClick();
        File take = new File(karaoke.recordPath);
        assertTrue(take.createNewFile());
        // Idling 102 s runs past the 100 s track, so the song's end alone stops the take and
        // brings up the finish dialog with the take playing.
        idleFor(DURATION_MS / 1000 + 2);
        assertFalse(karaoke.isRecording);
        assertTrue(karaoke.voicePlayer.isPlaying());

        // Delete removes the take's file, toasts and closes the karaoke screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertFalse(take.exists());
        assertEquals("Record Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(karaoke.isFinishing());

        Karaoke second = openKaraoke(0);
        second.recordButton.performClick();
        // While a take runs, the play button stops it and shows the finish dialog rather than only
        // pausing.
        second.playButton.performClick();
        assertFalse(second.isRecording);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutPermissionRecordAsksForBothAndToastsTheAnswer() {
        Karaoke karaoke = openKaraoke(0);
        // Without grants, record asks for storage then microphone in one request and starts
        // nothing.
        karaoke.recordButton.performClick();
        assertFalse(karaoke.isRecording);
        ShadowActivity.PermissionsRequest request = shadowOf(karaoke).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, request.requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED;
        // With the microphone denied the toast is PermissionDenied; with both granted it is
        // Permission Granted.
        karaoke.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals("PermissionDenied", ShadowToast.getTextOfLatestToast());
        karaoke.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingATakeAsksAndYesDeletesThatTakeBeforeTheAction() throws IOException {
        grantPermissions();
        // With auto-record on, opening a song starts a take at once, so recordPath is already set
        // after openKaraoke.
        new Preferences(app).setAutoRekam(true);
        Karaoke karaoke = openKaraoke(0);
        File cancelled = new File(karaoke.recordPath);
        assertTrue(cancelled.createNewFile());

        // Leaving a song mid-take asks first; No keeps the take running, keeps its file and stays
        // on the same song.
        karaoke.nextButton.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete record?", text(ask.getWindow().getDecorView(), android.R.id.message));
        answer(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(karaoke.isRecording);
        assertTrue(cancelled.exists());
        assertEquals("Mint Harbour - Lanterns by the Ferry Gate", karaoke.songTitle.getText().toString());

        karaoke.nextButton.performClick();
        // Yes deletes that take's file before moving to row 1, where auto-record starts a new take
        // under a new path.
        answer((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(cancelled.exists());
        assertEquals("Record Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Copper Owls - Umbrella Boulevard", karaoke.songTitle.getText().toString());
        assertTrue(karaoke.isRecording);
        // Counts recorders still recording; exactly one proves the cancelled take's recorder was
        // stopped, not left running beside the new one.
        int recording = 0;
        for (TrackedRecorder recorder : TrackedRecorder.made) {
            if (recorder.getState() == ShadowMediaRecorder.STATE_RECORDING) recording++;
        }
        assertEquals(1, recording);
        assertNotEquals(cancelled.getPath(), karaoke.recordPath);

        // Back asks the same question, and Yes closes the screen.
        karaoke.onBackPressed();
        answer((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(karaoke.isFinishing());
    }

    @Test
    public void aTakeThatFailsToStartOrToPlayLeavesNoTakeRunningAndNoFinishDialog() {
        grantPermissions();
        Karaoke karaoke = openKaraoke(0);
        // With start failing, the click must leave isRecording false, so the next click starts a
        // take instead of trying to stop one.
        TrackedRecorder.micBusy = true;
        karaoke.recordButton.performClick();
        assertFalse(karaoke.isRecording);

        TrackedRecorder.micBusy = false;
        karaoke.recordButton.performClick();
        // An IOException registered for the take's path makes the voice player fail to open it
        // when this take stops; the screen toasts the exception text, shows no finish dialog and
        // closes.
        ShadowMediaPlayer.addException(DataSource.toDataSource(karaoke.recordPath), new IOException("unreadable take"));
        karaoke.recordButton.performClick();
        assertEquals("java.io.IOException: unreadable take", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(karaoke.isFinishing());
    }

    @Test
    public void autoRecordStartsATakeWhenASongLoads() {
        grantPermissions();
        new Preferences(app).setAutoRekam(true);
        Karaoke karaoke = openKaraoke(1);
        assertTrue(karaoke.isRecording);
        // The auto-started take is named after the loaded song, row 1 here.
        assertTrue(karaoke.recordPath.endsWith("Umbrella Boulevard.3gp"));
    }

    @Test
    public void recordingsListShowsNewestFirstAndDeletesARow() throws IOException {
        grantPermissions();
        // The rows are backdated 5 and 2 minutes, so the 2-minute take is newer and must be listed
        // first with its relative age.
        File older = saveTake("Mint Harbour", "Lanterns by the Ferry Gate", "0", 5);
        File newer = saveTake("Copper Owls", "Umbrella Boulevard", "0", 2);
        ListView rows = start(click(open(MainMenu.class), R.id.rekaman)).findViewById(R.id.list);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Umbrella Boulevard", text(first, R.id.lagu));
        assertEquals("Copper Owls", text(first, R.id.band));
        assertEquals("2 minutes ago", text(first, R.id.tanggal));
        assertEquals("Lanterns by the Ferry Gate", text(rows.getAdapter().getView(1, null, rows), R.id.lagu));

        // Tapping a row opens an options dialog whose list has Play at 0 and Delete at 1.
        ListView options = tapRow(rows, 0);
        assertEquals("Play Record", options.getAdapter().getItem(0));
        assertEquals("Delete Record", options.getAdapter().getItem(1));
        // Deleting removes that row and only that take's file, and toasts with song and band.
        options.performItemClick(null, 1, 1);
        assertEquals("Recording Umbrella Boulevard - Copper Owls Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void aRecordingPlaysOverItsTrackWithItsDelayVolumesAndSeeking() throws IOException {
        // Speed "3" makes the voice lead the music by 3 × 100 ms = 300 ms.
        saveTake("Copper Owls", "Umbrella Boulevard", "3", 1);
        ListView rows = start(click(open(MainMenu.class), R.id.rekaman)).findViewById(R.id.list);
        tapRow(rows, 0).performItemClick(null, 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The play option sends the row's list position as the int extra "id".
        assertEquals(0, intent.getIntExtra("id", -1));
        PlayRekaman play = (PlayRekaman) start(intent);
        assertEquals("Copper Owls - Umbrella Boulevard", play.titleText.getText().toString());
        assertTrue(play.vocalPlayer.isPlaying());
        assertTrue(play.musicPlayer.isPlaying());
        // Stored music volume 90 and voice volume 99 must come out as left volumes 0.5 and 1.0.
        assertEquals(0.5f, shadowOf(play.musicPlayer).getLeftVolume(), 0.001f);
        assertEquals(1.0f, shadowOf(play.vocalPlayer).getLeftVolume(), 0.001f);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the voice has been moved to 300 ms while the music stays near 0.
        assertEquals(300, play.vocalPlayer.getCurrentPosition(), 50);
        assertEquals(0, play.musicPlayer.getCurrentPosition(), 50);

        play.seekBar.setProgress(50);
        touch(play.seekBar);
        // Seeking to progress 50 puts the music at 50000 ms and keeps the 300 ms lead, so the
        // voice is at 50300.
        assertEquals(50000, play.musicPlayer.getCurrentPosition(), 50);
        assertEquals(50300, play.vocalPlayer.getCurrentPosition(), 50);

        // Play pauses and resumes both players together, and resuming must not rewind the music.
        play.playButton.performClick();
        assertFalse(play.vocalPlayer.isPlaying());
        assertFalse(play.musicPlayer.isPlaying());
        play.playButton.performClick();
        assertTrue(play.vocalPlayer.isPlaying());
        assertTrue(play.musicPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50000, play.musicPlayer.getCurrentPosition(), 50);

        play.backButton.performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void playRekamanWrapsAtBothEndsAndANegativeSpeedDelaysTheMusic() throws IOException {
        // Speed "-2" puts the offset on the music instead: music at 200 ms, voice at 0. Rows list
        // newest first, so the 1-minute take is index 0 and the 3-minute take index 1.
        saveTake("Mint Harbour", "Lanterns by the Ferry Gate", "-2", 3);
        saveTake("Copper Owls", "Umbrella Boulevard", "3", 1);
        // Built without an intent; previous from here lands on the last row, index 1, and next
        // wraps back to index 0.
        ActivityController<PlayRekaman> screen = Robolectric.buildActivity(PlayRekaman.class).setup();
        PlayRekaman play = screen.get();

        play.previousButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mint Harbour - Lanterns by the Ferry Gate", play.titleText.getText().toString());
        assertEquals(200, play.musicPlayer.getCurrentPosition(), 50);
        assertEquals(0, play.vocalPlayer.getCurrentPosition(), 50);

        play.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Copper Owls - Umbrella Boulevard", play.titleText.getText().toString());
        assertEquals(300, play.vocalPlayer.getCurrentPosition(), 50);

        // Destroying the screen must release both players, leaving each in the END state.
        screen.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(play.musicPlayer).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(play.vocalPlayer).getState());
    }

    @Test
    public void aRecordingThatCannotBeOpenedShowsTheErrorStartsNothingAndNextStillPlays() throws IOException {
        saveTake("Mint Harbour", "Lanterns by the Ferry Gate", "0", 3);
        File unreadable = saveTake("Copper Owls", "Umbrella Boulevard", "0", 1);
        // The newest row, index 0 and the one opened first, gets the unreadable take.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getPath()), new IOException("unreadable take"));
        // As on a device, a call that the player's state refuses is a fault.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Opening must toast the IOException and make no call the player's state refuses, or the
        // ASSERT behaviour fails the test.
        PlayRekaman play = open(PlayRekaman.class);
        assertEquals("java.io.IOException: unreadable take", ShadowToast.getTextOfLatestToast());

        // Next from index 0 moves to index 1, whose take opens and plays.
        play.nextButton.performClick();
        assertEquals("Mint Harbour - Lanterns by the Ferry Gate", play.titleText.getText().toString());
        assertTrue(play.vocalPlayer.isPlaying());
    }

    @Test
    public void jumlahDataCountsTheSavedRecordings() throws IOException {
        saveTake("Mint Harbour", "Lanterns by the Ferry Gate", "0", 3);
        saveTake("Copper Owls", "Umbrella Boulevard", "0", 1);
        DatabaseHelper database = new DatabaseHelper(app);
        database.open();
        // open() comes before counting, as saveTake also opens before inserting; both saved rows
        // are counted.
        assertEquals(2, database.jumlahData());
    }

    private void grantPermissions() {
        // Grants storage and microphone so that record starts a take without a permission request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
    }

    /** Stores a take as the finish dialog's Save does, with music at 90 and voice at 99. */
    private File saveTake(String band, String lagu, String speed, int minutesAgo) throws IOException {
        // The minutes prefix keeps file names apart for takes of one song.
        File take = new File(Environment.getExternalStorageDirectory(), minutesAgo + lagu + ".3gp");
        assertTrue(take.createNewFile());
        Rekaman rekaman = new Rekaman();
        rekaman.setBand(band);
        rekaman.setLagu(lagu);
        rekaman.setPathRekaman(take.getPath());
        // Every take saved here points at the same music asset, whatever its song.
        rekaman.setPathMusik("musik/ferrygate.ogg");
        rekaman.setKecepatanVokal(speed);
        rekaman.setVolMusik("90");
        rekaman.setVolSuara("99");
        // Backdating by minutesAgo lets list order and the age text be predicted.
        rekaman.setTanggal(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        DatabaseHelper database = new DatabaseHelper(app);
        database.open();
        database.insertRekaman(rekaman);
        database.closeDB();
        return take;
    }

    private static ListView tapRow(ListView rows, int row) {
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // The options list sits under R.id.list in the latest dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.list);
    }

    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the dialog's click handling finish before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
