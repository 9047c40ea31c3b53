/*
 * End-to-end tests of the audio extraction screen, which need ffmpeg and ffprobe on the host's
 * PATH. Each test makes a real one-second clip, starts VMFileCreate with its path in the "file"
 * extra as CallsFragment does, and fills the name and format fields. It then polls the main looper
 * until the expected toast appears and checks the output file with ffprobe. Before each test the
 * FFmpeg singleton and CPU_ABI are reset, so every test starts as a new x86 device.
 */
package com.bravelio.mp3conver.videotomusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VMFileCreateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void newDevice() {
        // Clearing the cached singleton makes the next getInstance build a fresh one rather than
        // reuse one left by an earlier test.
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        // x86 is the default device; the unsupported-device test overrides it before starting.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
    }

    /** Starts VMFileCreate as CallsFragment does, for a one-second video with or without sound. */
    private VMFileCreate start(boolean sound) throws Exception {
        File video = folder.newFile("clip.mp4");
        // lavfi generates a 64x48 test pattern and a sine tone, each one second long; with sound,
        // -shortest ends at the shorter input, and without it, -an drops the audio so the clip has
        // no audio stream.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48",
                "-f", "lavfi", "-i", "sine=duration=1", sound ? "-shortest" : "-an", video.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMFileCreate.class);
        intent.putExtra("file", video.getAbsolutePath());
        VMFileCreate activity = Robolectric.buildActivity(VMFileCreate.class, intent).setup().get();
        // The path from the extra fills target, which is not focusable and so cannot be edited.
        assertEquals(video.getAbsolutePath(), activity.target.getText().toString());
        assertFalse(activity.target.isFocusable());
        return activity;
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout so a failing tool's errors become the assertion message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 seconds; each round idles the main looper so
        // callbacks posted from the ffmpeg work get to run.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails once the time is up and the condition still does not hold.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void extractsTheAudioUnderTheChosenNameAndFormat() throws Exception {
        // Registered so the scan of the finished file can be seen in store.scanned.
        GalleryMenuTest.MediaStoreProvider store = Robolectric.setupContentProvider(GalleryMenuTest.MediaStoreProvider.class, "media");
        File output = new File("/mnt/sdcard/videotomusic/mysong.mp3");
        // Deleted first so a file left by an earlier run cannot make the checks pass.
        output.delete();
        VMFileCreate activity = start(true);
        // With "my song" and spinner index 1 the expected file is "mysong.mp3": the space is
        // dropped from the name and the format gives the mp3 extension.
        activity.convert.setText("my song");
        activity.audioformat.setSelection(1);
        activity.create.performClick();

        // The toast joins the file name and "has been created" with no space between them.
        waitFor(() -> "mysong.mp3has been created".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("mp3", run("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "csv=p=0", output.getPath()));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Successful", shadowOf(done).getTitle().toString());
        // Pressing OK on the success dialog finishes the activity; the loop is idled so that the
        // click's effect is applied.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The scan request may arrive later, so it is polled too.
        waitFor(() -> store.scanned.contains(output.getPath()));
        output.delete();
        output.getParentFile().delete();
    }

    @Test
    public void aFailedExtractionIsNotReportedAsDone() throws Exception {
        // A clip without audio cannot give an audio file, and with no format chosen the expected
        // name ends in .wav.
        VMFileCreate activity = start(false);
        activity.convert.setText("silent");
        activity.create.performClick();
        waitFor(() -> "silent.wav could not be created".equals(ShadowToast.getTextOfLatestToast()));
        // The latest alert dialog is still the progress dialog, now hidden, so no success dialog
        // followed it.
        assertSame(activity.progress, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.progress.isShowing());
        assertFalse(new File("/mnt/sdcard/videotomusic/silent.wav").exists());
    }

    @Test
    public void anEmptyNameRunsNothing() throws Exception {
        VMFileCreate activity = start(true);
        // Left empty, the name field gives only a toast, no dialog, and no running ffmpeg command.
        activity.create.performClick();
        assertEquals("Please enter a valid file name", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.ffmpeg.isFFmpegCommandRunning());
    }

    @Test
    public void anUnsupportedDeviceGetsADialogThatCloses() throws Exception {
        // Set before start, because the device check runs while the activity is created.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "mips");
        VMFileCreate activity = start(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.device_not_supported), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
