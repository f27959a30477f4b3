package com.torlanor.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /**
     * A view intent for the url; one without a scheme is taken as http.
     */
    public static Intent openUrl(Context context, String url) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent sendMail(String email) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
    }
}
