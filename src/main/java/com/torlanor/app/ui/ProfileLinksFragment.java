package com.torlanor.app.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.OnClick;

import com.torlanor.app.R;
import com.torlanor.app.data.TAC;

/**
 * Links under the profile: the terms of use, shown for reading.
 */
public class ProfileLinksFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_links, container, false);
    }

    @OnClick(R.id.terms_link)
    void showTerms() {
        View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_terms, null);
        TextView termsText = (TextView) content.findViewById(R.id.terms_text);
        // The head holds only a style block, which a TextView would print as text.
        termsText.setText(Html.fromHtml(TAC.TACString.replaceFirst("(?is)<head>.*</head>", "")));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        LightAlertDialog.Builder.create(getActivity())
                .setTitle(R.string.terms_of_use)
                .setView(content)
                .setPositiveButton(R.string.share_close_button_text, null)
                .show();
    }
}
