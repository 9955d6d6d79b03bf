/*
 * Connects native code to an Android text box: native calls open, move, resize, fill or close a
 * PGSystemEditBox, and the box's callbacks send the text and keyboard height back to native.
 * Static entry points check `isExist` and the soft keyboard, then post to `handler`, which adds,
 * updates or removes the box in the parent FrameLayout under `sycObject`. Results are encoded as
 * UTF-8 and passed to the native methods through `runOnGLThread`, which is looked up by reflection
 * on `Cocos2dxActivity`. The constructor must run before any static method, because it sets every
 * static reference that they use.
 */
package org.pg.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.pg.foundation.PGFoundationDefine;

public class PGSystemEditBoxHelper implements PGSystemEditBox.EditBoxListener
{
	/**
	 * Weak references to the parent, context and activity; the constructor replaces them each time
	 * a helper is built.
	 */
	private static WeakReference<FrameLayout> sParent;
	private static WeakReference<Context> sContext;
	private static WeakReference<Activity> sActivity;
	private static PGSystemEditBox sSystemEditBox;

	/**
	 * Bound to the Looper of the thread that first loads this class. All view changes below go
	 * through it.
	 */
	private static Handler handler = new Handler();
	/**
	 * Lock shared by every block that changes `sSystemEditBox` or its place in `sParent`.
	 */
	private static Object sycObject = new Object();
	/**
	 * Set true once the box is added to the parent, and false again in `dissmiss`.
	 */
	private static boolean isExist = false;
	private static native void nativeSetEditBoxResult(byte[] result, int len);
	private static native void nativeNotifyEditBoxChanged(byte[] value, int length);
	private static native void nativeDismissEditBox();
	private static native void nativeNotifyKeyboardMoved(int w, float h);
	/**
	 * Sends the final text to native code on the GL thread, with the UTF-8 array's own length in
	 * place of len, because the two differ for non-ASCII text: "é" is 1 char but 2 bytes.
	 */
	private void setEditBoxResult(String pResult, int len)
	{
		byte[] bytesUTF8;
		try
		{
			bytesUTF8 = pResult.getBytes("UTF8");

			PGFoundationDefine.LogD("==>>setEditTextDialogResult = " + pResult);
			// When the method is not found, `m` is null and the text is not delivered to native.
			Method m = getRunOnGLThreadMethod();
			if (m != null)
			{
				// The byte array is built before posting, so the GL thread gets a finished copy.
				m.invoke(sActivity.get(), new Runnable() {
							public void run() {
								PGSystemEditBoxHelper.nativeSetEditBoxResult(
										bytesUTF8, bytesUTF8.length);
							}
				});
			}

		}
		catch (UnsupportedEncodingException e)
		{

		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}
	public void notifyEditBoxChanged(String pValue, int len)
	{
		 byte[] bytesUTF8;
	        try 
	        {
	            // Unlike `setEditBoxResult`, this is public and sends the live value to native
	            // each time it changes, without closing the box.
	            bytesUTF8 = pValue.getBytes("UTF8");
	            PGFoundationDefine.LogD("==>>notifyEditBoxChanged = " + pValue);
	            Method m = getRunOnGLThreadMethod();
	            if(m != null)
	            {
	            	m.invoke(sActivity.get(),new Runnable()
	                {
	                    public void run()
	                    {
	                        PGSystemEditBoxHelper.nativeNotifyEditBoxChanged(bytesUTF8, bytesUTF8.length);
	                    }
	                });
	            }
	            
	        } 
	        catch (UnsupportedEncodingException e) 
	        {

	        }
	        catch (IllegalAccessException e)
	        {
	            e.printStackTrace();
	        }
	        catch (InvocationTargetException e) 
	        {
	            e.printStackTrace();
	        }
	}
	/**
	 * Tells native that the box is gone. Nothing in the code shown here calls it.
	 */
	private void dismissEditBoxNotify()
	{
		try
		{
			PGFoundationDefine.LogD("==>>dismissEditBoxNotify");
			Method m = getRunOnGLThreadMethod();
            if (m != null)
            {
            	m.invoke(sActivity.get(), new Runnable()
                {
                    public void run()
                    {
                        PGSystemEditBoxHelper.nativeDismissEditBox();
                    }
                });
            }
           
        }
		catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) 
        {
            e.printStackTrace();
        }
	}
    /**
     * Looked up again on each call. It returns null, and prints the trace, when the class or the
     * method is not present.
     */
    private Method getRunOnGLThreadMethod()
    {
        Method m = null;
        try 
        {
            Class<?> clazz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            m = clazz.getDeclaredMethod("runOnGLThread", Runnable.class);
            
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        } 
        catch (IllegalArgumentException e) 
        {
            e.printStackTrace();
        }
      
        return  m;
    }
	/**
	 * `context` must be an Activity, because the cast below throws otherwise. Registering the
	 * listener links the box's callbacks to this instance.
	 */
	public PGSystemEditBoxHelper(Context context, FrameLayout parent)
	{
		sContext = new WeakReference<Context>(context);
		sParent = new WeakReference<FrameLayout>(parent);
		sSystemEditBox = new PGSystemEditBox(context);
		sActivity = new WeakReference<Activity>((Activity)context);
		sSystemEditBox.setListener(this);
		// With ADJUST_PAN, the window pans to keep the focused field visible instead of being
		// resized.
		sActivity.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * Like the other setters, it checks on the calling thread and then checks `containsEditBox`
	 * again on the handler thread, because the box may be removed between post and run.
	 */
	public static void setEditBoxText(final String text)
	{
		if(checkEditBoxExist())
		{
			handler.post(new Runnable() {

				public void run()
				{
					if(PGSystemEditBoxHelper.containsEditBox())
					{
						synchronized (sycObject) 
						{
							sSystemEditBox.setEditBoxText(text);
						}
					}
				}
			});
		}
	}
	public static void closeEditTextBox()
	{
		if(checkEditBoxExist()) {
			handler.post(new Runnable() {
				public void run()
				{
					if(PGSystemEditBoxHelper.containsEditBox())
					{
						synchronized (sycObject) 
						{
							sSystemEditBox.closeEditTextBox();
						}
					}
				}
			});
		}
	}

	public static void setEditTextSize(final int width, final int height)
	{
		if(checkEditBoxExist())
		{
			handler.post(new Runnable() {
				public void run()
				{
					if(PGSystemEditBoxHelper.containsEditBox())
					{
						synchronized (sycObject) 
						{
							sSystemEditBox.setEditBoxSize(width, height);
						}
					}
				}
			});
		}
	}

	public static void setEditTextPosition(final int x, final int y)
	{
		if(checkEditBoxExist()) {
			handler.post(new Runnable() {
				public void run() {
					if (PGSystemEditBoxHelper.containsEditBox()) {
						synchronized (sycObject) {
							sSystemEditBox.setEditBoxPosition(x, y);
						}
					}
				}
			});
		}
	}

	/**
	 * Returns 1 when the show is queued, or 0 when a box already exists or the keyboard is still
	 * open. The show itself happens later on the handler thread.
	 */
	public static int showEditTextBox(final byte[] btitle, final byte[] bcontent,
								   final int inputMode, final int inputFlag,
						           final int returnType, final int maxLength,
								   final int x, final int y, final int width, final int height,
								   final int isMultiline, final int isAuto, final int fontSizePx,
								   final int hintFontSizePx, final int fontColor,
								   final int hintFontColor, final int isReadOnly)
	{
		int check = 1;
		PGFoundationDefine.LogD("showEditTextBox");
		if(checkEditBoxExist())
			{
				PGFoundationDefine.LogD("EditTextBox has existed you need close softkeyboard first");
				check = 0;
			}
		else
			{
				handler.post(new Runnable() {
									public void run()
									{
										// This check runs again after the post. A second request
										// that passed the outer check before the first one ran
										// does not add the view twice.
										if(!containsEditBox())
										{
											synchronized (sycObject)
											{
												String title = "";
												String content = "";
												// A null or empty array leaves the string as "".
												// Non-empty arrays are decoded with the platform
												// default charset.
												if(btitle != null && btitle.length != 0)
												{
													title = new String(btitle);
												}
												if(bcontent != null && bcontent.length != 0)
												{
													content = new String(bcontent);
												}
												sSystemEditBox.showEditBox(title, content, inputMode, inputFlag,
														returnType, maxLength, x,
														y, width, height, isMultiline,
														isAuto, fontSizePx, hintFontSizePx,
														fontColor, hintFontColor, isReadOnly);
												// The box covers the whole parent.
												// `setSystemEditBox` runs only after the box is
												// attached.
												FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
														ViewGroup.LayoutParams.FILL_PARENT,
														ViewGroup.LayoutParams.FILL_PARENT);
												sParent.get().addView(sSystemEditBox, params);
												sSystemEditBox.setSystemEditBox();
												// Set inside the lock, so `checkEditBoxExist`
												// rejects new show requests until `dissmiss` clears
												// it.
												isExist = true;
												PGFoundationDefine.LogD("EditTextBox create");
											}
										}
									}
								});
			}
		return check;

	}

	@Override
	public void dismissEditBox(final String text, final int len)
	{
		PGFoundationDefine.LogD("dismissEditBox");
		// After 200 ms, sends the result (null becomes "") before removing the view, so native
		// gets the text first.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (null == text) {
					setEditBoxResult("", len);
				} else {
					setEditBoxResult(text, len);
				}
				dissmiss();
				
			}
		}, 200);
	}

	@Override
	public void editBoxReturnText(final String text, final int len)
	{
		PGFoundationDefine.LogD("editBoxReturnText = " + text);
		handler.postDelayed(new Runnable() {
			public void run() {
				if (null == text) {
					setEditBoxResult("", len);
				} else {
					setEditBoxResult(text, len);
				}
				dissmiss();
			}
		}, 200);
	}
	/**
	 * Returns 0 when the window is full-screen or when the lookup fails. Otherwise it reads the
	 * internal `status_bar_height` dimension id by reflection and turns it into pixels for the
	 * current screen.
	 */
	public static int getStatusBarHeight() 
	{
	      int result = 0;
	      
	      int flags = sActivity.get().getWindow().getAttributes().flags; 
	      if((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)  
	      {
	           
	      } 
	      else  
	      {  
	    	  try 
	    	  { 
	    		  Class<?> c = Class.forName("com.android.internal.R$dimen"); 
	    		  Object obj  = c.newInstance(); 
	    		  Field field = c.getField("status_bar_height");
	    		  int x = Integer.parseInt(field.get(obj).toString()); 
	    		  result= sActivity.get().getResources().getDimensionPixelSize(x); 
	    	  } 
	    	  catch (Exception e1)
	    	  { 
	    		  e1.printStackTrace();
	    	  } 
	      }
		return result;
	}
	@Override
	public void notifySoftkeyboardHeight(final int value) 
	{
		try
		{
			PGFoundationDefine.LogD("notifySoftkeyboardHeight = " + value);
			Method m = getRunOnGLThreadMethod();
            if (m != null)
            {
            	m.invoke(sActivity.get(),new Runnable()
                {
                    public void run()
                    {
                        // The height goes to native as the first argument, with 0 as the second.
                        PGSystemEditBoxHelper.nativeNotifyKeyboardMoved(value, 0);
                    }
                });
            }
		}
		catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) 
        {
            e.printStackTrace();
        }
	}

	/**
	 * Does nothing when the box is no longer a child of the parent, so a second call after the
	 * first removal is a no-op.
	 */
	private void dissmiss()
	{
		if(containsEditBox())
		{
			synchronized (sycObject)
			{
				sSystemEditBox.removeEditBox();
				sParent.get().removeView(sSystemEditBox);
				PGFoundationDefine.LogD("Softkeyboard has closed.");
				isExist = false;
			}
		}
	}

	private static boolean checkEditBoxExist()
	{
		// Treats an open soft keyboard as "exists" even after the view is removed. This throws if
		// no helper has been built.
		return isExist||sSystemEditBox.isSoftkeyboardOpened();
	}
	private static boolean containsEditBox()
	{
		// True only while the box is attached to `sParent`. A negative index means it is not a
		// child.
		return sParent.get().indexOfChild(sSystemEditBox) >= 0;
	}
}
