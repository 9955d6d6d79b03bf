/*
 * Shows and hides the fill-blank overlay in a parent FrameLayout from any thread, by posting each
 * change to `handler`. It stores the last flag and size, so a later request to make the overlay
 * visible rebuilds it with the same layout. The constructor must run first, because it sets the
 * static view and parent.
 */
package org.pg.gui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class PGSystemFillBlankHelper {
	
	private static final String TAG = PGSystemFillBlankHelper.class.getSimpleName();
	private static PGSystemFillBlank sSystemFillBlank;
	private static WeakReference<FrameLayout> sParent;
	
	private static Handler handler = new Handler();
	/**
	 * Last values from `InvokeCreateFillBlank`. Until that call they are 0 and 0, so showing the
	 * overlay first gives top and bottom strips with zero height.
	 */
	private static int flag = 0;
	private static int size = 0;
	
	public PGSystemFillBlankHelper(Context context, FrameLayout parent)
	{
		sParent = new WeakReference<FrameLayout>(parent);
		sSystemFillBlank = new PGSystemFillBlank(context);
	}
	
	public static void InvokeCreateFillBlank(final int flag_, final int len)
	{
		flag = flag_;
		size = len;
		handler.post(new Runnable() {
            public void run() 
            {
            	addFillBlankView(flag_, len);
            }
        });
	}
	
	/**
	 * The old overlay is removed before it is added again, because `addView` throws when the view
	 * already has a parent.
	 */
	private static void addFillBlankView(int flag, int widthOrHeight){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				 ViewGroup.LayoutParams.FILL_PARENT);
		removeFillBlankView();
		sSystemFillBlank.createFrameStyle(flag, widthOrHeight);
		sParent.get().addView(sSystemFillBlank, params);
	}
	
	public static void InvokeSetBorderVisible(final int visible) 
	{
		handler.post(new Runnable() {
            public void run() 
            {
            	// Only 1 shows the overlay. Any other value removes it.
            	if(visible == 1){
            		addFillBlankView(flag, size);
            	}
            	else{
            		removeFillBlankView();
            	}
            }
        });
	}
	
	private static void removeFillBlankView(){
		View view = sParent.get().findViewWithTag("sSystemFillBlank");
		if(view != null){
			sParent.get().removeView(view);
		}
	}
}
