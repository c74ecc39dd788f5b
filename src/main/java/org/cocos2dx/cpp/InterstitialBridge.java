/*
 * Keeps one Google Mobile Ads interstitial per ad unit ID and tracks whether each one is ready to
 * show. The constructor must run first because it creates both maps. loadingInterstitial creates
 * and loads the ad on the UI thread, and its listener marks the unit ready when loading succeeds
 * and not ready when the ad closes or fails to load. Closing an ad also starts a fresh load for
 * the same unit. isReady answers from the ready map, while showIS looks up the ad on the UI thread
 * and shows it only if it is loaded.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class InterstitialBridge {

    private static final String LOG_TAG = "Test_Interstitial";
    private static Cocos2dxActivity mActivity = null;
    /**
     * In the shown code this map is accessed only inside runnables posted to the UI thread, so a
     * plain HashMap is used.
     */
    private static Map<String , PublisherInterstitialAd> mAdmobMap;
    private static Map<String , Boolean> mIsReadyMap;

    public  InterstitialBridge(Cocos2dxActivity activity) {
        mActivity = activity;
        mAdmobMap = new HashMap<String ,PublisherInterstitialAd>();
        mIsReadyMap = new ConcurrentHashMap<String ,Boolean>(); // isReady reads it from the game thread
    }

    /** アドモブのインタースティシャルの読み込み **/
    public static void loadingInterstitial(final String appId) { // Cocosスレッドで実行
        log("アドモブのインターステイシャルの読み込みを開始");
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(mActivity);
                interstitialAd.setAdUnitId(appId);

                // リスナー設定
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        log("interstitial is loaded.[" + interstitialAd.getAdUnitId() +"]");
                        log("ローディング状況" + interstitialAd.isLoaded());
                        // The key is the same ID that was passed to setAdUnitId, so it matches the
                        // appId that callers use.
                        mIsReadyMap.put(interstitialAd.getAdUnitId() , true); // マップに追加
                    }

                    @Override
                    public void onAdClosed() {
                        Log.d(LOG_TAG,"広告を閉じました。");
                        // The reload posts a runnable to the UI thread that runs after this
                        // callback, so the false written on the next line comes before the new
                        // ad's onAdLoaded can set the unit back to true.
                        loadingInterstitial(interstitialAd.getAdUnitId()); // 終了後再読み込み
                        mIsReadyMap.put(interstitialAd.getAdUnitId(),false); // 非表示へ
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(LOG_TAG, "ローディング失敗" + errorCode);
                        mIsReadyMap.put(interstitialAd.getAdUnitId(),false); // 非表示へ
                    }
                });

                // 広告取得
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                // Replaces any earlier instance for the same ID, so showIS always uses the newest
                // ad.
                mAdmobMap.put(appId, interstitialAd); // モブマップへ再代入
                log("準備完了マップに追加する" + mIsReadyMap + "IDは" + appId);
            }
        });
    }

    /** IS準備判定（外部から） **/
    public static boolean isReady(String appId) {
        log("準備マップ" + mIsReadyMap);
        // Unknown IDs return false, which also avoids unboxing a missing entry.
        if (mIsReadyMap.containsKey(appId)) { return mIsReadyMap.get(appId);}
        return false;
    }

    /** 広告表示（外部から） **/
    public static void showIS(final String appId) {
        mActivity.runOnUiThread(new Runnable() { // UIThreadで呼び出し

            @Override
            public void run() {
                PublisherInterstitialAd interstitialAd = mAdmobMap.get(appId); // key からインスタンスを取得

                // The check uses the ad's own isLoaded rather than the ready map.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    Log.d(LOG_TAG,"ISの読み込みが完了しているので、表示します。");
                } else {
                    Log.d(LOG_TAG, "ISの読み込みが完了していない。");
                }
            }
        });
    }

    // ログ表示
    private static void log(String text) {
        Log.d(LOG_TAG, text);
    }

}
