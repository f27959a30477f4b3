/*
 * Agreement is kept in the app's shared preferences, so it lasts beyond this fragment. The reading
 * flag in the arguments picks the mode: when agreeing, onViewCreated skips straight to sign-up if
 * agreement is already stored, and agree stores it before switching; when reading, agree just pops
 * the back stack.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.torlanor.app.R;
import com.torlanor.app.authenticator.AnonymousFragment;
import com.torlanor.app.data.DataModule;
import com.torlanor.app.data.TAC;

/**
 * Shows the terms until the user agrees, once; then hides itself and hands the screen on to the
 * anonymous sign-up. Made by forReading, it only shows them, and its button closes it.
 */
public class TermsFragment extends BaseFragment {
    /**
     * Once true, every later agreeing instance goes straight to sign-up without showing the terms.
     */
    private static final String PREF_AGREED = "terms_agreed";
    private static final String ARG_READING = "reading";

    @InjectView(R.id.terms_text)
    TextView termsText;

    public static TermsFragment forReading() {
        TermsFragment terms = new TermsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_READING, true);
        terms.setArguments(arguments);
        return terms;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reading mode ignores the stored agreement, so the terms always show there.
        if (!isReading() && preferences().getBoolean(PREF_AGREED, false)) {
            showSignup();
        } else {
            // The head holds only a style block, which a TextView would print as text.
            termsText.setText(Html.fromHtml(TAC.TACString.replaceFirst("(?is)<head>.*</head>", "")));
            termsText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (isReading()) {
            ((Button) view.findViewById(R.id.agree)).setText(R.string.share_close_button_text);
        }
    }

    private boolean isReading() {
        // With no arguments, as with the plain constructor, the fragment agrees rather than reads.
        return getArguments() != null && getArguments().getBoolean(ARG_READING);
    }

    @OnClick(R.id.agree)
    public void agree() {
        if (isReading()) {
            // This undoes the back-stack transaction that showed it, as
            // ProfileLinksFragment.showTerms adds it.
            getFragmentManager().popBackStack();
            return;
        }
        preferences().edit().putBoolean(PREF_AGREED, true).apply();
        showSignup();
    }

    private SharedPreferences preferences() {
        return getActivity().getSharedPreferences(DataModule.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * hide leaves this fragment in the manager, and nothing goes on the back stack; the host must
     * have R.id.fragment_container for the sign-up fragment.
     */
    private void showSignup() {
        getFragmentManager().beginTransaction()
                .hide(this)
                .add(R.id.fragment_container, new AnonymousFragment())
                .commit();
    }
}
