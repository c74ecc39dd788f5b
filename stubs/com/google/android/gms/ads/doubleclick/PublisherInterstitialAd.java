// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an Ad Manager interstitial.
// It is loaded from its filled answer until it is shown; showing opens it, and it closes later on
// the main looper.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;

public class PublisherInterstitialAd {

    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(PublisherAdRequest publisherAdRequest) {
        AdRequest.serve(mAdUnitId, code -> {
            mLoaded = code == AdRequest.LOADED;
            if (mLoaded) {
                mAdListener.onAdLoaded();
            } else {
                mAdListener.onAdFailedToLoad(code);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        Log.d(BaseAdView.LOG_TAG, mAdUnitId + " interstitial shown");
        // Only onAdClosed is posted here; the SDK also calls onAdOpened and keeps the ad on screen
        // until the user closes it.
        new Handler(Looper.getMainLooper()).post(() -> mAdListener.onAdClosed());
    }
}
