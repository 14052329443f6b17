/*
 * Robolectric test that starting the DumbElf activity makes DumbElf the running listener and puts
 * its libGDX view directly into the content view, without an extra layout.
 */
package com.calrevio.studios.dwfaetd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calrevio.studios.DumbElf;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    @Test
    public void showsDumbElfFullScreen() {
        AndroidLauncher activity = Robolectric.setupActivity(AndroidLauncher.class);

        assertTrue(activity.getApplicationListener() instanceof DumbElf);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game's view must be the content's first child, so nothing sits between the activity
        // and the game.
        assertSame(((AndroidGraphics) activity.getGraphics()).getView(), content.getChildAt(0));
        assertEquals("Dumb Elf", activity.getString(R.string.app_name));
        // Gdx.files is set by the Android application here; readBytes throws on a missing asset,
        // so each listed file under DumbElf/ must exist and be non-empty.
        for (String file : new String[] {"droplet.png", "bucket.png", "bomb.png", "snowflake.png",
                "bgscreen.png", "gg.png", "collect.mp3", "die.mp3", "bgmusic.mp3"})
            assertTrue(file, Gdx.files.internal("DumbElf/" + file).readBytes().length > 0);
    }
}
