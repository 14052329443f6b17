package very.smelly.games;

import android.os.Bundle;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the game goes behind the view ad, the place of the ad banner
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.main, null);
        // Index 0 puts the game view beneath the layout's existing children, so the ad banner
        // draws over it.
        layout.addView(initializeForView(new AlabamaMomKnockout(), new AndroidApplicationConfiguration()), 0);
        setContentView(layout);
    }
}
