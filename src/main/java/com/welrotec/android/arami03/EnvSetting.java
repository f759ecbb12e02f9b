package com.welrotec.android.arami03;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: edits the default shared preferences that the other screens read.
 */
public class EnvSetting extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.env_setting);
    }
}
