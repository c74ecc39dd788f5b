// Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: an Activity with
// runOnGLThread. There is no GL thread, so the runnable runs at once on the caller's thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(final Runnable runnable) {
        runnable.run();
    }
}
