/*
 * Provides the app's shared singletons through Dagger: the "app" preferences, the server endpoint,
 * the client credentials, the stored user id and postal code, the account manager, and one OkHttp
 * client. The Retrofit ApiService and Picasso both use that client, and both also take the
 * endpoint. The ApiService reads JSON through the Gson set up here and asks the AccountManager for
 * a token on every request. ApiDatabase is built on that service. Each value is made once, the
 * first time something asks for it, and is then reused.
 */
package com.torlanor.app.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.authenticator.AccountAuthenticator;
import com.torlanor.app.authenticator.AuthConstants;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.ClientId;
import com.torlanor.app.data.api.ClientSecret;
import com.torlanor.app.data.api.DomainRequestTransformer;
import com.torlanor.app.data.api.GsonDateDeserializer;
import com.torlanor.app.data.api.RestErrorHandler;
import com.torlanor.app.data.prefs.StringPreference;

import java.util.Date;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit.Endpoint;
import retrofit.Endpoints;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * The REST stack and the preferences. The server address is the string resource api_url, unless
 * the "app" preference api_url names another.
 */
@Module(injects = AccountAuthenticator.class, complete = false, library = true)
public class DataModule {
    /**
     * The one preferences file every StringPreference here reads and writes.
     */
    public static final String PREFS = "app";
    /**
     * Key whose stored value replaces the api_url resource as the server address.
     */
    public static final String PREF_API_URL = "api_url";

    private final Application app;

    public DataModule(Application app) {
        this.app = app;
    }

    @Provides @Singleton SharedPreferences provideSharedPreferences() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Provides @Singleton Endpoint provideEndpoint(SharedPreferences preferences) {
        // The endpoint is a singleton and is fixed, so the address is read once. A later change to
        // api_url only counts once the graph is built again.
        return Endpoints.newFixedEndpoint(preferences.getString(PREF_API_URL, app.getString(R.string.api_url)));
    }

    @Provides @Singleton @ClientId String provideClientId() {
        return app.getString(R.string.client_id);
    }

    @Provides @Singleton @ClientSecret String provideClientSecret() {
        return app.getString(R.string.client_secret);
    }

    @Provides @Singleton @MyUserIdPreference StringPreference provideMyUserId(SharedPreferences preferences) {
        // No default is given, so get() returns null until a user id has been stored.
        return new StringPreference(preferences, "user_id");
    }

    // ApiDatabase reads the same preference directly.
    @Provides @Singleton @PostalCodePreference StringPreference providePostalCode(SharedPreferences preferences) {
        // The default is an empty string, so get() returns "" rather than null while the key is
        // absent.
        return new StringPreference(preferences, "postal_code", "");
    }

    @Provides @Singleton AccountManager provideAccountManager() {
        return AccountManager.get(app);
    }

    @Provides @Singleton OkHttpClient provideOkHttpClient() {
        // The ApiService and Picasso both take this one client, so they share its connections and
        // settings.
        return new OkHttpClient();
    }

    /**
     * Snake case names; fields marked @Expose(serialize = false) are read but never sent.
     */
    @Provides @Singleton Gson provideGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new GsonDateDeserializer())
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes field) {
                        // Only fields that carry @Expose with serialize = false are skipped.
                        // Fields with no @Expose are still sent, and deserialization is not
                        // affected, because this is a serialization-only strategy.
                        Expose expose = field.getAnnotation(Expose.class);
                        return expose != null && !expose.serialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> cls) {
                        // No whole class is ever excluded.
                        return false;
                    }
                })
                .create();
    }

    /**
     * Every request carries the signed-in account's token.
     */
    @Provides @Singleton ApiService provideApiService(Endpoint endpoint, OkHttpClient client, Gson gson, final AccountManager accountManager) {
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(new OkClient(client))
                .setConverter(new GsonConverter(gson))
                .setErrorHandler(new RestErrorHandler())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // If there is no account, or no cached token, the request goes out with no
                        // Authorization header.
                        Account[] accounts = accountManager.getAccountsByType(AuthConstants.ACCOUNT_TYPE);
                        if (accounts.length > 0) {
                            // The last account of the type is used. peekAuthToken only returns a
                            // cached token and never prompts the user, so it can give null.
                            String token = accountManager.peekAuthToken(accounts[accounts.length - 1], AuthConstants.AUTHTOKEN_TYPE);
                            if (token != null) {
                                request.addHeader("Authorization", "Bearer " + token);
                            }
                        }
                    }
                })
                .build()
                .create(ApiService.class);
    }

    @Provides @Singleton ApiDatabase provideApiDatabase(ApiService apiService) {
        // ApiDatabase works only through this service, so its calls carry the same endpoint,
        // converter and token header.
        return new ApiDatabase(apiService);
    }

    @Provides @Singleton Picasso providePicasso(OkHttpClient client, Endpoint endpoint) {
        // Image downloads use the same OkHttp client as the API. Each request is passed to
        // DomainRequestTransformer, which is given the API endpoint.
        return new Picasso.Builder(app)
                .downloader(new OkHttpDownloader(client))
                .requestTransformer(new DomainRequestTransformer(endpoint))
                .build();
    }
}
