/*
 * Robolectric tests of the onboarding screen and its permission step. Before each test the static
 * firstTime is cleared, so each start behaves like the first in a new process. The tests walk the
 * pages by clicking child views by index, press Finish with and without the storage permissions,
 * and check the answer stored under IntroActivity.Name, "NLoaded" or "Loaded".
 */
package com.bravelio.mp3conver.videotomusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void firstLaunch() {
        // firstTime is static and would otherwise carry over from an earlier test or start in the
        // same JVM.
        ReflectionHelpers.setStaticField(IntroActivity.class, "firstTime", null);
    }

    /** The onboarding layout: image, title, description, Skip, Next. */
    private static ViewGroup page(IntroActivity activity) {
        // Child 0 of the content view is the onboarding layout, whose children are image 0, title
        // 1, description 2, Skip 3 and Next 4.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String text(IntroActivity activity, int child) {
        return ((TextView) page(activity).getChildAt(child)).getText().toString();
    }

    @Test
    public void withoutPermissionsFinishRequestsThemAndStoresTheAnswer() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals("NLoaded", IntroActivity.getPreference(activity, IntroActivity.Name));

        assertEquals("Welcome", text(activity, 1));
        int primary = activity.getResources().getColor(R.color.primary);
        assertEquals(primary, ((ColorDrawable) page(activity).getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.icons), ((TextView) page(activity).getChildAt(1)).getCurrentTextColor());
        // Next moves from the first page, "Welcome", to the second, "Performance"; Skip then jumps
        // to the last page, "Speed", where Next reads Finish.
        page(activity).getChildAt(4).performClick();
        assertEquals("Performance", text(activity, 1));
        page(activity).getChildAt(3).performClick();
        assertEquals("Speed", text(activity, 1));
        Button finish = (Button) page(activity).getChildAt(4);
        assertEquals("Finish", finish.getText().toString());

        finish.performClick();
        // Finish without the permissions shows the toast and then asks for both with request code
        // 1.
        assertEquals("Please issue premission!!! Restart the Application", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{READ, WRITE}, request.requestedPermissions);

        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED, so one denial leaves "NLoaded" and
        // only a result where both are granted stores "Loaded".
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, -1});
        assertEquals("NLoaded", IntroActivity.getPreference(activity, IntroActivity.Name));
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
        assertEquals("Loaded", IntroActivity.getPreference(activity, IntroActivity.Name));

        // A start in a later process shows the stored answer and keeps it.
        firstLaunch();
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals("Loaded", ShadowToast.getTextOfLatestToast());
        assertEquals("Loaded", IntroActivity.getPreference(again, IntroActivity.Name));
    }

    @Test
    public void withBothPermissionsStartAndFinishOpenGalleryMenu() {
        IntroActivity asking = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The permissions are granted after the activity has started, so the check happens when
        // Finish is pressed, not at creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        asking.onFinishButtonPressed();
        assertTrue(asking.isFinishing());
        assertEquals(GalleryMenu.class.getName(), shadowOf(asking).getNextStartedActivity().getComponent().getClassName());

        // With both permissions already granted, a new start finishes at once and opens
        // GalleryMenu without waiting on the onboarding pages.
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryMenu.class.getName(), next.getComponent().getClassName());
    }
}
