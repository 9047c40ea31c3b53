/*
 * Supplies VMFileCreate with its FFmpeg instance for Dagger's object graph. attach looks up the
 * FFmpeg binding through the linker, and getDependencies reports it as a member-injection
 * dependency. injectMembers copies ffmpeg.get() into the activity's field, and get builds a new
 * instance and injects it. attach must run before any injection, because the binding field is null
 * until then.
 */
package com.bravelio.mp3conver.videotomusic;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that injects the {@link javax.inject.Inject}-annotated members of VMFileCreate.
 */
public final class VMFileCreate$$InjectAdapter extends Binding<VMFileCreate> implements Provider<VMFileCreate>, MembersInjector<VMFileCreate> {
  private Binding<FFmpeg> ffmpeg;

  public VMFileCreate$$InjectAdapter() {
    // The false argument marks this binding as not a singleton.
    super("com.bravelio.mp3conver.videotomusic.VMFileCreate", "members/com.bravelio.mp3conver.videotomusic.VMFileCreate", false, VMFileCreate.class);
  }

  @Override
  public void attach(Linker linker) {
    ffmpeg = (Binding<FFmpeg>) linker.requestBinding("com.github.hiteshsondhi88.libffmpeg.FFmpeg", VMFileCreate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(ffmpeg);
  }

  @Override
  public VMFileCreate get() {
    VMFileCreate result = new VMFileCreate();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(VMFileCreate object) {
    object.ffmpeg = ffmpeg.get();
  }
}
