/*
 * Runs a karaoke screen: it plays a song from the app's assets with its lyrics, moves through a
 * song list read from a CSV asset, and records the microphone while the music plays. When a take
 * stops, the music stops, an interstitial ad is shown if one is loaded, and then the take is
 * played together with the song. A dialog then lets the user adjust the voice offset and both
 * volumes, and either save a row through DatabaseHelper or delete the file. The methods share
 * isRecording, recordPath, currentIndex/currentSong and the three MediaPlayers. A single Handler
 * drives both once-a-second polling loops, and exitActivity clears it.
 */
package com.zaldario.karaoke.king;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Activity whose fields hold the playback, recording and ad state that the click, touch and ad
 * callbacks below read and change.
 */
public class Karaoke extends AppCompatActivity  {

    /**
     * A new recorder is built by MediaRecorderReady for each take and is released when the take
     * stops or is cancelled.
     */
    MediaRecorder recorder;
    /**
     * Length in milliseconds of the song in musicPlayer, read in playMusic and used to convert
     * between the seek bar and the playback position.
     */
    private int duration;
    private DatabaseHelper databaseHelper;
    Preferences preferences;

    TextView songTitle;
    TextView lyricsView;
    SeekBar progressBar;

    Button backButton;
    Button previousButton;
    Button playButton;
    Button nextButton;
    Button recordButton;
    /**
     * Plays the backing song while the user sings and records.
     */
    MediaPlayer musicPlayer;
    /**
     * Replays the song under the take after recording; syncRecordingPlayback stops it once the
     * voice ends.
     */
    MediaPlayer songPlayer;
    /**
     * Plays the recorded take file at recordPath.
     */
    MediaPlayer voicePlayer;
    /**
     * Tracks which icon the play button shows: showPauseIcon sets it to true and showPlayIcon sets
     * it to false. togglePlayPause reads it to choose between pause and resume.
     */
    boolean isMusicPlaying = true;
    /**
     * Stays true only until the first playMusic call; after that, each later call resets
     * musicPlayer before loading a new source.
     */
    boolean isPlayerIdle = true;
    /**
     * Becomes true only after the recorder has started. It blocks seeking, redirects navigation
     * through the delete prompt, and makes the play button and the end of the song stop the take.
     */
    boolean isRecording = false;

    int position = 0;
    /**ads */
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;

    /**
     * Filled from data.csv, one entry per line after the header. currentIndex indexes this list
     * and wraps at both ends in previousSong and nextSong.
     */
    List<Lagu> songList;
    Lagu currentSong;
    int songCount;
    int currentIndex;
    /**
     * One handler serves both updateProgress and syncRecordingPlayback, so a single
     * removeCallbacksAndMessages(null) ends both loops.
     */
    private final Handler handler = new Handler();
    /**
     * Output file of the current or latest take. It is reassigned at the start of each take.
     */
    String recordPath = null;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1 ;
    /**
     * Upper end of the volume scale used as the logarithm base in setPlayerVolume.
     */
    public static final int MAX_VOLUME = 100;

    /**
     * The volumes start at 90 and the voice offset at 0. They keep their values when the finish
     * dialog reopens them and are saved as the take's settings.
     */
    int musicVolume = 90;
    int vocalVolume = 90;
    int voiceSpeed = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.karaoke);


            // Preferences must exist before the ad setup, because both ad unit ids are read from
            // it.
            databaseHelper = new DatabaseHelper(this);

            // pengaturan
            preferences = new Preferences(this);

            /**Admob Banner Ads*/
            admobBannerAds();

            /**Admob Interstitial Ads*/
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(preferences.getInterstialadmobid());
            /**Interstitial ad load*/
            interstitialAd.loadAd(new AdRequest.Builder().build());


            // The list, the players and the views must all be ready before loadSongList, which
            // immediately plays the song and fills the title and lyrics views.
            songList = new ArrayList<Lagu>();

            musicPlayer = new MediaPlayer();
            songPlayer = new MediaPlayer();
            voicePlayer = new MediaPlayer();


            progressBar = findViewById(R.id.seekBar);
            // With a maximum of 99 the bar covers positions 0 to 99, which the percent mapping in
            // updateProgress and the touch listener both rely on.
            progressBar.setMax(99);

            backButton = findViewById(R.id.back);
            previousButton = findViewById(R.id.previous_song);
            playButton = findViewById(R.id.play);
            nextButton = findViewById(R.id.next_song);
            recordButton = findViewById(R.id.recorder);

            songTitle = findViewById(R.id.lagu);
            lyricsView = findViewById(R.id.lirik);
            // Lets the lyrics view scroll by itself, since full lyrics can be longer than the
            // view.
            lyricsView.setMovementMethod(new ScrollingMovementMethod());


            // Read before loadSongList because loadSongsFromCsv picks currentSong with this index.
            currentIndex = readSongIdExtra();

            loadSongList();
            klikListener();
            setupSeekBarListener();
            setupAdListener();


    }

    /**
     * Creates a standard banner AdView in code, inserts it into the layoutadView container and
     * starts loading it. Its listener callbacks do nothing.
     */
    public void admobBannerAds() {
        LinearLayout linearLayoutbannerad = findViewById(R.id.layoutadView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bannerAdView = new AdView(this);
        bannerAdView.setLayoutParams(layoutParams);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(preferences.getAdmobBannerId());
        linearLayoutbannerad.addView(bannerAdView);

        AdRequest request = new AdRequest.Builder().build();
        bannerAdView.loadAd(request);

        // Iklan listener
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Returns the current local time as text. The pattern uses a 24-hour clock and the device's
     * default time zone, and the result becomes the take's date when it is saved.
     */
    public String getDateNow(){
        //untuk mendapatkan tanggal waktu saat ini
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    private void setupSeekBarListener(){
        // The listener runs before the SeekBar handles the event, so getProgress returns the value
        // as it was before this touch moved the thumb. Returning false lets the bar still move.
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Seeking is ignored during a take so the recording stays aligned with the start
                // of the song.
                if(!isRecording) {
                    SeekBar seekBar = (SeekBar) view;
                    // The integer division happens first. For a duration of 215,099 ms, each step
                    // is 2,150 ms, so progress 50 seeks to 107,500 ms and the last 99 ms are
                    // dropped.
                    int playPosition = (duration / 100) * seekBar.getProgress();
                    musicPlayer.seekTo(playPosition);
                }
                return false;
            }
        });
    }

    private void loadSongList(){
        try {
            // If the asset can't be read, only a toast appears. currentSong stays null and no song
            // is loaded.
            loadSongsFromCsv (getApplicationContext(), "data.csv");
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.toString() + "xx", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reads the asset CSV into songList, skipping the header line, then selects and plays the song
     * at currentIndex. An index outside the list makes get throw.
     */
    private void loadSongsFromCsv (Context ctx, String assetFileName) throws IOException {

        BufferedReader inp = new BufferedReader(new InputStreamReader(ctx.getAssets().open(assetFileName)));
        String line;
        boolean firstLine = true;
        while ((line = inp.readLine()) != null) {
            if (firstLine) {
                // treat the first line of the file as a header
                firstLine = false;
            }
            else {
                // The limit of 5 splits at the first four commas only, so the fifth field keeps
                // any further commas. A line with fewer than five fields makes the array access
                // throw.
                String[] columns = line.split(",",5);
                songList.add(new Lagu(columns[0], columns[1], columns[2], columns[3], columns[4]));

            }

        }
        inp.close();
        songCount = songList.size();
        currentSong = songList.get(currentIndex);

        // Starts playback right away, and with auto-record enabled it also starts a take.
        loadSongAndLyrics();
    }

    /**
     * Closing the interstitial is the hand-off point: playback of the take begins only after the
     * ad is dismissed.
     */
    private void setupAdListener(){
        // Interstitial listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
                playRecording();
            }
        });


    }

    /**
     * Shows the interstitial only if its single load from onCreate has finished. Otherwise it does
     * nothing.
     */
    private void showInterstitialAd (){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Loads the asset at path into musicPlayer, starts it, and begins the progress loop. The asset
     * descriptor can be closed right after setDataSource because the player has already taken the
     * file.
     */
    public void playMusic(String path) {
        // load lagu
        if (!isPlayerIdle){
            musicPlayer.reset();
        }
        try{
            AssetManager am = getApplicationContext().getAssets();
            AssetFileDescriptor afd = am.openFd(path);
            musicPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            afd.close();
            musicPlayer.prepare();
        }  catch(IOException e){

            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();

        }
        musicPlayer.start();
        isPlayerIdle = false;
        // The duration is read after prepare so seek and progress math use the real length of the
        // new song.
        duration = musicPlayer.getDuration();

        updateProgress();
        // With auto-record enabled, every newly loaded song starts a take. previousSong and
        // nextSong load the song twice, so a take already started by the first load goes on.
        if(preferences.getAutoRekam() && !isRecording)
            startRecording();

    }


    private int readSongIdExtra() {
        return getIntent().getIntExtra("id", 0);
    }

    /**
     * Plays the current song, shows "band - title" and loads the lyric file from the lirik asset
     * folder. If reading fails, a toast appears and the view gets whatever lines were read before
     * the error.
     */
    private void loadSongAndLyrics(){
        playMusic (currentSong.getPath());
        songTitle.setText(currentSong.getBand() + " - " + currentSong.getLagu());
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder ();
        try{
            reader = new BufferedReader(new InputStreamReader(getAssets().open("lirik/" + currentSong.getLirik())));
            String mLine;
            while((mLine = reader.readLine()) != null){
                builder.append(mLine);
                builder.append('\n');
            }
        }catch (IOException e){
            Toast.makeText(getApplicationContext(), "Error reading file!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }finally {
            try{
                if(reader != null){
                    reader.close();
                }
            }catch (IOException e){

            }
            // The scroll is reset so a new song's lyrics start at the top instead of at the
            // previous song's offset.
            lyricsView.scrollTo(0,0);
            lyricsView.setText(builder);
        }
    }

    /**
     * Stops whichever players are running and clears all pending polling callbacks, so neither
     * loop runs after finish. The players are released later, in onDestroy.
     */
    private void exitActivity() {
        if (musicPlayer.isPlaying())
            musicPlayer.stop();
        if (songPlayer.isPlaying())
            songPlayer.stop();
        if (voicePlayer.isPlaying())
            voicePlayer.stop();
        handler.removeCallbacksAndMessages(null);


        finish();

    }


    /**
     * Back, previous and next go through the delete-take prompt while recording. Play toggles
     * playback or ends the take, and the record button starts or stops a take.
     */
    public void klikListener(){

        backButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                if (isRecording)
                    alertCancelRecord("back");
                else
                    exitActivity();
            }



        });

        previousButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                if (isRecording)
                    alertCancelRecord("prev");
                else
                    previousSong();
            }

        });

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePlayPause();
                // Restarts the progress loop, which ended when the music was paused.
                updateProgress();
            }

        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isRecording) {
                    alertCancelRecord("next");

                }
                else
                nextSong();
            }

        });

        // Starting can silently fail. Without permission it only requests it, so the user has to
        // tap again after granting.
        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(!isRecording) {
                    startRecording();

                }else {
                    stopRecording();

                }
            }

        });
    }

    /**
     * Asks whether to discard the running take before the given action, either "back", "next" or
     * "prev". On Yes the take is stopped, its file deleted and the action run; on No recording
     * goes on.
     */
    public void alertCancelRecord(final String action){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning!!");
        // Not cancelable, so the user must choose Yes or No and the take is never left in an
        // undecided state.
        builder.setCancelable(false);
        builder.setMessage("Delete record?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cleared before the recorder stops and the song changes, so
                                // playMusic may start an auto-record take and updateProgress won't
                                // call stopRecording for this take.
                                isRecording = false;
                                recorder.stop();
                                recorder.reset();
                                recorder.release();
                                String cancelledPath = recordPath;
                                showRecordStartIcon();
                                if(action.equals("back")){
                                    exitActivity();
                                }else if (action.equals("next")){
                                    nextSong();

                                }else if (action.equals("prev")){

                                    previousSong();

                                }
                                // The cancelled take's path was kept before switching songs, since
                                // auto-record may already have started a new take.
                                deleteRecording(cancelledPath);
                                Toast.makeText(getApplicationContext(),"Record Deleted",Toast.LENGTH_SHORT).show();
                                dialog.cancel();

                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the file path, prepares and starts a new recorder, then rewinds the music so the
     * voice and song start together. Playback of the take later depends on this alignment.
     */
    private void startRecording(){
        if(checkPermission()) {
            ensureRecordFolder();
            String timeStamp = String.valueOf(System.currentTimeMillis()/1000);
            // The file name is the Unix time in whole seconds followed directly by the song title,
            // with no separator, then .3gp. It sits in the app's folder on external storage.
            recordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ Utils.getFolder(this) +"/" + timeStamp + currentSong.getLagu() +".3gp";
            MediaRecorderReady();
            try {

                recorder.prepare();
                recorder.start();
                // Rewinding after the recorder starts keeps the gap between the start of the file
                // and the start of the song as small as possible.
                musicPlayer.seekTo(0);
                // The flag is set only once prepare and start succeeded, so a failed take is never
                // stopped.
                isRecording = true;

                showRecordStopIcon();

            } catch (IllegalStateException e) {
                e.printStackTrace();

            } catch (IOException e) {

                e.printStackTrace();
            }

        } else {
            requestRequiredPermissions();
        }
    }
    /**
     * Ends the take, stops the music, then shows the interstitial if it is ready. The ad's
     * onAdClosed calls playRecording; otherwise it is called directly here, so playback always
     * happens once.
     */
    private void stopRecording(){
        isRecording = false;
        // The recorder is stopped, reset and released, so startRecording must build a new one for
        // the next take.
        recorder.stop();
        recorder.reset();
        recorder.release();
        showRecordStartIcon();


        if (musicPlayer.isPlaying()){
            musicPlayer.stop();
        }
        if (interstitialAd.isLoaded()) {
            showInterstitialAd();
        } else {
            playRecording();
        }

    }
    /**
     * Prepares the take from recordPath and the song from assets, starts both at position 0, and
     * opens the finish dialog. Both players are fresh at this point, so setDataSource is allowed
     * without a reset.
     */
    private void playRecording(){

        try {
            voicePlayer.setDataSource(recordPath);
            voicePlayer.prepare();
            AssetManager am = getApplicationContext().getAssets();
            AssetFileDescriptor afd = am.openFd(currentSong.getPath());
            songPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            afd.close();
            songPlayer.prepare();
        } catch (IOException e) {
            // A take that can't be played gets no finish dialog: the error shows and the screen
            // closes.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            exitActivity();
            return;
        }

        voicePlayer.start();
        songPlayer.start();
        // Starts the once-a-second check that stops the song when the voice ends.
        syncRecordingPlayback();



        Toast.makeText(this, "Playing Record",
                Toast.LENGTH_LONG).show();

        showRecordFinishDialog();

    }

    /**
     * Polls every 1000 ms while the voice is playing. On the first check that finds it stopped, it
     * stops the song and ends, so the song ends within about a second of the take.
     */
    private void syncRecordingPlayback(){
        if(voicePlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    syncRecordingPlayback();
                }
            };
            handler.postDelayed(notification, 1000);
        }else{

            songPlayer.stop();

        }

    }

    /**
     * setBackground exists only from API 16 (JELLY_BEAN), so older devices use the older
     * setBackgroundDrawable call. The other icon methods below follow the same pattern.
     */
    private void showRecordStopIcon(){
        int sdk = Build.VERSION.SDK_INT;
        Drawable myIcon = getResources().getDrawable( R.drawable.record_stop );
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            recordButton.setBackgroundDrawable( myIcon );
        } else {
            recordButton.setBackground( myIcon );
        }
    }
    private void showRecordStartIcon(){
        int sdk = Build.VERSION.SDK_INT;
        Drawable myIcon = getResources().getDrawable( R.drawable.record_start );
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            recordButton.setBackgroundDrawable( myIcon );
        } else {
            recordButton.setBackground( myIcon );
        }
    }
    /**
     * Creates the record folder, with any missing parents, if it does not exist yet. The result of
     * mkdirs is not checked.
     */
    private void  ensureRecordFolder(){
        File direct = new File(Environment.getExternalStorageDirectory() + File.separator + Utils.getFolder(this));
        if (!direct.exists()) {
            direct.mkdirs();
        }
    }

    // logarithmic volume scale
    private void setPlayerVolume(int value, MediaPlayer player) {
        // Logarithmic mapping: 90 gives 1 - log 10/log 100 = 0.5, 99 gives 1.0, 1 gives about
        // 0.002 and 0 gives 0. Values must stay below MAX_VOLUME for the logarithm to be finite.
        final float volume = (float) (1 - (Math.log(MAX_VOLUME - value) / Math.log(MAX_VOLUME)));
        player.setVolume(volume, volume);
    }

    /**
     * Fills a Rekaman with the song, paths and time, then shows a dialog that plays the take while
     * the user adjusts the voice offset and volumes. Save writes the values to the database and
     * exits; delete removes the file and exits.
     */
    private void showRecordFinishDialog(){
        //untuk mendapatkan hasil data rekaman untuk disimpan ke database
        final Rekaman rekaman = new Rekaman();

        rekaman.setId("");
        rekaman.setBand(currentSong.getBand());
        rekaman.setLagu(currentSong.getLagu());
        rekaman.setPathRekaman(recordPath);
        rekaman.setPathMusik(currentSong.getPath());
        rekaman.setTanggal(getDateNow());

        //menampilkan alertdialog
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.hasil_rekaman));
        // Not cancelable, so the dialog closes only through Save or Delete, and both of those end
        // the activity.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.alert_record_finish);
        TextView songTitle = dialog.findViewById(R.id.lagu);


        final TextView speedValue = dialog.findViewById(R.id.valuekecepatansuara);
        final TextView musicVolumeValue = dialog.findViewById(R.id.valuevolumemusik);
        final TextView vocalVolumeValue = dialog.findViewById(R.id.valuevolumesuara);

        final SeekBar speedBar = dialog.findViewById(R.id.kecepatansuara);
        final SeekBar musicVolumeBar = dialog.findViewById(R.id.volumemusik);
        final SeekBar vocalVolumeBar = dialog.findViewById(R.id.volumesuara);

        // The volume bars are offset by one from the stored volumes: a volume of 90 shows as
        // progress 89, and the listeners add one back.
        musicVolumeBar.setProgress(musicVolume-1);
        vocalVolumeBar.setProgress(vocalVolume-1);

        songTitle.setText(this.songTitle.getText());

        // As with the main seek bar, each touch reads the progress from before the event, and
        // returning false lets the bar still move.
        speedBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Progress 10 means no offset. For example, progress 13 gives +3 and progress 7
                // gives -3.
                voiceSpeed = (speedBar.getProgress()-10);

                speedValue.setText(String.valueOf(voiceSpeed));

                // The voice is moved relative to the song. With the song at 5,000 ms and an offset
                // of 3, the voice seeks to 5,000 plus three of the steps that Utils.getSpeedSuara
                // returns.
                int playPosition = songPlayer.getCurrentPosition()+(voiceSpeed * Utils.getSpeedSuara(getApplicationContext()));
                voicePlayer.seekTo(playPosition);

                return false;
            }
        });
        // The current volumes are applied once here, so playback uses them even if the bars are
        // never touched.
        setPlayerVolume(musicVolume, songPlayer);
        musicVolumeValue.setText(String.valueOf(musicVolume));
        musicVolumeBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                musicVolume = musicVolumeBar.getProgress()+1;

                musicVolumeValue.setText(String.valueOf(musicVolume));
                setPlayerVolume(musicVolume, songPlayer);



                return false;
            }
        });
        setPlayerVolume(vocalVolume, voicePlayer);
        vocalVolumeValue.setText(String.valueOf(vocalVolume));
        vocalVolumeBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                vocalVolume = vocalVolumeBar.getProgress()+1;
                vocalVolumeValue.setText(String.valueOf(vocalVolume));
                setPlayerVolume(vocalVolume, voicePlayer);

                return false;
            }
        });


        Button delete = dialog.findViewById(R.id.delete);
        Button save = dialog.findViewById(R.id.simpan);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(),"Record Deleted",Toast.LENGTH_SHORT).show();
                deleteRecording(recordPath);
                exitActivity();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The values are copied when Save is pressed, so the last adjustments are the ones
                // stored.
                rekaman.setKecepatanVokal(String.valueOf(voiceSpeed));
                rekaman.setVolMusik(String.valueOf(musicVolume));
                rekaman.setVolSuara(String.valueOf(vocalVolume));

                // Opens the database for this one insert and closes it again.
                databaseHelper.open();
                databaseHelper.insertRekaman(rekaman);
                databaseHelper.closeDB();
                Toast.makeText(getApplicationContext(),"Record Saved",Toast.LENGTH_SHORT).show();
                exitActivity();

            }
        });
        dialog.show();
    }
    /**
     * Deletes the file only if it exists and storage permission is held. Without permission it
     * only requests it and leaves the file in place.
     */
    private void deleteRecording(String filePath){

        if(checkPermission()) {
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
        }else {
            requestRequiredPermissions();
        }

    }
    /**
     * Sets the seek bar to the percent played and repeats every 1000 ms while the music plays.
     * When the music stops, because of a pause or the end of the song, it shows the play icon,
     * ends the loop and ends any running take.
     */
    private void updateProgress() {
        //untuk update posisi seekbar pada saat lagu sedang diputar
        int currentPosition = musicPlayer.getCurrentPosition();
        // The float division keeps the fraction: 107,500 of 215,000 ms gives 0.5, which becomes
        // 50.
        progressBar.setProgress((int)(((float)currentPosition/duration)*100));
        if (musicPlayer.isPlaying()){
            Runnable notification = new Runnable() {
                public void run() {
                    updateProgress();
                }
            };
            handler.postDelayed(notification, 1000);

        }else{

            showPlayIcon();
            if(isRecording){
                stopRecording();
            }
        }
    }

    /**
     * Moves to the previous song, wrapping from the first to the last (with 5 songs, index 0
     * becomes 4), then plays it and shows the pause icon.
     */
    private void previousSong(){

        if(currentIndex == 0){
            currentIndex = songCount - 1;
            currentSong = songList.get(currentIndex);
            loadSongAndLyrics();
            // stop leaves the player in the Stopped state. The next playMusic resets it, because
            // isPlayerIdle is already false, and then loads and starts the same song again from
            // its start.
            musicPlayer.stop();
            playMusic(currentSong.getPath());
        } else {
            currentIndex = currentIndex - 1;
            currentSong = songList.get(currentIndex);
            loadSongAndLyrics();
            musicPlayer.stop();
            playMusic(currentSong.getPath());
        }
        showPauseIcon();
    }
    /**
     * Moves to the next song, wrapping from the last to the first (with 5 songs, index 4 becomes
     * 0), then plays it the same way previousSong does.
     */
    private void nextSong(){
        if(currentIndex == songCount-1){
            currentIndex = 0;
            currentSong = songList.get(currentIndex);
            loadSongAndLyrics();
            musicPlayer.stop();
            playMusic(currentSong.getPath());
        } else {
            currentIndex = currentIndex + 1;
            currentSong = songList.get(currentIndex);
            loadSongAndLyrics();
            musicPlayer.stop();
            playMusic(currentSong.getPath());
        }
        showPauseIcon();
    }
    private void showPauseIcon(){
        int sdk = Build.VERSION.SDK_INT;
        Drawable myIcon = getResources().getDrawable( android.R.drawable.ic_media_pause );
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            playButton.setBackgroundDrawable( myIcon );
        } else {
            playButton.setBackground( myIcon );
        }
        isMusicPlaying  = true;
    }
    /**
     * While recording, the play button ends the take rather than pausing, so a paused song can't
     * leave the recorder running.
     */
    private void togglePlayPause() {
        if(isRecording){
            stopRecording();
        }else {
            if (!isMusicPlaying) {
                resumePlayback();
            } else {
                pausePlayback();
            }
        }
    }
    private void resumePlayback() {

        showPauseIcon();
        musicPlayer.start();
    }
    private void showPlayIcon(){
        int sdk = Build.VERSION.SDK_INT;
        Drawable myIcon = getResources().getDrawable( android.R.drawable.ic_media_play );
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            playButton.setBackgroundDrawable( myIcon );
        } else {
            playButton.setBackground( myIcon );
        }
        isMusicPlaying = false;
    }
    private void pausePlayback() {
        showPlayIcon();
        musicPlayer.pause();

    }

    /**
     * Builds a fresh recorder for one take: microphone input, 3GPP container, AMR narrowband,
     * written to recordPath. The output format must be set after the source and before the
     * encoder, as MediaRecorder requires.
     */
    public void MediaRecorderReady(){
        recorder=new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordPath);
    }

    /**
     * Only reports the outcome in a toast. It does not retry the action that asked for permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
            if (grantResults.length> 0) {
                // The result indexes follow the order of the request array in
                // requestRequiredPermissions: storage first, then microphone.
                boolean StoragePermission = grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED;
                boolean RecordPermission = grantResults[1] ==
                        PackageManager.PERMISSION_GRANTED;

                if (StoragePermission && RecordPermission) {
                    Toast.makeText(Karaoke.this, "Permission Granted",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Karaoke.this,"PermissionDenied",Toast.LENGTH_LONG).show();
                }
            }
                break;
        }
    }
        private void requestRequiredPermissions() {

            ActivityCompat.requestPermissions(Karaoke.this, new
                    String[]{WRITE_EXTERNAL_STORAGE,RECORD_AUDIO}, RequestPermissionCode);

        }

    /**
     * True only when both external-storage write and microphone permissions are granted, since
     * recording and deleting both rely on this single check.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * The hardware back key follows the same rule as the back button: it asks about a running
     * take, otherwise it leaves.
     */
    @Override
    public void onBackPressed(){
        //agar tombol kembali (back) pada smartphone tetap berjalan strukturnya.
        if (isRecording){
            alertCancelRecord("back");

        }else{
            exitActivity();
        }

    }
    //Untuk pause dan resume iklan banner karaoke
    @Override
    public void onPause() {
        // The banner is paused and resumed with the activity, as the AdView lifecycle expects.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }

        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }

    }

    /**
     * Destroys the banner, clears the polling callbacks, then releases all three players. The
     * order matters because callbacks still pending would use released players.
     */
    @Override
    public void onDestroy() {
        //Clean resources
        if (bannerAdView != null) {
            bannerAdView.destroy();

        }
        handler.removeCallbacksAndMessages(null);
        musicPlayer.release();
        songPlayer.release();
        voicePlayer.release();

        super.onDestroy();
    }
}
