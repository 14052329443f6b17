/*
 * Android entry activity for DumbElf: once the base activity is set up, initialize makes the
 * game's libGDX view the activity's whole content, with a default configuration.
 */
package com.calrevio.studios.dwfaetd;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import calrevio.studios.DumbElf;

public class AndroidLauncher extends AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(new DumbElf(), new AndroidApplicationConfiguration());
    }
}
