/*
 * Plays back a saved karaoke recording. The backing track from the app assets runs in one
 * MediaPlayer and the recorded vocal file in another, and both start together. Recordings come
 * from DatabaseHelper, and the intent's "id" extra picks the first one to play; previous and next
 * wrap around the list. voiceDelay, derived from the recording's stored speed value, offsets the
 * two players when the speed_voice preference is on, and seeks apply the same offset. A Handler
 * polls the vocal position once a second to move the seek bar, and when the vocal stops it pauses
 * the backing and stops polling.
 */
package com.zaldario.karaoke.king;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayRekaman extends AppCompatActivity {
    private DatabaseHelper database;
    Preferences preferences;
    MediaPlayer musicPlayer, vocalPlayer;
    Button backButton, previousButton, playButton, nextButton;
    TextView titleText;
    /**
     * This is the top of the 0..MAX_VOLUME scale used for each recording's stored music and vocal
     * volumes.
     */
    public static final int MAX_VOLUME = 100;
    SeekBar seekBar;
    List<Rekaman> rekamanList;
    Rekaman currentRekaman;

    private AdView adView;
    /**
     * Length of the vocal track in milliseconds, set after each load. The seek and progress math
     * use it.
     */
    private int duration;
    private final Handler handler = new Handler();
    int songIndex, totalSongs;
    boolean playing = true;
    boolean firstLoad = true;
    /**
     * Number of milliseconds the vocal is shifted against the backing. A positive value skips the
     * vocal ahead; a negative value skips the backing ahead.
     */
    int voiceDelay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_rekaman);
        preferences = new Preferences(this);
        database = new DatabaseHelper(this);
        admobBannerAds();

        rekamanList = new ArrayList<>();
        musicPlayer = new MediaPlayer();
        vocalPlayer = new MediaPlayer();
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Progress is treated as a percentage of duration, both when reading the position and when
        // seeking.
        seekBar.setMax(99);

        backButton = (Button) findViewById(R.id.back);
        previousButton = (Button) findViewById(R.id.previous_song);
        playButton = (Button) findViewById(R.id.play);
        nextButton = (Button) findViewById(R.id.next_song);

        titleText = (TextView) findViewById(R.id.lagu);
        // The index must be read before loadRekamanList, which picks the recording at that index.
        songIndex = readSelectedIndex();
        loadRekamanList();
        klikListener();
        setupSeekBarTouch();
    }

    public void admobBannerAds(){
        LinearLayout layoutADMOB = (LinearLayout) findViewById(R.id.layoutadView);
        LinearLayout.LayoutParams Adparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        adView = new AdView(this);
        adView.setLayoutParams(Adparams);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(preferences.getAdmobBannerId());
        layoutADMOB.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupSeekBarTouch() {
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the SeekBar still handle the touch and move its thumb. With
                // speed_voice on, the seek keeps the voiceDelay offset; otherwise both players go
                // to the same spot.
                if (preferences.getSpeedVoice()) {
                    syncSeekOnTouch();
                } else {
                    seekBothTo();
                }
                return false;
            }
        });
    }

    private void syncSeekOnTouch() {
        // Zero and positive delays both take the vocal-ahead path.
        if (voiceDelay < 0)
            seekInstrumentAhead();
        else
            seekVocalAhead();
    }

    private void seekBothTo() {
        // Dividing first works in whole hundredths. A duration of 245678 ms gives 2456 per step,
        // so progress 50 seeks to 122800 ms.
        int newPos = duration / 100 * (seekBar.getProgress());
        musicPlayer.seekTo(newPos);
        vocalPlayer.seekTo(newPos);
    }

    private void seekVocalAhead() {
        int newPos = duration / 100 * (seekBar.getProgress());
        musicPlayer.seekTo(newPos);
        // With voiceDelay 300 and newPos 122800, the vocal goes to 123100 while the backing stays
        // at 122800.
        vocalPlayer.seekTo(newPos + voiceDelay);
    }

    private void seekInstrumentAhead() {
        int newPos = duration / 100 * (seekBar.getProgress());
        // voiceDelay is negative here, so subtracting it moves the backing ahead. A delay of -300
        // puts the backing at 123100 while the vocal is at 122800.
        musicPlayer.seekTo(newPos - voiceDelay);
        vocalPlayer.seekTo(newPos);
    }

    private void loadRekamanList() {
        database.open();
        rekamanList = database.getRekamanList();
        database.closeDB();
        totalSongs = rekamanList.size();
        // songIndex must address an existing entry. An empty list or an out-of-range index throws
        // here.
        currentRekaman = rekamanList.get(songIndex);
        prepareCurrentSong();
    }

    public void playMusic(String path) {
        // A fresh MediaPlayer is already idle. Later loads need reset so that setDataSource is
        // accepted again.
        if (!firstLoad) {
            musicPlayer.reset();
            vocalPlayer.reset();
        }
        firstLoad = false;
        AssetFileDescriptor afd;
        try {
            // openFd reads the asset in place from the APK, which works only for assets stored
            // uncompressed.
            afd = getApplicationContext().getAssets().openFd(path);
            musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            vocalPlayer.setDataSource(currentRekaman.getPathRekaman());
            // Both players are prepared synchronously, so the start calls below only run once each
            // player is ready.
            musicPlayer.prepare();
            vocalPlayer.prepare();
        } catch (IOException e) {
            // Players that could not be prepared are not started; previous, next and back still work.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        vocalPlayer.start();
        musicPlayer.start();
        if (preferences.getSpeedVoice()) {
            alignVoices();
        }
        applyVolume(Integer.parseInt(currentRekaman.getVolMusik()),musicPlayer);
        applyVolume(Integer.parseInt(currentRekaman.getVolSuara()),vocalPlayer);

        // Progress is measured against the vocal track, not the backing.
        duration = vocalPlayer.getDuration();
        updateProgress();
    }

    private void alignVoices(){
        if (voiceDelay > 0) { // skip beginning of the vocal
            vocalPlayer.seekTo(vocalPlayer.getCurrentPosition() + voiceDelay);
        } else { // skip beginning of the backing
            // voiceDelay is zero or negative here. A value of -300 puts the backing 300 ms past
            // the vocal, and 0 simply moves the backing to the vocal's position.
            musicPlayer.seekTo(vocalPlayer.getCurrentPosition() - voiceDelay);
        }
    }

    private int readSelectedIndex(){
        return getIntent().getIntExtra("id", 0);
    }
    private void prepareCurrentSong() {
        // Delay in milliseconds: the stored speed value times the factor from Utils.getSpeedSuara.
        voiceDelay = Integer.parseInt(currentRekaman.getKecepatanVokal()) * Utils.getSpeedSuara(this);
        // voiceDelay is set before this call because playMusic reads it when aligning the players.
        playMusic(currentRekaman.getPathMusik());
        titleText.setText(currentRekaman.getBand() + " - " + currentRekaman.getLagu());
    }

    private void stopPlayback() {
        if (musicPlayer.isPlaying())
            musicPlayer.stop();
        if (vocalPlayer.isPlaying())
            vocalPlayer.stop();
        // Pending progress updates are dropped so that none runs after the activity finishes. The
        // players are released later, in onDestroy.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    public void klikListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevious();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
                // After a resume this restarts the once-a-second polling. After a pause it reaches
                // the stopped branch and shows the play icon.
                updateProgress();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });
    }

    // logarithmic volume curve for a 0..MAX_VOLUME setting
    private void applyVolume(int volume, MediaPlayer mediaPlayer){
        // Level is 1 - ln(100 - volume) / ln(100). A setting of 0 gives 0, 50 gives about 0.15, 90
        // gives 0.5 and 99 gives 1, so the level rises steeply near the top of the scale.
        float level = (float) (1 - Math.log(MAX_VOLUME - volume) / Math.log(MAX_VOLUME));
        mediaPlayer.setVolume(level, level);
    }

    private void updateProgress() {
        // The division is done in float before scaling, so 61500 ms of 123000 ms gives 50.
        int progress = (int) ((float) vocalPlayer.getCurrentPosition() / duration * 100);
        seekBar.setProgress(progress);

        // While the vocal plays, this method reschedules itself every 1000 ms. Once the vocal
        // stops, either at its end or after a pause, the backing is paused too and polling ends.
        if (vocalPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    updateProgress();
                }
            };
            //schedule new future update
            handler.postDelayed(notification, 1000);
        } else {
            musicPlayer.pause();
            showPlayIcon();
        }
    }

    private void playPrevious(){
        // Previous wraps around: with 4 recordings, previous from index 0 goes to 3.
        if (songIndex == 0) {
            songIndex = totalSongs - 1;
            currentRekaman= rekamanList.get(songIndex);
            // prepareCurrentSong already loads and starts the new recording. The stop calls and
            // the following playMusic then reset both players and start the recording again from
            // the beginning.
            prepareCurrentSong();
            vocalPlayer.stop();
            musicPlayer.stop();
            playMusic(currentRekaman.getPathMusik());
        } else {
            --songIndex;
            currentRekaman = rekamanList.get(songIndex);
            prepareCurrentSong();
            vocalPlayer.stop();
            musicPlayer.stop();
            playMusic(currentRekaman.getPathMusik());
        }
        showPauseIcon();
    }

    private void playNext(){
        // Next wraps around: with 4 recordings, next from index 3 goes to 0.
        if (songIndex == totalSongs - 1) {
            songIndex = 0;
            currentRekaman = rekamanList.get(songIndex);
            prepareCurrentSong();
            vocalPlayer.stop();
            musicPlayer.stop();
            playMusic(currentRekaman.getPathMusik());
        } else {
            ++songIndex;
            currentRekaman = rekamanList.get(songIndex);
            prepareCurrentSong();
            vocalPlayer.stop();
            musicPlayer.stop();
            playMusic(currentRekaman.getPathMusik());
        }
        showPauseIcon();
    }

    private void showPauseIcon(){
        int sdk = Build.VERSION.SDK_INT;
        Drawable pauseIcon = getResources().getDrawable(android.R.drawable.ic_media_pause);
        // setBackground exists only from API 16 (JELLY_BEAN) onward, so older releases need
        // setBackgroundDrawable.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            playButton.setBackgroundDrawable(pauseIcon);
        } else {
            playButton.setBackground(pauseIcon);
        }
        playing = true;
    }

    private void togglePlayPause() {
        // The vocal player's state decides which action runs. updateProgress keeps the backing
        // paused whenever the vocal is not playing.
        if (!vocalPlayer.isPlaying()) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    private void resumePlayback(){
        showPauseIcon();
        vocalPlayer.start();
        musicPlayer.start();
        // Puts the backing at the vocal's position after resuming, less the delay when it applies.
        musicPlayer.seekTo(vocalPlayer.getCurrentPosition() - (preferences.getSpeedVoice() ? voiceDelay : 0));
    }

    private void showPlayIcon(){
        int sdk = Build.VERSION.SDK_INT;
        Drawable playIcon = getResources().getDrawable(android.R.drawable.ic_media_play);
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            playButton.setBackgroundDrawable(playIcon);
        } else {
            playButton.setBackground(playIcon);
        }
        playing = false;
    }

    private void pausePlayback(){
        showPlayIcon();
        musicPlayer.pause();
        vocalPlayer.pause();
    }

    @Override
    public void onBackPressed() {
        // The system back key stops playback and clears pending updates, the same way the back
        // button does.
        stopPlayback();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Pending updates are removed before release so that no scheduled updateProgress touches a
        // released player.
        handler.removeCallbacksAndMessages(null);
        musicPlayer.release();
        vocalPlayer.release();
        super.onDestroy();
    }
}
