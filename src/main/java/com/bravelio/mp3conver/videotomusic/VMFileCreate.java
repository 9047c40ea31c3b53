/*
 * Extracts the audio of a video file into a new file under /mnt/sdcard/videotomusic using the
 * FFmpeg binary. onCreate reads the source path from the "file" intent extra, has FFmpeg injected
 * through Dagger and loads the binary. If loading fails, a dialog ends the activity. A click
 * builds the output name from the typed name plus the chosen suffix and starts a pool task. That
 * task runs the ffmpeg command and waits on a latch until the ffmpeg callbacks report the end. The
 * converted flag set by those callbacks decides whether a failure toast or a success dialog
 * follows.
 */
package com.bravelio.mp3conver.videotomusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.sampleffmpeg.DaggerDependencyModule;

import dagger.ObjectGraph;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

public class VMFileCreate extends Activity implements View.OnClickListener {
    private static final String TAG = "VMFileCreate";
    Button create;
    EditText target, convert;
    /**
     * Path of the source video taken from the intent; used as the ffmpeg input.
     */
    String filename;
    Spinner audioformat;
    @Inject
    FFmpeg ffmpeg;
    ProgressDialog progress;
    /**
     * These three are volatile because the UI thread, the background task and the ffmpeg callbacks
     * all read or write them.
     */
    volatile String newfilename;
    volatile boolean converted;
    /**
     * Replaced with a fresh one-count latch for each conversion.
     */
    volatile CountDownLatch finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vmfile_create);
        create = (Button) findViewById(R.id.filecreate);
        target = (EditText) findViewById(R.id.targetfile);
        convert = (EditText) findViewById(R.id.convertfile);
        create.setOnClickListener(this);
        audioformat = (Spinner) findViewById(R.id.audioformat);
        // The chosen file name suffix also picks the output format of the command.
        String[] items = new String[]{".wav", ".mp3",".ogg"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items);
        audioformat.setAdapter(adapter);
        Bundle bundle = getIntent().getExtras();
        filename = bundle.getString("file");
        target.setText(filename);
        // Not focusable, so the source path is shown but cannot be edited.
        target.setFocusable(false);
        ButterKnife.inject(this);
        // Injection must happen before loadFFMpegBinary, because ffmpeg stays null until the graph
        // fills it through VMFileCreate$$InjectAdapter.
        ObjectGraph.create(new DaggerDependencyModule(this)).inject(this);

        // Loading FFmpeg binary
        loadFFMpegBinary();
    }

    /**
     * The asynchronous onFailure callback and the synchronous not-supported exception both lead to
     * the same closing dialog.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        // The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VMFileCreate.this.finish();
                    }
                })
                .create()
                .show();

    }

    @Override
    public void onClick(View v) {
        if (convert.getText().toString().length() > 0) {
            // Typing "my song" with ".mp3" selected gives "my song.mp3", and the next step turns
            // that into "mysong.mp3". A name made only of spaces, such as "  " with ".wav",
            // becomes ".wav".
            newfilename = convert.getText() + audioformat.getSelectedItem().toString();
            if (newfilename.contains(" ")) {
                newfilename = newfilename.replace(" ", "");
            }
            if (newfilename.length() > 0)
            {
                new AsyncTask<Integer, Void, Void>()
                {
                    @Override
                    protected void onPreExecute() {
                        progress = new ProgressDialog(VMFileCreate.this);
                        //sets up progress bar
                        progress.setMessage("Video to Music Conversion Taking Place....");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // Not cancelable, so the user cannot dismiss it while the background step
                        // waits for ffmpeg.
                        progress.setCancelable(false);
                        //shows progress dialog
                        progress.show();
                    }
                    @Override
                    protected Void doInBackground(Integer... params) {

                        //extract the audio stream of the source file through ffmpeg
                        new File("/mnt/sdcard/videotomusic").mkdirs();
                        String[] cmd = {"-y", "-i", filename, "-map","0:a", "/mnt/sdcard/videotomusic/"+newfilename };
                        // "-y" overwrites an existing output file. "-map 0:a" keeps only the audio
                        // streams of the first input; ffmpeg picks the format from the suffix.
                        converted = false;
                        // Created before execFFmpegBinary so that onFinish, or the already-running
                        // catch, has this run's latch to count down.
                        finished = new CountDownLatch(1);
                        execFFmpegBinary(cmd);
                        // ffmpeg runs in a task of its own on the serial executor, so this task
                        // runs on the pool and waits for its result.
                        try {
                            // Blocks this pool thread until one of the ffmpeg handler paths counts
                            // the latch down.
                            finished.await();
                        } catch (InterruptedException e) {
                        }
                        // If the wait is interrupted, the task returns early and converted keeps
                        // whatever value it has at that moment.
                        return null;
                    }
                    //task to be performed on completion
                    @Override
                    protected void onPostExecute(Void result) {
                        //exit progress dialog when execution finished
                        progress.dismiss();
                        // Only onSuccess sets converted to true, so any other outcome ends here
                        // with the failure toast.
                        if (!converted) {
                            Toast.makeText(getApplicationContext(), newfilename + " could not be created", Toast.LENGTH_LONG).show();
                            return;
                        }

                        Toast.makeText(getApplicationContext(), newfilename+"has been created", Toast.LENGTH_LONG).show();
                        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(VMFileCreate.this);
                        builder1.setIcon(R.drawable.ic_launcher);
                        builder1.setTitle("Successful");
                        builder1.setMessage("Your Video file has been converted to a music file.All the files are stored in the sdcard in the folder name videotomusic");
                        builder1.setCancelable(false);
                        builder1.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        VMFileCreate.this.finish();
                                        // The application context is passed because this activity
                                        // has just been asked to finish. The file path is rebuilt
                                        // from the same folder and name used in the ffmpeg
                                        // command.
                                        new VMSingleMediaScanner(VMFileCreate.this.getApplicationContext(), new File("/mnt/sdcard/videotomusic/"+newfilename));
                                        dialog.cancel();
                                    }
                                });
                        android.app.AlertDialog alert11 = builder1.create();
                        alert11.show();


                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(getApplicationContext(), "Please enter a valid file name", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please enter a valid file name", Toast
                    .LENGTH_LONG).show();
        }
    }

    /**
     * Sets converted when ffmpeg succeeds and counts down finished when it ends. If a command is
     * still running, the new one is not started and is reported as not created.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // Failure only logs; converted stays false, so the post-execute step shows the
                    // "could not be created" toast.
                    Log.d(TAG, "Started command : ffmpeg " + s);
                }

                @Override
                public void onSuccess(String s) {
                    converted = true;
                    Log.d(TAG, "Started command : ffmpeg " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    // Releases the await in doInBackground once ffmpeg is done.
                    finished.countDown();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException ex) {
            // Counts down here too so the waiting task is not left blocked; converted stays false,
            // so this run is reported as not created.
            finished.countDown();
        }
    }

}
