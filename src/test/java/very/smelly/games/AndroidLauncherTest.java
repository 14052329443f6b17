/*
 * Robolectric test that the activity runs AlabamaMomKnockout, places its game view in the same
 * layout as the view with id ad, and bundles every listed asset.
 */
package very.smelly.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    @Test
    public void showsTheGameBehindTheAdStandIn() {
        AndroidLauncher activity = Robolectric.setupActivity(AndroidLauncher.class);

        assertTrue(activity.getApplicationListener() instanceof AlabamaMomKnockout);
        View ad = activity.findViewById(R.id.ad);
        // The layout inflated from R.layout.main, found through the ad view it holds.
        ViewGroup layout = (ViewGroup) ad.getParent();
        // The game view was added at index 0, so it is drawn first and lies under the ad view at
        // index 1.
        assertSame(((AndroidGraphics) activity.getGraphics()).getView(), layout.getChildAt(0));
        assertSame(ad, layout.getChildAt(1));
        assertEquals("Alabama Mom Knockout", activity.getString(R.string.app_name));
        // Gdx.files comes from the Android application; readBytes throws on a missing file, so
        // each asset under AlabamaMomKnockout/ must exist and be non-empty.
        for (String file : new String[] {"hotdogdroplet.png", "annoyingkid_chimmney_extra_pinkpants.png",
                "alabamamum_bombavoid.png", "FootballasSnowflake_ifrequiredpng.png", "Background.png",
                "Gameover.png", "cheer.mp3", "collect.mp3", "punch.mp3",
                "HappySongLoop_mixdown_background.mp3", "bama_bg_music.mp3"})
            assertTrue(file, Gdx.files.internal("AlabamaMomKnockout/" + file).readBytes().length > 0);
    }
}
