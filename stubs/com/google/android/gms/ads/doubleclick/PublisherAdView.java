// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the Ad Manager banner view.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public class PublisherAdView extends BaseAdView {

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        // Keeps only the first size; the SDK can serve any listed size.
        setSize(adSizes[0]);
    }

    public void loadAd(PublisherAdRequest publisherAdRequest) {
        load();
    }
}
