/*
 * Runs a three-page onboarding screen and sends the user on to GalleryMenu once both
 * external-storage read and write permissions are held. onCreate checks both permissions first
 * and, when both are granted, finishes and starts GalleryMenu. Otherwise the finish button repeats
 * that check and, if it fails, requests both permissions. The permission result is saved as a
 * string under nameKey in the MyPrefs preferences, which getPreference reads back. A separate
 * first_time preference file records whether the activity has been opened before.
 */
package com.bravelio.mp3conver.videotomusic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.chyrta.onboarder.OnboarderActivity;
import com.chyrta.onboarder.OnboarderPage;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends OnboarderActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String Name = "nameKey";
    /**
     * Static and assigned in onCreate; onRequestPermissionsResult writes through it, so it depends
     * on onCreate having run first.
     */
    private static SharedPreferences.Editor editor;
    final static Integer LOCATION = 1;
    final static Integer CALL = 2;
    final static Integer WRITE_EXST = 3;
    final static Integer READ_EXST = 4;
    final static Integer CAMERA = 5;
    final static Integer ACCOUNTS = 6;
    final static Integer GPS_SETTINGS = 7;
    List<OnboarderPage> onboarderPages;
    SharedPreferences sharedpreferences;

    /**
     * Caches the first-run flag for the life of the process; null means the stored flag has not
     * been read yet.
     */
    private static Boolean firstTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onboarderPages = new ArrayList<OnboarderPage>();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        editor = sharedpreferences.edit();
        // Shows the value stored under nameKey before this launch writes anything to it.
        Toast.makeText(getApplicationContext(), getPreference(getApplicationContext(), Name), Toast.LENGTH_LONG).show();
        // Only on the first launch is nameKey seeded with "NLoaded", so it holds a value before
        // any permission result arrives.
        if (isFirstTime()) {
            editor.putString(Name, "NLoaded");
            editor.commit();
        }
        if (doesUserHavePermission() && doesUserHaveSecondPermission()) {

            // finish() does not return from onCreate, so the pages below are still built before
            // the activity closes.
            finish();
            Intent i = new Intent(this, GalleryMenu.class);
            startActivity(i);
        }


        // create 3 onboarding pages
        OnboarderPage onboarderPage1 = new OnboarderPage("Welcome", "Extract Audio Content from Video", R.drawable.screen1);
        OnboarderPage onboarderPage2 = new OnboarderPage("Performance", "Faster Extraction", R.drawable.screen2);
        OnboarderPage onboarderPage3 = new OnboarderPage("Speed", "High Quality Audio files", R.drawable.screen3);

        // define title and description colors
        onboarderPage1.setTitleColor(R.color.icons);
        onboarderPage1.setDescriptionColor(R.color.icons);

        // don't forget to set background color for your page
        onboarderPage1.setBackgroundColor(R.color.primary);

        onboarderPage2.setTitleColor(R.color.icons);
        onboarderPage2.setDescriptionColor(R.color.icons);
        onboarderPage2.setBackgroundColor(R.color.primary);

        onboarderPage3.setTitleColor(R.color.icons);
        onboarderPage3.setDescriptionColor(R.color.icons);
        onboarderPage3.setBackgroundColor(R.color.primary);

        // add pages to the list
        onboarderPages.add(onboarderPage1);
        onboarderPages.add(onboarderPage2);
        onboarderPages.add(onboarderPage3);


        // The three pages are shown in the order they were added.
        setOnboardPagesReady(onboarderPages);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both are
        // granted: 0+0 gives 0, while 0+(-1) gives -1. A result array with fewer than two entries
        // counts as not loaded.
        if (grantResults.length >= 2 && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            editor.putString(Name, "Loaded");
            editor.commit();

        } else {
            editor.putString(Name, "NLoaded");
            editor.commit();
        }
    }

    private boolean doesUserHavePermission() {
        int result = getApplicationContext().checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean doesUserHaveSecondPermission() {
        int result = getApplicationContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the single permission under the given request code when it is not held, whether or
     * not a rationale should be shown; when it is held, it only shows a toast.
     */
    private void askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(IntroActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if (ActivityCompat.shouldShowRequestPermissionRationale(IntroActivity.this, permission)) {

                ActivityCompat.requestPermissions(IntroActivity.this, new String[]{permission}, requestCode);
            } else {

                ActivityCompat.requestPermissions(IntroActivity.this, new String[]{permission}, requestCode);
            }
        } else {
            Toast.makeText(IntroActivity.this, permission + " is already granted.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSkipButtonPressed() {
        super.onSkipButtonPressed();
    }

    @Override
    public void onFinishButtonPressed() {
        // move to the main screen once both storage permissions are granted
        if (doesUserHavePermission() && doesUserHaveSecondPermission()) {

            finish();
            Intent i = new Intent(this, GalleryMenu.class);
            startActivity(i);
        } else {
            Toast.makeText(getApplicationContext(), "Please issue premission!!! Restart the Application", Toast.LENGTH_LONG).show();
            // The result comes back in onRequestPermissionsResult, with read first and write
            // second; both must be granted for "Loaded" to be stored.
            ActivityCompat.requestPermissions(IntroActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Static so any Context can read the MyPrefs values; a key that has never been written yields
     * an empty string.
     */
    public static String getPreference(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String name = settings.getString(key, "");
        return name;
    }

    /**
     * On a fresh install the stored flag is missing, so it reads true; the method then writes
     * false and returns true. Later calls in the same process hit the cached false. After a
     * restart the stored false is read and returned.
     */
    private boolean isFirstTime() {
        if (firstTime == null) {
            SharedPreferences mPreferences = this.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            firstTime = mPreferences.getBoolean("firstTime", true);
            if (firstTime) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("firstTime", false);
                editor.commit();
                firstTime = false;
                return true;
            }
        }
        return firstTime;
    }
}
