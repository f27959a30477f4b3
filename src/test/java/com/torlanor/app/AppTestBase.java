/*
 * Base class for Robolectric tests that run the app against a local stub server. Before each test
 * it resets Billing, starts a fresh server with port argument 0 and writes that server's URL into
 * the app's preferences. After each test it stops the server. Subclasses use api to act as another
 * device over plain HTTP, registerUser to create accounts and get access tokens, and waitFor to
 * run the main looper until the app's asynchronous work reaches an expected state.
 */
package com.torlanor.app;

import android.content.Context;
import android.os.Looper;

import com.torlanor.app.data.DataModule;
import com.torlanor.stubserver.Billing;
import com.torlanor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server on this machine and points the app at it before any screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTestBase {
    /**
     * Set anew in startServer for every test and stopped in stopServer. Its url() is both the
     * address the app is pointed at and the base for every api call.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before the server starts, so nothing Billing kept from an earlier test carries into
        // this one.
        Billing.reset();
        server = StubServer.start(0);
        // commit, unlike apply, writes the URL synchronously, so it is already stored before a
        // subclass opens any screen that reads DataModule.PREF_API_URL.
        App.getContext().getSharedPreferences(DataModule.PREFS, Context.MODE_PRIVATE).edit()
                .putString(DataModule.PREF_API_URL, server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Calls the stub server's API as another device would; returns the JSON answer.
     */
    protected JsonObject api(String method, String path, String token, Object body) throws Exception {
        // path is appended as given, so callers put any query string in it, for example
        // "/api/conversations?page=1".
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod(method);
        // A null token sends no Authorization header, as for registration and the token request.
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        // A null body sends nothing. Any other body is serialized with Gson, so it may be a
        // JsonObject or a plain object.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes("UTF-8"));
            }
        }
        // For status 400 and above the error stream is read instead, because getInputStream would
        // throw; error replies are still parsed as JSON.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token. An empty body gives no token, and next() then throws.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        return new Gson().fromJson(text, JsonObject.class);
    }

    /**
     * Registers a user on the server and returns its access token.
     */
    protected String registerUser(String email, String password) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("first_name", email.substring(0, email.indexOf('@')));
        user.addProperty("last_name", "Tester");
        // The registration reply is ignored. The token comes from a second request that uses the
        // password grant with the stub server's default client id and secret.
        api("POST", "/api/users", null, user);
        return api("POST", "/oauth/token?grant_type=password&username=" + email + "&password=" + password
                + "&client_id=" + StubServer.DEFAULT_CLIENT_ID + "&client_secret=" + StubServer.DEFAULT_CLIENT_SECRET,
                null, null).get("access_token").getAsString();
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds, as the
     * app's network replies and delayed work arrive.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition gets 15 seconds of wall-clock time before the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Moving the looper clock forward by 20 ms runs posted and delayed tasks that are due,
            // so timed UI work advances in step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // The real sleep gives background threads, such as network calls, time to finish
            // before the next check.
            Thread.sleep(20);
        }
        fail("Timed out waiting");
    }
}
