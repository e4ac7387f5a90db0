/*
 * Shows the saved recordings, newest first, in a list read from DatabaseHelper, under a custom
 * action bar title and above a banner ad whose unit id comes from Preferences. Tapping a row opens
 * a two-choice dialog: the first choice starts PlayRekaman, and the second deletes the database
 * row, then the audio file, and reloads the list. Deleting the file needs storage and audio
 * permissions; without them a permission request is made instead, and its result only produces a
 * toast. The ad view is paused, resumed and destroyed along with the activity.
 */
package com.zaldario.karaoke.king;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DaftarRekaman extends AppCompatActivity {
    DatabaseHelper databaseHelper;
    ListView listView;
    List<Rekaman> rekamanList;
    private AdView adView;
    Preferences preferences;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to
     * requestAppPermissions.
     */
    public static final int RequestPermissionCode  = 1 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        databaseHelper = new DatabaseHelper(this);
        // Preferences must exist before admobBannerAds runs, because the banner's ad unit id is
        // read from it.
        preferences = new Preferences(this);
        setupActionBar();
        admobBannerAds();
        listView = (ListView) findViewById(R.id.list);
        loadRecordings();

    }
    /**
     * Builds the banner in code and adds it to the layoutadView container. Size and unit id are
     * set before loadAd, which needs both.
     */
    public void admobBannerAds(){
        LinearLayout layout = (LinearLayout) findViewById(R.id.layoutadView);
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Create the adView
        adView = new AdView(this);
        adView.setLayoutParams(params);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(preferences.getAdmobBannerId());

        // Add the AdView to the view hierarchy.
        layout.addView(adView);

        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    /**
     * Replaces the default title with the custom_action_bar layout, whose text view shows the
     * screen name. getSupportActionBar must return a bar here, so the activity's theme has to
     * provide one.
     */
    public void setupActionBar() {

        ActionBar mActionBar = getSupportActionBar();

        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = getLayoutInflater();

        View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
        TextView mtitle = (TextView) mCustomView.findViewById(R.id.text);
        mtitle.setText("Recording List");

        mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // the custom view's parent is the toolbar; clear its content insets
        Toolbar parent =(Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0,0);

    }
    /**
     * Reads every row into a fresh list, then attaches a new adapter and click listener. It runs
     * again after each delete, so list positions keep matching the current rekamanList order.
     */
    private void loadRecordings(){
        databaseHelper.open();
        rekamanList = databaseHelper.getRekamanList();
        databaseHelper.closeDB();
        AdapterRekaman arrayAdapter = new AdapterRekaman(this, R.layout.custom_list_rekaman, rekamanList);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                showOptionsDialog(position);
            }
        });
    }
    /**
     * The position is final so the dialog's listener can reach the same Rekaman later. Inside,
     * which is the index in opsi: 0 plays and any other index deletes.
     */
    private void showOptionsDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Select Action");
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.alert_pilihan_rekaman);
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        String opsi[] = {"Play Record","Delete Record"};
        ArrayAdapter arrayAdapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,opsi);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                if (which==0){
                    play(position);
                }else{
                    databaseHelper.open();
                    // The row is removed by its stored id before the file is deleted. The
                    // rekamanList entry is still present, so the toast can read its song and band;
                    // loadRecordings then rebuilds the list without it.
                    databaseHelper.deleteRekaman(rekamanList.get(position).getId());
                    deleteRecordingFile(rekamanList.get(position).getPathRekaman());
                    databaseHelper.closeDB();
                    Toast.makeText(getApplicationContext(),"Recording "+rekamanList.get(position).getLagu()+" - "+rekamanList.get(position).getBand()+" Deleted",Toast.LENGTH_LONG).show();
                    loadRecordings();
                }
                // cancel dismisses the dialog after either choice.
                dialog.cancel();
            }
        });
        dialog.show();
    }
    /**
     * Hands PlayRekaman the list position under the extra key "id". With the newest-first order,
     * position 0 is the row with the highest id.
     */
    public void play(int position){
        Intent i = new Intent(getApplicationContext(),PlayRekaman.class);
        i.putExtra("id",position);
        startActivity(i);
    }
    /**
     * Deletes the file at the stored path only if both permissions are held and the file exists.
     * Otherwise it asks for the permissions and the file stays on disk.
     */
    private void deleteRecordingFile(String file) {
        if (checkPermission()) {
            File fdelete = new File(file);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        }else{
            requestAppPermissions();
        }
    }

    private void requestAppPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults follows the order requested, index 0 for storage and index 1 for audio, and
        // both must be granted for the success toast. An empty array shows no toast.
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length> 0) {
                    boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this,"PermissionDenied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
    /**
     * True only when both storage write and audio recording are granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * The ad view follows the activity lifecycle: it pauses before super.onPause, resumes after
     * super.onResume, and is destroyed before super.onDestroy.
     */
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
        super.onDestroy();
    }
}
