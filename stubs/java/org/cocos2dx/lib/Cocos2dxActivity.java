/*
 * Stand-in for the Cocos2d-x engine's host activity, which is not part of this project: only the
 * members that the project calls. It builds the engine's layout around the view from
 * onCreateView(). Once onCreate has returned, it loads the stand-in of the game's native library
 * on the main looper and starts the engine, which here only says so on the log.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    private static final String TAG = "cocos2d-x";
    /** The id of the engine's layout, which the gallery finds it by. */
    private static final int LAYOUT_ID = 100000;
    private static Cocos2dxActivity sContext = null;

    public static boolean bUseMultiTouch = false;
    public static boolean isDownloading = false;

    protected FrameLayout mFrameLayout = null;
    protected boolean isPermisionGet = false;
    protected boolean bSoLoaded = false;
    private Cocos2dxGLSurfaceView mGLSurfaceView = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;

        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setId(LAYOUT_ID);
        mGLSurfaceView = onCreateView();
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                System.loadLibrary("cocos2dcpp");
                bSoLoaded = true;
                OnSoLoaded();
            }
        });
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** The engine's start. */
    public void OnSoLoaded() {
        Log.i(TAG, "engine started");
    }

    public void runOnGLThread(final Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }

    @Override
    public void onBackPressed() {
        notifyBackKeyDown();
    }

    public void notifyBackKeyDown() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : Cocos2dxHelper.getOnActivityResultListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
