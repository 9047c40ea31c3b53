package com.bravelio.mp3conver.videotomusic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Main screen, opened by IntroActivity once the storage permissions are granted. It shows the
 * video gallery of CallsFragment.
 */
public class GalleryMenu extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CallsFragment()).commit();
        }
    }
}
