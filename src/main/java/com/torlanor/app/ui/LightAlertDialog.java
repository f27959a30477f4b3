/*
 * Creates alert dialogs and alert dialog builders that use the Holo light theme on Ice Cream
 * Sandwich (API 14) and later, and the platform default theme on older versions. Both factories
 * make the same version check, and the builder's constructors are private, so its create method is
 * the only way to get one.
 */
package com.torlanor.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

public class LightAlertDialog extends AlertDialog {
	public static AlertDialog create(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new LightAlertDialog(context, THEME_HOLO_LIGHT);
		} else {
			return new LightAlertDialog(context);
		}
	}

	public LightAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Used only by create on versions below Ice Cream Sandwich, where no theme argument is passed.
	 */
	private LightAlertDialog(Context context) {
		super(context);
	}

    public static class Builder extends AlertDialog.Builder {

        /**
         * Mirrors LightAlertDialog.create: the Holo light theme is applied only from Ice Cream
         * Sandwich on.
         */
        public static Builder create(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return new Builder(context, THEME_HOLO_LIGHT);
            } else {
                return new Builder(context);
            }
        }

        private Builder(Context context, int theme) {
            super(context, theme);
        }

        private Builder(Context context) {
            super(context);
        }
    }
}
