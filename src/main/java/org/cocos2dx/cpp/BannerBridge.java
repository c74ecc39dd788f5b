/*
 * Places, shows, hides and removes ad views over one Activity's content: AdMob and publisher
 * banners that span the screen width at the top or bottom edge, and Adfurikun panel layouts at
 * given pixel positions. The constructor stores the Activity and creates the two maps that every
 * static method reads, so it must run before any of them. Each create, show, hide and remove
 * method posts its work to the UI thread with runOnUiThread, so a call takes effect later, in
 * posting order. The onResume, onPause and onDestroy methods pass the Activity lifecycle to every
 * stored view and record the state, which views created later copy.
 */
package org.cocos2dx.cpp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

public class BannerBridge {
	private static final String LOG_TAG = "Test_Banner";
	// 広告を表示するActivity
	private static Activity mActivity;
	// モバイルバナーを格納するリスト
	private static Map<String, ViewGroup> mAdmobMap;
	// panelバナーを格納するリスト
	private static Map<String, AdfurikunLayout> mPanelMap;

	/**
	 * 管理パネル用のネイティブ広告を作成する
	 * @param bannerID アプリID
	 * @param x x座標
	 * @param y y座標
	 * @param width 広告の横幅
	 * @param height 広告の高さ
	 */
	public static void createNativeAd(final String bannerID, final float x, final float y, final float width, final float height) {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				log("android広告を表示しまっせーーーー" + bannerID);
				// A panel already stored under this ID is left as it is, so a second create with
				// the same ID adds no second layout.
				if (mPanelMap.get(bannerID) == null) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) height);
					// The int casts truncate toward zero, so x = 10.7 gives a left margin of 10
					// pixels; the margins put the layout's top-left corner at (x, y).
					params.setMargins((int) x, (int) y, 0, 0);
					// 管理パネル用のレイアウトを取得
					AdfurikunLayout adLayout = new AdfurikunLayout(mActivity);
					// アプリケーションの AppKey を登録
					adLayout.setAdfurikunAppKey(bannerID);
					//遷移方法を設定
					adLayout.setTransitionType(-2);
					// The layout is added on top of the existing content view rather than
					// replacing it.
					mActivity.addContentView(adLayout, params);

					// Stored under its app key, which showPanelAd and hidePanelAd use to find it.
					mPanelMap.put(bannerID, adLayout);
				}
			}
		});
	}

	/**
	 * 管理パネルに受け取ったアプリIDのネイティブ広告を表示する
	 */
	public static void showPanelAd(final String bannerID) {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				log("android広告を更新しまっせーーーー");
				// Only layouts made by createNativeAd are found here; an ID that was never created
				// is logged and ignored.
				AdfurikunLayout adLayout = mPanelMap.get(bannerID);
				if (adLayout == null) {
					log("指定されたIDのパネル広告は作成されていません.これ呼ばれたら異常事態");
					return;
				}
				//ポーズ中に表示したい場合に、勝手に表示されるようになるので、表示する。
				adLayout.setVisibility(View.VISIBLE);
				//広告を手動ローテーション
				adLayout.startRotateAd();
				// After rotation restarts, the layout is brought into line with the last recorded
				// lifecycle state, so a panel shown while paused is paused again; with state 0,
				// before any lifecycle call, none of the branches run.
				adLayout.restartRotateAd();
				// onResume()
				if (mActivityLifecycleState == LIFECYCLE_RESUME) {
					adLayout.onResume();
				}
				// onPause()
				else if (mActivityLifecycleState == LIFECYCLE_PAUSE) {
					adLayout.onPause();
				}
				// onDestroy()
				else if (mActivityLifecycleState == LIFECYCLE_DESTROY) {
					adLayout.destroy();
				}
			}
		});
	}

	/**
	 * 表示中の全てのパネル広告の表示を終わらす
	 */
	public static void hideAllPanelAd() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				log("android広告をかくしまっせーーーー");
				// Each hidePanelAd call posts another UI task, so the panels are hidden after this
				// loop ends, not during it.
				for (String key : mPanelMap.keySet()) {
					hidePanelAd(key);
				}
			}
		});
	}
	/**
	 * パネル広告を指定IDで非表示にする
	 * @param bannerID
	 */
	public static void hidePanelAd(final String bannerID) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				log ("android広告をかくしーーー" + bannerID);
				AdfurikunLayout adLayout = mPanelMap.get(bannerID);

				if (adLayout == null) {
					log("指定されたIDのパネル広告は作成されていません。");
					return;
				}

				// A layout that is already INVISIBLE is skipped, so stopRotateAd is not called
				// again on a hidden panel.
				if (adLayout.getVisibility() == AdfurikunLayout.INVISIBLE) {
					log("すでに表示されていない。");
					return;
				} else {
					adLayout.setVisibility(AdfurikunLayout.INVISIBLE);
					adLayout.stopRotateAd();
				}
			}
		});
	}

	/**
	 * Start configuration of banner ad.
	 * @param appID admobに設定されたappID
	 */
	public static void configure(String appID) {
		// Runs on the caller's thread, unlike the create methods, and initializes the Mobile Ads
		// SDK with this app ID.
		Log.d(LOG_TAG, "アプリIDは" + appID);
		//AdMobApi
		MobileAds.initialize(mActivity, appID);
	}

	//トップバナーのヘッダーのために、実機の広告Pixelを受け取る
	public static float getBannerHeight(){
		//AdMobApi
		return AdSize.SMART_BANNER.getHeightInPixels(mActivity);
	}

	/**
	 * Start loading a banner ad and showing it.
	 * @param appID admobのユニットID
	 */
	public static void createAdmob(final String appID, final boolean isBottom, final int position) {
		//UIスレッドで処理を実行する
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Keeps the screen on while this window is visible; the flag is added again on
				// every banner creation.
				mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// Set banner size to standard.
				// getDisplaySizeがAPi13以降でしかつかえないのでwarningを表示しないようにする
				@SuppressWarnings("deprecation")
				int screenWidth = getDisplaySize(mActivity.getWindowManager().getDefaultDisplay()).x;
				// The banner spans the full display width from getDisplaySize and takes its height
				// from its content; on a 1080-pixel-wide display the view is 1080 pixels wide.
				FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
						screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
				// With isBottom true the gravity is BOTTOM | CENTER_HORIZONTAL, otherwise TOP |
				// CENTER_HORIZONTAL.
				adParams.gravity = (isBottom ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;

				//バナーの幅のAdViewを作成
				AdView adView = new AdView(mActivity);
				adView.setAdUnitId(appID);
				adView.setTag(position);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						log("バナーのローディング完了");
					}
				});
				// Setting a listener again replaces the one set just above, so this listener gets
				// the load, close and failure callbacks.
				adView.setAdListener(new AdListener() {
					/**
					 * 広告を取得したとき
					 * @see AdListener#onAdLoaded()
					 */
					@Override
					public void onAdLoaded() {
						Log.d(LOG_TAG,"広告をロード完了。");
					}
					
					/**
					 * 広告をクローズしたとき
					 * @see AdListener#onAdClosed()
					 */
					@Override
					public void onAdClosed() {
						Log.d(LOG_TAG,"広告を閉じました。");
					}

					/**
					 * Error処理
					 * @see AdListener#onAdFailedToLoad(int)
					 */
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.d(LOG_TAG,"ローディング失敗");
						// Each known error code gets its own numbered log line; any other code is
						// logged only by the general message above.
						switch (errorCode) {
						case AdRequest.ERROR_CODE_INTERNAL_ERROR:
							Log.d(LOG_TAG,"ローディング失敗1");

							break;
						case AdRequest.ERROR_CODE_INVALID_REQUEST:
							Log.d(LOG_TAG,"ローディング失敗2");
							break;
						case AdRequest.ERROR_CODE_NETWORK_ERROR:
							Log.d(LOG_TAG,"ローディング失敗3");
							break;
						case AdRequest.ERROR_CODE_NO_FILL:
							Log.d(LOG_TAG,"ローディング失敗4");
							break;
						default:
							break;
						}
					}
				});
				//バナービューを追加
				mActivity.addContentView(adView, adParams);
				AdRequest adRequest = new AdRequest.Builder().build();
				//背景を透明に
				adView.setBackgroundColor(Color.TRANSPARENT);
				// The request is loaded after the view is in the layout; the builder is given no
				// options.
				adView.loadAd(adRequest);

				//アプリのステートに応じて処理を分ける
				if(mActivityLifecycleState == LIFECYCLE_RESUME){
					// The new view copies the last recorded lifecycle state: with state 0, before
					// any lifecycle call, none of these three calls run, and after onDestroy the
					// view is destroyed right after loading starts.
					adView.resume();
				}
				if(mActivityLifecycleState == LIFECYCLE_PAUSE){
					adView.pause();
				}
				if(mActivityLifecycleState == LIFECYCLE_DESTROY){
					adView.destroy();
				}
				
				// Stored under the unit ID so that removeBanner and the lifecycle methods can
				// reach it; a second create with the same ID overwrites the map entry.
				mAdmobMap.put(appID, adView);
				log(appID + "の広告バナーを追加します。");
			}
		});
	}

	public static void createAdxBanner(final String appID, final boolean isBottom, final int position) {
		//UIスレッドで処理を実行する
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// Set banner size to standard.
				// getDisplaySizeがAPi13以降でしかつかえないのでwarningを表示しないようにする
				@SuppressWarnings("deprecation")
				int screenWidth = getDisplaySize(mActivity.getWindowManager().getDefaultDisplay()).x;
				// Same layout as in createAdmob: full display width, content height, centred on
				// the chosen edge.
				FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
						screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
				// isBottom picks the top or bottom screen edge.
				if (isBottom)
				{
					adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				}
				else
				{
					adParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				}

				// A PublisherAdView is used instead of an AdView; otherwise it is built, given a
				// listener and stored the same way as in createAdmob.
				PublisherAdView adView = new PublisherAdView(mActivity);
				adView.setAdUnitId(appID);
				adView.setAdSizes(AdSize.SMART_BANNER);
				adView.setTag(position);
				adView.setAdListener(new AdListener() {
					/**
					 * 広告を取得したとき
					 * @see AdListener#onAdLoaded()
					 */
					@Override
					public void onAdLoaded() {
						Log.d(LOG_TAG,"広告をロード完了。");
					}

					/**
					 * 広告をクローズしたとき
					 * @see AdListener#onAdClosed()
					 */
					@Override
					public void onAdClosed() {
						Log.d(LOG_TAG,"広告を閉じました。");
					}

					/**
					 * Error処理
					 * @see AdListener#onAdFailedToLoad(int)
					 */
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.d(LOG_TAG,"ローディング失敗");
						switch (errorCode) {
							case AdRequest.ERROR_CODE_INTERNAL_ERROR:
								Log.d(LOG_TAG,"ローディング失敗1");

								break;
							case AdRequest.ERROR_CODE_INVALID_REQUEST:
								Log.d(LOG_TAG,"ローディング失敗2");
								break;
							case AdRequest.ERROR_CODE_NETWORK_ERROR:
								Log.d(LOG_TAG,"ローディング失敗3");
								break;
							case AdRequest.ERROR_CODE_NO_FILL:
								Log.d(LOG_TAG,"ローディング失敗4");
								break;
							default:
								break;
						}
					}
				});
				mActivity.addContentView(adView, adParams);

				// PublisherAdView.loadAd takes a PublisherAdRequest rather than an AdRequest.
				adView.loadAd(new PublisherAdRequest.Builder().build());
				//背景を透明に
				adView.setBackgroundColor(Color.TRANSPARENT);

				//アプリのステートに応じて処理を分ける
				if(mActivityLifecycleState == LIFECYCLE_RESUME){
					// As in createAdmob, the view is put into the last recorded lifecycle state.
					log("バナーをりしゅ");
					adView.resume();
				}
				if(mActivityLifecycleState == LIFECYCLE_PAUSE){
					log("バナーをポズ");
					adView.pause();
				}
				if(mActivityLifecycleState == LIFECYCLE_DESTROY){
					log("バナーをです");
					adView.destroy();
				}

				// Both kinds of banner share mAdmobMap, so removeBanner and the lifecycle methods
				// treat them alike.
				mAdmobMap.put(appID, adView);
				log(appID + "の広告バナーを追加します。");
			}
		});
	}

	/**
	 * 特定の広告を削除する
	 * NOTE:非同期で動くので、連続の削除順に影響が出るかも。
	 * @param appID admobのユニットID
	 */

	public static void removeBanner(final String appID) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				log("指定した広告IDを削除いたします。" + appID);
				// Removal needs the exact ID the banner was created with; once removed, the view
				// gets no further lifecycle calls.
				if (mAdmobMap.containsKey(appID)) {
					log("バナー広告を削除いたします。");
					// The view is hidden, emptied and taken off the content view.
					mAdmobMap.get(appID).setVisibility(View.INVISIBLE);
					mAdmobMap.get(appID).removeAllViews();
					((ViewGroup) mAdmobMap.get(appID).getParent()).removeView(mAdmobMap.get(appID));
					mAdmobMap.remove(appID);
				} else {
					log("指定されたバナーIDは表示されていません。");
				}
			}
		});
	}

	/**
	 * 全部削除
	 */
	public static void removeBanner() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Each view is emptied and taken off the content view, and the map cleared.
				for (ViewGroup view : mAdmobMap.values()) {
					view.removeAllViews();
					((ViewGroup) view.getParent()).removeView(view);
				}
				// The map is cleared only after the loop, so it is not changed while its values
				// are being iterated.
				mAdmobMap.clear();
			}
		});
	}


	/*
	 * SDKバージョンが13以上の際は、Display.getSize()が呼ばれるようにする
	 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getDisplaySize(Display display) {
        // On API 13 and above the size comes from Display.getSize, in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point(0, 0);
            display.getSize(size);
            return size;
        }
        // On older APIs the width and height are read by reflection through getWidth and
        // getHeight.
        try {
            // Using reflection
            Method getW = Display.class.getMethod("getWidth");
            Method getH = Display.class.getMethod("getHeight");
            return new Point(
                    ((Integer)getW.invoke(display)).intValue(),
                    ((Integer)getH.invoke(display)).intValue());
        } catch (NoSuchMethodException e) {
        	// Each kind of failure returns its own negative pair, from (-1,-1) to (-4,-4), so the
        	// returned value shows the cause.
        	return new Point(-1,-1);
        } catch (IllegalArgumentException e) {
        	return new Point(-2,-2);
        } catch (IllegalAccessException e) {
        	return new Point(-3,-3);
        } catch (InvocationTargetException e) {
        	return new Point(-4,-4);
        }

    }

	/**
	 * Every static method depends on these three fields, so an instance must exist before any of
	 * them is called; constructing again replaces both maps with empty ones.
	 */
	public BannerBridge(Activity activity){
		mActivity = activity;
		mAdmobMap = new HashMap<String, ViewGroup>();
		mPanelMap = new HashMap<String, AdfurikunLayout>();

	}


	/**
	 * Activity Life cycle object
	 */
	//Activityのライフサイクル用ステータス
	private static int mActivityLifecycleState;
	//  Activity Life cycle define
	//ライフサイクル用定数
	private static int LIFECYCLE_RESUME = 1;
	/**
	 * The state starts at 0, which matches none of these constants, until the first lifecycle
	 * call.
	 */
	private static int LIFECYCLE_PAUSE = 2;
	private static int LIFECYCLE_DESTROY = 3;
	/**
	 * Records RESUME first, so banners created later also resume, then resumes every stored banner
	 * and panel; it runs on the caller's thread.
	 */
	public void onResume() {
		log("バナーをリジューム");
		//今出ているバナー広告をすべてレジューム
		mActivityLifecycleState = LIFECYCLE_RESUME;
		for (ViewGroup value : mAdmobMap.values()) {
			// The map holds only views from createAdmob and createAdxBanner, so any value that is
			// not an AdView is cast to PublisherAdView.
			if (value instanceof AdView) {
				((AdView) value).resume();
			} else {
				((PublisherAdView) value).resume();
			}
		}
		if (mPanelMap != null) {
			for (String adLayoutKey : mPanelMap.keySet()) {
				AdfurikunLayout adLayout = mPanelMap.get(adLayoutKey);

				if (adLayout != null) {
					adLayout.onResume();
				}
			}
		}
	}

	/**
	 * Records PAUSE first, so banners and panels shown later are paused too, then pauses every
	 * stored view.
	 */
	public void onPause() {
		log("バナーをポーズ");
		//バナー広告をポーズ
		mActivityLifecycleState = LIFECYCLE_PAUSE;
		for (ViewGroup value : mAdmobMap.values()) {
			if (value instanceof AdView) {
				((AdView) value).pause();
			} else {
				((PublisherAdView) value).pause();
			}
		}
		if (mPanelMap != null) {
			for (String adLayoutKey : mPanelMap.keySet()) {
				AdfurikunLayout adLayout = mPanelMap.get(adLayoutKey);

				if (adLayout != null) {
					adLayout.onPause();
				}
			}
		}
	}

	/**
	 * Destroys every stored view but leaves it in both maps; the state is set to DESTROY only
	 * after both loops.
	 */
	public void onDestroy() {
		log("バナーをデストロイ");
		for (ViewGroup value : mAdmobMap.values()) {
			if (value instanceof AdView) {
				((AdView) value).destroy();
			} else {
				((PublisherAdView) value).destroy();
			}
		}
		if (mPanelMap != null) {
			for (String adLayoutKey : mPanelMap.keySet()) {
				AdfurikunLayout adLayout = mPanelMap.get(adLayoutKey);

				if (adLayout != null) {
					adLayout.destroy();
				}
			}
		}
		// From here on, each new banner is destroyed right after its load starts, and showPanelAd
		// destroys the panel it shows.
		mActivityLifecycleState = LIFECYCLE_DESTROY;
	}

	/**
	 * All messages go out at debug level under the shared LOG_TAG tag.
	 */
	public static void log(String text) {
		Log.d(LOG_TAG, text);
	}

}
