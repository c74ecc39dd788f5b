/*
 * Static helpers that let the game start Android intents: opening a URL, sharing text or an image
 * to any app or to one named package, and checking whether the device is a tablet. The constructor
 * must run first to store the activity. Before an image is shared, it is copied into the public
 * Pictures directory and the copied file's URI is attached. If preparing the image fails, the
 * share goes ahead with text only.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ryohei.haruki.Nakayubi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class NativeBridge {

    private static final String LOG_TAG = "Test_NativeBridge";

    static private Activity mActivity = null;

    public  NativeBridge(Activity activity) {
        mActivity = activity;
    }

    /** Open a URL **/
    public static void openUrl(String url) {
        Log.d(LOG_TAG,"リンクを開きます");
        // Uri.parse accepts any string, and the system picks the handling app from the URI's
        // scheme.
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(i);
    }

    /** Post Tweet **/
    public static void postTweet(String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // No package or chooser is set, so the system decides which app handles the share.
        mActivity.startActivity(intent);
    }

    /** 画像付きツイート ※画像は保存必須 **/
    public static void postTweet(String text, String fullpath) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, text);

        // An empty fullpath means the share carries text only.
        if (!fullpath.equals("")){

            try {
                Uri imageUri = Uri.parse(fullpath);
                // The extension is everything after the last '.', so "/x/shot.png" gives "png" and
                // the MIME type "image/png". With no dot, lastIndexOf returns -1 and the whole
                // path is used.
                String ext = getExtension(imageUri);

                Uri savedImageUri = saveImageToExternalDirectory(imageUri); // 画像は保存必要

                if (savedImageUri != null){
                    i.setType("image/" + ext);
                    i.putExtra(Intent.EXTRA_STREAM, savedImageUri);
                }

            } catch (Exception e) {
                // 画像の処理に失敗した場合は画像なしで続行
            }

        }
        try {
            mActivity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // The fallback opens the web share page in a browser. The text is inserted without
            // encoding except that '#' becomes "%23", so hashtags are not read as a URL fragment.
            String encodeText = String.format(
                    "http://twitter.com/share?text=%s", text)
                    .replaceAll("#", "%23");
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(encodeText));
            mActivity.startActivity(browserIntent);
        }
    }

     /** fullpathからファイル名を取得 **/
    private static String getFilename(Uri imageUri) {
        String lastFileName = imageUri.getLastPathSegment();
        return lastFileName;
    }

    /**
     * The copy goes into the Pictures directory under the source's file name, and FileOutputStream
     * overwrites any file with the same name. The method returns a file URI, or null if the copy
     * fails.
     */
    private static Uri saveImageToExternalDirectory(Uri imageUri) { // fullpath
        File outputDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getFilename(imageUri));
        File imgFile = new File(imageUri.getPath());
        try {
            copyFile(imgFile, outputDir);
        } catch (Exception e) {
            // copyFile処理に失敗した場合
            return null;
        }
        return Uri.fromFile(outputDir);
    }

    /**
     * The stream is copied in 1 KB chunks until read returns -1. out stays null if opening the
     * destination throws, which is why it is checked before being closed.
     */
    private static void copyFile(File src, File dst) throws Exception {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null) out.close();
        }
    }

    /** 拡張子判定 **/
    private static String getExtension(Uri imageUri){
        String imagePath = imageUri.getPath();
        int lastIndex = imagePath.lastIndexOf(".");
        String ext = imagePath.substring(lastIndex + 1);
        return ext;
    }

    /** 指定アプリへのシェア **/
    public static void share(String pkg, String text, String fullpath) {

        Log.d(LOG_TAG , "パッケージは" + pkg);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, text);
        // setPackage limits delivery to that one app. If the app is not installed, startActivity
        // throws ActivityNotFoundException and the user sees a toast instead.
        i.setPackage(pkg);

        if (!fullpath.equals("")){

            try {
                Uri imageUri = Uri.parse(fullpath);
                String ext = getExtension(imageUri);

                Uri savedImageUri = saveImageToExternalDirectory(imageUri); // 画像は保存必要

                if (savedImageUri != null){
                    Log.d(LOG_TAG,"画像コピー成功" + ext);
                    i.setType("image/" + ext);
                    i.putExtra(Intent.EXTRA_STREAM, savedImageUri);
                }

            } catch (Exception e) {
                Log.d(LOG_TAG, "画像コピー失敗" );
            }

        }

        try {
            mActivity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.d(LOG_TAG, "指定パッケージが応答しません");
            // The toast is posted to the UI thread because share may be called from the game
            // thread.
            mActivity.runOnUiThread(new Runnable() { // UIスレッドで実行
                @Override
                public void run() {
                    Toast.makeText(mActivity, "The app is not installed", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    // タブレット判定(Trueならタブレット)
    public static boolean isTablet() {
        // Reads the boolean resource is_tablet, whose value depends on which resource
        // configuration applies to the device.
        return mActivity.getResources().getBoolean(R.bool.is_tablet);
    }

}
