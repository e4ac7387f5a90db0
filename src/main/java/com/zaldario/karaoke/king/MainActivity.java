/*
 * Shows the song catalogue. onCreate sets up a custom action bar and an AdMob banner whose unit id
 * comes from Preferences. It then reads the bundled data.csv asset into Lagu objects and binds
 * them to the ListView through AdapterLagu. Tapping a row starts the Karaoke activity with the
 * row's position as the "id" extra. The banner is paused, resumed and destroyed along with the
 * activity's lifecycle.
 */
package com.zaldario.karaoke.king;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private AdView adView;
    Preferences preferences;
    List<Lagu> songs;
    ListView songList;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        setupActionBar();
        // Preferences must exist before admobBannerAds, which reads the banner unit id from it.
        preferences = new Preferences(this);
        admobBannerAds();

        // Both fields must be set before loadSongs, which fills songs and attaches the adapter to
        // songList.
        songs = new ArrayList<>();
		songList = (ListView) findViewById(R.id.list);
        loadSongs();
	}

    public void admobBannerAds(){
        // The banner is built in code so that its unit id can come from Preferences at run time.
        // It is appended to the layoutadView container, and a default request is loaded at once.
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

	public void setupActionBar() { 
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false); 
		LayoutInflater inflater = getLayoutInflater(); 
        View customView = inflater.inflate(R.layout.custom_action_bar, null); 
		actionBar.setCustomView(customView,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		// The custom view's parent is the support Toolbar. Zeroing its content insets lets the
		// custom bar span the full width with no left gap.
		Toolbar parent=(Toolbar) customView.getParent();
        parent.setContentInsetsAbsolute(0,0); 
	} 	

    private void loadSongs() {
        try {
            parseSongCsv(getApplicationContext(), "data.csv");
        } catch (IOException e) {
            // If the asset is missing or unreadable, a long toast reports it. No adapter is
            // attached in that case, so nothing is listed.
            Toast.makeText(getApplicationContext(), e.toString() + "xx", Toast.LENGTH_LONG).show();
        }
    }
	
	private void parseSongCsv(Context context, String filename) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
		String line;
		boolean flag_pertama = true;
		while ((line = br.readLine()) != null) {
			//lewati baris pertama yg merupakan judul
			if (!flag_pertama) {
				// Limit 5 keeps any commas after the fourth inside the fifth field, so
				// "a,b,c,d,e,f" gives "e,f" as columns[4]. A line with fewer than five fields
				// makes columns[4] throw an index exception, which the IOException catch does not
				// handle.
				String[] columns = line.split(",", 5);
                songs.add(new Lagu(columns[0], columns[1], columns[2], columns[3], columns[4]));
			}
			flag_pertama = false;
		}
		br.close();
		AdapterLagu adapter = new AdapterLagu(this, R.layout.custom_list_lagu, songs);
		songList.setAdapter(adapter);
		// A row's position equals its index in songs, because the adapter is built over that same
		// list in file order.
		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, final long id) {
				play(position);
			}
		});
    } 
	
	public void play(int posisi){
		// The extra carries the list position, not any field of the song.
		Intent p = new Intent(getApplicationContext(), Karaoke.class);
        p.putExtra("id", posisi); 
        startActivity(p);
	}

    /**
     * The banner is paused before super.onPause and resumed after super.onResume, so the ad only
     * runs while the activity is in the foreground.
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
