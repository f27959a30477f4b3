/*
 * The first AnonymousActivity is built, printed and clicked through its agree button. Once it
 * finishes, the activity it started is built from its intent and printed. A second
 * AnonymousActivity is then built to print where it sends the user on a later start. Each print
 * walks the window's view tree and lists its visible texts.
 */
package com.torlanor.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlanor.app.authenticator.AnonymousActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app from its launcher activity under Robolectric against the stub
 * server, as a user would, and prints what each screen shows. Not part of the test run.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Server: " + server.url());
        // setup() takes the activity through creation to resumed and visible, as a real launch
        // would.
        final AnonymousActivity first = Robolectric.buildActivity(AnonymousActivity.class).setup().get();
        print("First start", first);
        first.findViewById(R.id.agree).performClick();
        System.out.println("(Agree pressed)");
        // The next started activity is read only after the first screen has finished, so the
        // sign-up and login it starts have completed.
        waitFor(() -> first.isFinishing());
        Activity main = open(shadowOf(first).getNextStartedActivity());
        print("After anonymous sign-up and login", main);

        AnonymousActivity second = Robolectric.buildActivity(AnonymousActivity.class).setup().get();
        print("Second start", second);
        print("Second start goes straight to", open(shadowOf(second).getNextStartedActivity()));
    }

    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so whichever activity was started is the
        // one built, and it receives the intent itself.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(String title, Activity activity) {
        System.out.println("=== " + title + ": " + activity.getClass().getSimpleName()
                + (activity.getTitle() == null ? "" : " \"" + activity.getTitle() + "\""));
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not visible hides its whole subtree, so texts inside gone containers are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Runs of whitespace, newlines included, collapse to one space so each text prints on
            // one line; past 160 characters it is cut and ends in dots.
            String text = ((TextView) view).getText().toString().replaceAll("\\s+", " ");
            System.out.println(indent + (text.length() > 160 ? text.substring(0, 160) + "..." : text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Every level uses the same indent, so the output is a flat list of texts in tree
                // order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
