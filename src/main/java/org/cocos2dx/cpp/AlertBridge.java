/*
 * Shows native alert dialogs with up to three buttons and sends the tapped button back to native
 * code. showAlert hops to the UI thread, where alert builds a non-cancelable dialog. Each button's
 * click is posted to the GL thread as alertClosedCPP, carrying the caller's alert id and a button
 * constant. The bridge must be constructed first so the shared activity is set.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AlertBridge {

    //belongs TAG
    private static final String LOG_TAG = "Test_AlertBridge";

    //Pressed button type
    static final int BTN_ALERT_NONE = -1;
    /**
     * These constants are the buttonType values sent to alertClosedCPP: 0 for positive, 1 for
     * neutral and 2 for negative.
     */
    static final int BTN_ALERT_POSITIVE =0;
    static final int BTN_ALERT_NEUTRAL = 1;
    static final int BTN_ALERT_NEGATIVE = 2;

    //アラートダイアログ・ボタンタップ時のコールバック関数
    //Callback function when an alert dialog button is tapped.
    public static native void alertClosedCPP(int alertId,int buttonType);

    //コンテキスト
    private static Cocos2dxActivity mActivity;

    //コンストラクタ
    //Constructor. Acquire context.
    public AlertBridge(Cocos2dxActivity activity) {

        //コンテキスト取得
        mActivity = activity;

    }

    //アラートダイアログ表示
    //showAlert - When an alert dialog button is tap, communicate from cpp method to mainThread.
    public static void showAlert(final int tag,final String title,final String msg,final String negativeBtn,final String positiveBtn,final String neutralBtn){
        log("アラート表示するよー");
        // The dialog must be built on the UI thread, so native callers are routed through
        // runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {

            //run()はUIスレッドなので、ここでアラートを生成すればCPP側からの呼び出しでも問題ない
            @Override
            public void run() {
                log("メインスレッド内");
                // showAlert takes the buttons as negative, positive, neutral, but alert takes them
                // as positive, neutral, negative. Keep this mapping if either signature changes.
                alert(tag, title, msg, positiveBtn, neutralBtn, negativeBtn);
            }
        });
    }

    //アラートダイアログ表示
    public static void alert(final int alertId, String title, String message, final String positiveBtn, final String neutralBtn, final String negativeBtn) {
        //アラートダイアログを生成
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        //タイトルを設定
        builder.setTitle(title);
        //メッセージを設定
        builder.setMessage(message);
        //外側タップは無効
        builder.setCancelable(false);
        //OKボタン設定
        if (positiveBtn != null) {
            // The positive button is added only when its label is non-null, and the neutral button
            // follows the same rule.
            builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // OK
                    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                        // The native callback is posted to the GL thread rather than called on the
                        // UI thread that delivers the click.
                        mActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                alertClosedCPP(alertId,AlertBridge.BTN_ALERT_POSITIVE);
                            }
                        });
                    }
                }
            });
        }
        //中立ボタン設定
        if (neutralBtn != null) {
            builder.setNeutralButton(neutralBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //ニュートラルタップ
                    if (whichButton == DialogInterface.BUTTON_NEUTRAL) {
                        mActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                alertClosedCPP(alertId,AlertBridge.BTN_ALERT_NEUTRAL);
                            }
                        });
                    }
                }
            });
        }
        //Cancelボタン設定
        builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
            // Unlike the other two buttons, this one is attached without a null check on its
            // label. With setCancelable(false), a button tap is the only way out of the dialog
            // shown here.
            public void onClick(DialogInterface dialog, int whichButton) {
                //ネガティブタップ
                if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                    mActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            alertClosedCPP(alertId,AlertBridge.BTN_ALERT_NEGATIVE);
                        }
                    });
                }
            }
        });
        //表示
        builder.create().show();
    }



    //ログ
    private static void log(String log){
        // All messages go to the debug log under LOG_TAG.
        Log.d(LOG_TAG, log);
    }

}
