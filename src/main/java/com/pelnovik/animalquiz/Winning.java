package com.pelnovik.animalquiz;

import android.app.Activity;
import android.os.Bundle;

/**
 * End screen of the Homes quiz; WinningNoise and WinningShadow show the same for the other two.
 */
public class Winning extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout alone is the screen; HomesTest reads its first child as the you_won text.
        setContentView(R.layout.winning);
    }
}
