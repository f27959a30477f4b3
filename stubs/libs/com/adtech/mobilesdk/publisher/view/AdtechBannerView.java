// Stand-in for the Adtech mobile SDK's AdtechBannerView (not served here): an empty FrameLayout; load() fetches
// and shows nothing.
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;

public class AdtechBannerView extends FrameLayout {
    private AdtechAdConfiguration adConfiguration;

    public AdtechBannerView(Context context) {
        super(context);
    }

    public AdtechBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdConfiguration(AdtechAdConfiguration configuration) {
        this.adConfiguration = configuration;
    }

    public AdtechAdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    public void load() {
    }
}
