/*
 * Bridges the Cocos2d-x game to Firebase through static methods and JNI callbacks. The constructor
 * stores the activity, and setUpFirebase must run next to create the analytics, database and
 * storage handles before any loader or analytics method is called. Each loader reads a Realtime
 * Database node once, filters its children, and passes the results to native code on the GL thread
 * via runOnGLThread. Icon loading adds a second asynchronous step: it downloads one file per kept
 * entry from Cloud Storage and calls back only after the success count reaches the number of
 * entries. showHouseAlert shows a YES/NO dialog on the UI thread and reports the choice to native
 * code.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FireBaseBridge {

    private static final String LOG_TAG = "Firebase_Test";

    /**
     * Static but assigned by the instance constructor, so it stays null until a FireBaseBridge is
     * created, and every static method depends on it.
     */
    private static Cocos2dxActivity mActivity = null;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseDatabase mDatabase;
    private static StorageReference mStorage; // 参照

    /**
     * Package-visible static shared between loadingIconHouseAd and its download callbacks; no
     * other shown code writes it.
     */
    static int iconCount ; // 保存数

    /**
     * These are implemented on the native side through JNI. The arrays passed to gotAlerts and
     * gotIcons are parallel and of equal length, so index i in each array describes the same
     * entry.
     */
    public static native void gotAlerts(String[] urls, String[] messages, boolean[] isNews); // Cocosに値を渡す
    public static native void gotIcons(String[] urls,byte[][] image,boolean[] isNews); // Cocosに値を渡す
    public static native void gotStringValue(String value , String key);

    /**
     * Receives true when the player presses YES in showHouseAlert's dialog and false when they
     * press NO.
     */
    public static native void clickHouseAlertUrl(boolean isClicked);

    /**
     * An instance constructor that writes a static field, so the most recently created bridge
     * decides which activity all static calls use.
     */
    public  FireBaseBridge(Cocos2dxActivity activity) {
        this.mActivity = activity;
    }

    /** Firebaseセットアップ **/
    public static void setUpFirebase(String GoogleCloudStorageUrl) {
        // Needs mActivity, so the constructor must have run first.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity); // インスタンス取得
        mDatabase = FirebaseDatabase.getInstance(); // FirebaseDatabase：インスタンス取得
        // Icon file names read from the database are resolved relative to this location with
        // child().
        mStorage = FirebaseStorage.getInstance().getReferenceFromUrl(GoogleCloudStorageUrl);  // StorageReference
    }

    /** アラート用読み込み **/
    public static void loadingAlertHouseAd() {
        Log.d(LOG_TAG ,"アラートロード開始");
        DatabaseReference alertsRef = mDatabase.getReference("Alerts");
        // A single-value listener reads the node once and is then removed, so later database
        // changes do not call it again.
        alertsRef.addListenerForSingleValueEvent(new ValueEventListener() { // 画像情報読み込み終了後

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The arrays are sized to the total child count as an upper bound, because skipped
                // children leave unused slots at the end that are trimmed after the loop.
                int allCount = (int) dataSnapshot.getChildrenCount();
                String[] safeUrls = new String[allCount];
                String[] safeMessages = new String[allCount];
                boolean[] safeIsNew = new boolean[allCount];
                int i = 0;
                int iLangue  = 0;
                String languageOfDevice = Locale.getDefault().toString();
                // Only an exact match with Locale.JAPAN ("ja_JP") selects the "message" field. Any
                // other locale, including a bare "ja", reads "message_en".
                String langCode = Locale.JAPAN.toString().equals(languageOfDevice)?"message":"message_en";

                // A child is skipped when it has no androidUrl, has no message in the chosen
                // language, or has a bundleID equal to this app's package name. iLangue counts the
                // kept children and is also the next write index.
                for (DataSnapshot messagesSnapshot: dataSnapshot.getChildren()) {
                    String safeUrl = messagesSnapshot.child("androidUrl").getValue(String.class); // url
                    if (safeUrl == null) { continue; }
                    String safeMessage = messagesSnapshot.child(langCode).getValue(String.class);// message
                    if (safeMessage == null) { continue; }
                    String bundleId = messagesSnapshot.child("bundleID").getValue(String.class);// BundleId
                    String appBundleId = mActivity.getPackageName();
                    if (bundleId.equals(appBundleId)) { continue; } // 配列に追加しない
                    safeMessages[iLangue] = safeMessage;
                    safeUrls[iLangue] = safeUrl;
                    boolean safeBool = messagesSnapshot.child("isNew").getValue(Boolean.class);
                    safeIsNew[iLangue] = safeBool;
                    iLangue += 1;
                }
                // The first iLangue entries are copied into arrays of exact length. For example, 5
                // children with 2 skipped give iLangue 3, so native code receives three entries
                // and no null slots.
                String[] messages = new String[iLangue];
                String[] urls = new String[iLangue];
                boolean[] isNews = new boolean[iLangue];
                for (i = 0; i < iLangue; i++){ messages[i] = safeMessages[i]; }  // 空欄の削除
                for (i = 0; i < iLangue; i++){ urls[i] = safeUrls[i]; }
                for (i = 0; i < iLangue; i++){ isNews[i] = safeIsNew[i]; }

                // Database listeners do not run on the game thread, so the result is posted to the
                // Cocos2d-x GL thread before native code is called.
                mActivity.runOnGLThread(new Runnable() { // ゲームスレッドで実行
                    @Override
                    public void run() {
                        gotAlerts(urls, messages ,isNews);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation the method only logs, and gotAlerts is not called.
                Log.w(LOG_TAG, "Failed to read value.", databaseError.toException()); // 失敗
            }
        });
    }

    /** ハウスアラート表示 **/
    public static void showHouseAlert(final String message) {

        // The dialog has to be built on the UI thread, so the work is posted there no matter which
        // thread calls this method.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                alert.setTitle("");
                alert.setMessage(message);
                // The back key and taps outside the dialog do not close it, so it closes only
                // through the YES or NO button.
                alert.setCancelable(false);
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // This runs on the UI thread and is not posted to the GL thread, unlike
                        // the loader callbacks.
                        clickHouseAlertUrl(true);
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        clickHouseAlertUrl(false);
                    }
                });
                alert.create().show();
            }
        });
    }

    /** アイコン用読み込み **/
    public static void loadingIconHouseAd() {
        Log.d(LOG_TAG ,"アイコンロード開始");
        DatabaseReference IconsRef = mDatabase.getReference("Icons");// DataBaseReference を取得
        IconsRef.addListenerForSingleValueEvent(new ValueEventListener() { // 画像情報読み込み終了後
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int allCount = (int) dataSnapshot.getChildrenCount();
                String[] safeUrls = new String[allCount];// Urlバックアップ
                boolean[] safeIsNew = new boolean[allCount]; // 新しいタグ
                String[] safeFileNames = new String[allCount];
                iconCount = 0;
                // Children are skipped when androidUrl is missing, when bundleID matches this
                // app's package, or when type is "util".
                for (DataSnapshot iconSnapshot : dataSnapshot.getChildren()) {
                    String safeUrl = iconSnapshot.child("androidUrl").getValue(String.class); // url
                    if (safeUrl == null) {
                        continue;
                    }
                    String fileName = iconSnapshot.child("fileName").getValue(String.class); // fileName
                    String bundleId = iconSnapshot.child("bundleID").getValue(String.class); // BundleId比較用
                    String appBundleId = mActivity.getPackageName();
                    String type = iconSnapshot.child("type").getValue(String.class); // type文字列
                    if (bundleId.equals(appBundleId) || type.equals("util")) {
                        continue;
                    } // bundleIdがあえば or utilは配列に追加しない
                    // iconCount is a static field. It is set to 0 before this loop, serves as the
                    // fill index here and is reused later as the download counter.
                    safeFileNames[iconCount] = fileName;
                    safeUrls[iconCount] = safeUrl;
                    boolean safeBool = iconSnapshot.child("isNew").getValue(Boolean.class);
                    safeIsNew[iconCount] = safeBool;
                    iconCount += 1;
                }

                // すべての配列の要素数を取得
                String[] fileNames = new String[iconCount];
                String[] urls = new String[iconCount];
                // Each slot stays null until its download succeeds.
                byte[][] bytes = new byte[iconCount][];
                boolean[] isNews = new boolean[iconCount];

                // 変数設定
                for (int i = 0; i < iconCount; i++) {
                    fileNames[i] = safeFileNames[i];
                    urls[i] = safeUrls[i];
                    isNews[i] = safeIsNew[i];
                    Log.d(LOG_TAG,fileNames[i]);
                }

                // クラウドストレージから画像取得
                iconCount = 0;
                // Requests are started back to back and run concurrently, one for each file name.
                for (int i = 0; i < fileNames.length; i++) {
                    // Failure処理に渡す値
                    final int index = i;
                    Log.d(LOG_TAG, "ファイルを読み込みます。" + i);

                    // StorageReference を使いファイルを取得
                    mStorage.child(fileNames[i]).getBytes(1024 * 1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {

                        @Override
                        public void onSuccess(byte[] image) {
                            // iconPng が取得できたときの処理
                            Log.d(LOG_TAG,safeFileNames[index] + "Success");
                            // Downloads can finish in any order. Storing by index keeps each image
                            // aligned with urls[index] and isNews[index].
                            bytes[index] = image;
                            iconCount += 1;
                            // This is true only after every download has succeeded. With 4 icons
                            // where 3 succeed and 1 fails, the count stops at 3 and gotIcons is
                            // not called. With no kept entries, no download starts and gotIcons is
                            // not called either.
                            if (bytes.length == iconCount) { // 全ファイル取得時のみtrueが返る
                                Log.d(LOG_TAG,"格納終了");
                                mActivity.runOnGLThread(new Runnable() { // ゲームスレッドで実行
                                    @Override
                                    public void run() {
                                        gotIcons(urls, bytes ,isNews);
                                    }
                                });
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {

                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // ファイル取得に失敗した場合の処理
                            Log.d(LOG_TAG,safeFileNames[index] + "Failed download");
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation the method only logs, and gotIcons is not called.
                Log.d(LOG_TAG, "アイコン取得失敗"); // 失敗
            }
        });
    }

    /** アナリティクスイベント登録(Parameter無) **/
    public static void analyticsWithName(String EventName) {
        // A null bundle logs the event with no parameters.
        mFirebaseAnalytics.logEvent(EventName, null);
        Log.d(LOG_TAG,"イベント登録" + EventName);
    }

    /** アナリティクスイベント登録(Parameterあり) **/
    public static void analyticsWithParameters(String EventName, String[] params, String[] values) {
        Bundle bundle = new Bundle();
        // params and values are parallel arrays. The loop runs params.length times, so values must
        // be at least that long.
        for (int i = 0; i < params.length; i++) {
            bundle.putString(params[i], values[i]);
            Log.d(LOG_TAG,EventName + "イベント登録パラメータ" + EventName + params[i] + ":" + values[i]);
        }
        // All pairs are sent together as a single event.
        mFirebaseAnalytics.logEvent(EventName, bundle);
    }

    /** String型値読み込み **/
    public static void loadingStringValue(final String key) {
        Log.d(LOG_TAG,"string型とるで" + key);
        // key でFirebaseのデータを参照
        DatabaseReference ref = mDatabase.getReference(key);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // 値を文字列に変換
                Object valueObject = dataSnapshot.getValue();
                // Any stored type is turned into text with toString, so a number 3 arrives as "3".
                // A missing node gives "", which means native code always receives a non-null
                // string.
                final String value = valueObject == null ? "" : valueObject.toString();
                Log.d(LOG_TAG, "string型取得" + value);
                mActivity.runOnGLThread(new Runnable() { // ゲームスレッドで実行
                    @Override
                    public void run() {
                        // The key is returned with the value so native code can tell which request
                        // is being answered when several loads are pending.
                        gotStringValue(value,key);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }
}
