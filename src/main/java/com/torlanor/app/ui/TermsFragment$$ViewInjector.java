/*
 * Fills TermsFragment's terms text field and sends taps on the agree button to agree; reset clears
 * only the text field, because the button is kept in no field.
 */
package com.torlanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;

// Hand-kept in the form Butter Knife generates.
public class TermsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.TermsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.terms_text, "field 'termsText'");
    target.termsText = (android.widget.TextView) view;
    // TermsFragment looks this button up again by id to change its text in reading mode.
    view = finder.findRequiredView(source, R.id.agree, "method 'agree'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.agree();
        }
      });
  }

  public static void reset(com.torlanor.app.ui.TermsFragment target) {
    target.termsText = null;
  }
}
