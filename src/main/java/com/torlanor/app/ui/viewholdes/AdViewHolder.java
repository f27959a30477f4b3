/*
 * Holds a banner ad row. The constructor sets the ad SDK's debug log level, finds the banner view
 * and gives it a fixed configuration. Binding then tags the request with the row's category and
 * starts loading the ad.
 */
package com.torlanor.app.ui.viewholdes;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adtech.mobilesdk.publisher.BaseConfiguration;
import com.adtech.mobilesdk.publisher.LocationReportingMode;
import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.configuration.BaseAdConfiguration;
import com.adtech.mobilesdk.publisher.log.SDKLogLevel;
import com.adtech.mobilesdk.publisher.log.SDKLogger;
import com.adtech.mobilesdk.publisher.view.AdtechBannerView;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.AdWrapper;
import com.torlanor.app.data.api.model.TorlanorItem;

public class AdViewHolder extends RecyclerView.ViewHolder {

    AdtechBannerView bannerView;

    public AdViewHolder(View itemView) {
        super(itemView);
        SDKLogger.setLogLevel(SDKLogLevel.D);
        bannerView = (AdtechBannerView) itemView.findViewById(R.id.view_ad);

        AdtechAdConfiguration adtechAdConfiguration = new AdtechAdConfiguration("com.torlanor.android");
        adtechAdConfiguration.setAlias("ADTECH_ALIAS_PLACEHOLDER");
        adtechAdConfiguration.setDomain("a.adtechus.com");
        adtechAdConfiguration.setNetworkId(0);
        adtechAdConfiguration.setSubnetworkId(1);
        bannerView.setAdConfiguration(adtechAdConfiguration);
        // This setting applies to the whole SDK, not just this banner, and is set again each time
        // a holder is created.
        BaseConfiguration.setLocationReportingMode(LocationReportingMode.APPLICATION);
    }

    public void bindData(AdWrapper<TorlanorItem> adData) {
        // Reads back the configuration set in the constructor and adds the row's category before
        // loading.
        BaseAdConfiguration configuration = bannerView.getAdConfiguration();
        configuration.addKeyValueParameter("category", adData.category);
        bannerView.load();
    }
}
