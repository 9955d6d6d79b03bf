/*
 * Shows an image pager as an overlay inside the view with id `Cocos2dx_Layout_Id`, built from a
 * list of file paths or URLs. Its Close and OK actions remove the overlay and call `nativeClose`.
 * A request sent to `InvokeOpenGalleryMessage` goes through `sSystemHandler`, so `OpenGallery`
 * runs on the handler's thread. The static `isOperating` flag lets only one gallery be open until
 * `CloseGallery`. In image-selector mode, a top bar with OK and Cancel is shown: OK passes the
 * first path to PGSystemImageSelectorHelpler, and Cancel closes that selector too. A broadcast
 * receiver closes the gallery on a back-key command and unregisters itself on destroy.
 */
package org.pg.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.pg.foundation.PGFoundationDefine;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class PGSystemGalleryHelpler {
	
	private static final String PARAM_GALLERY_FILES = "gallery_files";
	private static final String PARAM_GALLERY_INDEX = "gallery_index";
	public static final int MSG_OPEN_GALLERY_ACTIVITY = 0;
	/**
	 * Set on the inflated overlay so that `CloseGallery` can find it again and remove it.
	 */
	private static final int Gallery_Layout_Id			= 10002;
	private static final int Cocos2dx_Layout_Id			= 100000;
	
    private static ArrayList<String> aryFiles;
    private static Handler sSystemHandler = null;
    private static WeakReference<Activity> sActivity = null;
    
    private static boolean isOperating = false;
    private static boolean isFromImageSelector = false;
    
    /**
     * The receiver listens only for this action. Its "param" extra carries the command.
     */
    private final String ACTION = "PGProxyMediator";
    private OnMediatorReceiver mediatorRecevier = new OnMediatorReceiver();
    
	public PGSystemGalleryHelpler(Activity act){
        
        sActivity = new WeakReference<Activity>(act);
        PGSystemGalleryHelpler.InitHandler();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // From API 33, the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        	sActivity.get().registerReceiver(mediatorRecevier, filter, Context.RECEIVER_NOT_EXPORTED);
        else
        	sActivity.get().registerReceiver(mediatorRecevier, filter);
        
        Log.i("PGEngine", "PGSystemGalleryHelpler register mediatorRecevier");
    }
	
    private static void InitHandler(){
  	
        // The handler is built in the constructor, so it uses that thread's Looper. A `Message`
        // from `InvokeOpenGalleryMessage` opens the gallery there, in non-selector mode.
        sSystemHandler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
                synchronized (this) {
                	
                    switch (msg.what){
                    
                    	case MSG_OPEN_GALLERY_ACTIVITY:
							PGSystemGalleryHelpler.OpenGallery(msg.getData().getStringArrayList(PARAM_GALLERY_FILES), msg.getData().getInt(PARAM_GALLERY_INDEX), false);	
							break;
                    
						default:
							break;
                    }
                }
            }
        };
    }
    
    private static int GetResID(String strResName, String strResType){
    	return sActivity.get().getResources().getIdentifier(strResName, strResType, sActivity.get().getPackageName());
    }
	
	public static void OpenGallery(final ArrayList<String> aryFiles, final int nIndex, boolean bFromImageSelector)
	{
		// A second request while a gallery is open is dropped. The flag is cleared only by
		// `CloseGallery`.
		if(isOperating){
        	PGFoundationDefine.LogD("System Gallery: is running. Skip request!");
        	return;
        }
        else
        	isOperating = true;
		
		isFromImageSelector = bFromImageSelector;
		
        final LinearLayout rootLayout = (LinearLayout)View.inflate(sActivity.get(), GetResID("pg_gallery", "layout"), null);
        rootLayout.setBackgroundColor(Color.BLACK);
        rootLayout.setId(Gallery_Layout_Id);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
        
        
        // Consumes every touch on the overlay, so the game view beneath gets none.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        ViewGroup cocos2dxLayout = (ViewGroup)sActivity.get().findViewById(Cocos2dx_Layout_Id);
        if(cocos2dxLayout != null){
        	cocos2dxLayout.addView(rootLayout, rootParams);
        	
        	final TextView view = (TextView)sActivity.get().findViewById(GetResID("pg_gallery_text", "id"));
        	// The counter starts at "1/N" and is updated by the item-change listener below.
        	view.setText("1/"+aryFiles.size());
        	
        	View layoutTop = sActivity.get().findViewById(GetResID("pg_gallery_top", "id"));
        	
        	Button buttonOK = (Button)sActivity.get().findViewById(GetResID("pg_gallery_ok", "id"));
        	buttonOK.setBackgroundColor(Color.TRANSPARENT);
        	buttonOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                	
                	PGSystemImageSelectorHelpler.DealFilePath(aryFiles.get(0));
                	
                	PGSystemGalleryHelpler.CloseGallery();
                }
            });
        	
        	Button buttonCancel = (Button)sActivity.get().findViewById(GetResID("pg_gallery_cancel", "id"));
        	buttonCancel.setBackgroundColor(Color.TRANSPARENT);
        	buttonCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                	
                	if(isFromImageSelector)
                		PGSystemImageSelectorHelpler.Close(false);
                		
                	PGSystemGalleryHelpler.CloseGallery();
                }
            });
        	
        	if(layoutTop != null){
        			
	        if(isFromImageSelector)
	        	layoutTop.setVisibility(View.VISIBLE);
	        else
	        	layoutTop.setVisibility(View.GONE);
        	}
        	
        	BasePagerAdapter pagerAdapter = null;
        	
        	if(aryFiles.size() > 0 && (aryFiles.get(0).contains("http://") || aryFiles.get(0).contains("https://")))
        		pagerAdapter = new UrlPagerAdapter(sActivity.get(), aryFiles, new View.OnClickListener() {
        			
					@Override
					public void onClick(View arg0) {
						
						// A tap on an image closes the gallery only outside selector mode. In
						// selector mode, only OK, Cancel or the back key close it.
						if(!isFromImageSelector)
							PGSystemGalleryHelpler.CloseGallery();
						
					}
				});
        	else
    			pagerAdapter = new FilePagerAdapter(sActivity.get(), aryFiles, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						if(!isFromImageSelector)
							PGSystemGalleryHelpler.CloseGallery();
						
					}
				});
    		
    		GalleryViewPager mViewPager = (GalleryViewPager)sActivity.get().findViewById(GetResID("viewer", "id"));
    		
    		if(mViewPager != null){
    			
    			pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
    				@Override
    				public void onItemChange(int currentPosition) {
    					final TextView view = (TextView)sActivity.get().findViewById(GetResID("pg_gallery_text", "id"));
    		        	// Positions start at 0, so position 2 in a list of 5 shows "3/5".
    		        	view.setText((currentPosition+1)+"/"+aryFiles.size());
    				}
    			});
    			
    			// Keeps three pages on each side of the current one loaded.
    			mViewPager.setOffscreenPageLimit(3);
    			mViewPager.setAdapter(pagerAdapter);
    			mViewPager.setCurrentItem(nIndex);
    		}else{
    			PGFoundationDefine.LogD("fail to find GalleryViewPager...");
    		}
        }
	}

	/**
	 * Puts the list and start index in a Bundle and sends the Message to `sSystemHandler`. The
	 * constructor must have run first, or the handler is null.
	 */
	public static void InvokeOpenGalleryMessage(ArrayList<String> aryFiles, int nIndex)
	{
	    Message message   = new Message(); 
	    message.what = MSG_OPEN_GALLERY_ACTIVITY;

	    Bundle bundle 	  = new Bundle();
	    bundle.putStringArrayList(PARAM_GALLERY_FILES, aryFiles);
	    bundle.putInt(PARAM_GALLERY_INDEX, nIndex);
	    
	    message.setData(bundle);
	    
	    sSystemHandler.sendMessage(message); 
	}
	
	public static void CloseGallery(){
		
		// The flag is cleared before the layout lookup, so a new open is allowed even when the
		// container is not found.
		isOperating = false;
		ViewGroup cocos2dxLayout = (ViewGroup)sActivity.get().findViewById(Cocos2dx_Layout_Id);
        if(cocos2dxLayout != null){
        	View view = cocos2dxLayout.findViewById(Gallery_Layout_Id);
        	cocos2dxLayout.removeView(view);
        	
        	// Native code is told only after the overlay has been removed.
        	nativeClose();
        }
	}
	
	
    public class OnMediatorReceiver extends BroadcastReceiver
	{		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(ACTION.equals(intent.getAction()))
			{
				Bundle extras = intent.getExtras();
				if(extras == null)
					return;
				String command = extras.getString("param");
				if(command == null)
					return;

				// Commands are compared without regard to case. "onBackKey" does nothing unless a
				// gallery is open.
				if(command.equalsIgnoreCase("onBackKey")){
					
					if(PGSystemGalleryHelpler.isOperating){
						
						if(PGSystemGalleryHelpler.isFromImageSelector)
							PGSystemImageSelectorHelpler.Close(false);
							
						PGSystemGalleryHelpler.CloseGallery();
					}
				}else if(command.equalsIgnoreCase("onDestroy")){
					
					Log.i("PGEngine", "PGSystemGalleryHelpler unregister mediatorRecevier");
					
					// After this call, no more commands reach this receiver.
					sActivity.get().unregisterReceiver(mediatorRecevier);
					
				}
			}
		}
	}
    
	private static native void nativeClose();
    /**
     * Instance accessor for the static flag, so every helper reports the same state.
     */
    public boolean isOperate() { return isOperating; }
}
