/*
 * Wraps a single rewarded video ad and reports its life cycle to native code through didStart,
 * didFail and didClose. Construct the bridge first, because every static method reads the activity
 * it stores. Then call loadingAdmobReward, which recreates the ad and its listener on the UI
 * thread and requests an ad. Shared static flags link the steps: loading sets isPrepared, isReady
 * and show read it, and closing clears it. The reward flag set in onRewarded is handed to
 * didClose.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobRewardBridge {
    //タグ
    private static final String LOG_TAG = "Test_AdmobRewardBridge";
    //Admobのアプリキー
    private static String mAppID;
    //コンテキスト
    private static Cocos2dxActivity mActivity;
    //動画フラグ
    private static boolean completed;
    //動画広告
    private static RewardedVideoAd mAd;
    //ローディング回数
    private static int loadingCount;
    //動画準備フラグ
    private static boolean isPrepared;
    //C++メソッドセット
    public static native void didFail(final int code);
    /**
     * Called when the ad closes, with true only if onRewarded fired during that showing.
     */
    public static native void didClose(boolean isCompleted);
    public static native void didStart();

    //コンストラクタ
    public AdmobRewardBridge(Cocos2dxActivity activity) {
        //コンテキスト取得
        mActivity = activity;
        log("初期化します。");
    }

    //リワード広告を生成する
    public static void createAdmobReward(){
        // Runs on every load request, so each load gets a fresh ad instance from the activity and
        // a new listener.
        mAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoStarted() {
                didStart();
                log("onRewardedVideoStarted");
            }
            @Override
            public void onRewarded(RewardItem item) {
                // This flag stays set until onRewardedVideoAdClosed reads and clears it.
                completed = true;
                log("オンリワード"+completed);
            }
            @Override
            public void onRewardedVideoAdLoaded() {
                // A successful load resets the retry counter, so the next run of failures again
                // gets the full ten no-fill retries.
                loadingCount = 0;
                isPrepared = true;
                log("onRewardedVideoAdLoaded");
            }
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                log("onRewardedVideoAdFailedToLoad"+errorCode
                        +"ローディングカウント"+loadingCount);
                // A no-fill error retries at once, up to ten times, while loadingCount goes from 0
                // to 9. The eleventh no-fill, or any other error code, takes the else branch
                // instead. That branch resets the counter, schedules one reload after 30000 ms and
                // reports the error code to native code.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL
                        && loadingCount < 10) {
                    //無フィルエラー、かつ10回ループしていなかったら再読み込みする
                    loadingAdmobReward(mAppID);
                    loadingCount++;
                } else {
                    //ローディングカウントが10以上になったらループを解除する
                    loadingCount = 0;
                    //30秒後に再読み込みし、C++のコールバック処理を呼び出す
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //広告の再取得を行う
                            loadingAdmobReward(mAppID);
                            log("Admobを再読み込みしまっせ。");
                        }
                    }, 30000);
                    // The failure is reported right away, before the delayed reload runs.
                    didFail(errorCode);
                }
            }
            @Override
            public void onRewardedVideoAdOpened() {
                log("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoCompleted() {
                log("コンプリート"+completed);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                log("onRewardedVideoAdClosed");
                // The flag is copied before being cleared, so the next showing starts unrewarded
                // while native code still gets this showing's result.
                boolean isCompleted = completed;
                completed = false;
                // From here isReady returns false until a later load fires
                // onRewardedVideoAdLoaded.
                isPrepared = false;
                //C++のコールバック処理を呼び出す
                didClose(isCompleted);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }
        });
        log("クリエイトおおおお");
    }

    //リワード広告をロードする
    public static void loadingAdmobReward(String appID) {
        //アプリキー
        mAppID = appID;
        log("アドモブをローディングします"+mAppID);
        //リワード広告を生成する
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //生成
                createAdmobReward();
                // The string stored in mAppID is passed to loadAd as its ad id.
                mAd.loadAd(appID, new AdRequest.Builder().build());
            }
        });
    }

    //準備が完了しているかチェックする
    //完了していれば、trueを返す
    public static boolean isReady(){
        log("androidのadmob動画広告の準備状況"+isPrepared);
        return isPrepared;
    }

    public static void show(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no ad is prepared, this does nothing and no native callback fires.
                if(isReady()) {
                    log("Admobを表示します。"+mAd.getMediationAdapterClassName());
                    mAd.show();
                }
            }
        });
    }

    //リジューム
    public void onResume() {
        // These are instance methods but act on the static ad. They are skipped while
        // createAdmobReward has not yet run.
        if (mAd != null) {
            mAd.resume(mActivity);
            log("アドモブリワードをリジューム");
        }
    }

    //ポーズ
    public void onPause() {
        if (mAd != null) {
            mAd.pause(mActivity);
            log("アドモブリワードをポーズ");
        }
    }
    //デストロイ
    public void onDestroy() {
        if (mAd != null) {
            mAd.destroy(mActivity);
            log("アドモブリワードをデストロイ");
        }
    }

    public static void log(String log) {
        Log.d(LOG_TAG, log);
    }

}
