/*
 * Relays an exit request from a broadcast to the native engine: init keeps a weak reference to the
 * first PublishActivity, and onReceive runs nativeExit on its GL thread when the "param" extra
 * equals "ExitApp", ignoring case.
 */
package org.pg.publish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class PublishReceiver extends BroadcastReceiver {
	
	private static WeakReference<PublishActivity> sActivity = null;
	
	public static void init(PublishActivity activity) {
		// Later calls keep the first activity.
		if(sActivity == null) {
			sActivity = new WeakReference<PublishActivity>(activity);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getExtras().getString("param");
		
		if(msg.equalsIgnoreCase("ExitApp"))
		{			
			sActivity.get().runOnGLThread(new Runnable() {  
			    @Override  
			    public void run() {  
			    	PublishActivity.nativeExit();
			    }  
			}); 
		}
	}
}
