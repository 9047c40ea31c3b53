package com.github.hiteshsondhi88.sampleffmpeg;

import android.content.Context;

import com.bravelio.mp3conver.videotomusic.VMFileCreate;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module that injects VMFileCreate with the FFmpeg instance of the application.
 */
@Module(injects = VMFileCreate.class)
public class DaggerDependencyModule {
    private final Context context;

    public DaggerDependencyModule(Context context) {
        this.context = context;
    }

    @Provides
    FFmpeg provideFFmpeg() {
        return FFmpeg.getInstance(context.getApplicationContext());
    }
}
