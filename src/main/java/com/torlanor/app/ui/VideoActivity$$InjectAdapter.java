package com.torlanor.app.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import retrofit.Endpoint;

/**
 * A {@code Binding<VideoActivity>} that constructs VideoActivity instances
 * and injects their members, including those of the supertype.
 */
public final class VideoActivity$$InjectAdapter extends Binding<VideoActivity> implements Provider<VideoActivity>, MembersInjector<VideoActivity> {
  private Binding<Endpoint> endpoint;
  private Binding<DialogFragmentActivity> supertype;

  public VideoActivity$$InjectAdapter() {
    // Provide key and members key for this class. The false means a new instance on each get.
    super("com.torlanor.app.ui.VideoActivity", "members/com.torlanor.app.ui.VideoActivity", false, VideoActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run
   * time according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    endpoint = (Binding<Endpoint>)linker.requestBinding("retrofit.Endpoint", VideoActivity.class, getClass().getClassLoader());
    supertype = (Binding<DialogFragmentActivity>)linker.requestBinding("members/com.torlanor.app.ui.DialogFragmentActivity", VideoActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect the bindings needed for member injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member dependencies: the endpoint and the members of DialogFragmentActivity.
    injectMembersBindings.add(endpoint);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns an instance of VideoActivity with its
   * {@code @Inject}-annotated members injected.
   */
  @Override
  public VideoActivity get() {
    // Built with the no-arg constructor. The endpoint is injected first, then the supertype's
    // members.
    VideoActivity result = new VideoActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects VideoActivity's members.
   */
  @Override
  public void injectMembers(VideoActivity object) {
    // Now set all injectable fields.
    object.endpoint = endpoint.get();

    // Now inject the members for all supertypes.
    supertype.injectMembers(object);
  }
}
