/*
 * Builds a full-size overlay with two image strips: top and bottom when the flag is 0, or left and
 * right for any other flag. Each strip has the given thickness and is taken from a drawable
 * resource named by its side. The strips consume touches, so the views beneath get none, and the
 * layout carries a tag that PGSystemFillBlankHelper uses to find it in its parent.
 */
package org.pg.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;


public class PGSystemFillBlank extends RelativeLayout {

	private ImageView borderView1 = null;
	private ImageView borderView2 = null;
	
    public PGSystemFillBlank(Context context) {
        super(context);
        // The tag is how `removeFillBlankView` finds and removes this view.
        this.setTag("sSystemFillBlank");
    }

    /**
     * Looks up a resource id by name in the app's own package. Android returns 0 when there is no
     * match.
     */
    private int GetResID(String strResName, String strResType){
    	return getContext().getResources().getIdentifier(strResName, strResType, getContext().getPackageName());
    }
    
    /**
     * Example: `createFrameStyle(0, 40)` gives two strips that fill the width and are 40 px high,
     * one aligned to the top and one to the bottom.
     */
    public void createFrameStyle(int flag, int widthOrHeight) {
    	
    	// Clears the old strips, so repeated calls replace the strips instead of stacking them.
    	removeAllViews();
    	if(flag == 0){
    		borderView1 = createBorderImageView(1 ,widthOrHeight);
    		borderView2 = createBorderImageView(2, widthOrHeight);
    	}else{
    		borderView1 = createBorderImageView(3, widthOrHeight);
    		borderView2 = createBorderImageView(4, widthOrHeight);
    	}
    	
    	RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) borderView1.getLayoutParams();
    	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) borderView2.getLayoutParams();
    	
    	if(flag == 0){
    		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	}else{
    		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    	}
    
		addView(borderView1, params1);
		addView(borderView2, params2);
    }
    
	/**
	 * `ntype` is 1 for top, 2 for bottom, 3 for left and 4 for right. Any other value leaves the
	 * drawable name empty and the view at MATCH_PARENT on both axes.
	 */
	private ImageView createBorderImageView(int ntype, int widthOrHeight){
		
		ImageView view = new ImageView(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		
		String path_drawable= "";
		RelativeLayout.LayoutParams paramsBorder = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if(ntype == 1 || ntype == 2){
			if(ntype == 1){
				path_drawable = "pg_fill_blank_top";
			}else{
				path_drawable = "pg_fill_blank_bottom";
			}
			
			// Top and bottom strips keep the parent's width and take the thickness as their
			// height. Left and right strips take it as their width.
			paramsBorder.height = widthOrHeight;
			
		}else if(ntype == 3 || ntype == 4){
			if(ntype == 3){
				path_drawable = "pg_fill_blank_left";
			}else{
				path_drawable = "pg_fill_blank_right";
			}
			
			paramsBorder.width = widthOrHeight;
		}
		
		view.setImageResource(GetResID(path_drawable, "drawable"));
		view.setLayoutParams(paramsBorder);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Returning true consumes every touch on the strip.
				return true;
			}
		});
		
		return view;
	}
}
