/*
 * Shows the auto-record switch with its saved value and writes every change straight back to
 * Preferences, so no save step is needed when leaving the screen.
 */
package com.zaldario.karaoke.king;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

/**
 * Settings screen: turns auto-record on or off.
 */
public class Settings extends AppCompatActivity {
    Preferences preferences;
    CompoundButton autoRekamSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        preferences = new Preferences(this);

        autoRekamSwitch = (CompoundButton) findViewById(R.id.autorekam);
        // The saved value is set before the listener is attached, so this first setChecked does
        // not write back.
        autoRekamSwitch.setChecked(preferences.getAutoRekam());
        autoRekamSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setAutoRekam(isChecked);
            }
        });
    }
}
