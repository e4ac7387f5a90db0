/*
 * Main menu screen. Its buttons open the song list, recordings, help slides and settings
 * activities, or open store pages for this app and other apps. onCreate also shows an AdMob banner
 * and starts a Firebase Remote Config fetch. When the fetch succeeds, applyRemoteConfig copies the
 * fetched flags, ad unit ids and download entries into Preferences, where this screen and others
 * read them later. The update button is shown whenever the stored update flag is true, both from a
 * value saved by an earlier run and after a fetch.
 */
package com.zaldario.karaoke.king;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class MainMenu extends AppCompatActivity {

    Button mulaiKaraokeButton, rekamanButton, petunjukButton, settingButton, instagramButton, facebookButton, twitterButton, karaokeButton, updateButton;
    Preferences preferences;
    AdView adView;
    private FirebaseRemoteConfig remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Preferences is needed before admobBannerAds and before the update check below.
        preferences = new Preferences(this);

        admobBannerAds();

        mulaiKaraokeButton = (Button) findViewById(R.id.mulaikaraoke);
        rekamanButton = (Button) findViewById(R.id.rekaman);
        petunjukButton = (Button) findViewById(R.id.petunjuk);
        settingButton = (Button) findViewById(R.id.setting);
        instagramButton = (Button) findViewById(R.id.instagram);
        facebookButton = (Button) findViewById(R.id.fb);
        twitterButton = (Button) findViewById(R.id.twitter);
        karaokeButton = (Button) findViewById(R.id.karaoke);
        updateButton = (Button) findViewById(R.id.update);

        // This uses the flag saved by an earlier fetch, so the button can appear before this run's
        // fetch completes. Nothing here hides it again.
        if(preferences.getUpdate1()){
            updateButton.setVisibility(View.VISIBLE);
        }

        mulaiKaraokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mulaikaraoke();
            }
        });

        rekamanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rekaman();
            }
        });

        petunjukButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                petunjuk();
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting();
            }
        });

        // The buttons with social-site names open app store pages through browser(), not any
        // social page.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browser("https://play.google.com/store/apps/details?id=com.zaldario.mp3playerpro");
            }
        });

        karaokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPartnerAppStore();
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browser("https://play.google.com/store/apps/details?id=com.zaldario.karaoke.karaokephilippines");
            }
        });

        // This button opens the store listing for this app's own package id through
        // openKingAppStore.
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKingAppStore();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppStore();
            }
        });

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // With developer mode off, fetchRemoteConfig keeps its one-hour cache. The defaults from
        // R.xml.config are set before the fetch, so the getBoolean and getString calls in
        // applyRemoteConfig fall back to them for any key the fetched set lacks.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.config);
        fetchRemoteConfig();
    }

    /**
     * The unit id is read from Preferences when the banner is built. An id fetched by
     * applyRemoteConfig therefore only takes effect for banners built afterwards.
     */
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

    private void fetchRemoteConfig() {
        // fetch takes seconds, so 3600 means values fetched within the last hour are served from
        // the cache instead of the network. The developer-mode branch would drop this to 0, but
        // onCreate turns developer mode off.
        long cacheExpiration = 3600;

        if(remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // Passing this activity ties the listener to it. The callback is removed when the activity
        // stops, so it does not touch updateButton after that.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()) {
                    // Fetched values only become visible to the getters after activateFetched, so
                    // this call must come before applyRemoteConfig. A failed fetch leaves
                    // Preferences untouched.
                    remoteConfig.activateFetched();
                    applyRemoteConfig();
                }
            }
        });
    }

    private void applyRemoteConfig() {
        // The remote key update2 feeds the update1 preference that the button checks read.
        // Renaming either side breaks that link.
        preferences.setSpeedVoice(remoteConfig.getBoolean("speed_voice"));
        preferences.setUpdate1(remoteConfig.getBoolean("update2"));
        preferences.setAdmobBannerId(remoteConfig.getString("admobbannerid"));
        preferences.setInterstialadmobid(remoteConfig.getString("interstialadmobid"));
        preferences.setLinkDownload1(remoteConfig.getString("title_download1"));
        preferences.setLinkDownload2(remoteConfig.getString("title_download2"));
        preferences.setPackageNameDownload1(remoteConfig.getString("packagename_download1"));
        preferences.setPackageNameDownload2(remoteConfig.getString("packagename_download2"));

        // This only shows the button. A false value fetched here does not hide a button already
        // shown.
        if(preferences.getUpdate1()){
            updateButton.setVisibility(View.VISIBLE);
        }
    }

    private void openAppStore() {
        // getPackageName is this app's own id, so this opens its own listing. The market: scheme
        // targets an installed store app. If none can handle it, ActivityNotFoundException sends
        // the same id to the web store page instead.
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void openPartnerAppStore() {
        // Uses the same two-step open as openAppStore, for the package name that Utils supplies.
        String appPackageName = Utils.getPartnerPackageName(this);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void openKingAppStore() {
        Uri uri2 = Uri.parse("https://play.google.com/store/apps/details?id=com.zaldario.karaoke.king");
        Intent goToMarket2 = new Intent(Intent.ACTION_VIEW, uri2);
        // setPackage limits the view intent to activities of that one package. If that package has
        // none for this link, the catch opens the same page without the restriction.
        goToMarket2.setPackage("com.zaldario.karaoke.king");
        try{
            startActivity(goToMarket2);
        }catch (ActivityNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.zaldario.karaoke.king")));
        }
    }

    public void browser(String url) {
        // There is no fallback here. If no app can view the url, ActivityNotFoundException
        // propagates.
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
    }

    public void mulaikaraoke() {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void rekaman() {
        startActivity(new Intent(this, DaftarRekaman.class));
    }

    public void petunjuk() {
        startActivity(new Intent(this, Petunjuk.class));
    }

    public void setting() {
        startActivity(new Intent(this, Settings.class));
    }

    /**
     * The ad is paused before super.onPause and resumed after super.onResume, matching the
     * activity's foreground time.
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
