/*
 * Hosts a Cocos2d-x game and holds back engine startup until storage permission is granted and,
 * when PGPublishLoader.mUseGP is set, until the expansion (obb) file is present. onCreate stores a
 * weak self-reference in sContext, sets the inherited isPermisionGet flag, builds the shared
 * static UI helpers and may ask for write permission. OnSoLoaded then initialises the extension
 * modules and either starts the engine at once or only after the obb is present at full size.
 * Lifecycle callbacks and the back key return early while permission is missing or isDownloading
 * is set.
 */
package org.pg.publish;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.reyun.sdk.ReYunGame;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.pg.ext.PGAds;
import org.pg.ext.PGIAP;
import org.pg.ext.PGRYGois;
import org.pg.ext.PGShare;
import org.pg.ext.PGTrack;
import org.pg.foundation.PGFoundationDefine;
import org.pg.foundation.PGFoundationHandler;
import org.pg.foundation.PGFoundationHelpler;
import org.pg.gui.PGDatePickerHelpler;
import org.pg.gui.PGQRCodeHelpler;
import org.pg.gui.PGSystemDialogHelpler;
import org.pg.gui.PGSystemDownloaderHelper;
import org.pg.gui.PGSystemEditBoxHelper;
import org.pg.gui.PGSystemFillBlankHelper;
import org.pg.gui.PGSystemGalleryHelpler;
import org.pg.gui.PGSystemImageSelectorHelpler;
import org.pg.gui.PGSystemWaitingHelpler;
import org.pg.gui.PGWebHelplerBase;

public class PublishActivity extends Cocos2dxActivity {

	/**
	 * Weak so the static field does not keep the activity alive; isAppOnForeground, the obb calls
	 * and the exit button read it.
	 */
	private static WeakReference<Context> sContext;	// this
	private static PGWebHelplerBase sWebHelpler = null;
	public static PGSystemWaitingHelpler sWaitingHelpler = null;
	public static PGSystemDownloaderHelper sDownloaderHelpler = null;
	private static PGSystemDialogHelpler sDialogHelpler = null;
	private static PGDatePickerHelpler sDatePickerHelper = null;
	private static PGSystemImageSelectorHelpler sSystemImageSelectorHelpler = null;
	private static PGSystemGalleryHelpler sSystemGalleryHelpler = null;
	private static PGSystemEditBoxHelper sSystemEditHelper = null;
	private static PGSystemFillBlankHelper sSystemFillBlankHelper = null;
	private static PGQRCodeHelpler sQRCodeHelpler = null;
	
	/**
	 * Stays 0 unless the status bar is shown on KitKat or later, where onCreate reads the system
	 * dimension.
	 */
	private static int statusBarHeight = 0;
	private static String WAKE_LOCK_TAG = "PGEngineWakeLock";
	/**
	 * Held only while auto-lock is off; released in onPause and created again in onResume.
	 */
	private PowerManager.WakeLock mWakeLock;
	private static String ACTION_NAME = "PGProxyMediator";
	private static boolean isAppForeground = true;
	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 0;
	
	/**
	 * Cleared in onStop when ReYunGame reports the app in the background; onResume restarts the
	 * heartbeat and sets it again.
	 */
	boolean isActive = true;

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 surface with no
		// alpha, 16-bit depth and 8-bit stencil.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	public void OnSoLoaded() {
		// Returns until permission is granted and no download runs; requestPermissions and
		// onRequestPermissionsResult call this method again once access is granted.
		if(!isPermisionGet || isDownloading)
			return;
		
		PGFoundationHelpler.init(this);
		PGAds.init(this);
		PGShare.init(this);
		PGTrack.init(this);
		PGRYGois.init(this);
		
		PGIAP.Init(this, getContext());
		
		// PublishMainActivity sets startupUrl from the launching intent's data string, so it is
		// null when the app was started without one.
		if (PGFoundationHelpler.startupUrl != null) {
			PGFoundationDefine
					.LogD("starupUrl " + PGFoundationHelpler.startupUrl);
			PGFoundationHelpler
					.nativeSetStartupUrl(PGFoundationHelpler.startupUrl);
		}
		
		// Created on the first call and reused on later calls.
		if(PGFoundationHandler.sHandler == null)
			PGFoundationHandler.sHandler = new PGFoundationHandler();

		PublishReceiver.init(this);
		// Ordered broadcast carrying "onInit" in the "param" extra, addressed with ACTION_NAME.
		PGFoundationHelpler.sendOrderedBroadcast(this, "onInit", "param",
				ACTION_NAME);
		if(PGPublishLoader.mUseGP){
			// The native side receives the folder and the name separately; the joined path is what
			// gets checked on disk.
			String obbHome = PGObb.getObbFileHome(sContext.get());
			String obbName = PGObb.getObbFileName(sContext.get());
			String obbPath = obbHome + "/" + obbName;
			
			nativeSetPackageUri(obbHome, obbName);
			
			File f = new File( obbPath );
			if ( !f.exists() ){
				File folder = new File( obbHome );
				if ( !folder.exists() ){
					folder.mkdirs();	
				}
				PGObb.SetLocalPath( obbPath );
				downloadObb();
			}
			else{
				long fileSize = f.length();
				// A short file counts as incomplete: with mObbSize 1000, a 600-byte file brings
				// the download prompt back, while 1000 or more bytes loads it.
				if( fileSize < PGPublishLoader.mObbSize ){
					PGObb.SetLocalPath( obbPath );
					downloadObb();
				}
				else{
					LoadObb();
				}		
				
			}
		}else {
			// Without the obb requirement the engine starts straight away.
			super.OnSoLoaded();
		}
	}

	/**
	 * Shows a prompt whose only button starts PGObb.downloadObb with the configured public key.
	 */
	private void downloadObb(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle( "提示" );
		dialog.setMessage( "即將開始下載obb擴展文件。" );
		dialog.setPositiveButton("開始下載", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PGObb.downloadObb(sContext.get(),PGPublishLoader.mPublicKey);
			}
		});
		dialog.show();
	}
	
	/**
	 * Starts the engine; OnSoLoaded calls it once the obb file is at least mObbSize bytes.
	 */
	public void LoadObb(){
		super.OnSoLoaded();
	}
	
	/**
	 * Looks up a platform dimension by name and returns its pixel size, or 0 when the identifier
	 * is not found.
	 */
	private int getInternalDimensionSize(Resources res, String key) {
		int result = 0;
		int resourceId = res.getIdentifier(key, "dimen", "android");
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}
		
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set before the checkNeedPermision call below, which reads sContext.
		sContext = new WeakReference<Context>(this);
		if(!PGPublishLoader.mUseGP){
			isPermisionGet = true;
		}else{
			isPermisionGet = !PGObb.checkNeedPermision(sContext.get());
		}
		if (PGPublishLoader.GetUseShowStatusBar()
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Added before super.onCreate so the window starts with a translucent status bar.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			statusBarHeight = getInternalDimensionSize(getResources(),
					"status_bar_height");
		}

		super.onCreate(savedInstanceState);
		// Keeps the screen bright while auto-lock is disabled.
		if (PGPublishLoader.GetUseAutoLock() == false) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					WAKE_LOCK_TAG);
			mWakeLock.acquire();
		}

		// use multi-touch or not
		Cocos2dxActivity.bUseMultiTouch = PGPublishLoader.mUseMultiTouch;

		if (sWebHelpler == null){
			try {
				// The class is chosen by name, so only the variant used by this build has to
				// exist; both need a public (Activity, FrameLayout) constructor. Any failure is
				// printed and leaves sWebHelpler null, which onResume tolerates.
				if(PGPublishLoader.mUseGP){
					Class<?> c = Class.forName("org.pg.gui.PGWebHelplerGP");
					Class[] parameterTypes={ Activity.class , FrameLayout.class};
					Constructor<?> constructor = c.getConstructor(parameterTypes);
					Object[] parameters={this,mFrameLayout};
					sWebHelpler = (PGWebHelplerBase) constructor.newInstance(parameters);
				}else{
					Class<?> c = Class.forName("org.pg.gui.PGWebHelpler");
					Class[] parameterTypes={ Activity.class , FrameLayout.class};
					Constructor<?> constructor = c.getConstructor(parameterTypes);
					Object[] parameters={this,mFrameLayout};
					sWebHelpler = (PGWebHelplerBase) constructor.newInstance(parameters);
				}
				
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
			
			
		// The helpers are static, so each is built by the first activity instance and kept while
		// its field stays non-null.
		if (sWaitingHelpler == null){
			sWaitingHelpler = new PGSystemWaitingHelpler(getContext());
		}
			
		if (sDialogHelpler == null){
			sDialogHelpler = new PGSystemDialogHelpler(getContext());
		}
		
		if (sSystemImageSelectorHelpler == null){
			sSystemImageSelectorHelpler = new PGSystemImageSelectorHelpler(this);
			// Registered so image-picker results reach the helper; the QR helper below is
			// registered the same way.
			Cocos2dxHelper.addOnActivityResultListener(sSystemImageSelectorHelpler);
		}
			
		if (sSystemGalleryHelpler == null){
			sSystemGalleryHelpler = new PGSystemGalleryHelpler(this);
		}
			
		if (sSystemEditHelper == null){
			sSystemEditHelper = new PGSystemEditBoxHelper(this,mFrameLayout);
		}
			
		if (sQRCodeHelpler == null){
			sQRCodeHelpler = new PGQRCodeHelpler(this);
			Cocos2dxHelper.addOnActivityResultListener(sQRCodeHelpler);
		}
			
		if (sDatePickerHelper == null){ 
			sDatePickerHelper = new PGDatePickerHelpler(this);
		}
		
		if (sSystemFillBlankHelper == null){ 
			sSystemFillBlankHelper = new PGSystemFillBlankHelper(this,mFrameLayout);
		}
		
		if (sDownloaderHelpler == null){
			sDownloaderHelpler = new PGSystemDownloaderHelper(getContext());
		}
		
		doNavigationBarStatus(this);
		// Permission is requested only in the obb case, since isPermisionGet is already true
		// otherwise.
		if(PGPublishLoader.mUseGP && !isPermisionGet){
			requestPermissions();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PGFoundationDefine.LogD("config is " + newConfig.orientation);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on pause lets the screen lock while the game is not visible.
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		if(!isPermisionGet || isDownloading)
			return;
		PGFoundationDefine.LogD("Publish Activity onPause...........");
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(!isPermisionGet || isDownloading)
			return;
		PGFoundationDefine.LogD("Publish Activity onStop...........");
        // Both flags are cleared only when the process or ReYunGame reports the background;
        // onResume sets them back.
        if(!isAppOnForeground()){
        	isAppForeground = false;
      	}
        if(!ReYunGame.isAppOnForeground()){
        	isActive = false;
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Acquires again the lock that onPause released.
		if (PGPublishLoader.GetUseAutoLock() == false && mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					WAKE_LOCK_TAG);
			mWakeLock.acquire();
		}
		if(!isPermisionGet || isDownloading)
			return;
		PGFoundationDefine.LogD("Publish Activity onResume...........");
		PGFoundationDefine.LogD(this.getPackageName());

		// Passes the startup URL to native code again, but only once the library has loaded.
		if (getIntent() != null && bSoLoaded) {
			if ( PGFoundationHelpler.startupUrl != null) {
				PGFoundationDefine.LogD("onResume starupUrl " + PGFoundationHelpler.startupUrl);
				PGFoundationHelpler.nativeSetStartupUrl(PGFoundationHelpler.startupUrl);
			}
		}

		if (!isAppForeground) {
			isAppForeground = true;
		}
		
		if (sWebHelpler != null){
			// Null when the reflective construction in onCreate failed.
			sWebHelpler.check();
		}
		// Listens for "SENT_SMS_ACTION" results and forwards them through sentSmsReceiver.
		getContext().registerReceiver(sentSmsReceiver,new IntentFilter("SENT_SMS_ACTION"));
		
		if (!isActive){
			ReYunGame.startHeartBeat(this);
			isActive = true;
		}
	}

	@Override
	protected void onDestroy() {
		PGFoundationDefine.LogD("Publish Activity OnDestroy...........");
		PGIAP.onDestroy();
		// Destroying the activity ends the whole process.
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		getContext().unregisterReceiver(sentSmsReceiver);
		super.onDestroy();
	}
	@Override
	protected void onRestart() {
		// Notifies listeners of the restart with "onRestart" through an ordered broadcast.
		PGFoundationHelpler.sendOrderedBroadcast(this, "onRestart", "param",
				ACTION_NAME);
		super.onRestart();
	}

	@Override
	public void notifyBackKeyDown() {
		if(!isPermisionGet || isDownloading)
			return;
		// While the gallery helper is operating, the key goes to listeners as "onBackKey" and the
		// game does not see it.
		if (sSystemGalleryHelpler != null && sSystemGalleryHelpler.isOperate()) {
			PGFoundationHelpler.sendOrderedBroadcast(this, "onBackKey", "param",
					ACTION_NAME);
			return;
		}
		if(PGPublishLoader.GetUseBackKey()){
			// The native back handler runs on the GL thread, not the UI thread.
			runOnGLThread(new Runnable() {  
			    @Override  
			    public void run() {  
			    	nativeBtnBack();
			    }  
			}); 
		}else{
			// When the game's own back handling is off, listeners receive "onExitGame" instead.
			PGFoundationHelpler.sendOrderedBroadcast(this, "onExitGame", "param",
					ACTION_NAME);	
		}
	}
	public static int getStatusBarHeight() {
		return statusBarHeight;
	}
	
	/**
	 * Returns true when a running process named after the package has foreground importance; false
	 * when sContext is unset or the process list is null.
	 */
	public static boolean isAppOnForeground() {
        if (sContext == null)  
            return false;  
        
        ActivityManager activityManager = (ActivityManager) sContext.get().getApplicationContext()  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = sContext.get().getPackageName();
        
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
        if (appProcesses == null)  
            return false;  
  
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
            // The name of the process that this object is associated with.  
            if (appProcess.processName.equals(packageName)   
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  
            }  
        }  
  
        return false;  
    }
	
	private static BroadcastReceiver sentSmsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// RESULT_OK reports "success"; any other result code reports "fail".
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				nativeAfterSendSMS("success");
				break;
			default:
				nativeAfterSendSMS("fail");
				break;
			}
		}
	};
	
	private void requestPermissions(){
		// Below Android M nothing happens here, as runtime permissions do not exist there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
    			ActivityCompat.requestPermissions(this,new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_WRITE_EXTERNAL_STORAGE);
    		}else{
    			// Already granted: marks it and reruns OnSoLoaded if the library had already
    			// loaded, since that earlier call returned early.
    			isPermisionGet = true;
    			if(bSoLoaded)
    				OnSoLoaded();
    		}
		}
	}
	
    /**
     * Uses hidden framework classes through reflection to ask whether a navigation bar exists; if
     * so and the window is fullscreen on API 11 or later, the frame layout is laid out fullscreen.
     * Any reflective failure returns quietly and leaves the layout unchanged.
     */
    private void doNavigationBarStatus(Context context) {  
        boolean hasNav = false;
		try {
			Class c = Class.forName("android.view.WindowManagerGlobal");
			Method m1 = c.getMethod("getWindowManagerService"); 
			Object windowManagerService = m1.invoke(null);

			Class c2  = Class.forName("android.view.IWindowManager");
			Method m2 = c2.getMethod("hasNavigationBar");
			Object ret = m2.invoke(windowManagerService);
			hasNav = (boolean)ret;
			PGFoundationDefine.LogD("Has nav bar " + hasNav);  	
		
			if (hasNav) {
				int flag = getWindow().getAttributes().flags;
				if((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {  
					Method m = View.class.getDeclaredMethod("setSystemUiVisibility",int.class);		
					//只有当API >= 11, 我们才执行此代码  
					m.invoke(mFrameLayout, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
					PGFoundationDefine.LogD("set SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");  	
				}
			}
		} catch (NoSuchMethodException | ClassNotFoundException 
				| IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			return;
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so in-app purchase flows can complete.
		PGIAP.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case PERMISSION_WRITE_EXTERNAL_STORAGE:
			// an interrupted request delivers no results
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				isPermisionGet = true;
				// Reruns the startup that OnSoLoaded skipped while permission was missing.
				OnSoLoaded();
			}else{
                // Denied: a dialog that cannot be cancelled offers to ask again or to exit, which
                // calls nativeExit and finishes the activity.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this); 
                dialog.setTitle( "提示" ); 
                dialog.setMessage( "本遊戲使用了擴展文件，檢測到您當前版本的擴展文件不完整或尚未下載，需要連接網絡下載obb擴展文件後才能正常遊戲。\n這需要您授權應用進行文件存儲的權限。請您放心，該權限為正常使用權限，不會涉及到您的隱私。" );
                dialog.setCancelable(false);
                dialog.setPositiveButton("授權", new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int which) { 
                    	requestPermissions();
                    }
                }); 
                dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int which) { 
                    	dialog.dismiss();
                    	nativeExit();
                    	PublishActivity activity = (PublishActivity)sContext.get();
                    	activity.finish();         	
                    }
                }); 
                dialog.show();
			}
			break;
		}
	}
	
	public static native void nativeBtnBack();
	public static native void nativeExit();
	public static native void nativeAfterSendSMS(String result);
	public static native void nativeSetPackageUri(String Path,String File);
	
	/**
	 * Inner helper that forwards runnables to the wrapped view's queueEvent.
	 */
	class Cocos2dxGLViewWrapper {
	    private Cocos2dxGLSurfaceView mView;
	    
	    public Cocos2dxGLViewWrapper(Cocos2dxGLSurfaceView view) {
	        mView = view;
	    }
	    
	    public void queueEvent(Runnable r) {
	        mView.queueEvent(r);
	    }
	}
}
