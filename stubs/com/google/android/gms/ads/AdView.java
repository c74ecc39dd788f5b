// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the AdMob banner view.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setSize(adSize);
    }

    /**
     * The request argument is ignored here.
     */
    public void loadAd(AdRequest adRequest) {
        load();
    }
}
