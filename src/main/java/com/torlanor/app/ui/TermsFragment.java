package com.torlanor.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.torlanor.app.R;
import com.torlanor.app.authenticator.AnonymousFragment;
import com.torlanor.app.data.TAC;

/**
 * Shows the terms until the user agrees, once; then hides itself and hands the screen on to the
 * anonymous sign-up.
 */
public class TermsFragment extends BaseFragment {
    private static final String PREF_AGREED = "terms_agreed";

    @InjectView(R.id.terms_text)
    TextView termsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (preferences().getBoolean(PREF_AGREED, false)) {
            showSignup();
        } else {
            termsText.setText(Html.fromHtml(TAC.TACString));
            termsText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @OnClick(R.id.agree)
    public void agree() {
        preferences().edit().putBoolean(PREF_AGREED, true).apply();
        showSignup();
    }

    private SharedPreferences preferences() {
        return getActivity().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    private void showSignup() {
        getFragmentManager().beginTransaction()
                .hide(this)
                .add(R.id.fragment_container, new AnonymousFragment())
                .commit();
    }
}
