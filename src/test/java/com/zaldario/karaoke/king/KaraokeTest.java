/*
 * Drives the song list and the karaoke screen through real clicks against the bundled data.csv,
 * whose three rows the tests name by index: 0 is the ferry-gate song, 1 the umbrella song and 2
 * the tin-kite song. Each backing track lasts 100 s in the host, so the karaoke seek bar's
 * progress equals elapsed seconds, which the seek checks rely on.
 */
package com.zaldario.karaoke.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class KaraokeTest extends AppTestBase {

    @Test
    public void songListShowsEveryCsvRowAndATapOpensKaraokeAtThatRow() {
        MainActivity list = (MainActivity) start(click(open(MainMenu.class), R.id.mulaikaraoke));
        ListView songs = list.findViewById(R.id.list);
        // The adapter count must equal the CSV's row count; adding a song to data.csv changes this
        // and every index used in these tests.
        assertEquals(3, songs.getAdapter().getCount());
        View row = songs.getAdapter().getView(1, null, songs);
        assertEquals("Umbrella Boulevard", text(row, R.id.lagu));
        assertEquals("Copper Owls", text(row, R.id.band));

        songs.performItemClick(row, 1, 1);
        Intent karaoke = shadowOf(app).getNextStartedActivity();
        assertEquals(Karaoke.class.getName(), karaoke.getComponent().getClassName());
        // The tapped position, not the song title, travels to Karaoke as the int extra "id".
        assertEquals(1, karaoke.getIntExtra("id", -1));
    }

    @Test
    public void karaokePlaysTheSongWithItsLyricsAndFollowsTheSeekBar() {
        Karaoke karaoke = openKaraoke(1);
        assertEquals("Copper Owls - Umbrella Boulevard", karaoke.songTitle.getText().toString());
        assertTrue(karaoke.lyricsView.getText().toString().startsWith("Puddles shining like a stage\n"));
        assertTrue(karaoke.musicPlayer.isPlaying());
        assertEquals(null, ShadowToast.getLatestToast());

        // Ten seconds of looper time at one second per step gives progress 10; setting 50 and
        // touching then seeks the player to 50 × 1000 = 50000 ms.
        idleFor(10);
        assertEquals(10, karaoke.progressBar.getProgress());
        karaoke.progressBar.setProgress(50);
        touch(karaoke.progressBar);
        assertEquals(50000, karaoke.musicPlayer.getCurrentPosition());

        karaoke.backButton.performClick();
        assertFalse(karaoke.musicPlayer.isPlaying());
        assertTrue(karaoke.isFinishing());
    }

    @Test
    public void previousAndNextWrapAtBothEnds() {
        Karaoke karaoke = openKaraoke(0);
        // From index 0, previous wraps to the last row, 2, and next from there wraps back to 0;
        // each move reloads title, lyrics and playback.
        karaoke.previousButton.performClick();
        assertEquals("Saturday Static - Tin Kite Parade", karaoke.songTitle.getText().toString());
        assertTrue(karaoke.lyricsView.getText().toString().startsWith("Cut the tin and bend the wire\n"));
        assertTrue(karaoke.musicPlayer.isPlaying());

        karaoke.nextButton.performClick();
        assertEquals("Mint Harbour - Lanterns by the Ferry Gate", karaoke.songTitle.getText().toString());
        assertTrue(karaoke.lyricsView.getText().toString().startsWith("The last boat hums across the bay\n"));
        assertTrue(karaoke.musicPlayer.isPlaying());
    }

    @Test
    public void playButtonPausesAndResumesWithItsIcon() {
        Karaoke karaoke = openKaraoke(0);
        karaoke.playButton.performClick();
        assertFalse(karaoke.musicPlayer.isPlaying());
        // The button's background drawable marks the state: the play icon while paused, the pause
        // icon while playing.
        assertEquals(android.R.drawable.ic_media_play, shadowOf(karaoke.playButton.getBackground()).getCreatedFromResId());

        karaoke.playButton.performClick();
        assertTrue(karaoke.musicPlayer.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(karaoke.playButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aSongWhoseLyricFileIsMissingStillPlaysAndToasts() {
        Karaoke karaoke = openKaraoke(0);
        Lagu song = karaoke.songList.get(1);
        // Swapping row 1 for a copy whose lyric file is absent from assets/lirik makes the next
        // song's lyric read fail, which must toast yet leave the title set, the lyrics empty and
        // the music playing.
        karaoke.songList.set(1, new Lagu(song.getLagu(), "Rock", song.getPath(), song.getBand(), "missing.txt"));

        karaoke.nextButton.performClick();
        assertEquals("Error reading file!", ShadowToast.getTextOfLatestToast());
        assertEquals("Copper Owls - Umbrella Boulevard", karaoke.songTitle.getText().toString());
        assertEquals("", karaoke.lyricsView.getText().toString());
        assertTrue(karaoke.musicPlayer.isPlaying());
    }
}
