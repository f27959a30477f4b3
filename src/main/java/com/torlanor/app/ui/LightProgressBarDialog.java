/*
 * Builds Holo-light progress dialogs with a horizontal, determinate bar and a message taken either
 * from a string resource or from text.
 */
package com.torlanor.app.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class LightProgressBarDialog extends ProgressDialog {
	/**
	 * Resolves the resource id to text through the context's resources and hands it to the
	 * CharSequence overload.
	 */
	public static ProgressDialog create(Context context, int messageId) {
		return create(context, context.getResources().getString(messageId));
	}

	public static ProgressDialog create(Context context, CharSequence message) {
		ProgressDialog dialog = new LightProgressBarDialog(context, message);
		dialog.setProgressStyle(STYLE_HORIZONTAL);
		dialog.setMessage(message);
		// With indeterminate off, the bar shows the progress value, which stays at zero until set.
		dialog.setIndeterminate(false);
		return dialog;
	}

	private LightProgressBarDialog(Context context, CharSequence message) {
		super(context, THEME_HOLO_LIGHT);
	}
}
