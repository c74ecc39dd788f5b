// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a rewarded video. Showing a
// loaded one plays it to the end on the main looper: opened, started, rewarded, completed, closed.
// Lifecycle calls are logged.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;

public class RewardedVideoAd {

    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        AdRequest.serve(adUnitId, code -> {
            mLoaded = code == AdRequest.LOADED;
            if (mLoaded) {
                mListener.onRewardedVideoAdLoaded();
            } else {
                mListener.onRewardedVideoAdFailedToLoad(code);
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        // All five events fire in one posted task here; the SDK spreads them over playback, and a
        // user who closes early gets no reward.
        new Handler(Looper.getMainLooper()).post(() -> {
            mListener.onRewardedVideoAdOpened();
            mListener.onRewardedVideoStarted();
            mListener.onRewarded(new RewardItem() { });
            mListener.onRewardedVideoCompleted();
            mListener.onRewardedVideoAdClosed();
        });
    }

    /** No mediation adapter serves this stand-in. */
    public String getMediationAdapterClassName() {
        return null;
    }

    public void resume(Context context) {
        Log.d(BaseAdView.LOG_TAG, "rewarded video resumed");
    }

    public void pause(Context context) {
        Log.d(BaseAdView.LOG_TAG, "rewarded video paused");
    }

    public void destroy(Context context) {
        Log.d(BaseAdView.LOG_TAG, "rewarded video destroyed");
    }
}
