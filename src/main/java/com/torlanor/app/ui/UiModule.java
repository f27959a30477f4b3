package com.torlanor.app.ui;

import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(injects = {}, complete = false, library = true)
public class UiModule {

    @Provides @Singleton AppContainer provideAppContainer() {
        return AppContainer.DEFAULT;
    }

    // Otto checks that every post and registration happens on the main thread.
    @Provides @Singleton Bus provideBus() {
        return new Bus();
    }
}
