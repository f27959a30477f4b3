/*
 * Registers UiModule's two provider methods with Dagger's binding group, so that requests for
 * AppContainer and Bus are served by calling the module. getBindings adds one binding per type,
 * keyed by the type's full class name. Each binding's get calls straight into the module instance
 * it was built with, and newModule supplies a plain UiModule.
 */
package com.torlanor.app.ui;

import com.squareup.otto.Bus;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for UiModule.
 */
public final class UiModule$$ModuleAdapter extends ModuleAdapter<UiModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public UiModule$$ModuleAdapter() {
    // overrides false, complete false and library true, as on the module annotation.
    super(UiModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public UiModule newModule() {
    return new UiModule();
  }

  @Override public void getBindings(BindingsGroup map, UiModule module) {
    // These keys are the full names of the provided types and have to agree with the return types
    // of the module's methods.
    map.contributeProvidesBinding("com.torlanor.app.ui.AppContainer", new ProvideAppContainerProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
  }

  public static final class ProvideAppContainerProvidesAdapter extends ProvidesBinding<AppContainer> implements Provider<AppContainer> {
    private final UiModule module;

    public ProvideAppContainerProvidesAdapter(UiModule module) {
      // The true flag marks the binding as a singleton, matching @Singleton on
      // provideAppContainer; the last two strings name the module class and the method.
      super("com.torlanor.app.ui.AppContainer", true, "com.torlanor.app.ui.UiModule", "provideAppContainer");
      this.module = module;
      setLibrary(true);
    }

    @Override public AppContainer get() {
      return module.provideAppContainer();
    }
  }

  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus> implements Provider<Bus> {
    private final UiModule module;

    public ProvideBusProvidesAdapter(UiModule module) {
      super("com.squareup.otto.Bus", true, "com.torlanor.app.ui.UiModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override public Bus get() {
      return module.provideBus();
    }
  }
}
